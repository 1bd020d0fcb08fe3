/*
 * Lets a player take the form of a non-player living entity they kill, kept in a static map from
 * player UUID to MobFormState and driven by Fabric server events. A kill credited to a server
 * player calls transformInto: it reverts any earlier form, saves and empties six equipment slots,
 * records invisibility, passes the form to MobFormNetworking and applies the form's effects. After
 * that, updateForms runs on every server tick: it reapplies the effects, refreshes the action bar
 * and ends the form when the player touches water. An empty-hand use or the ability command runs
 * an ability on a cooldown measured by this class's own tick counter. Death, logout, water and the
 * clear command all end through revertForm, which puts the gear back. Effects, abilities and
 * ability names are chosen by substrings of the entity id's path.
 */
package com.rensalor.forms;

import com.rensalor.RensaLorModpack;
import com.rensalor.network.MobFormNetworking;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Holds only static state and static methods, and the private constructor keeps other code from
 * creating instances.
 */
public class MobFormMechanic {
    /**
     * Holds one entry per player UUID while that player is in a form. The entry's MobFormState
     * also holds the gear taken off when the form began, so until revertForm puts that gear back,
     * this map is the only place it is kept. Because the map is static, it lasts only as long as
     * the server process.
     */
    private static final Map<UUID, MobFormState> ACTIVE_FORMS = new HashMap<>();
    /**
     * Counts END_SERVER_TICK events since the class loaded. It is the clock for ability cooldowns
     * and the action bar interval, and it is passed into each new MobFormState.
     */
    private static long currentTick = 0L;

    /**
     * The action bar is refreshed only when currentTick is a multiple of this value, for example
     * on ticks 20, 40 and 60, rather than on every tick.
     */
    private static final int ACTIONBAR_INTERVAL_TICKS = 20;

    private MobFormMechanic() {
    }

    /**
     * Attaches every behavior to Fabric events. Each call adds another set of listeners, so
     * calling it more than once would run each handler that many times per event.
     */
    public static void register() {
        // A dying player is reverted before the death drops, so the saved gear drops with the rest
        // of the inventory, or is kept with it.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, damageSource, damageAmount) -> {
            if (entity instanceof class_3222 dyingPlayer) {
                revertForm(dyingPlayer, "You died.");
            }
            // Returning true lets the death go ahead; this handler never cancels one.
            return true;
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            class_1297 attacker = damageSource.method_5529();

            if (entity instanceof class_3222 deadPlayer) {
                // For a player this is usually a no-op: ALLOW_DEATH already removed the entry, and
                // revertForm returns early when it finds none.
                revertForm(deadPlayer, "You died.");
                return;
            }

            // Only a kill credited to a server player grants a form, and a null attacker also
            // fails this instanceof test.
            if (!(attacker instanceof class_3222 player)) {
                return;
            }

            // Player-type victims are excluded, so a player never takes the form of another
            // player.
            if (entity instanceof class_1657) {
                return;
            }

            if (!(entity instanceof class_1309)) {
                return;
            }

            // The victim's entity type becomes the killer's new form and replaces any current one.
            transformInto(player, entity.method_5864());
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            // On the client side, or for a player that is not a server player, the use passes
            // through with the held stack.
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
                return class_1271.method_22430(player.method_5998(hand));
            }

            class_1799 stack = player.method_5998(hand);

            // Only an empty hand triggers an ability, so using a held item keeps its normal
            // behavior.
            if (!stack.method_7960()) {
                return class_1271.method_22430(stack);
            }

            MobFormState state = ACTIVE_FORMS.get(player.method_5667());

            // Players without a form also pass here. This keeps activateAbility from sending its
            // "not mimicking" message on every empty-hand use.
            if (state == null) {
                return class_1271.method_22430(stack);
            }

            activateAbility(serverPlayer);

