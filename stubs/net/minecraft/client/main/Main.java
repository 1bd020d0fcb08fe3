// Stand-in for the game's main: loads the mod through fabric.mod.json, starts a server with one local client, and
// runs one console line at a time (see README).
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8109;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.MixinEnvironment;

public class Main {
    private static final int KEY_R = 82;
    private static final int FULL_BRIGHT = 15728880;

    public static MinecraftServer server;
    public static class_310 client;
    private static final Map<String, class_3222> OFFLINE = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            run(line.trim());
        }
        stop();
    }

    /** Main entrypoints, then the client and its entrypoints, then the server, as the game starts single player. */
    public static void start() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        client = new class_310();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        server = new MinecraftServer(Path.of("world"));
        // Loads every mixin target now, so a mixin that cannot apply stops the start.
        MixinEnvironment.getCurrentEnvironment().audit();
        System.out.println("Started: worlds minecraft:overworld, minecraft:the_nether, minecraft:the_end");
    }

    public static void stop() throws IOException {
        client.stop();
        server.save();
        System.out.println("Saved and stopped");
    }

    public static void run(String line) {
        String[] w = line.split("\\s+");
        try {
            if (w[0].startsWith("/")) {
                server.commandManager.execute(new class_2168(server, null), line.substring(1));
            } else if (w[0].equals("join") && w.length == 2) {
                join(w[1]);
            } else if (w[0].equals("tick") && w.length <= 2) {
                for (int i = w.length == 2 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    // Here one server tick and one client tick alternate in step on one thread.
                    // The game runs the integrated server on its own thread, so the two are not
                    // paired like this.
                    server.tick();
                    client.tick();
                }
            } else if (w[0].equals("setblock") && (w.length == 5 || w.length == 6)) {
                class_2248 block = class_7923.field_41175.method_10223(id(w[4]));
                if (block == null) throw new IllegalArgumentException("Unknown block " + w[4]);
                world(w, 5).method_8501(pos(w, 1), block.method_9564());
                System.out.println("block " + pos(w, 1) + " in " + world(w, 5) + " set to " + w[4]);
            } else if (w[0].equals("block") && (w.length == 4 || w.length == 5)) {
                System.out.println("block " + pos(w, 1) + " in " + world(w, 4) + ": " + world(w, 4).method_8320(pos(w, 1)));
            } else if (w[0].equals("entities") && w.length <= 2) {
                for (class_1297 entity : world(w, 1).entities) {
                    if (entity instanceof class_1309 living && !(entity instanceof class_1657)) {
                        System.out.printf("%s \"%s\" %.1f HP at %s%s%s%n", entity, entity.customName == null ? "" : entity.customName.getString(),
                                living.method_6032(), entity.method_19538(), entity.glowing ? " glowing" : "", entity.fireTicks > 0 ? " burning" : "");
                    }
                }
            } else if (line.equals("key")) {
                KeyBindingHelper.BINDINGS.stream().filter(binding -> binding.code == KEY_R).forEach(class_304::press);
                System.out.println("R pressed");
            } else if (line.equals("render")) {
                render();
            } else if (w.length >= 2 && !w[0].equals("join")) {
                playerLine(player(w[0]), w, line.substring(w[0].length()).trim());
            } else {
                System.out.println("Unknown line: " + line);
            }
        } catch (IllegalArgumentException e) {
            System.out.println("Error: " + e.getMessage());
        }
    }

    private static void playerLine(class_3222 player, String[] w, String rest) {
        if (rest.startsWith("/")) {
            server.commandManager.execute(new class_2168(server, player), rest.substring(1));
        } else if (w[1].equals("move") && (w.length == 5 || w.length == 6)) {
            player.method_5808(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    w.length == 6 ? Float.parseFloat(w[5]) : player.method_36454(), player.method_36455());
            System.out.println(player + " is at " + player.method_19538() + " facing " + player.method_5735());
        } else if (w[1].equals("sneak") && w.length == 3 && (w[2].equals("on") || w[2].equals("off"))) {
            player.sneaking = w[2].equals("on");
        } else if (w[1].equals("equip") && w.length == 4) {
            class_1304 slot = Arrays.stream(class_1304.values()).filter(s -> s.name.equals(w[2])).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown slot " + w[2]));
            class_1792 item = class_7923.field_41178.method_10223(id(w[3]));
            if (item == null) throw new IllegalArgumentException("Unknown item " + w[3]);
            player.method_5673(slot, new class_1799(item));
        } else if (w[1].equals("attack") && w.length == 3) {
            class_1299<?> type = class_7923.field_41177.method_10223(id(w[2]));
            class_1297 mob = type == null ? null : type.method_5883(player.method_51469());
            if (!(mob instanceof class_1309)) throw new IllegalArgumentException("Cannot spawn " + w[2]);
            class_243 ahead = player.method_19538().method_1019(player.method_5828(1.0F).method_1021(1.5));
            mob.method_5808(ahead.field_1352, player.method_23318(), ahead.field_1350, player.method_36454() + 180, 0);
            player.method_51469().method_8649(mob);
            System.out.println(player + " attacks " + mob);
            mob.method_5643(player.method_48923().method_48802(player), ((class_1309) mob).method_6032());
        } else if (w[1].equals("use") && w.length == 2) {
            if (client.field_1724 != null && client.field_1724.method_5628() == player.method_5628()) {
                // The game syncs the held item to the client through packets. Here it is copied
                // from the server player just before the client's use.
                client.field_1724.method_5673(class_1304.field_6173, player.method_6118(class_1304.field_6173));
                client.method_1583();
            }
            // As in the game, an empty hand's use is not sent to the server.
            if (player.method_5998(class_1268.field_5808).method_7960()) {
                System.out.println(player + " uses empty (nothing sent)");
                return;
            }
            class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(player, player.method_37908(), class_1268.field_5808);
            System.out.println(player + " uses " + player.method_5998(class_1268.field_5808) + (result.passed ? " (normal use)" : " (handled)"));
        } else if (w[1].equals("leave") && w.length == 2) {
            leave(player);
        } else if (w[1].equals("advance") && w.length == 3) {
            boolean granted = player.advancements.method_12878(new class_8779(id(w[2])), w[2]);
            System.out.println(player + (granted ? " was granted " : " already has ") + w[2]);
        } else if (w[1].equals("die") && w.length == 2) {
            if (player.method_5805()) player.onDeath(new class_8109().generic());
        } else if (w[1].equals("info") && w.length == 2) {
            System.out.printf("%s in %s at %s, health %.1f/%.1f, invulnerable %s%s%n  effects: %s%n  equipment:", player, player.method_37908(),
                    player.method_19538(), player.method_6032(), player.method_6063(), player.method_5655(), player.method_5767() ? ", invisible" : "",
                    player.effects.values());
            for (class_1304 slot : class_1304.values()) {
                if (!player.method_6118(slot).method_7960()) System.out.print(" " + slot.name + " " + player.method_6118(slot));
            }
            System.out.println();
            if (!player.method_31548().main.isEmpty()) System.out.println("  inventory: " + player.method_31548().main);
        } else {
            System.out.println("Unknown line: " + String.join(" ", w));
        }
    }

    /** A new player spawns at the world spawn; one who left comes back as they were saved. */
    private static void join(String name) {
        if (server.method_3760().method_14571().stream().anyMatch(p -> p.toString().equals(name))) {
            throw new IllegalArgumentException(name + " is already online");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        class_3222 saved = OFFLINE.remove(name);
        class_3222 player = saved != null ? saved : new class_3222(server.method_30002(), profile, uuid);
        if (saved == null) {
            class_2338 spawn = server.method_30002().method_43126();
            player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0, 0);
        }
        class_3218 world = player.method_51469();
        player.field_13987 = new class_3244(player);
        world.method_8649(player);
        server.method_3760().method_14571().add(player);
        if (client.field_1724 == null) {
            client.field_1687 = new class_638(world.method_27983());
            client.field_1724 = new class_746(client.field_1687, profile, uuid,
                    new class_634(command -> server.commandManager.execute(new class_2168(server, player), command)));
            client.field_1724.setId(player.method_5628());
            client.field_1687.method_8649(client.field_1724);
        }
        System.out.println(name + " joined the game");
        // The game passes a packet sender as the second argument, where this passes null.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
    }

    /** The player disconnects (the local client leaves its world with them) and is saved until they join again. */
    private static void leave(class_3222 player) {
        if (client.field_1724 != null && client.field_1724.method_5628() == player.method_5628()) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724.field_3944, client);
            client.field_1724 = null;
            client.field_1687 = null;
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        server.method_3760().method_14571().remove(player);
        player.method_37908().entities.remove(player);
        OFFLINE.put(player.toString(), player);
        System.out.println(player + " left the game");
    }

    /** One frame: the client's pending tasks, every player as the client sees it, the local player's hand, then the sky. */
    private static void render() {
        if (client.field_1724 == null) throw new IllegalArgumentException("No local player");
        client.runTasks();
        class_4597 vertexConsumers = new class_4597() {};
        for (class_3222 player : server.method_3760().method_14571()) {
            class_742 seen = (class_742) client.field_1687.entities.stream().filter(e -> e.method_5628() == player.method_5628()).findFirst().orElse(null);
            // The game adds other players to the client world when the server announces them. Here
            // each one is created the first time a frame needs it, and every frame it is moved to
            // the server copy's place.
            if (seen == null) {
                seen = new class_742(client.field_1687, player.method_7334(), player.method_5667()) {};
                seen.setId(player.method_5628());
                client.field_1687.method_8649(seen);
            }
            seen.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
            seen.method_5673(class_1304.field_6173, player.method_6118(class_1304.field_6173));
            client.playerRenderer.method_4215(seen, seen.method_36454(), 1.0F, new class_4587(), vertexConsumers, FULL_BRIGHT);
        }
        class_746 local = client.field_1724;
        client.heldItemRenderer.method_3228(local, 1.0F, local.method_36455(), class_1268.field_5808, 0.0F,
                local.method_6118(class_1304.field_6173), 0.0F, new class_4587(), vertexConsumers, FULL_BRIGHT);
        // The game draws the sky before the entities and the hand after the world. Here the sky
        // comes last.
        client.worldRenderer.method_3257(new Matrix4f(), new Matrix4f(), 1.0F, new class_4184(), false, () -> {});
    }

    private static class_3222 player(String name) {
        return server.method_3760().method_14571().stream().filter(p -> p.toString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }

    private static class_2960 id(String text) {
        class_2960 id = class_2960.method_12829(text);
        if (id == null) throw new IllegalArgumentException("Bad id " + text);
        return id;
    }

    private static class_2338 pos(String[] w, int from) {
        return new class_2338(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static class_3218 world(String[] w, int index) {
        if (w.length <= index) return server.method_30002();
        class_3218 world = server.method_3847(class_5321.method_29179(net.minecraft.class_7924.field_41223, id(w[index])));
        if (world == null) throw new IllegalArgumentException("Unknown world " + w[index]);
        return world;
    }
}
