/*
 * Holds one player's stored fly-speed value together with the time it last changed.
 * SimpleSpeedStorage creates, updates and serializes these objects with Gson, so each field
 * appears in the saved JSON.
 */
package peltetor.speedy.storage;

import java.util.UUID;

public class PlayerSpeedData {

    private final UUID playerId;
    private double flySpeed;
    private long lastUpdated;

    public PlayerSpeedData(UUID playerId) {
        this.playerId = playerId;
        // Defaults to 1.0. This is the constructor that SimpleSpeedStorage.getPlayerData uses for
        // players with no stored entry.
        this.flySpeed = 1.0;
        this.lastUpdated = System.currentTimeMillis();
    }

    public PlayerSpeedData(UUID playerId, double flySpeed) {
        this.playerId = playerId;
        this.flySpeed = flySpeed;
        this.lastUpdated = System.currentTimeMillis();
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public double getFlySpeed() {
        return flySpeed;
    }

    public void setFlySpeed(double flySpeed) {
        this.flySpeed = flySpeed;
        // Each speed change also refreshes lastUpdated, so the timestamp tracks the most recent
        // write.
        this.lastUpdated = System.currentTimeMillis();
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void updateTimestamp() {
        this.lastUpdated = System.currentTimeMillis();
    }
}
