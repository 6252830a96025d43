package peltetor.speedy;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import peltetor.speedy.commands.SpeedCommandSimple;
import peltetor.speedy.config.SpeedyConfig;
import peltetor.speedy.storage.PlayerSpeedData;
import peltetor.speedy.storage.SimpleSpeedStorage;
import peltetor.speedy.utils.SpeedManager;

public class SpeedySimple implements ModInitializer {
    public static final String MOD_ID = "speedy";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
	/**
	 * Set once in onInitialize, and the getters return null before that. Only config is replaced
	 * later, by reloadConfig.
	 */
	private static SpeedyConfig config;
    private static SimpleSpeedStorage storage;
    private static SpeedManager speedManager;
    private static SpeedCommandSimple speedCommand;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Speedy mod...");
        
        // Load configuration
        config = SpeedyConfig.load();
        LOGGER.info("Loaded Speedy configuration");
        
        // Initialize storage
        storage = new SimpleSpeedStorage(config);
        LOGGER.info("Initialized speed storage");
        
        // Initialize speed manager
        speedManager = new SpeedManager();
        LOGGER.info("Initialized speed manager");
        
        // Register command
        speedCommand = new SpeedCommandSimple(config, storage, speedManager);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            speedCommand.register(dispatcher, registryAccess);
        });
		LOGGER.info("Registered /speed command");

		// Register player join handler to apply fly speed
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.method_32311();
			LOGGER.debug("Player {} joined, applying stored fly speed", player.method_5477().getString());
			// Reapplies the stored multiplier on join, so the speed carries over between sessions.
			PlayerSpeedData data = storage.getPlayerData(player.method_5667());
			speedManager.applyFlySpeed(player, data.getFlySpeed());
		});

		// Register player disconnect handler to save speed data
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			class_3222 player = handler.method_32311();
			LOGGER.debug("Player {} disconnected, saving speed data", player.method_5477().getString());
			PlayerSpeedData data = storage.getPlayerData(player.method_5667());
			// Saves the speed currently applied to the player rather than the last value set by
			// command.
			data.setFlySpeed(speedManager.getCurrentFlySpeedMultiplier(player));
		});

        LOGGER.info("Speedy mod initialized successfully!");
    }
    
    /**
     * Get the mod configuration.
     * @return SpeedyConfig instance
     */
    public static SpeedyConfig getConfig() {
        return config;
    }
    
    /**
     * Get the speed storage system.
     * @return SimpleSpeedStorage instance
     */
    public static SimpleSpeedStorage getStorage() {
        return storage;
    }
    
    /**
     * Get the speed manager.
     * @return SpeedManager instance
     */
    public static SpeedManager getSpeedManager() {
        return speedManager;
    }
    
    /**
     * Reload configuration.
     * @param newConfig The new configuration to use
     */
    public static void reloadConfig(SpeedyConfig newConfig) {
        // Replaces the config that getConfig returns; /speed reload hands it to the command too.
        config = newConfig;
        LOGGER.info("Configuration reloaded successfully!");
    }
}
