/*
 * Turns each call to onAnyAdvancementGranted into a delayed random teleport. The player is skipped
 * while on cooldown or already waiting; otherwise a PendingTeleport is scheduled 50 ticks ahead.
 * An end-of-tick handler counts it down with a countdown message and particles, then grants 200
 * ticks of protection and moves the player. The destination lies up to 4000 blocks from a
 * dimension's spawn point. All state sits in static maps keyed by player UUID and is measured
 * against a tick counter that only this class advances. register must run for the counter, the
 * expiry of protection and the disconnect cleanup to happen at all.
 */
package com.rensalor.mechanics;

import com.rensalor.RensaLorModpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

public class AdvancementRouletteMechanic {
    /**
     * 200 ticks is 10 seconds at the standard 20 ticks per second; the same length is used for the
     * three effects applied with the protection.
     */
    private static final int INVULNERABILITY_TICKS = 200;
    /**
     * Counted from the tick the teleport is scheduled, not from the jump itself.
     */
    private static final int COOLDOWN_TICKS = 20;
    /**
     * With 50 ticks of delay the countdown shows 3 for ticksLeft 41 to 49, 2 for 21 to 40 and 1
     * for 1 to 20.
     */
    private static final int TELEPORT_DELAY_TICKS = 50;
    /**
     * Each axis offset runs from -4000 to +4000 inclusive around the world spawn, a square 8001
     * blocks wide.
     */
    private static final int RANDOM_RADIUS = 4000;
    private static final int SAFE_POSITION_ATTEMPTS = 48;

    /**
     * Counts handler runs since register, starting at 0 in each JVM run; every deadline in the
     * maps below is compared against it rather than against any world's time.
     */
    private static long currentTick = 0;

    private static final Map<UUID, Long> cooldownUntilTick = new HashMap<>();
    private static final Map<UUID, Long> invulnerableUntilTick = new HashMap<>();
    /**
     * Holds the flag from before the first active roulette, restored when protection expires or
     * the player disconnects.
     */
    private static final Map<UUID, Boolean> previousInvulnerableState = new HashMap<>();
    /**
     * At most one entry per player; its presence also blocks new triggers until the teleport runs
     * or is dropped.
     */
    private static final Map<UUID, PendingTeleport> pendingTeleports = new HashMap<>();

