/*
 * Keeps per-player fly speeds in memory, keyed by UUID, and persists them to speedy_data.json in
 * the Fabric config directory. The constructor loads the file once and registers a server-stopping
 * hook that writes the whole map back. Between those points, lookups create default entries on
 * demand. In the JSON, the map sits under a playerData field with string UUID keys.
 */
package peltetor.speedy.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;

import peltetor.speedy.config.SpeedyConfig;

public class SimpleSpeedStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path STORAGE_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("speedy_data.json");

    private final Map<UUID, PlayerSpeedData> playerData = new HashMap<>();
    private final SpeedyConfig config;

    public SimpleSpeedStorage(SpeedyConfig config) {
        this.config = config;
        // Loading happens before any lookup can run, so stored speeds take precedence over the
        // defaults that getPlayerData would otherwise insert.
        loadData();

        // Outside explicit saveData calls, changes are written only when the server stops.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> saveData());
    }

    public PlayerSpeedData getPlayerData(UUID playerId) {
        // A first lookup for an unknown UUID inserts an entry with speed 1.0. That entry is then
        // written out on the next save.
        return playerData.computeIfAbsent(playerId, PlayerSpeedData::new);
    }

    public void setPlayerFlySpeed(UUID playerId, double speed) {
        PlayerSpeedData data = getPlayerData(playerId);
        data.setFlySpeed(speed);
    }

    private void loadData() {
        // With no file the map stays empty, so every player starts from the default.
        if (!Files.exists(STORAGE_PATH)) {
            return; // No data file, start fresh
        }

        try (FileReader reader = new FileReader(STORAGE_PATH.toFile())) {
            // Read as a wrapper object to handle the "playerData" wrapper
            PlayerDataWrapper wrapper = GSON.fromJson(reader, PlayerDataWrapper.class);
            // Gson returns null for an empty file, and playerData is null when the JSON lacks that
            // key. Either case loads nothing.
            if (wrapper != null && wrapper.playerData != null) {
                // Convert string keys back to UUIDs
                for (Map.Entry<String, PlayerSpeedData> entry : wrapper.playerData.entrySet()) {
                    try {
                        UUID uuid = UUID.fromString(entry.getKey());
                        playerData.put(uuid, entry.getValue());
                    } catch (IllegalArgumentException e) {
                        System.err.println("[Speedy] Invalid UUID in storage: " + entry.getKey());
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[Speedy] Failed to load player data: " + e.getMessage());
        }
    }

    public void saveData() {
        try {
            // Creates the config directory if it is missing, so the writer below can open the
            // file.
            Files.createDirectories(STORAGE_PATH.getParent());

            // Convert UUID keys to strings for JSON compatibility
            Map<String, PlayerSpeedData> stringKeyMap = new HashMap<>();
            for (Map.Entry<UUID, PlayerSpeedData> entry : playerData.entrySet()) {
                // UUID.toString produces the form that UUID.fromString in loadData parses back.
                stringKeyMap.put(entry.getKey().toString(), entry.getValue());
            }

            // Create wrapper object
            PlayerDataWrapper wrapper = new PlayerDataWrapper();
            wrapper.playerData = stringKeyMap;

            // FileWriter truncates the file, so each save replaces the whole contents with the
            // current map.
            try (FileWriter writer = new FileWriter(STORAGE_PATH.toFile())) {
                GSON.toJson(wrapper, writer);
            }
        } catch (IOException e) {
            System.err.println("[Speedy] Failed to save player data: " + e.getMessage());
        }
    }
    /**
     * The field name becomes the JSON key. Renaming it would stop existing files from loading.
     */
    private static class PlayerDataWrapper {
        Map<String, PlayerSpeedData> playerData;
    }
}
