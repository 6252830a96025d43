/*
 * Builds the /speed command tree and runs its four actions: showing the caller's stored fly speed,
 * setting it, resetting a named player's speed to the config default, and reloading the config.
 * Players are checked against LuckPerms nodes (speedy.use, speedy.admin, speedy.limit.N), and
 * other sources are checked against permission levels. Setting and resetting write the speed to
 * the shared storage first and then apply it through the speed manager, so storage holds what the
 * join handler and tick hook read back. Reload replaces the config field, so later limit and
 * default lookups see the new values.
 */
package peltetor.speedy.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

import peltetor.speedy.SpeedySimple;
import peltetor.speedy.config.SpeedyConfig;
import peltetor.speedy.storage.PlayerSpeedData;
import peltetor.speedy.storage.SimpleSpeedStorage;
import peltetor.speedy.utils.SpeedManager;

public class SpeedCommandSimple {
    /**
     * Not final because reloadConfig swaps in a freshly loaded config, and getMaxSpeedLimit and
     * resetPlayerSpeed read whichever one is current.
     */
    private SpeedyConfig config;
    private final SimpleSpeedStorage storage;
    private final SpeedManager speedManager;
    
    /**
     * Receives the same storage and manager instances that the mod's join and disconnect handlers
     * use, so changes made by the command are visible there.
     */
    public SpeedCommandSimple(SpeedyConfig config, SimpleSpeedStorage storage, SpeedManager speedManager) {
        this.config = config;
        this.storage = storage;
        this.speedManager = speedManager;
    }
    
    /**
     * Check if a player has a specific permission.
     * @param player Player to check
     * @param permission Permission node
     * @return true if player has permission
     */
    private boolean hasPermission(class_3222 player, String permission) {
        // LuckPermsProvider.get throws when LuckPerms is not loaded, which sends control to the
        // operator-level fallback in the catch.
        try {
            LuckPerms api = LuckPermsProvider.get();
            User user = api.getUserManager().getUser(player.method_5667());
            // A user that LuckPerms has not loaded is denied outright, without trying the operator
            // fallback.
            if (user == null) return false;
            
            // checkPermission yields a Tristate, and asBoolean maps UNDEFINED to false, so only an
            // explicitly granted node passes.
            return user.getCachedData().getPermissionData().checkPermission(permission).asBoolean();
        } catch (Exception e) {
            // If LuckPerms isn't available, fall back to operator check
            return player.method_5687(2);
        }
    }
    
    /**
     * Get the maximum speed allowed for a player based on their speedy.limit.X permission.
     * @param player Player to check
     * @return Maximum allowed speed multiplier
     */
    private double getMaxSpeedLimit(class_3222 player) {
        try {
            LuckPerms api = LuckPermsProvider.get();
            User user = api.getUserManager().getUser(player.method_5667());
            // An unknown user gets the config maximum rather than a permission-based limit.
            if (user == null) return config.maxSpeed;
            
            // Check for speedy.limit.X permissions, starting from highest possible value
            int maxConfigSpeed = (int) Math.ceil(config.maxSpeed);
            // Counting down makes the highest granted node win. With a maxSpeed of 10 and nodes
            // limit.3 and limit.5, the loop returns 5. Only whole numbers are checked, and a
            // maxSpeed of 0 or less runs no iterations.
            for (int i = maxConfigSpeed; i >= 1; i--) {
                if (user.getCachedData().getPermissionData().checkPermission("speedy.limit." + i).asBoolean()) {
                    return i;
                }
            }
            
            // No limit permissions found, use default config max
            return config.maxSpeed;
        } catch (Exception e) {
            // Without LuckPerms there are no limit nodes, so the config max applies
            return config.maxSpeed;
        }
    }
    
