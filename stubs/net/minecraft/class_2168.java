// Stand-in for the game's ServerCommandSource (class_2168): a player, or the console (null) at level 4.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) {
        this.player = player;
    }

    public class_1297 method_9228() {
        return player;
    }

    public boolean method_9259(int level) {
        return player == null ? level <= 4 : player.method_5687(level);
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        method_9213(feedback.get());
    }

    public void method_9213(class_2561 message) {
        MinecraftServer.print(player == null ? "Server" : player.method_5477().getString(), message.getString());
    }
}
