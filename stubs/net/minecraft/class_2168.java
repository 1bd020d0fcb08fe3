// Stand-in for Minecraft's ServerCommandSource: a player or the server console, both at permission level 4.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public void method_9213(class_2561 message) {
        System.out.println("[" + (player == null ? "Server" : player) + " error] " + message.getString());
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) player.method_7353(feedback.get(), false);
        else System.out.println("[Server] " + feedback.get().getString());
    }

    public boolean method_9259(int level) {
        // Every source counts as level 4 here, whereas Minecraft checks the source's own
        // permission level.
        return level <= 4;
    }
}
