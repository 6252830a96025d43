package peltetor.speedy.mixin;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import peltetor.speedy.SpeedySimple;
import peltetor.speedy.storage.PlayerSpeedData;

/**
 * Mixin for ServerPlayerEntity to apply the stored fly speed while the player is flying.
 */
@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {
	
	/**
	 * Cache the last applied speed so it is only re-applied when it changes.
	 */
	private double lastAppliedSpeed = -1;
	
	/**
	 * Inject into tick() to apply the stored fly speed whenever it differs from the last applied one.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void applyFlySpeedOnTick(CallbackInfo ci) {
		class_3222 player = (class_3222) (Object) this;
		
		// Only apply if player is flying
		if (!player.method_31549().field_7479) {
			// Resetting to -1 makes the stored speed apply again on the first tick back in flight.
			lastAppliedSpeed = -1;
			return;
		}
		
		// Exceptions, such as storage not yet being set, are swallowed so the player tick never
		// fails.
		try {
			PlayerSpeedData data = SpeedySimple.getStorage().getPlayerData(player.method_5667());
			if (data != null) {
				double flySpeed = data.getFlySpeed();
				
				// Only update if the speed has changed
				if (flySpeed != lastAppliedSpeed) {
					SpeedySimple.getSpeedManager().applyFlySpeed(player, flySpeed);
					lastAppliedSpeed = flySpeed;
				}
			}
		} catch (Exception e) {
			// Silently ignore any exceptions to prevent crashes
		}
	}
}
