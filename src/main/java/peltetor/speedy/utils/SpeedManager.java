package peltetor.speedy.utils;

import net.minecraft.class_3222;

import peltetor.speedy.mixin.PlayerAbilitiesMixin;

public class SpeedManager {

    // Minecraft's base fly speed when flySpeed = 0.05
    private static final float BASE_FLY_SPEED = 0.05f;

    public void applyFlySpeed(class_3222 player, double speedMultiplier) {
        // Convert our easy multiplier to Minecraft's fly speed
        // speedMultiplier = 1.0 means normal fly speed (0.05)
        // speedMultiplier = 2.0 means 2x fly speed (0.10)
        float mcSpeed = (float) (BASE_FLY_SPEED * speedMultiplier);

        // Clamp to reasonable bounds
        mcSpeed = Math.max(0.001f, Math.min(mcSpeed, 2.0f)); // Very low to 40x normal

        ((PlayerAbilitiesMixin) player.method_31549()).setFlySpeed(mcSpeed);

        // The abilities packet includes the flySpeed value
        player.method_7355();
    }


    public double getCurrentFlySpeedMultiplier(class_3222 player) {
        float mcSpeed = ((PlayerAbilitiesMixin) player.method_31549()).getFlySpeed();
        // Reads back the clamped value, so after applying 100.0 this returns 40.0.
        return mcSpeed / BASE_FLY_SPEED;
    }

    public boolean isFlying(class_3222 player) {
        return player.method_31549().field_7479;
    }

    // Reset player to normal speed
    public void resetToDefaultSpeed(class_3222 player) {
        ((PlayerAbilitiesMixin) player.method_31549()).setFlySpeed(BASE_FLY_SPEED);
        player.method_7355();
    }
}
