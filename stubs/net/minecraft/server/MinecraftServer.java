// Stand-in for the game's dedicated server: runs console lines from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.luckperms.api.LuckPermsStandIn;
import net.minecraft.class_1656;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

public class MinecraftServer {
    /** The online players by name. */
    public static final Map<String, class_3222> PLAYERS = new LinkedHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws IOException {
        new MinecraftServer().run();
    }

    /** Prints a message as NAME is told it, formatting codes left out. */
    public static void print(String name, String text) {
        System.out.println("[" + name + "] " + text.replaceAll("§.", ""));
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static class_3222 player(String name) {
        class_3222 player = PLAYERS.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void run() throws IOException {
        // Registry access is passed as null here, whereas Fabric hands listeners a real
        // CommandRegistryAccess.
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null, class_2170.class_5364.DEDICATED));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +", 3);
            try {
                switch (words[0]) {
                    case "join" -> {
                        class_3222 player = new class_3222(words[1], offlineUuid(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        PLAYERS.put(words[1], player);
                        // The packet sender argument is null, unlike Fabric, which passes one that
                        // can send packets to the joining player.
                        ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(new class_3244(player), null, this));
                    }
                    case "leave" -> {
                        class_3244 handler = new class_3244(player(words[1]));
                        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(handler, this));
                        PLAYERS.remove(words[1]);
                    }
                    case "fly" -> {
                        class_1656 abilities = player(words[1]).method_31549();
                        abilities.field_7479 = !abilities.field_7479;
                    }
                    case "tick" -> {
                        for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                            // A tick only runs each online player's tick method, with no world or
                            // other entity updates.
                            PLAYERS.values().forEach(class_3222::method_5773);
                        }
                    }
                    case "perm" -> LuckPermsStandIn.grant(offlineUuid(words[1]), words[2]);
                    case "as" -> command(new class_2168(player(words[1])), words[2]);
                    default -> command(new class_2168(null), line.trim());
                }
            } catch (RuntimeException e) {
                print("Server", "Error: " + e);
            }
        }
        // Only SERVER_STOPPING fires; the real server also fires SERVER_STARTING, SERVER_STARTED
        // and SERVER_STOPPED, which listeners here never see.
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
    }

    private void command(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }
}