    private AdvancementRouletteMechanic() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Advanced before both updates, so a deadline set at tick T for T+50 is reached in the
            // 50th handler run afterwards.
            currentTick++;
            updateInvulnerability(server);
            updatePendingTeleports(server);
        });

        // A player who logs out while protected gets the earlier state back before being saved, so
        // the protection cannot outlive the session.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID playerId = handler.field_14140.method_5667();
            // Restores only if protection was active; removing the entry also keeps
            // updateInvulnerability from handling this player later.
            if (invulnerableUntilTick.remove(playerId) != null) {
                handler.field_14140.method_5684(previousInvulnerableState.getOrDefault(playerId, false));
            }
            // Cleared in every case so a stale saved state cannot be picked up by a later
            // roulette's putIfAbsent.
            previousInvulnerableState.remove(playerId);
        });
    }

    /**
     * Rejects a null player or one failing either entity-state check. Example: a call at
     * currentTick 100 sets the cooldown to 120, schedules the jump for 150 and plays the warning.
     */
    public static void onAnyAdvancementGranted(class_3222 player) {
        if (player == null || player.method_31481() || !player.method_5805()) {
            return;
        }

        UUID playerId = player.method_5667();
        long cooldownUntil = cooldownUntilTick.getOrDefault(playerId, 0L);

        // A player already waiting is refused even after the cooldown ends, so one teleport cannot
        // be queued on top of another.
        if (currentTick < cooldownUntil || pendingTeleports.containsKey(playerId)) {
            return;
        }

        cooldownUntilTick.put(playerId, currentTick + COOLDOWN_TICKS);
        pendingTeleports.put(playerId, new PendingTeleport(currentTick + TELEPORT_DELAY_TICKS));
        playTeleportWarningEffects(player);
    }

    /**
     * Walks all entries with an explicit Iterator so finished or abandoned entries can be removed
     * during the loop without a ConcurrentModificationException.
     */
    private static void updatePendingTeleports(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = pendingTeleports.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            UUID playerId = entry.getKey();
            PendingTeleport pendingTeleport = entry.getValue();

            // A player who is offline or fails the state checks loses the teleport instead of
            // keeping it until they return.
            class_3222 player = server.method_3760().method_14602(playerId);
            if (player == null || player.method_31481() || !player.method_5805()) {
                iterator.remove();
                continue;
            }

            // Example: due at 150, at tick 130 ticksLeft is 20 and the message shows 1; at tick
            // 150 it is 0 and the jump runs.
            long ticksLeft = pendingTeleport.executeAtTick - currentTick;
            if (ticksLeft > 0) {
                playTeleportChargeEffects(player, ticksLeft);
                continue;
            }

            // Protection comes first so it is already in place on arrival; the entry is removed
            // even when teleportPlayerRandomly gives up early.
            makeTemporarilyInvulnerable(player);
            teleportPlayerRandomly(player);
            iterator.remove();
        }
    }

    /**
     * A second roulette while still protected only moves the expiry to 200 ticks after the new
     * jump; the saved flag stays the one from before the first.
     */
    private static void makeTemporarilyInvulnerable(class_3222 player) {
        UUID playerId = player.method_5667();
        // Only the state from before the first roulette is remembered, so overlapping teleports restore it correctly
        previousInvulnerableState.putIfAbsent(playerId, player.method_5655());

        invulnerableUntilTick.put(playerId, currentTick + INVULNERABILITY_TICKS);

        player.method_5684(true);
        // Reset before the move, and again after a successful teleport in teleportPlayerRandomly.
        player.field_6017 = 0.0F;
        player.method_33572(false);

        // Amplifier 4 is level five of the first effect; the other two are applied at level one.
        player.method_6092(new class_1293(class_1294.field_5907, INVULNERABILITY_TICKS, 4, false, true, true));
        player.method_6092(new class_1293(class_1294.field_5918, INVULNERABILITY_TICKS, 0, false, true, true));
        player.method_6092(new class_1293(class_1294.field_5906, INVULNERABILITY_TICKS, 0, false, true, true));
    }

    /**
     * A player who logged out got the saved state back at disconnect, so one who is offline at
     * expiry has nothing left to restore.
     */
    private static void updateInvulnerability(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Long>> iterator = invulnerableUntilTick.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            // Protection holds while currentTick is below the deadline and ends on the tick that
            // reaches it.
            if (currentTick < entry.getValue()) {
                continue;
            }

            UUID playerId = entry.getKey();
            class_3222 player = server.method_3760().method_14602(playerId);
            // The entry is dropped even when no player is found, so the map cannot keep entries
            // for players who have gone.
            if (player != null) {
                boolean previousState = previousInvulnerableState.getOrDefault(playerId, false);
                player.method_5684(previousState);
            }

            previousInvulnerableState.remove(playerId);
            iterator.remove();
        }
    }

    /**
     * Picks a world, then a safe spot, falling back to the block above the world spawn; the player
     * keeps their rotation, and arrival effects and the second fall reset happen only if the move
     * reports success.
     */
    private static void teleportPlayerRandomly(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        class_3218 targetWorld = pickTargetWorld(server, player);
        if (targetWorld == null) {
            return;
        }

        class_2338 targetPos = findSafeRandomPosition(targetWorld, player);
        if (targetPos == null) {
            // Fall back to just above the world spawn
            targetPos = targetWorld.method_43126().method_10084();
        }

        playTeleportDepartureEffects(player);
        // Adding 0.5 to x and z centres the player in the chosen block column.
        boolean teleported = player.method_48105(
                targetWorld,
                targetPos.method_10263() + 0.5,
                targetPos.method_10264(),
                targetPos.method_10260() + 0.5,
                Set.of(),
                player.method_36454(),
                player.method_36455()
        );

        if (teleported) {
            player.field_6017 = 0.0F;
            playTeleportArrivalEffects(player, targetWorld, targetPos);
        }
    }

    private static class_3218 pickTargetWorld(MinecraftServer server, class_3222 player) {
        // One in three teleports goes to a different dimension
        boolean shouldChangeDimension = player.method_59922().method_43048(3) == 0;

        if (!shouldChangeDimension) {
            return player.method_51469();
        }

        List<class_3218> worlds = new ArrayList<>();
        for (class_3218 world : server.method_3738()) {
            if (world != player.method_51469()) {
                worlds.add(world);
            }
        }

        // With only the current world loaded, the dimension change quietly becomes a same-world
        // teleport.
        if (worlds.isEmpty()) {
            return player.method_51469();
        }

        // Every other world has the same chance of being picked.
        return worlds.get(player.method_59922().method_43048(worlds.size()));
    }

    private static class_2338 findSafeRandomPosition(class_3218 world, class_3222 player) {
        class_2338 center = world.method_43126();

        for (int attempt = 0; attempt < SAFE_POSITION_ATTEMPTS; attempt++) {
            // nextInt(8001) minus 4000 gives the offset: a roll of 0 lands 4000 blocks below
            // spawn's x, a roll of 8000 lands 4000 above.
            int x = center.method_10263() + player.method_59922().method_43048((RANDOM_RADIUS * 2) + 1) - RANDOM_RADIUS;
            int z = center.method_10260() + player.method_59922().method_43048((RANDOM_RADIUS * 2) + 1) - RANDOM_RADIUS;

            class_2338 topPos = world.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
            // Under a roof, as in the Nether, the heightmap top is on the bedrock, so the scan
            // starts at the top of the logical height instead.
            if (world.method_8597().comp_643()) {
                // Example: with bottom 0 and logical height 128 the scan starts at y 127.
                topPos = new class_2338(x, world.method_31607() + world.method_8597().comp_653() - 1, z);
            }
            // One unsafe column only costs one of the 48 attempts; null is returned once all fail.
            class_2338 safePos = findSafePositionNearTop(world, topPos);
            if (safePos != null) {
                return safePos;
            }
        }

        return null;
    }

    /**
     * Returns the highest safe spot in the column. The scan stops at whichever limit is higher,
     * two blocks above the bottom or 96 below the start. Example: start 70 with bottom -64 stops
     * at -26, not -62.
     */
    private static class_2338 findSafePositionNearTop(class_3218 world, class_2338 topPos) {
        int minY = world.method_31607() + 2;
        int startY = topPos.method_10264();

        // Scan downwards at most 96 blocks below the surface
        for (int y = startY; y >= minY && y >= startY - 96; y--) {
            class_2338 feetPos = new class_2338(topPos.method_10263(), y, topPos.method_10260());
            if (isSafeTeleportPosition(world, feetPos)) {
                return feetPos;
            }
        }

        return null;
    }

    /**
     * The block below must pass the support check, and both the feet and head cells must pass the
     * block and fluid emptiness checks.
     */
    private static boolean isSafeTeleportPosition(class_3218 world, class_2338 feetPos) {
        class_2338 headPos = feetPos.method_10084();
        class_2338 groundPos = feetPos.method_10074();

        boolean hasGround = world.method_8320(groundPos).method_26212(world, groundPos);
        boolean feetClear = world.method_22347(feetPos) && world.method_8316(feetPos).method_15769();
        boolean headClear = world.method_22347(headPos) && world.method_8316(headPos).method_15769();

        return hasGround && feetClear && headClear;
    }

    private static void playTeleportWarningEffects(class_3222 player) {
        // Passing true shows the text in the overlay rather than as a chat line.
        player.method_7353(class_2561.method_43470("Advancement Roulette activated..."), true);

        // Quieter and lower-pitched than the departure sound, marking only the start of the delay.
        player.method_51469().method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                RensaLorModpack.TELEPORT_SOUND_EVENT,
                class_3419.field_15248,
                0.45F,
                0.55F
        );
    }

    private static void playTeleportChargeEffects(class_3222 player, long ticksLeft) {
        // Rounds up and never drops below 1: 49 ticks left shows 3, 20 shows 1.
        int secondsLeft = Math.max(1, (int) Math.ceil(ticksLeft / 20.0));
        player.method_7353(class_2561.method_43470("Teleporting in " + secondsLeft + "..."), true);

        // The message refreshes every tick, but particles spawn only on every fourth tick.
        if (currentTick % 4 != 0) {
            return;
        }

        // Intensity rises from 0 toward 1 as the delay runs out; at 25 ticks left it is 0.5,
        // giving spread 0.525, vertical spread 0.725, speed 0.19 and 17 particles.
        double intensity = 1.0 - Math.max(0.0, Math.min(1.0, ticksLeft / (double) TELEPORT_DELAY_TICKS));
        double spread = 0.25 + intensity * 0.55;
        double speed = 0.08 + intensity * 0.22;
        int count = 8 + (int) (intensity * 18.0);

        player.method_51469().method_14199(
                class_2398.field_11214,
                player.method_23317(),
                player.method_23318() + 1.0,
                player.method_23321(),
                count,
                spread,
                0.55 + intensity * 0.35,
                spread,
                speed
        );
    }

    /**
     * Called before the move so the sound and 80 particles stay at the spot being left; the pitch
     * varies between 0.85 and just under 1.15.
     */
    private static void playTeleportDepartureEffects(class_3222 player) {
        player.method_51469().method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                RensaLorModpack.TELEPORT_SOUND_EVENT,
                class_3419.field_15248,
                1.0F,
                0.85F + player.method_59922().method_43057() * 0.3F
        );

        player.method_51469().method_14199(
                class_2398.field_11214,
                player.method_23317(),
                player.method_23318() + 1.0,
                player.method_23321(),
                80,
                0.45,
                0.75,
                0.45,
                0.35
        );
    }

    /**
     * Plays at the block centre in the destination world with more particles and wider spread than
     * the departure burst.
     */
    private static void playTeleportArrivalEffects(class_3222 player, class_3218 world, class_2338 targetPos) {
        world.method_43128(
                null,
                targetPos.method_10263() + 0.5,
                targetPos.method_10264() + 0.5,
                targetPos.method_10260() + 0.5,
                RensaLorModpack.TELEPORT_SOUND_EVENT,
                class_3419.field_15248,
                1.0F,
                1.0F
        );

        world.method_14199(
                class_2398.field_11214,
                targetPos.method_10263() + 0.5,
                targetPos.method_10264() + 1.0,
                targetPos.method_10260() + 0.5,
                120,
                0.65,
                0.85,
                0.65,
                0.45
        );
    }

    /**
     * Holds only the due tick; the player is the map key.
     */
    private record PendingTeleport(long executeAtTick) {}
}