    public void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
        // Under the literal "speed" sit the literals "reset" and "reload", a double "value"
        // accepted only between 0.1 and 10.0, and a bare execute that shows the current speed.
        // Because of that range, /speed 15 fails in the parser and never reaches the limit check.
        // Each child's requires applies on top of the root's.
        dispatcher.register(class_2170.method_9247("speed")
            .requires(source -> {
                // The executing entity picks the check: a player goes through LuckPerms, and any
                // other entity, or none, falls through to the permission-level test.
                class_1297 entity = source.method_9228();
                if (entity instanceof class_3222 player) {
                    return hasPermission(player, "speedy.use");
                }
                return source.method_9259(2); // Allow console/command blocks with level 2
            })
            .then(class_2170.method_9247("reset")
                .requires(source -> {
                    class_1297 entity = source.method_9228();
                    if (entity instanceof class_3222 player) {
                        return hasPermission(player, "speedy.admin");
                    }
                    return source.method_9259(3); // Require higher level for force reset
                })
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .executes(this::resetPlayerSpeed)))
            .then(class_2170.method_9247("reload")
                .requires(source -> {
                    class_1297 entity = source.method_9228();
                    if (entity instanceof class_3222 player) {
                        return hasPermission(player, "speedy.admin");
                    }
                    // Non-player sources need the same level 3 as for reset.
                    return source.method_9259(3);
                })
                .executes(this::reloadConfig))
            .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg(0.1, 10.0))
                .executes(this::setFlySpeed))
            .executes(this::showCurrentSpeed)
        );
    }
    
    private int showCurrentSpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        PlayerSpeedData data = storage.getPlayerData(player.method_5667());
        
        // Reports the stored multiplier from storage rather than reading the player's live
        // abilities.
        context.getSource().method_9226(
            () -> class_2561.method_43470("§6Current fly speed: §e" + data.getFlySpeed()),
            false
        );
        // Brigadier takes the return value as the command result, with 1 meaning success here.
        return 1;
    }
    
    private int setFlySpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        
        // Check speed limit permissions
        double speed = DoubleArgumentType.getDouble(context, "value");
        // The permission limit is checked on top of the parser's 0.1 to 10.0 bound. For example, a
        // value of 6 with speedy.limit.5 is refused with "Max speed is 5.0".
        double maxAllowed = getMaxSpeedLimit(player);
        
        // The comparison is strict, so a value equal to the limit is accepted.
        if (speed > maxAllowed) {
            context.getSource().method_9213(class_2561.method_43470(
                "§cMax speed is §e" + maxAllowed
            ));
            // Returning 0 reports failure without throwing, and nothing is stored or applied.
            return 0;
        }
        
        // Stored first so the join handler and the tick hook read the new value; applying it alone
        // would leave storage holding the old one.
        storage.setPlayerFlySpeed(player.method_5667(), speed);
        speedManager.applyFlySpeed(player, speed);
        
        context.getSource().method_9226(
            () -> class_2561.method_43470("§6Set fly speed to §e" + speed),
            false
        );
        return 1;
    }
    
    private int resetPlayerSpeed(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 targetPlayer = class_2186.method_9315(context, "player");
        class_2168 source = context.getSource();
        
        // The default comes from the current config. Writing it to storage keeps the tick mixin
        // from restoring the previous speed.
        storage.setPlayerFlySpeed(targetPlayer.method_5667(), config.defaultFlySpeed);
        speedManager.applyFlySpeed(targetPlayer, config.defaultFlySpeed);
        
        source.method_9226(
            () -> class_2561.method_43470("§6Reset §e" + targetPlayer.method_5477().getString() + "§6's fly speed to default"),
            false
        );
        
        // The target is always told, with the message naming the issuing player, or "Server" for
        // any non-player source, even when players reset themselves.
        targetPlayer.method_43496(class_2561.method_43470(
            "§6Your fly speed has been reset to default by §e" + 
            (source.method_9228() instanceof class_3222 sourcePlayer ? 
                sourcePlayer.method_5477().getString() : "Server")
        ));
        
        return 1;
    }
    
    private int reloadConfig(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        
        // Both assignments come after load, so if load throws, the message is reported and the
        // previous config stays in place here and globally.
        try {
            SpeedyConfig newConfig = SpeedyConfig.load();
            // This command takes the new config for limits and defaults, as does the global one.
            config = newConfig;
            SpeedySimple.reloadConfig(newConfig);
            
            source.method_9226(
                () -> class_2561.method_43470("§aSuccessfully reloaded Speedy configuration!"),
                true
            );
            // Returns 1 on success and 0 on failure, matching the other handlers.
            return 1;
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470(
                "§cFailed to reload configuration: " + e.getMessage()
            ));
            return 0;
        }
    }
}