            // Only this branch returns method_22427; every other path returns method_22430 with
            // the same stack.
            return class_1271.method_22427(stack);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The joining player is passed the whole map, so forms taken before they joined can be
            // sent to them.
            MobFormNetworking.syncAllFormsToPlayer(handler.field_14140, ACTIVE_FORMS);
        });

        // A player who logs out in a form gets the saved gear back before being saved.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> revertForm(handler.field_14140, null));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // The counter is incremented before updateForms, so every check in the same tick,
            // including item-use and command handlers that run before the next tick, sees one
            // value.
            currentTick++;
            updateForms(server);
        });
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // Registers /devdeiffform with three subcommands, clear, status and ability. Each acts on
        // the player who runs it and returns 1.
        dispatcher.register(
            class_2170.method_9247("devdeiffform")
                .then(
                    class_2170.method_9247("clear")
                        .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            revertForm(player, "Form cleared.");
                            return 1;
                        })
                )
                .then(
                    class_2170.method_9247("status")
                        .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            MobFormState state = ACTIVE_FORMS.get(player.method_5667());

                            // Status only reads the map and never changes it.
                            if (state == null) {
                                context.getSource().method_9226(
                                    () -> class_2561.method_43470("You are in your original form.")
                                        .method_27692(class_124.field_1080),
                                    false
                                );
                            } else {
                                context.getSource().method_9226(
                                    () -> class_2561.method_43470("Current form: " + state.displayName + " | Ability: " + state.abilityName)
                                        .method_27692(class_124.field_1075),
                                    false
                                );
                            }

                            return 1;
                        })
                )
                .then(
                    class_2170.method_9247("ability")
                        .executes(context -> {
                            class_3222 player = context.getSource().method_9207();
                            // Goes through the same form and cooldown checks as the empty-hand
                            // use.
                            activateAbility(player);
                            return 1;
                        })
                )
        );
    }

    /**
     * Builds a new form for the entity type and makes it active. The old form is reverted first so
     * that its saved gear is back in the slots before they are saved again; otherwise that gear
     * would sit only in the old state when the new state replaced the map entry. Gear is saved and
     * invisibility is recorded before the state is put in the map and synced.
     */
    private static void transformInto(class_3222 player, class_1299<?> entityType) {
        class_2960 entityId = class_7923.field_41177.method_10221(entityType);

        // A type with no registry id gets no form. The current form stays as it is, because this
        // check comes before the revert.
        if (entityId == null) {
            return;
        }

        // No message is passed, so only the new form's message appears. A player who has no form
        // passes through unchanged.
        revertForm(player, null);

        // For example, the path magma_cube gives the display name Magma Cube and, through
        // getAbilityName, the ability Mob Surge.
        String displayName = prettifyEntityName(entityId.method_12832());
        String abilityName = getAbilityName(entityId);

        MobFormState state = new MobFormState(
            entityType,
            entityId,
            displayName,
            abilityName,
            currentTick
        );

        saveAndClearVisibleEquipment(player, state);

        // This is recorded after the revert, so it holds the player's invisibility from outside
        // any form; revertForm sets it back from this value.
        state.previousInvisible = player.method_5767();

        ACTIVE_FORMS.put(player.method_5667(), state);
        MobFormNetworking.syncToAll(player.method_5682(), player, state);

        // The effects are applied at once instead of waiting for the next tick's updateForms.
        applyFormEffects(player, state, true);
        playSound(player, RensaLorModpack.MOB_FORM_TRANSFORM_SOUND_EVENT, 1.0F, 1.0F);
        spawnTransformParticles(player);

        player.method_7353(
            class_2561.method_43470("MOB MIMIC: You became a " + displayName + "! Ability: " + abilityName)
                .method_27695(class_124.field_1076, class_124.field_1067),
            true
        );
    }

    /**
     * Runs once per server tick for each active form. It drops entries whose player is gone, ends
     * forms in water, and otherwise refreshes the effects and, every 20 ticks, the action bar.
     */
    private static void updateForms(MinecraftServer server) {
        // Iterate over a snapshot: reverting a form removes it from ACTIVE_FORMS
        Iterator<Map.Entry<UUID, MobFormState>> iterator = new ArrayList<>(ACTIVE_FORMS.entrySet()).iterator();

        while (iterator.hasNext()) {
            Map.Entry<UUID, MobFormState> entry = iterator.next();

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            MobFormState state = entry.getValue();

            // An offline, removed or dead player loses the entry without revertForm, so saved gear
            // is not restored here. A player is normally reverted first: at logout by the
            // DISCONNECT handler, at death by the ALLOW_DEATH or AFTER_DEATH handler.
            if (player == null || player.method_31481() || !player.method_5805()) {
                ACTIVE_FORMS.remove(entry.getKey());
                continue;
            }

            // Water ends the form through revertForm, so unlike the removal above, the saved gear
            // comes back.
            if (player.method_5799()) {
                revertForm(player, "Water broke your mob form.");
                continue;
            }

            // The effects are reapplied every tick, so they do not run out while the form lasts.
            // Once the form ends, nothing renews them and they wear off on their own.
            applyFormEffects(player, state, false);

            // The schedule follows the global counter, not the form's start. For example, a form
            // begun at tick 37 first shows the bar at tick 40, then at 60 and 80.
            if (currentTick % ACTIONBAR_INTERVAL_TICKS == 0) {
                String cooldownText = getCooldownText(state);

                player.method_7353(
                    class_2561.method_43470(
                        state.displayName.toUpperCase(Locale.ROOT) +
                            " FORM | " +
                            state.abilityName +
                            cooldownText +
                            " | R | Water reverts"
                    ).method_27692(class_124.field_1076),
                    true
                );
            }
        }
    }

    /**
     * Chooses the passive effects by the first branch whose substring the path contains, so a path
     * holding two keys takes the earlier branch, and any unmatched path falls to the last one. The
     * blaze branch also covers magma_cube, but activateAbility and getAbilityName do not, so a
     * magma cube form gets blaze effects with the generic ability.
     */
    private static void applyFormEffects(class_3222 player, MobFormState state, boolean instant) {
        String path = state.entityId.method_12832();

        if (path.contains("enderman")) {
            player.method_6092(new class_1293(class_1294.field_5925, 80, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5904, 80, 0, false, true, true));
        } else if (path.contains("spider")) {
            player.method_6092(new class_1293(class_1294.field_5904, 80, 1, false, true, true));
            player.method_6092(new class_1293(class_1294.field_5913, 80, 1, false, true, true));
        } else if (path.contains("zombie") || path.contains("husk") || path.contains("drowned")) {
            player.method_6092(new class_1293(class_1294.field_5907, 80, 0, false, true, true));
            player.method_6092(new class_1293(class_1294.field_5910, 80, 0, false, true, true));
        } else if (path.contains("skeleton") || path.contains("stray")) {
            player.method_6092(new class_1293(class_1294.field_5904, 80, 0, false, true, true));
        } else if (path.contains("blaze") || path.contains("magma_cube")) {
            player.method_6092(new class_1293(class_1294.field_5918, 120, 0, false, true, true));
        } else if (path.contains("chicken") || path.contains("phantom") || path.contains("bat")) {
            player.method_6092(new class_1293(class_1294.field_5906, 80, 0, false, true, true));
        } else if (path.contains("creeper")) {
            player.method_6092(new class_1293(class_1294.field_5907, 80, 0, false, true, true));
        } else {
            player.method_6092(new class_1293(class_1294.field_5904, 60, 0, false, true, true));
        }
    }

    /**
     * Runs the current form's ability if its cooldown has passed, then starts a new cooldown. The
     * branch order matches getAbilityName, so the ability that runs is the one named in the status
     * and action bar text.
     */
    private static void activateAbility(class_3222 player) {
        MobFormState state = ACTIVE_FORMS.get(player.method_5667());

        if (state == null) {
            player.method_7353(
                class_2561.method_43470("You are not mimicking any mob.")
                    .method_27692(class_124.field_1080),
                true
            );
            return;
        }

        // Example: with abilityCooldownUntilTick at 1200 and currentTick at 1179, 21 ticks remain
        // and (21 + 19) / 20 gives 2 seconds. At tick 1181, 19 ticks remain, which gives 1.
        if (currentTick < state.abilityCooldownUntilTick) {
            long remainingTicks = state.abilityCooldownUntilTick - currentTick;
            // Round up to whole seconds
            long remainingSeconds = (remainingTicks + 19L) / 20L;

            player.method_7353(
                class_2561.method_43470("Ability cooling down: " + remainingSeconds + "s")
                    .method_27692(class_124.field_1061),
                true
            );
            return;
        }

        String path = state.entityId.method_12832();
        // Every branch below overwrites this value, so the starting 6 only matches what the
        // default branch sets anyway.
        int cooldownSeconds = 6;

        if (path.contains("enderman")) {
            endermanTeleport(player);
            cooldownSeconds = 4;
        } else if (path.contains("creeper")) {
            creeperBlast(player);
            cooldownSeconds = 10;
        } else if (path.contains("blaze")) {
            blazeBurst(player);
            cooldownSeconds = 5;
        } else if (path.contains("spider")) {
            spiderLeap(player);
            cooldownSeconds = 5;
        } else if (path.contains("zombie") || path.contains("husk") || path.contains("drowned")) {
            zombieRage(player);
            cooldownSeconds = 8;
        } else if (path.contains("skeleton") || path.contains("stray")) {
            skeletonShot(player);
            cooldownSeconds = 4;
        } else if (path.contains("chicken") || path.contains("bat") || path.contains("phantom")) {
            wingFlap(player);
            cooldownSeconds = 4;
        } else {
            genericSurge(player);
            cooldownSeconds = 6;
        }

        // The cooldown is set after every branch, whatever the ability achieved, so a blink with
        // no safe spot or a shot with no target still costs it. Example: a creeper blast at tick
        // 1000 blocks the ability until tick 1200, the first tick at which the < test above fails.
        state.abilityCooldownUntilTick = currentTick + cooldownSeconds * 20L;
    }

    /**
     * Steps along the look direction from the player's method_19538 position and moves the player
     * to the farthest spot that passes the checks. Distances run from 18 down to 3, and at each
     * one findSafeTeleportPos tries seven heights, so at most 112 positions are checked before
     * giving up.
     */
    private static void endermanTeleport(class_3222 player) {
        class_3218 level = player.method_51469();
        class_243 look = player.method_5828(1.0F).method_1029();

        // This sound plays at the starting block even when no spot is found.
        level.method_8396(null, player.method_24515(), class_3417.field_14879, class_3419.field_15248, 1.0F, 1.0F);

        for (int distance = 18; distance >= 3; distance--) {
            class_243 targetVec = player.method_19538().method_1019(look.method_1021(distance));
            class_2338 targetPos = class_2338.method_49637(targetVec.field_1352, targetVec.field_1351, targetVec.field_1350);
            class_2338 safePos = findSafeTeleportPos(level, targetPos);

            if (safePos != null) {
                // These particles use the player's coordinates before the move, so they mark the
                // departure point; the second burst marks the arrival.
                level.method_14199(
                    class_2398.field_11214,
                    player.method_23317(),
                    player.method_23318() + 1.0D,
                    player.method_23321(),
                    70,
                    0.5D,
                    0.8D,
                    0.5D,
                    0.35D
                );

                // Lands at the horizontal center of the block and keeps the current yaw and pitch.
                // field_6017 is cleared right after, as the blast, leap and flap also do after
                // moving the player.
                player.method_48105(level, safePos.method_10263() + 0.5D, safePos.method_10264(), safePos.method_10260() + 0.5D, Set.of(), player.method_36454(), player.method_36455());
                player.field_6017 = 0.0F;

                level.method_14199(
                    class_2398.field_11214,
                    safePos.method_10263() + 0.5D,
                    safePos.method_10264() + 1.0D,
                    safePos.method_10260() + 0.5D,
                    90,
                    0.6D,
                    0.8D,
                    0.6D,
                    0.35D
                );

                player.method_7353(
                    class_2561.method_43470("Enderman Blink!").method_27692(class_124.field_1064),
                    true
                );
                return;
            }
        }

        player.method_7353(
            class_2561.method_43470("No safe teleport spot found.").method_27692(class_124.field_1061),
            true
        );
    }

    /**
     * Scans from two blocks above the target down to four below, so the higher spot wins when
     * several qualify. A spot needs candidate and head to pass method_22347 with fluid states
     * passing method_15769, and the block under candidate to pass method_26212. It returns the
     * first spot that passes all five checks, or null once all seven heights fail.
     */
    private static class_2338 findSafeTeleportPos(class_3218 level, class_2338 basePos) {
        for (int yOffset = 2; yOffset >= -4; yOffset--) {
            class_2338 candidate = basePos.method_10069(0, yOffset, 0);
            class_2338 head = candidate.method_10084();
            class_2338 floor = candidate.method_10074();

            if (!level.method_22347(candidate)) {
                continue;
            }

            if (!level.method_22347(head)) {
                continue;
            }

            if (!level.method_8316(candidate).method_15769()) {
                continue;
            }

            if (!level.method_8316(head).method_15769()) {
                continue;
            }

            if (!level.method_8320(floor).method_26212(level, floor)) {
                continue;
            }

            return candidate;
        }

        return null;
    }

    /**
     * Sets off an explosion with the player as its source. It then adds distance-scaled damage
     * through damageNearby to living entities within 5 blocks.
     */
    private static void creeperBlast(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_15057, class_3419.field_15248, 1.0F, 0.75F);
        level.method_14199(
            class_2398.field_11236,
            player.method_23317(),
            player.method_23318() + 1.0D,
            player.method_23321(),
            1,
            0.0D,
            0.0D,
            0.0D,
            0.0D
        );

        // The caster must not be hurt by their own explosion
        boolean oldInvulnerable = player.method_5655();
        // Afterwards the earlier value is restored rather than set to false, so a player who was
        // already invulnerable stays that way.
        player.method_5684(true);

        level.method_8437(
            player,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            3.0F,
            class_1937.class_7867.field_40890
        );

        player.method_5684(oldInvulnerable);
        player.field_6017 = 0.0F;

        // This runs after the flag is restored, and it never hits the caster because its filter
        // excludes the player.
        damageNearby(player, 5.0D, 8.0F, 1.0D);

        player.method_7353(
            class_2561.method_43470("Creeper Blast!").method_27692(class_124.field_1060),
            true
        );
    }

    /**
     * Strikes the living entity nearest the center of view within 22 blocks, with a dot product
     * above 0.92, which is about 23 degrees off the look direction. If there is none, it falls
     * back to a burst around the player. Only the targeted path sends the Blaze Burst message.
     */
    private static void blazeBurst(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_14970, class_3419.field_15248, 1.0F, 1.0F);

        class_1309 target = findLookTarget(player, 22.0D, 0.92D);

        if (target == null) {
            damageNearby(player, 4.0D, 6.0F, 0.8D);
            level.method_14199(
                class_2398.field_11240,
                player.method_23317(),
                player.method_23318() + 1.0D,
                player.method_23321(),
                45,
                0.9D,
                0.6D,
                0.9D,
                0.08D
            );
            return;
        }

        // The target first gets method_5639 with 5, then 8 damage from the source that
        // method_48802 builds for the player.
        target.method_5639(5.0F);
        target.method_5643(player.method_48923().method_48802(player), 8.0F);

        level.method_14199(
            class_2398.field_11240,
            target.method_23317(),
            target.method_23318() + 1.0D,
            target.method_23321(),
            50,
            0.4D,
            0.6D,
            0.4D,
            0.12D
        );

        player.method_7353(
            class_2561.method_43470("Blaze Burst!").method_27692(class_124.field_1065),
            true
        );
    }

    /**
     * Sets the velocity rather than adding to it. The horizontal part follows the look scaled by
     * 1.25, while the vertical part is a fixed 0.75 whatever the pitch. Example: looking level
     * toward negative z gives (0, 0.75, -1.25), and looking steeply down shrinks the horizontal
     * part but still lifts.
     */
    private static void spiderLeap(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_15170, class_3419.field_15248, 1.0F, 1.2F);

        class_243 look = player.method_5828(1.0F).method_1029();

        player.method_18800(
            look.field_1352 * 1.25D,
            0.75D,
            look.field_1350 * 1.25D
        );

        // field_6037 is set after the velocity change, as damageNearby does for player targets,
        // and field_6017 is cleared as in the other movement abilities.
        player.field_6037 = true;
        player.field_6017 = 0.0F;

        level.method_14199(
            class_2398.field_11204,
            player.method_23317(),
            player.method_23318() + 0.2D,
            player.method_23321(),
            35,
            0.35D,
            0.2D,
            0.35D,
            0.05D
        );

        player.method_7353(
            class_2561.method_43470("Spider Leap!").method_27692(class_124.field_1077),
            true
        );
    }

    /**
     * Gives the caster two effects, then hits living entities within 3 blocks for up to 5 damage
     * with weak knockback.
     */
    private static void zombieRage(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_15174, class_3419.field_15248, 1.0F, 0.9F);

        player.method_6092(new class_1293(class_1294.field_5910, 160, 1, false, true, true));
        player.method_6092(new class_1293(class_1294.field_5924, 100, 0, false, true, true));

        damageNearby(player, 3.0D, 5.0F, 0.5D);

        player.method_7353(
            class_2561.method_43470("Zombie Rage!").method_27692(class_124.field_1077),
            true
        );
    }

    /**
     * Uses a tighter cone than blazeBurst: a dot above 0.96, about 16 degrees, within 26 blocks.
     * It has no fallback; with no target it only sends a message, and the sound plays only after a
     * hit.
     */
    private static void skeletonShot(class_3222 player) {
        class_3218 level = player.method_51469();
        class_1309 target = findLookTarget(player, 26.0D, 0.96D);

        if (target == null) {
            player.method_7353(
                class_2561.method_43470("No target in sight.").method_27692(class_124.field_1080),
                true
            );
            return;
        }

        target.method_5643(player.method_48923().method_48802(player), 9.0F);

        level.method_14199(
            class_2398.field_11205,
            target.method_23317(),
            target.method_23318() + 1.0D,
            target.method_23321(),
            25,
            0.25D,
            0.45D,
            0.25D,
            0.08D
        );

        level.method_8396(null, player.method_24515(), class_3417.field_14633, class_3419.field_15248, 1.0F, 1.15F);

        player.method_7353(
            class_2561.method_43470("Skeleton Shot!").method_27692(class_124.field_1068),
            true
        );
    }

    /**
     * Uses the same velocity scheme as spiderLeap, with a smaller horizontal factor of 0.65 and a
     * higher fixed lift of 1.05. It then adds the effect that the chicken, bat and phantom passive
     * branch uses, with a duration of 160 instead of 80.
     */
    private static void wingFlap(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_14869, class_3419.field_15248, 1.0F, 1.0F);

        class_243 look = player.method_5828(1.0F).method_1029();

        player.method_18800(
            look.field_1352 * 0.65D,
            1.05D,
            look.field_1350 * 0.65D
        );

        player.field_6037 = true;
        player.field_6017 = 0.0F;

        player.method_6092(new class_1293(class_1294.field_5906, 160, 0, false, true, true));

        player.method_7353(
            class_2561.method_43470("Wing Flap!").method_27692(class_124.field_1054),
            true
        );
    }

    /**
     * Serves every path that no other branch claims, including magma_cube. It adds two effects and
     * a particle burst and deals no damage.
     */
    private static void genericSurge(class_3222 player) {
        class_3218 level = player.method_51469();

        level.method_8396(null, player.method_24515(), class_3417.field_14858, class_3419.field_15248, 0.9F, 1.1F);

        player.method_6092(new class_1293(class_1294.field_5904, 100, 1, false, true, true));
        player.method_6092(new class_1293(class_1294.field_5907, 60, 0, false, true, true));

        level.method_14199(
            class_2398.field_11203,
            player.method_23317(),
            player.method_23318() + 1.0D,
            player.method_23321(),
            25,
            0.45D,
            0.55D,
            0.45D,
            0.08D
        );

        player.method_7353(
            class_2561.method_43470("Mob Surge!").method_27692(class_124.field_1075),
            true
        );
    }

    /**
     * Hurts and pushes every living entity other than the player within radius, except those for
     * which method_5722(player) holds. The box query is a coarse pass over a cube twice the radius
     * wide, and the distance check below trims it to a sphere.
     */
    private static void damageNearby(class_3222 player, double radius, float damage, double knockbackStrength) {
        class_3218 level = player.method_51469();

        List<class_1309> targets = level.method_8390(
            class_1309.class,
            class_238.method_30048(player.method_19538(), radius * 2.0D, radius * 2.0D, radius * 2.0D),
            entity ->
                entity != player &&
                    entity.method_5805() &&
                    !entity.method_5722(player)
        );

        for (class_1309 target : targets) {
            double distance = target.method_5739(player);

            if (distance > radius) {
                continue;
            }

            // Damage falls off linearly with distance d. Example for creeperBlast, with radius 5
            // and damage 8: d = 0 gives 8, d = 3 gives 8 × (1 - 3/6) = 4, and d = 5 gives 8/6,
            // about 1.33. The floor of 1 applies only where damage / (radius + 1) is below 1, and
            // no call in this class reaches that.
            float finalDamage = (float) Math.max(1.0D, damage * (1.0D - distance / (radius + 1.0D)));
            target.method_5643(player.method_48923().method_48802(player), finalDamage);

            // The push runs from the player toward the target and is normalized in three
            // dimensions before its y part is dropped. So a target well above or below is pushed
            // less sideways, and the vertical part is always a fixed 0.25.
            class_243 push = target.method_19538().method_1020(player.method_19538()).method_1029().method_1021(knockbackStrength);
            target.method_5762(push.field_1352, 0.25D, push.field_1350);

            // Only player targets get field_6037 set, matching what the leap and flap do for the
            // caster.
            if (target instanceof class_3222 targetPlayer) {
                targetPlayer.field_6037 = true;
            }
        }
    }

    /**
     * Returns the living entity whose eyes lie most nearly along the player's look, or null.
     * strictness is the lowest cosine accepted between the look and the direction to a candidate,
     * and the winner has the largest cosine, not the shortest distance. Example: 0.92 allows about
     * 23 degrees off center.
     */
    private static class_1309 findLookTarget(class_3222 player, double range, double strictness) {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F).method_1029();
        class_3218 level = player.method_51469();

        // The query box is a cube with sides of length range, centered half the range ahead, so it
        // covers the space in front. The distance test below then limits candidates to range from
        // the eye.
        List<class_1309> candidates = level.method_8390(
            class_1309.class,
            class_238.method_30048(
                player.method_19538().method_1019(look.method_1021(range * 0.5D)),
                range,
                range,
                range
            ),
            entity ->
                entity != player &&
                    entity.method_5805()
        );

        class_1309 best = null;
        double bestDot = strictness;

        for (class_1309 candidate : candidates) {
            class_243 toTarget = candidate.method_33571().method_1020(eye);
            double distance = toTarget.method_1033();

            // Candidates beyond range are skipped, and so are those closer than 0.1, which avoids
            // normalizing a vector of nearly zero length.
            if (distance > range || distance <= 0.1D) {
                continue;
            }

            double dot = look.method_1026(toTarget.method_1029());

            // The test is strictly greater, so a candidate exactly at strictness is rejected, and
            // when two dots are equal the first one found is kept.
            if (dot > bestDot) {
                bestDot = dot;
                best = candidate;
            }
        }

        return best;
    }

    /**
     * Removes the entry first, so a second call for the same player finds nothing and returns with
     * no sound, particles or message. This is what lets ALLOW_DEATH and AFTER_DEATH both call it.
     * A null player is accepted, and a null or blank message sends nothing.
     */
    private static void revertForm(class_3222 player, String message) {
        if (player == null) {
            return;
        }

        MobFormState state = ACTIVE_FORMS.remove(player.method_5667());

        if (state == null) {
            return;
        }

        // The gear goes back before invisibility is reset and clients are cleared; the revert
        // sound and particles play afterwards.
        restoreVisibleEquipment(player, state);
        player.method_5648(state.previousInvisible);
        MobFormNetworking.clearForAll(player.method_5682(), player);

        playSound(player, RensaLorModpack.MOB_FORM_REVERT_SOUND_EVENT, 1.0F, 1.0F);

        player.method_51469().method_14199(
            class_2398.field_11203,
            player.method_23317(),
            player.method_23318() + 1.0D,
            player.method_23321(),
            45,
            0.55D,
            0.75D,
            0.55D,
            0.08D
        );

        if (message != null && !message.isBlank()) {
            player.method_7353(
                class_2561.method_43470(message).method_27692(class_124.field_1080),
                true
            );
        }
    }

    /**
     * Pairs each of the six slots with its own field in the state and stores method_7972 of the
     * current stack there. It then empties the slot with class_1799.field_8037.
     * restoreVisibleEquipment must keep the same slot-to-field pairing.
     */
    private static void saveAndClearVisibleEquipment(class_3222 player, MobFormState state) {
        state.savedMainHand = player.method_6118(class_1304.field_6173).method_7972();
        state.savedOffHand = player.method_6118(class_1304.field_6171).method_7972();
        state.savedHead = player.method_6118(class_1304.field_6169).method_7972();
        state.savedChest = player.method_6118(class_1304.field_6174).method_7972();
        state.savedLegs = player.method_6118(class_1304.field_6172).method_7972();
        state.savedFeet = player.method_6118(class_1304.field_6166).method_7972();

        player.method_5673(class_1304.field_6173, class_1799.field_8037);
        player.method_5673(class_1304.field_6171, class_1799.field_8037);
        player.method_5673(class_1304.field_6169, class_1799.field_8037);
        player.method_5673(class_1304.field_6174, class_1799.field_8037);
        player.method_5673(class_1304.field_6172, class_1799.field_8037);
        player.method_5673(class_1304.field_6166, class_1799.field_8037);
    }

    private static void restoreVisibleEquipment(class_3222 player, MobFormState state) {
        // Puts each saved stack back through restoreSlot, in the same slot order used when saving.
        restoreSlot(player, class_1304.field_6173, state.savedMainHand);
        restoreSlot(player, class_1304.field_6171, state.savedOffHand);
        restoreSlot(player, class_1304.field_6169, state.savedHead);
        restoreSlot(player, class_1304.field_6174, state.savedChest);
        restoreSlot(player, class_1304.field_6172, state.savedLegs);
        restoreSlot(player, class_1304.field_6166, state.savedFeet);
    }

    /**
     * A slot that got an item during the form (a picked-up item, another hotbar slot, worn armor)
     * keeps it, and the saved stack goes to the inventory instead, or drops when it is full.
     */
    private static void restoreSlot(class_3222 player, class_1304 slot, class_1799 saved) {
        if (player.method_6118(slot).method_7960()) {
            player.method_5673(slot, saved);
        } else {
            player.method_31548().method_7398(saved);
        }
    }
    /**
     * Plays at the player's position in sound category field_15248, which the abilities also use.
     */
    private static void playSound(class_3222 player, class_3414 sound, float volume, float pitch) {
        player.method_51469().method_43128(
            null,
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            sound,
            class_3419.field_15248,
            volume,
            pitch
        );
    }
    private static void spawnTransformParticles(class_3222 player) {
        // Two bursts centered one block above the player mark the start of a form; revertForm uses
        // only the second particle type.
        player.method_51469().method_14199(
            class_2398.field_11249,
            player.method_23317(),
            player.method_23318() + 1.0D,
            player.method_23321(),
            55,
            0.55D,
            0.75D,
            0.55D,
            0.09D
        );

        player.method_51469().method_14199(
            class_2398.field_11203,
            player.method_23317(),
            player.method_23318() + 1.0D,
            player.method_23321(),
            35,
            0.45D,
            0.55D,
            0.45D,
            0.08D
        );
    }

    private static String getCooldownText(MobFormState state) {
        // Uses the same rounding as activateAbility, so the action bar and the cooldown message
        // agree. The ready test with >= is the exact negation of the < check there.
        if (currentTick >= state.abilityCooldownUntilTick) {
            return " | Ready";
        }

        long remainingTicks = state.abilityCooldownUntilTick - currentTick;
        long remainingSeconds = (remainingTicks + 19L) / 20L;

        return " | Cooldown: " + remainingSeconds + "s";
    }

    private static String getAbilityName(class_2960 entityId) {
        // The branches follow the same order as activateAbility, so the name shown matches the
        // ability that runs. magma_cube and any unmatched path get Mob Surge.
        String path = entityId.method_12832();

        if (path.contains("enderman")) {
            return "Blink Teleport";
        }

        if (path.contains("creeper")) {
            return "Creeper Blast";
        }

        if (path.contains("blaze")) {
            return "Blaze Burst";
        }

        if (path.contains("spider")) {
            return "Spider Leap";
        }

        if (path.contains("zombie") || path.contains("husk") || path.contains("drowned")) {
            return "Zombie Rage";
        }

        if (path.contains("skeleton") || path.contains("stray")) {
            return "Skeleton Shot";
        }

        if (path.contains("chicken") || path.contains("bat") || path.contains("phantom")) {
            return "Wing Flap";
        }

        return "Mob Surge";
    }

    /**
     * Capitalizes each underscore-separated word and joins the words with spaces; for example,
     * cave_spider gives Cave Spider. Empty pieces from doubled, leading or trailing underscores
     * are skipped, and trim removes the final trailing space.
     */
    private static String prettifyEntityName(String path) {
        String[] parts = path.split("_");
        StringBuilder builder = new StringBuilder();

        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }

            builder.append(part.substring(0, 1).toUpperCase(Locale.ROOT))
                .append(part.substring(1))
                .append(" ");
        }

        return builder.toString().trim();
    }
}
