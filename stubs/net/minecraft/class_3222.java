// Stand-in for the game's ServerPlayerEntity (class_3222): a connected player.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    private final String name;
    private final UUID uuid;
    private final int permissionLevel;
    private final class_1656 abilities = new class_1656();

    public class_3222(String name, UUID uuid, int permissionLevel) {
        this.name = name;
        this.uuid = uuid;
        this.permissionLevel = permissionLevel;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    /** Sends the abilities to the player's client: printed as the fly speed. */
    public void method_7355() {
        MinecraftServer.print(name, "flySpeed=" + abilities.method_7252());
    }

    public void method_43496(class_2561 message) {
        MinecraftServer.print(name, message.getString());
    }

    /** The player's tick; it does nothing here but what the mod's mixin injects. */
    public void method_5773() {
    }
}
