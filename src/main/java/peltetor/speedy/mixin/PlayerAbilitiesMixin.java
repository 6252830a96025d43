package peltetor.speedy.mixin;

import net.minecraft.class_1656;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for PlayerAbilities to provide direct access to the flySpeed field.
 */
@Mixin(class_1656.class)
public interface PlayerAbilitiesMixin {
	
	/**
	 * Get the current fly speed.
	 * @return Current flySpeed value
	 */
	@Accessor("flySpeed")
	float getFlySpeed();
	
	/**
	 * Set the fly speed directly.
	 * @param speed The speed to set
	 */
	@Accessor("flySpeed")
	void setFlySpeed(float speed);
}
