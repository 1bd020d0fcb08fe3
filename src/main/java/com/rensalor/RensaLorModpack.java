/*
 * Turns player sneaking into comic effects on a Fabric server and registers this mod's sounds and
 * one custom block at startup. onInitialize registers sounds and blocks, calls the other
 * subsystems' register methods, then adds two server-tick listeners. The end-of-tick listener
 * compares each player's current sneak flag with the UUIDs in SNEAKING_PLAYERS to find when
 * sneaking starts, continues and stops. A start plays a sound and particles and, with a small
 * chance, applies effects. Sneaking that continues long enough places one MONDONGO_BLOCK near the
 * player, with the three static collections and the tick counter holding that state between ticks.
 */
package com.rensalor;

import com.rensalor.arena.SubscriberArenaManager;
import com.rensalor.forms.MobFormMechanic;
import com.rensalor.mechanics.AdvancementRouletteMechanic;
import com.rensalor.moon.MoonEventManager;
import com.rensalor.network.MobFormNetworking;
import com.rensalor.network.MoonNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class RensaLorModpack implements ModInitializer {
	/**
	 * Namespace for every identifier built in this class, so the sound and block IDs all share one
	 * prefix.
	 */
	public static final String MOD_ID = "rensalor-modpack";

	/**
	 * Each sound is an ID paired with an event built from it; an event only becomes usable once
	 * registerSounds adds its ID to the registry.
	 */
	public static final class_2960 FART_SOUND_ID = class_2960.method_60655(MOD_ID, "fart_sounds");
	public static final class_3414 FART_SOUND_EVENT = class_3414.method_47908(FART_SOUND_ID);

	public static final class_2960 MONDONGO_SOUND_ID = class_2960.method_60655(MOD_ID, "mondongo");
	public static final class_3414 MONDONGO_SOUND_EVENT = class_3414.method_47908(MONDONGO_SOUND_ID);
	public static final class_2960 TELEPORT_SOUND_ID = class_2960.method_60655(MOD_ID, "teleport");
	public static final class_3414 TELEPORT_SOUND_EVENT = class_3414.method_47908(TELEPORT_SOUND_ID);
	public static final class_2960 BATTLE_HORN_SOUND_ID = class_2960.method_60655(MOD_ID, "battle_horn");
	public static final class_3414 BATTLE_HORN_SOUND_EVENT = class_3414.method_47908(BATTLE_HORN_SOUND_ID);
	public static final class_2960 BATTLE_END_SOUND_ID = class_2960.method_60655(MOD_ID, "battle_end");
	public static final class_3414 BATTLE_END_SOUND_EVENT = class_3414.method_47908(BATTLE_END_SOUND_ID);
	public static final class_2960 AND_THE_WINNER_IS_SOUND_ID = class_2960.method_60655(MOD_ID, "and_the_winner_is");
	public static final class_3414 AND_THE_WINNER_IS_SOUND_EVENT = class_3414.method_47908(AND_THE_WINNER_IS_SOUND_ID);

	public static final class_2960 MOB_FORM_TRANSFORM_SOUND_ID = class_2960.method_60655(MOD_ID, "mob_form_transform");
	public static final class_3414 MOB_FORM_TRANSFORM_SOUND_EVENT = class_3414.method_47908(MOB_FORM_TRANSFORM_SOUND_ID);
	public static final class_2960 MOB_FORM_REVERT_SOUND_ID = class_2960.method_60655(MOD_ID, "mob_form_revert");
	public static final class_3414 MOB_FORM_REVERT_SOUND_EVENT = class_3414.method_47908(MOB_FORM_REVERT_SOUND_ID);
	public static final class_2960 MOB_FORM_ABILITY_SOUND_ID = class_2960.method_60655(MOD_ID, "mob_form_ability");
	public static final class_3414 MOB_FORM_ABILITY_SOUND_EVENT = class_3414.method_47908(MOB_FORM_ABILITY_SOUND_ID);
	public static final class_2960 MOON_OMEN_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_omen");
	public static final class_3414 MOON_OMEN_SOUND_EVENT = class_3414.method_47908(MOON_OMEN_SOUND_ID);
	public static final class_2960 MOON_RUMBLE_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_rumble");
	public static final class_3414 MOON_RUMBLE_SOUND_EVENT = class_3414.method_47908(MOON_RUMBLE_SOUND_ID);
	public static final class_2960 MOON_FINAL_WARNING_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_final_warning");
	public static final class_3414 MOON_FINAL_WARNING_SOUND_EVENT = class_3414.method_47908(MOON_FINAL_WARNING_SOUND_ID);
	public static final class_2960 MOON_COUNTDOWN_TICK_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_countdown_tick");
	public static final class_3414 MOON_COUNTDOWN_TICK_SOUND_EVENT = class_3414.method_47908(MOON_COUNTDOWN_TICK_SOUND_ID);
	public static final class_2960 MOON_IMPACT_CHARGE_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_impact_charge");
	public static final class_3414 MOON_IMPACT_CHARGE_SOUND_EVENT = class_3414.method_47908(MOON_IMPACT_CHARGE_SOUND_ID);
	public static final class_2960 MOON_IMPACT_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_impact");
	public static final class_3414 MOON_IMPACT_SOUND_EVENT = class_3414.method_47908(MOON_IMPACT_SOUND_ID);
	public static final class_2960 MOON_AFTERSHOCK_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_aftershock");
	public static final class_3414 MOON_AFTERSHOCK_SOUND_EVENT = class_3414.method_47908(MOON_AFTERSHOCK_SOUND_ID);
	public static final class_2960 MOON_BRIDGE_AWAKEN_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_bridge_awaken");
	public static final class_3414 MOON_BRIDGE_AWAKEN_SOUND_EVENT = class_3414.method_47908(MOON_BRIDGE_AWAKEN_SOUND_ID);
	public static final class_2960 MOON_PORTAL_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_portal");
	public static final class_3414 MOON_PORTAL_SOUND_EVENT = class_3414.method_47908(MOON_PORTAL_SOUND_ID);
	public static final class_2960 MOON_AMBIENCE_SOUND_ID = class_2960.method_60655(MOD_ID, "moon_ambience");
	public static final class_3414 MOON_AMBIENCE_SOUND_EVENT = class_3414.method_47908(MOON_AMBIENCE_SOUND_ID);

	/**
	 * Copies the settings of an existing vanilla block, then sets strength 0.2 and makes the block
	 * non-opaque, so its small outline shape does not hide neighbouring faces.
	 */
	public static final class_2248 MONDONGO_BLOCK = new MondongoBlock(class_4970.class_2251.method_9630(class_2246.field_10580)
		.method_9632(0.2F)
		.method_22488());

	/**
	 * UUIDs of players who were sneaking at the end of the previous tick; comparing against this
	 * set is how starts and stops of sneaking are found.
	 */
	private static final Set<UUID> SNEAKING_PLAYERS = new HashSet<>();
	/**
	 * Tick on which each current sneak began, in serverTickCounter units; entries are added on a
	 * start and removed on a stop.
	 */
	private static final Map<UUID, Long> SNEAK_START_TICK = new HashMap<>();
	/**
	 * Players whose current sneak has already had its one attempt at placing a block; cleared on
	 * each start and stop so every new sneak gets one attempt.
	 */
	private static final Set<UUID> MONDONGO_ALREADY_SPAWNED = new HashSet<>();

	/**
	 * Counts end-of-tick callbacks since this class loaded, giving sneak durations a clock
	 * independent of any world time.
	 */
	private static long serverTickCounter = 0L;

	@Override
	public void onInitialize() {
		// Sounds and blocks go into the registries first, and only then are the other subsystems
		// registered.
		registerSounds();
		registerBlocks();
		MobFormNetworking.registerCommon();
		MoonNetworking.registerCommon();
		AdvancementRouletteMechanic.register();
		SubscriberArenaManager.register();
		MobFormMechanic.register();
		MoonEventManager.register();

		// Forces the game rule on at the start of every server tick
		ServerTickEvents.START_SERVER_TICK.register(server ->
			server.method_3767().method_20746(class_1928.field_19389).method_20758(true, server)
		);

		// Runs after every server tick and handles each online player on its own, using the stored
		// state from the previous tick.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Incremented before the player loop, so a sneak that starts this tick records the
			// current counter value as its start.
			serverTickCounter++;

			for (class_3222 player : server.method_3760().method_14571()) {
				UUID playerId = player.method_5667();
				boolean isSneaking = player.method_5715();
				boolean wasSneaking = SNEAKING_PLAYERS.contains(playerId);

				// Start of a sneak: effects run first, then the player is recorded with the
				// current tick and a fresh placement attempt.
				if (isSneaking && !wasSneaking) {
					onPlayerStartedSneaking(player);
					SNEAKING_PLAYERS.add(playerId);
					SNEAK_START_TICK.put(playerId, serverTickCounter);
					MONDONGO_ALREADY_SPAWNED.remove(playerId);
				}

				// Sneak continued from an earlier tick, so checkLongSneak first runs on the tick
				// after the start and never on the start tick itself.
				if (isSneaking && wasSneaking) {
					checkLongSneak(player, playerId);
				}

				// Sneak ended: all three collections drop the player, so the next sneak starts
				// from scratch.
				if (!isSneaking && wasSneaking) {
					SNEAKING_PLAYERS.remove(playerId);
					SNEAK_START_TICK.remove(playerId);
					MONDONGO_ALREADY_SPAWNED.remove(playerId);
				}
			}
		});
	}

	/**
	 * Adds every sound ID and its event to the sound event registry; a sound missing here has an
	 * ID but cannot be used.
	 */
	private static void registerSounds() {
		class_2378.method_10230(class_7923.field_41172, FART_SOUND_ID, FART_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MONDONGO_SOUND_ID, MONDONGO_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, TELEPORT_SOUND_ID, TELEPORT_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, BATTLE_HORN_SOUND_ID, BATTLE_HORN_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, BATTLE_END_SOUND_ID, BATTLE_END_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, AND_THE_WINNER_IS_SOUND_ID, AND_THE_WINNER_IS_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOB_FORM_TRANSFORM_SOUND_ID, MOB_FORM_TRANSFORM_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOB_FORM_REVERT_SOUND_ID, MOB_FORM_REVERT_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOB_FORM_ABILITY_SOUND_ID, MOB_FORM_ABILITY_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_OMEN_SOUND_ID, MOON_OMEN_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_RUMBLE_SOUND_ID, MOON_RUMBLE_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_FINAL_WARNING_SOUND_ID, MOON_FINAL_WARNING_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_COUNTDOWN_TICK_SOUND_ID, MOON_COUNTDOWN_TICK_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_IMPACT_CHARGE_SOUND_ID, MOON_IMPACT_CHARGE_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_IMPACT_SOUND_ID, MOON_IMPACT_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_AFTERSHOCK_SOUND_ID, MOON_AFTERSHOCK_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_BRIDGE_AWAKEN_SOUND_ID, MOON_BRIDGE_AWAKEN_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_PORTAL_SOUND_ID, MOON_PORTAL_SOUND_EVENT);
		class_2378.method_10230(class_7923.field_41172, MOON_AMBIENCE_SOUND_ID, MOON_AMBIENCE_SOUND_EVENT);
	}

	private static void registerBlocks() {
		// Block and its item share one identifier; the item is a block item wrapping
		// MONDONGO_BLOCK with default item settings.
		class_2378.method_10230(class_7923.field_41175, class_2960.method_60655(MOD_ID, "mondongo_block"), MONDONGO_BLOCK);
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, "mondongo_block"), new class_1747(MONDONGO_BLOCK, new class_1792.class_1793()));
	}

	/**
	 * Called once per sneak start; the sound and particles always play, and the extra effects only
	 * on the random roll below.
	 */
	private static void onPlayerStartedSneaking(class_3222 player) {
		playFartSound(player);
		spawnFartParticles(player);

		// The roll is a random float compared with 0.05F, so about 5% of sneak starts trigger the
		// accident.
		if (player.method_59922().method_43057() < 0.05F) {
			triggerAccident(player);
		}
	}

	/**
	 * Plays from the player's position with null as the source player and volume 1.0; pitch is 0.9
	 * plus a random share of 0.2, giving 0.9 to 1.1 (a roll of 0.5 gives 1.0).
	 */
	private static void playFartSound(class_3222 player) {
		player.method_51469().method_43128(
			null,
			player.method_23317(),
			player.method_23318(),
			player.method_23321(),
			FART_SOUND_EVENT,
			class_3419.field_15248,
			1.0F,
			0.9F + player.method_59922().method_43057() * 0.2F
		);
	}

	/**
	 * Places the particles behind the player: the facing vector is negated and scaled by 0.45, so
	 * facing +Z moves the spot 0.45 toward -Z.
	 */
	private static void spawnFartParticles(class_3222 player) {
		double backX = -player.method_5828(1.0F).field_1352 * 0.45;
		double backZ = -player.method_5828(1.0F).field_1350 * 0.45;
		// Spawns 18 particles 0.45 above the feet, spread 0.22 horizontally and 0.12 vertically,
		// with speed 0.025.
		player.method_51469().method_14199(
			class_2398.field_11204,
			player.method_23317() + backX,
			player.method_23318() + 0.45,
			player.method_23321() + backZ,
			18,
			0.22,
			0.12,
			0.22,
			0.025
		);
	}

	/**
	 * Only called while sneaking continues; places the block once the sneak has lasted 100 ticks,
	 * then stays idle until the next sneak.
	 */
	private static void checkLongSneak(class_3222 player, UUID playerId) {
		if (MONDONGO_ALREADY_SPAWNED.contains(playerId)) {
			return;
		}

		// A missing start tick means no recorded sneak start, so nothing is placed.
		Long startTick = SNEAK_START_TICK.get(playerId);
		if (startTick == null) {
			return;
		}

		// Elapsed ticks since the start; a sneak starting at counter 500 reaches 100 at counter
		// 600, about five seconds at the usual 20 ticks per second.
		long sneakingTicks = serverTickCounter - startTick;
		if (sneakingTicks >= 100L) {
			spawnMondongo(player);
			// The player is marked even when spawnMondongo found no free spot, so each sneak gets
			// only one attempt.
			MONDONGO_ALREADY_SPAWNED.add(playerId);
		}
	}

	/**
	 * Picks a spot, sets the block's default state there, then plays the sound and particles
	 * centred on that block.
	 */
	private static void spawnMondongo(class_3222 player) {
		class_2338 targetPos = findMondongoSpawnPosition(player);
		// Null means every candidate position failed the check, so nothing is placed and no
		// effects play.
		if (targetPos == null) {
			return;
		}

		player.method_51469().method_8501(targetPos, MONDONGO_BLOCK.method_9564());
		player.method_51469().method_43128(
			null,
			targetPos.method_10263() + 0.5,
			targetPos.method_10264() + 0.5,
			targetPos.method_10260() + 0.5,
			MONDONGO_SOUND_EVENT,
			class_3419.field_15248,
			1.0F,
			1.0F
		);
		// Block particles built from a vanilla block state: 45 of them, a quarter block above the
		// bottom of the placed block's space.
		player.method_51469().method_14199(
			new class_2388(class_2398.field_11217, class_2246.field_10566.method_9564()),
			targetPos.method_10263() + 0.5,
			targetPos.method_10264() + 0.25,
			targetPos.method_10260() + 0.5,
			45,
			0.28,
			0.18,
			0.28,
			0.05
		);
	}

	/**
	 * Returns the first candidate that passes the world check, in array order, or null when none
	 * does.
	 */
	private static class_2338 findMondongoSpawnPosition(class_3222 player) {
		// The direction opposite to the player's horizontal facing, so every candidate lies behind
		// the player or under them.
		class_2350 behindPlayer = player.method_5735().method_10153();
		class_2338 playerPos = player.method_24515();
		// Order sets the preference: one block behind, two blocks behind, one behind and one down,
		// then directly below the player's block.
		class_2338[] candidates = new class_2338[] {
			playerPos.method_10093(behindPlayer),
			playerPos.method_10093(behindPlayer).method_10093(behindPlayer),
			playerPos.method_10093(behindPlayer).method_10074(),
			playerPos.method_10074()
		};

		for (class_2338 candidate : candidates) {
			if (player.method_51469().method_22347(candidate)) {
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Applies two status effects for 100 ticks each, the first at amplifier 1 (level II) and the
	 * second at amplifier 0, plus a burst of block particles.
	 */
	private static void triggerAccident(class_3222 player) {
		player.method_6092(new class_1293(class_1294.field_5909, 100, 1));
		player.method_6092(new class_1293(class_1294.field_5916, 100, 0));
		// Particles are centred on the player 0.35 above the feet: 35 of them, spread 0.35
		// horizontally and 0.25 vertically, with speed 0.08.
		player.method_51469().method_14199(
			new class_2388(class_2398.field_11217, class_2246.field_10566.method_9564()),
			player.method_23317(),
			player.method_23318() + 0.35,
			player.method_23321(),
			35,
			0.35,
			0.25,
			0.35,
			0.08
		);
	}

	/**
	 * Block whose only change from its base settings is the fixed shape returned below.
	 */
	public static class MondongoBlock extends class_2248 {
		/**
		 * Box in block units from 0.22 to 0.78 on X and Z and 0 to 0.32 on Y: a slab 0.56 wide and
		 * 0.32 tall, centred in the block space and resting on its floor.
		 */
		private static final class_265 SHAPE = class_259.method_1081(0.22, 0.0, 0.22, 0.78, 0.32, 0.78);

		public MondongoBlock(class_4970.class_2251 settings) {
			super(settings);
		}

		/**
		 * Returns the same shape for every state, position and context, so the box never changes
		 * with orientation or surroundings.
		 */
		@Override
		public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
			return SHAPE;
		}
	}
}
