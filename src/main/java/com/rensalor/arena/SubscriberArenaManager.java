/*
 * Runs an arena in which subscribers listed in a JSON file fight as spawned mobs inside a box that
 * operators mark out, one slice of the list per round. Commands under one root set the corners,
 * start, restart, reset, report and reload. A per-tick callback advances a running battle: it
 * credits kills to each dead fighter's last attacker, and it ends the round when one or no fighter
 * is left or when time runs out. The commands and the tick handler share static state: the fighter
 * list, the attacker map, the battle flags and three config objects read from and written to JSON
 * files. A win is appended to the results file and advances the round index, which picks the next
 * slice of subscribers.
 */
package com.rensalor.arena;

import com.rensalor.RensaLorModpack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class SubscriberArenaManager {
    /**
     * One shared instance reads and writes every file; pretty printing makes it write indented
     * JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * All three files sit in one folder under the loader's config directory; ensureConfigFiles
     * creates the folder, and saveJson creates parent folders again before each write.
     */
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("rensalor-modpack");
    private static final Path SUBSCRIBERS_FILE = CONFIG_DIR.resolve("subscribers.json");
    private static final Path ARENA_FILE = CONFIG_DIR.resolve("arena.json");
    private static final Path RESULTS_FILE = CONFIG_DIR.resolve("arena_results.json");
    /**
     * Unseeded, so spawn spots, spawn yaw and the columns tried in getRandomArenaPos differ from
     * run to run.
     */
    private static final Random RANDOM = new Random();

    /**
     * Fighters of the current round, in spawn order. Dead entries are dropped each tick; start,
     * reset and restart call cleanupCurrentFighters on the entities before clearing the list. The
     * list is not cleared when a round ends, so the winner stays tracked until the next start,
     * reset or restart.
     */
    private static final List<ArenaFighter> ACTIVE_FIGHTERS = new ArrayList<>();
    /**
     * Maps a victim fighter's id to the id of the fighter that last hit it, and each hit
     * overwrites it. The entry is taken when the victim dies, so only the final fighter hit gets
     * the kill.
     */
    private static final Map<UUID, UUID> LAST_ATTACKER_BY_VICTIM = new HashMap<>();

    /**
     * loadAllConfigs replaces this whole object on register, start, restart and reload;
     * setArenaPos changes the current instance and writes it back.
     */
    private static ArenaConfig arenaConfig = new ArenaConfig();
    /**
     * Holds currentRoundIndex and the winner list. Each change is saved right away, so the reload
     * at every start sees the same values.
     */
    private static ArenaResults arenaResults = new ArenaResults();
    private static SubscriberConfig subscriberConfig = new SubscriberConfig();

    /**
     * Set by a successful start and cleared by endBattle, reset and restart; the tick handler
     * updates fighters only while it is set.
     */
    private static boolean battleRunning = false;
    private static long battleStartTick = 0;
    /**
     * Counts every server tick since register, battle or not; battle time and attack cooldowns are
     * both measured against it.
     */
    private static long tickCounter = 0;
    /**
     * Ticks left to resend finalDisplayText to all players. endBattle sets 200, reset and restart
     * zero it, and a plain start leaves it running.
     */
    private static int finalDisplayTicks = 0;
    private static String finalDisplayText = "";
    /**
     * The index of the round that ended last, or that was reset mid-battle. restart steps back only
     * when this differs from the current index: after a won round, or before any round has ended
     * since the server started.
     */
    private static int lastCompletedRoundIndex = -1;

    /**
     * Never instantiated; all state is static.
     */
    private SubscriberArenaManager() {
    }

    /**
     * Creates any missing files and loads them once, then hooks command registration and the
     * end-of-tick callback. The callback raises the counter before it updates the battle, so
     * elapsed time and cooldowns see the new tick value.
     */
    public static void register() {
        ensureConfigFiles();
        loadAllConfigs();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;
            if (battleRunning) {
                updateBattle(server);
            }
            // Resent on every tick of the countdown, which is 200 sends after a round ends.
            if (finalDisplayTicks > 0) {
                finalDisplayTicks--;
                broadcastActionBar(server, finalDisplayText);
            }
        });
    }

    /**
     * Every subcommand hangs off one root, so the single requires check covers all of them; each
     * handler returns 1 when it acts and 0 when it refuses.
     */
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("devdeiffarena")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("pos1")
                        .executes(context -> setArenaPos(context.getSource(), true)))
                .then(class_2170.method_9247("pos2")
                        .executes(context -> setArenaPos(context.getSource(), false)))
                .then(class_2170.method_9247("start")
                        .executes(context -> startBattle(context.getSource())))
                .then(class_2170.method_9247("restart")
                        .executes(context -> restartBattle(context.getSource())))
                .then(class_2170.method_9247("reset")
                        .executes(context -> resetBattle(context.getSource())))
                .then(class_2170.method_9247("status")
                        .executes(context -> showStatus(context.getSource())))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reloadConfigs(context.getSource())))
        );
    }

    /**
     * Stores the caller's block position as one corner, together with the caller's current
     * dimension id, so the arena dimension follows whichever corner was set last. Only pos2 marks
     * the arena configured: pos1 alone is not enough, while pos2 alone leaves corner one as
     * ArenaConfig holds it.
     */
    private static int setArenaPos(class_2168 source, boolean first) {
        class_3222 player;
        // When the source has no player the call throws, and the command returns 0 without storing
        // anything.
        try {
            player = source.method_9207();
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470("This command must be used by a player."));
            return 0;
        }

        class_2338 pos = player.method_24515();
        arenaConfig.dimension = player.method_51469().method_27983().method_29177().toString();
        if (first) {
            arenaConfig.x1 = pos.method_10263();
            arenaConfig.y1 = pos.method_10264();
            arenaConfig.z1 = pos.method_10260();
        } else {
            arenaConfig.x2 = pos.method_10263();
            arenaConfig.y2 = pos.method_10264();
            arenaConfig.z2 = pos.method_10260();
            arenaConfig.configured = true;
        }
        // Written at once because startBattle reloads arena.json before it checks the arena; a
        // corner that was not saved would be lost.
        saveJson(ARENA_FILE, arenaConfig);

        source.method_9226(() -> class_2561.method_43470(
                "Subscriber Arena " + (first ? "pos1" : "pos2") + " saved at " + pos.method_23854()
        ).method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Reloads all three files first, so edits on disk take effect without the reload command. It
     * then returns 0 when the arena is unconfigured, a battle is running, the world can't be
     * resolved or the round slice is empty. All these checks come before cleanup, so a refused
     * start leaves the previous fighters in place.
     */
    private static int startBattle(class_2168 source) {
        loadAllConfigs();
        if (!arenaConfig.configured) {
            source.method_9213(class_2561.method_43470("Arena is not configured. Use /devdeiffarena pos1 and /devdeiffarena pos2 first."));
            return 0;
        }
        if (battleRunning) {
            source.method_9213(class_2561.method_43470("A battle is already running. Use /devdeiffarena reset first."));
            return 0;
        }

        // Null when the stored id yields a key but the server has no world for it.
        class_3218 world = getArenaWorld(source.method_9211());
        if (world == null) {
            source.method_9213(class_2561.method_43470("Arena world not found: " + arenaConfig.dimension));
            return 0;
        }

        List<SubscriberData> roundSubscribers = getNextRoundSubscribers();
        if (roundSubscribers.isEmpty()) {
            source.method_9213(class_2561.method_43470("No subscribers available for this round. Check subscribers.json."));
            return 0;
        }

        // Entities from an earlier round are handled before the list and the map are cleared;
        // after clearing they would no longer be tracked.
        cleanupCurrentFighters();
        ACTIVE_FIGHTERS.clear();
        LAST_ATTACKER_BY_VICTIM.clear();

        // spawnFighter skips a subscriber when creating the entity fails, so the announced count
        // is taken from ACTIVE_FIGHTERS and not from the slice size.
        for (SubscriberData subscriber : roundSubscribers) {
            spawnFighter(world, subscriber);
        }

        battleRunning = true;
        // Battle time counts from here; updateBattle subtracts this value from tickCounter.
        battleStartTick = tickCounter;

        playSoundAtArena(world, RensaLorModpack.BATTLE_HORN_SOUND_EVENT, 1.25f, 1.0f);
        broadcastMessage(source.method_9211(), class_2561.method_43470("SUBSCRIBER ARENA ROYALE").method_27695(class_124.field_1065, class_124.field_1067));
        // Round numbers shown to players are one-based, while currentRoundIndex is zero-based.
        broadcastMessage(source.method_9211(), class_2561.method_43470("Round " + (arenaResults.currentRoundIndex + 1) + " started with " + ACTIVE_FIGHTERS.size() + " fighters.").method_27692(class_124.field_1054));
        source.method_9226(() -> class_2561.method_43470("Subscriber Arena round started.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Stops the battle without recording a winner or changing currentRoundIndex. When a battle was
     * running, marking its index as completed makes the next restart replay that same round
     * instead of stepping back; when idle, lastCompletedRoundIndex is left as it is.
     */
    private static int resetBattle(class_2168 source) {
        if (battleRunning) {
            lastCompletedRoundIndex = arenaResults.currentRoundIndex;
        }
        cleanupCurrentFighters();
        ACTIVE_FIGHTERS.clear();
        LAST_ATTACKER_BY_VICTIM.clear();
        battleRunning = false;
        finalDisplayTicks = 0;
        source.method_9226(() -> class_2561.method_43470("Subscriber Arena reset.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Replays a round. When idle after a won round, the round index steps back one, and that
     * round's recorded winner is dropped so a replay does not list two winners. After a round with
     * no winner or a reset mid-battle, that same round is retried. If the index points past the
     * end of the subscriber list, it wraps to round 1. Example: 10 valid subscribers at 4 per
     * round and an index of 3 gives start 12 ≥ 10, so the index is reset to 0.
     */
    private static int restartBattle(class_2168 source) {
        // Reading first means the step-back decision uses the index last saved to disk.
        loadAllConfigs();

        // A round that ended with no winner or was reset mid-battle is retried as it is.
        if (!battleRunning && lastCompletedRoundIndex != arenaResults.currentRoundIndex) {
            // Re-play the last round, or the current round if nothing has happened yet.
            if (arenaResults.currentRoundIndex > 0) {
                // Example: stepping from index 3 to 2 replays one-based round 3, so the winner
                // removed is the one recorded with round 3 (index 2 + 1).
                arenaResults.currentRoundIndex--;
                removeLastWinnerForRound(arenaResults.currentRoundIndex + 1);
            } else {
                // The index is at most 0 here; this also turns a negative index from an edited
                // file into 0.
                arenaResults.currentRoundIndex = 0;
            }
        }

        if (getNextRoundSubscribers().isEmpty()) {
            arenaResults.currentRoundIndex = 0;
        }

        // Must be written before startBattle, which reloads results from disk; without it the
        // stepped-back index and the removed winner would be overwritten.
        saveJson(RESULTS_FILE, arenaResults);
        cleanupCurrentFighters();
        ACTIVE_FIGHTERS.clear();
        LAST_ATTACKER_BY_VICTIM.clear();
        // Cleared so that startBattle's running check does not refuse the replay.
        battleRunning = false;
        finalDisplayTicks = 0;
        finalDisplayText = "";

        source.method_9226(() -> class_2561.method_43470("Subscriber Arena restarted. Replaying round " + (arenaResults.currentRoundIndex + 1) + ".").method_27692(class_124.field_1060), false);
        // Returns startBattle's result; when that start is refused, the index change above has
        // still been saved.
        return startBattle(source);
    }

    /**
     * Scans from the end and removes only the latest entry with the given one-based round number;
     * earlier entries for the same round stay, and nothing happens when none match.
     */
    private static void removeLastWinnerForRound(int roundNumber) {
        for (int i = arenaResults.roundWinners.size() - 1; i >= 0; i--) {
            ArenaResults.RoundWinner winner = arenaResults.roundWinners.get(i);
            if (winner.round == roundNumber) {
                arenaResults.roundWinners.remove(i);
                return;
            }
        }
    }

    /**
     * After a round ends the fighters are not cleared, so an idle status can still count the
     * surviving winner as alive.
     */
    private static int showStatus(class_2168 source) {
        int alive = countAliveFighters();
        String status = battleRunning ? "running" : "idle";
        source.method_9226(() -> class_2561.method_43470(
                "Arena status: " + status + " | alive: " + alive + " | round: " + (arenaResults.currentRoundIndex + 1)
        ).method_27692(class_124.field_1075), false);
        return 1;
    }

    private static int reloadConfigs(class_2168 source) {
        loadAllConfigs();
        source.method_9226(() -> class_2561.method_43470("Subscriber Arena config reloaded.").method_27692(class_124.field_1060), false);
        return 1;
    }

    /**
     * Runs on every tick while a battle is on. Deaths are handled first, so kill counts and the
     * alive list reflect this tick. One or no survivor ends the round. Past the time limit, the
     * survivor with the most kills wins, with higher health breaking ties.
     */
    private static void updateBattle(MinecraftServer server) {
        removeDeadFightersAndAssignKills();
        List<ArenaFighter> alive = getAliveFighters();

        if (alive.size() <= 1) {
            // With no survivors, for example when the last two die on the same tick, endBattle
            // gets null and no winner is recorded.
            endBattle(server, alive.isEmpty() ? null : alive.get(0));
            return;
        }

        long elapsedTicks = tickCounter - battleStartTick;
        // The limit is the configured seconds times 20 ticks, but never below 600; a setting of 10
        // still gives 600, and 120 gives 2400.
        long maxTicks = Math.max(20 * 30, subscriberConfig.settings.battleMaxDurationSeconds * 20L);
        if (elapsedTicks >= maxTicks) {
            // Example: 2 kills at 5 health beats 1 kill at 20 health. Stream.max keeps the earlier
            // element on a full tie, so the fighter that spawned first wins it.
            ArenaFighter winner = alive.stream()
                    .max(Comparator.comparingInt((ArenaFighter candidate) -> candidate.kills)
                            .thenComparingDouble(candidate -> candidate.entity.method_6032()))
                    .orElse(null);
            endBattle(server, winner);
            return;
        }

        // The alive list is fixed for the whole tick, so a fighter killed earlier in this loop
        // still takes its turn and can still be chosen as a target; its removal waits for the next
        // tick.
        for (ArenaFighter fighter : alive) {
            updateFighter(server, fighter, alive, elapsedTicks, maxTicks);
        }
    }

    /**
     * Returns early when no other survivor exists, so lone fighters are not kept in bounds or
     * renamed. Otherwise it uses the nearest enemy. A hit needs a squared distance of at most 5.5
     * (about 2.35) and a passed cooldown. Bosses pass 1.45 instead of 1.25 on the line that
     * follows.
     */
    private static void updateFighter(MinecraftServer server, ArenaFighter fighter, List<ArenaFighter> alive, long elapsedTicks, long maxTicks) {
        ArenaFighter target = findNearestEnemy(fighter, alive);
        if (target == null) {
            return;
        }

        keepInsideArena(fighter);
        updateFighterName(server, fighter);

        fighter.entity.method_5942().method_6335(target.entity, fighter.data.boss ? 1.45 : 1.25);

        double distanceSquared = fighter.entity.method_5858(target.entity);
        if (distanceSquared <= 5.5 && tickCounter >= fighter.nextAttackTick) {
            // Example: a final damage of 6 at 70% of the limit gives 6 × 2.0 = 12.
            float damage = (float) (fighter.data.getFinalDamage() * getDamageMultiplier(elapsedTicks, maxTicks));
            // Recorded before the damage call, so a killing blow is credited when the next tick's
            // sweep finds the victim dead.
            LAST_ATTACKER_BY_VICTIM.put(target.id, fighter.id);
            target.entity.method_5643(fighter.entity.method_48923().method_48812(fighter.entity), damage);
            // Each fighter waits 18 ticks between hits, whichever target it hits.
            fighter.nextAttackTick = tickCounter + 18;
            ((class_3218)fighter.entity.method_37908()).method_14199(
                    class_2398.field_11205,
                    target.entity.method_23317(),
                    target.entity.method_23318() + 1.0,
                    target.entity.method_23321(),
                    8,
                    0.25,
                    0.35,
                    0.25,
                    0.08
            );
        }

        // Runs whether or not a hit happened this tick.
        markPlayerRepresentedFighter(server, fighter);
    }

    /**
     * Matches online players whose profile name equals the subscriber name exactly, case included.
     * Each match gets the fighter's name, rounded health and kills on every tick. The flag set
     * below is true for matched fighters and for bosses, and only matched fighters get particles.
     */
    private static void markPlayerRepresentedFighter(MinecraftServer server, ArenaFighter fighter) {
        boolean representsOnlinePlayer = false;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7334().getName().equals(fighter.data.name)) {
                representsOnlinePlayer = true;
                player.method_7353(class_2561.method_43470(
                        "Your fighter: " + fighter.data.name
                                + " | HP: " + Math.round(fighter.entity.method_6032()) + "/" + Math.round(fighter.entity.method_6063())
                                + " | Kills: " + fighter.kills
                ).method_27692(class_124.field_1054), true);
            }
        }

        // Make the player's fighter visually easier to spot without teleporting, damaging, or controlling the player.
        fighter.entity.method_5834(representsOnlinePlayer || fighter.data.boss);
        if (representsOnlinePlayer) {
            ((class_3218)fighter.entity.method_37908()).method_14199(
                    class_2398.field_11211,
                    fighter.entity.method_23317(),
                    fighter.entity.method_23318() + 2.2,
                    fighter.entity.method_23321(),
                    3,
                    0.25,
                    0.25,
                    0.25,
                    0.02
            );
        }
    }

    /**
     * Steps by the fraction of the limit used: 1.0 below 30%, 1.5 from 30%, 2.0 from 60%, 4.0 from
     * 80%. Example: 480 of 600 ticks is 0.8, which gives 4.0. Math.max guards against dividing by
     * zero and makes the division floating point.
     */
    private static double getDamageMultiplier(long elapsedTicks, long maxTicks) {
        double progress = elapsedTicks / Math.max(1.0, maxTicks);
        if (progress >= 0.80) {
            return 4.0;
        }
        if (progress >= 0.60) {
            return 2.0;
        }
        if (progress >= 0.30) {
            return 1.5;
        }
        return 1.0;
    }

    /**
     * Compares squared distances, which keeps the same order without square roots. It skips the
     * fighter itself by reference, and strict less-than keeps the first of equally near
     * candidates; it returns null when no one else is in the list.
     */
    private static ArenaFighter findNearestEnemy(ArenaFighter fighter, List<ArenaFighter> alive) {
        ArenaFighter nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (ArenaFighter candidate : alive) {
            if (candidate == fighter) {
                continue;
            }
            double distance = fighter.entity.method_5858(candidate.entity);
            if (distance < nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /**
     * Records the finished index before any increment. After a win, currentRoundIndex moves one
     * past it, which lets restart step back; a round with no winner leaves the two equal, so
     * restart retries it. Sounds play only when the world resolves.
     */
    private static void endBattle(MinecraftServer server, ArenaFighter winner) {
        battleRunning = false;
        lastCompletedRoundIndex = arenaResults.currentRoundIndex;
        class_3218 world = getArenaWorld(server);

        if (world != null) {
            playSoundAtArena(world, RensaLorModpack.AND_THE_WINNER_IS_SOUND_EVENT, 1.0f, 1.0f);
            playSoundAtArena(world, RensaLorModpack.BATTLE_END_SOUND_EVENT, 1.0f, 1.0f);
        }

        if (winner != null) {
            arenaResults.roundWinners.add(new ArenaResults.RoundWinner(
                    arenaResults.currentRoundIndex + 1,
                    winner.data.name,
                    winner.data.platform,
                    winner.kills
            ));
            // Example: with 4 per round, moving from index 1 to 2 makes the next start take
            // subscribers 8 to 11 of the filtered list.
            arenaResults.currentRoundIndex++;
            // Only a win is written; a round with no winner changes nothing on disk.
            saveJson(RESULTS_FILE, arenaResults);

            String details = winner.data.platform + " | Kills: " + winner.kills + " | HP: " + Math.round(winner.entity.method_6032());
            finalDisplayText = "Winner: " + winner.data.name + " | " + details + " | /devdeiffarena restart";

            broadcastTitle(server,
                    class_2561.method_43470("AND THE WINNER IS...").method_27695(class_124.field_1065, class_124.field_1067),
                    class_2561.method_43470(winner.data.name).method_27695(class_124.field_1054, class_124.field_1067),
                    10, 200, 20
            );
            broadcastMessage(server, class_2561.method_43470(details).method_27692(class_124.field_1075));
        } else {
            finalDisplayText = "Arena ended with no winner. | /devdeiffarena restart";
            broadcastTitle(server,
                    class_2561.method_43470("NO WINNER").method_27695(class_124.field_1061, class_124.field_1067),
                    class_2561.method_43470("Use /devdeiffarena restart to try again").method_27692(class_124.field_1054),
                    10, 200, 20
            );
        }

        finalDisplayTicks = 20 * 10;
    }

    /**
     * Drops null entries and blank names, then returns a copy of the current index's slice.
     * Filtering comes before slicing, so a blank entry shifts which subscribers later rounds get.
     * Settings below 1 count as 1. Example: 10 valid names, 4 per round, index 2 gives start 8 and
     * end min(10, 12) = 10, so two fighters; index 3 gives an empty list.
     */
    private static List<SubscriberData> getNextRoundSubscribers() {
        List<SubscriberData> all = new ArrayList<>();
        for (SubscriberData subscriber : subscriberConfig.subscribers) {
            if (subscriber == null || subscriber.name == null || subscriber.name.isBlank()) {
                continue;
            }
            all.add(subscriber);
        }

        int max = Math.max(1, subscriberConfig.settings.maxFightersPerRound);
        int start = arenaResults.currentRoundIndex * max;
        int end = Math.min(all.size(), start + max);
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(start, end));
    }

    /**
     * Returns without tracking anything when creating the entity yields null. Otherwise it places
     * the entity at a random standable spot with a random yaw, sets health from the subscriber,
     * picks a head item, adds the entity to the world and only then tracks it. The name is set
     * last because it reads the entity's health.
     */
    private static void spawnFighter(class_3218 world, SubscriberData subscriber) {
        class_1604 pillager = class_1299.field_6105.method_5883(world);
        if (pillager == null) {
            return;
        }

        class_2338 spawnPos = getRandomArenaPos(world);
        pillager.method_5808(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5, RANDOM.nextFloat() * 360f, 0f);
        pillager.method_5880(true);
        pillager.method_5971();
        pillager.method_5952(false);
        pillager.method_5673(class_1304.field_6173, class_1799.field_8037);

        double health = subscriber.getFinalHealth();
        // The attribute base is set only when the attribute lookup returns one; the current health
        // is set either way.
        if (pillager.method_5996(class_5134.field_23716) != null) {
            pillager.method_5996(class_5134.field_23716).method_6192(health);
        }
        pillager.method_6033((float) health);

        ArenaPlatform platform = subscriber.getPlatform();
        // Boss takes precedence over platform, here and for the name colour, so a boss's platform
        // shows only in the results and the winner text.
        if (subscriber.boss) {
            // Bosses get their own head block and permanent effects.
            pillager.method_5673(class_1304.field_6169, new class_1799(class_2246.field_10205));
            pillager.method_6092(new class_1293(class_1294.field_5910, Integer.MAX_VALUE, 1, false, true, true));
            pillager.method_6092(new class_1293(class_1294.field_5904, Integer.MAX_VALUE, 0, false, true, true));
        } else if (platform == ArenaPlatform.TIKTOK) {
            pillager.method_5673(class_1304.field_6169, new class_1799(class_2246.field_10146));
        } else {
            pillager.method_5673(class_1304.field_6169, new class_1799(class_2246.field_10314));
        }

        world.method_8649(pillager);
        ArenaFighter fighter = new ArenaFighter(subscriber, pillager);
        ACTIVE_FIGHTERS.add(fighter);
        updateFighterName(world.method_8503(), fighter);
    }

    /**
     * Rebuilds the name on each call: an optional marker for a matched online player, the
     * subscriber name, a boss tag, and rounded current and maximum health, e.g. "GaryFan3000 14/20
     * HP". The colour comes from the platform unless the fighter is a boss, and bosses get a
     * second format.
     */
    private static void updateFighterName(MinecraftServer server, ArenaFighter fighter) {
        class_124 color = fighter.data.boss ? class_124.field_1065 : fighter.data.getPlatform().color;
        boolean represented = false;

        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_7334().getName().equals(fighter.data.name)) {
                represented = true;
                break;
            }
        }

        String prefix = represented ? "▼ YOU ▼ " : "";
        String boss = fighter.data.boss ? " [BOSS]" : "";
        String hp = " " + Math.round(fighter.entity.method_6032()) + "/" + Math.round(fighter.entity.method_6063()) + " HP";

        fighter.entity.method_5665(class_2561.method_43470(prefix + fighter.data.name + boss + hp)
                .method_27695(fighter.data.boss ? new class_124[] {color, class_124.field_1067} : new class_124[] {color}));
    }

    /**
     * For each dead fighter, takes its attacker entry and adds a kill to the matching fighter
     * still in the list. The inner loop only reads, and iterator.remove runs after it ends, so the
     * list is never changed during the inner walk. An attacker already removed earlier in this
     * sweep gets no credit.
     */
    private static void removeDeadFightersAndAssignKills() {
        Iterator<ArenaFighter> iterator = ACTIVE_FIGHTERS.iterator();
        while (iterator.hasNext()) {
            ArenaFighter fighter = iterator.next();
            if (!fighter.isAlive()) {
                UUID attackerId = LAST_ATTACKER_BY_VICTIM.remove(fighter.id);
                if (attackerId != null) {
                    for (ArenaFighter possibleKiller : ACTIVE_FIGHTERS) {
                        if (possibleKiller.id.equals(attackerId)) {
                            possibleKiller.kills++;
                            break;
                        }
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * A fresh list on each call; the caller may keep it for the tick while ACTIVE_FIGHTERS
     * changes.
     */
    private static List<ArenaFighter> getAliveFighters() {
        List<ArenaFighter> alive = new ArrayList<>();
        for (ArenaFighter fighter : ACTIVE_FIGHTERS) {
            if (fighter.isAlive()) {
                alive.add(fighter);
            }
        }
        return alive;
    }

    private static int countAliveFighters() {
        return getAliveFighters().size();
    }

    /**
     * Calls method_31472 on each tracked entity that is non-null and for which method_31481 is
     * false. The list itself is left as it is, and every caller clears it right after.
     */
    private static void cleanupCurrentFighters() {
        for (ArenaFighter fighter : ACTIVE_FIGHTERS) {
            if (fighter.entity != null && !fighter.entity.method_31481()) {
                fighter.entity.method_31472();
            }
        }
    }

    /**
     * When the block position falls outside the box, the entity moves to a freshly chosen random
     * spot and keeps its current rotation.
     */
    private static void keepInsideArena(ArenaFighter fighter) {
        if (isInsideArena(fighter.entity.method_24515())) {
            return;
        }
        class_2338 pos = getRandomArenaPos((class_3218)fighter.entity.method_37908());
        fighter.entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, fighter.entity.method_36454(), fighter.entity.method_36455());
    }

    /**
     * Bounds are inclusive. Vertically, the box reaches 5 below the lower corner and 20 above the
     * higher one; corners at y 64 and 70 allow 59 to 90.
     */
    private static boolean isInsideArena(class_2338 pos) {
        int minX = Math.min(arenaConfig.x1, arenaConfig.x2);
        int maxX = Math.max(arenaConfig.x1, arenaConfig.x2);
        int minY = Math.min(arenaConfig.y1, arenaConfig.y2) - 5;
        int maxY = Math.max(arenaConfig.y1, arenaConfig.y2) + 20;
        int minZ = Math.min(arenaConfig.z1, arenaConfig.z2);
        int maxZ = Math.max(arenaConfig.z1, arenaConfig.z2);

        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10264() >= minY && pos.method_10264() <= maxY
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    /**
     * Tries up to 32 random columns. Each is scanned from 8 above the higher corner down to 8
     * below (y 70 scans 78 down to 62), returning the first position that passes all three block
     * checks. If none passes, it falls back to the centre one above the top.
     */
    private static class_2338 getRandomArenaPos(class_3218 world) {
        int minX = Math.min(arenaConfig.x1, arenaConfig.x2);
        int maxX = Math.max(arenaConfig.x1, arenaConfig.x2);
        int minZ = Math.min(arenaConfig.z1, arenaConfig.z2);
        int maxZ = Math.max(arenaConfig.z1, arenaConfig.z2);
        int y = Math.max(arenaConfig.y1, arenaConfig.y2);

        for (int i = 0; i < 32; i++) {
            int x = randomBetween(minX, maxX);
            int z = randomBetween(minZ, maxZ);
            for (int scanY = y + 8; scanY >= y - 8; scanY--) {
                class_2338 feet = new class_2338(x, scanY, z);
                if (world.method_22347(feet) && world.method_22347(feet.method_10084()) && world.method_8320(feet.method_10074()).method_26212(world, feet.method_10074())) {
                    return feet;
                }
            }
        }

        // Integer division truncates toward zero, so corners -3 and 0 give -1 rather than -2.
        return new class_2338((minX + maxX) / 2, y + 1, (minZ + maxZ) / 2);
    }

    /**
     * Both ends are inclusive: 2 and 5 give 2 + nextInt(4), so 2 to 5. max <= min returns min,
     * which covers a box one block wide.
     */
    private static int randomBetween(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt((max - min) + 1);
    }

    /**
     * When method_12829 yields null for the stored string, it falls back to the server's
     * method_30002 world. An id with no matching world returns null, which startBattle reports.
     */
    private static class_3218 getArenaWorld(MinecraftServer server) {
        class_2960 id = class_2960.method_12829(arenaConfig.dimension);
        if (id == null) {
            return server.method_30002();
        }
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        return server.method_3847(key);
    }

    private static void playSoundAtArena(class_3218 world, class_3414 sound, float volume, float pitch) {
        // Uses the same truncating centre as the fallback spawn, one above the higher corner.
        class_2338 center = new class_2338((arenaConfig.x1 + arenaConfig.x2) / 2, Math.max(arenaConfig.y1, arenaConfig.y2) + 1, (arenaConfig.z1 + arenaConfig.z2) / 2);
        world.method_8396(null, center, sound, class_3419.field_15248, volume, pitch);
    }

    private static void broadcastMessage(MinecraftServer server, class_2561 text) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(text, false);
        }
    }

    private static void broadcastActionBar(MinecraftServer server, String text) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1065), true);
        }
    }

    /**
     * Each player gets the timing, then the subtitle, then the title, in that order; the timing
     * values are in ticks, 10, 200 and 20 as endBattle passes them.
     */
    private static void broadcastTitle(MinecraftServer server, class_2561 title, class_2561 subtitle, int fadeIn, int stay, int fadeOut) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.field_13987.method_14364(new class_5905(fadeIn, stay, fadeOut));
            player.field_13987.method_14364(new class_5903(subtitle));
            player.field_13987.method_14364(new class_5904(title));
        }
    }

    /**
     * Writes defaults only for files that don't exist, so existing files are never overwritten.
     * The sample has two regular entries and one boss with a raised multiplier, health and damage.
     * An IOException from creating the folder is logged, and no file is written in that call.
     */
    private static void ensureConfigFiles() {
        try {
            Files.createDirectories(CONFIG_DIR);
            if (!Files.exists(SUBSCRIBERS_FILE)) {
                SubscriberConfig sample = new SubscriberConfig();
                sample.subscribers.add(sampleSubscriber("SampleStreamer", "youtube", false));
                sample.subscribers.add(sampleSubscriber("GaryFan3000", "tiktok", false));
                SubscriberData boss = sampleSubscriber("BestCommentOfTheMonth", "youtube", true);
                boss.powerMultiplier = 3.0;
                boss.maxHealth = 80.0;
                boss.damage = 10.0;
                sample.subscribers.add(boss);
                saveJson(SUBSCRIBERS_FILE, sample);
            }
            if (!Files.exists(ARENA_FILE)) {
                saveJson(ARENA_FILE, new ArenaConfig());
            }
            if (!Files.exists(RESULTS_FILE)) {
                saveJson(RESULTS_FILE, new ArenaResults());
            }
        } catch (IOException exception) {
            System.err.println("[RensaLor Arena] Could not create config files: " + exception.getMessage());
        }
    }

    private static SubscriberData sampleSubscriber(String name, String platform, boolean boss) {
        SubscriberData data = new SubscriberData();
        data.name = name;
        data.platform = platform;
        data.boss = boss;
        return data;
    }

    /**
     * Recreates missing files first, so a deleted file comes back with defaults before it is read.
     * All three objects are then replaced, and null lists or settings from partial JSON are filled
     * in so later code can iterate without null checks.
     */
    private static void loadAllConfigs() {
        ensureConfigFiles();
        subscriberConfig = readJson(SUBSCRIBERS_FILE, SubscriberConfig.class, new SubscriberConfig());
        arenaConfig = readJson(ARENA_FILE, ArenaConfig.class, new ArenaConfig());
        arenaResults = readJson(RESULTS_FILE, ArenaResults.class, new ArenaResults());
        if (subscriberConfig.settings == null) {
            subscriberConfig.settings = new SubscriberConfig.Settings();
        }
        if (subscriberConfig.subscribers == null) {
            subscriberConfig.subscribers = new ArrayList<>();
        }
        if (arenaResults.roundWinners == null) {
            arenaResults.roundWinners = new ArrayList<>();
        }
    }

    /**
     * Any failure to open, parse or bind the file is logged and gives the fallback; an empty file
     * makes Gson return null, which also gives the fallback.
     */
    private static <T> T readJson(Path path, Class<T> type, T fallback) {
        try (Reader reader = Files.newBufferedReader(path)) {
            T result = GSON.fromJson(reader, type);
            return result == null ? fallback : result;
        } catch (Exception exception) {
            System.err.println("[RensaLor Arena] Could not read " + path + ": " + exception.getMessage());
            return fallback;
        }
    }

    /**
     * Overwrites the whole file through a buffered writer; an I/O failure is only logged, so
     * in-memory state and the file can then differ.
     */
    private static void saveJson(Path path, Object data) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException exception) {
            System.err.println("[RensaLor Arena] Could not save " + path + ": " + exception.getMessage());
        }
    }
}
