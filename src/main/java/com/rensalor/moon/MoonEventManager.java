/*
 * Drives a world-wide moon event on a server: the overworld day count advances a stage from 0 to
 * 6, the final night starts a 30-second countdown, and the impact builds an impact site and links
 * the overworld to a moon region in another world through a pair of portals. register hooks a
 * per-tick handler, a join handler and an operator command tree. All of these read and change the
 * same persisted MoonWorldState and push it to clients through MoonNetworking.sync. The static
 * fields hold in-memory timing that is not part of that state: a tick counter, a pending
 * aftershock, the last announced countdown second and per-player portal cooldowns.
 */
package com.rensalor.moon;

import com.rensalor.RensaLorModpack;
import com.rensalor.network.MoonNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class MoonEventManager {
	/**
	 * Maps a player UUID to the server tick at which that player may use a portal again; tick()
	 * drops entries whose tick has passed.
	 */
	private static final Map<UUID, Long> PORTAL_COOLDOWNS = new HashMap<>();
	/**
	 * Counts calls to tick() since registration, not world time, and is used only to space out
	 * periodic work.
	 */
	private static long ticks = 0L;
	/**
	 * Server tick at which the aftershock sound plays; -1 means none is scheduled.
	 */
	private static long pendingAftershockTick = -1L;
	/**
	 * Last countdown second that was announced, so each second is announced at most once;
	 * Long.MIN_VALUE matches no real second.
	 */
	private static long lastCountdownSecond = Long.MIN_VALUE;

	private MoonEventManager() {}

	/**
	 * Must be called once during initialization; each call adds another set of listeners and
	 * commands.
	 */
	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(MoonEventManager::tick);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			// Each join makes sure the state is initialized, and only the first join after anchor
			// loss captures the anchor from the joining player's position.
			MoonWorldState state = MoonWorldState.get(server.method_30002());
			state.initialize(server.method_30002().method_8532() / 24000L);
			if (!state.anchorCaptured) {
				class_2338 anchor = MoonBridgeGenerator.normalizeAnchor(server.method_30002(), handler.field_14140.method_24515().method_10074());
				state.captureAnchor(anchor);
			}
			// Sends the current state right away so a new player does not wait for the 40-tick
			// sync.
			MoonNetworking.sync(server, state);
		});

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher, registryAccess));
	}

	/**
	 * Runs at the end of every server tick and spreads work over cadences: 20 ticks for progress
	 * and portals, 40 for atmosphere and sync, 180 for rumble, 300 for ambience.
	 */
	private static void tick(MinecraftServer server) {
		ticks++;
		class_3218 overworld = server.method_30002();
		MoonWorldState state = MoonWorldState.get(overworld);
		// initialize runs every tick with the current day, so the state is ready before any stage
		// logic reads it.
		state.initialize(overworld.method_8532() / 24000L);

		// Compares against the server tick counter, so the aftershock plays once, 50 ticks after
		// the impact, and is then cleared.
		if (pendingAftershockTick >= 0L && server.method_3780() >= pendingAftershockTick) {
			playGlobal(server, RensaLorModpack.MOON_AFTERSHOCK_SOUND_EVENT, 1.6f, 0.58f);
			pendingAftershockTick = -1L;
		}

		// Progress stops once the impact has happened, and it also stops while the event is
		// disabled.
		if (ticks % 20L == 0L && state.enabled && !state.impactTriggered) updateProgress(server, overworld, state);
		if (ticks % 20L == 0L) handlePortalsAndMoonPhysics(server, state);
		if (ticks % 40L == 0L && state.stage >= 1 && !state.impactTriggered) spawnAtmosphere(overworld, state.stage);
		if (ticks % 40L == 0L) MoonNetworking.sync(server, state);
		if (ticks % 180L == 0L && state.stage >= 3 && !state.countdownStarted && !state.impactTriggered) {
			// Volume rises and pitch falls with the stage; at stage 3 that gives volume 0.92 and
			// pitch 0.725.
			playGlobal(server, RensaLorModpack.MOON_RUMBLE_SOUND_EVENT, 0.65f + state.stage * 0.09f, 0.8f - state.stage * 0.025f);
		}

		if (ticks % 300L == 0L) {
			class_3218 moonWorld = server.method_3847(class_1937.field_25181);
			// The player list is copied before iterating so that changes to the world's list
			// during the loop do not affect it.
			if (moonWorld != null) for (class_3222 player : new ArrayList<>(moonWorld.method_18456())) {
				if (isInMoonRegion(player)) {
					player.method_17356(RensaLorModpack.MOON_AMBIENCE_SOUND_EVENT, class_3419.field_15256, 0.7f, 0.9f);
				}
			}
		}
		// Pruning every tick keeps the map from growing with players who no longer need a
		// cooldown.
		PORTAL_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= server.method_3780());
	}

	/**
	 * Derives the target stage from the day count, starts the countdown on the final night, and
	 * announces each countdown second until the impact fires.
	 */
	private static void updateProgress(MinecraftServer server, class_3218 overworld, MoonWorldState state) {
		long absoluteTime = overworld.method_8532();
		long day = absoluteTime / 24000L;
		long daytime = Math.floorMod(absoluteTime, 24000L);
		int elapsedDays = (int) Math.max(0L, day - state.startDay);
		// Stage is floor(elapsed / days * 7), capped at 6. With 10 days, day 5 gives floor(3.5) =
		// 3 and day 9 gives floor(6.3) = 6. Math.max(1, …) prevents division by zero.
		int targetStage = Math.min(6, (int) Math.floor((double) elapsedDays / Math.max(1, state.daysUntilImpact) * 7.0));

		// Once the countdown has forced stage 6, the stage stays there: with six days or fewer the
		// final night computes a lower one.
		if (targetStage != state.stage && !state.countdownStarted) applyStage(server, overworld, state, targetStage, true);

		// The final night is the evening of the last day, from daytime 13000 on. With 7 days, that
		// means elapsed day 6 at 13000 or later. overdue covers the case where time jumps past
		// that window.
		boolean finalNight = elapsedDays >= state.daysUntilImpact - 1 && daytime >= 13000L;
		boolean overdue = elapsedDays >= state.daysUntilImpact;
		if ((finalNight || overdue) && !state.countdownStarted) startCountdown(server, state);
		if (!state.countdownStarted) return;

		if (server.method_3780() >= state.countdownEndTick) {
			triggerImpact(server, overworld, state);
			return;
		}

		// Rounds the remaining ticks up to whole seconds: 600 ticks give (619)/20 = 30 and 1 tick
		// gives 1.
		long remaining = Math.max(0L, (state.countdownEndTick - server.method_3780() + 19L) / 20L);
		if (remaining == lastCountdownSecond) return;
		lastCountdownSecond = remaining;
		// Announces every second in the last ten and every fifth second before that.
		if (remaining <= 10L || remaining % 5L == 0L) {
			for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
				player.method_7353(class_2561.method_43470("Impacto lunar en " + remaining + "...").method_27692(class_124.field_1061), true);
			}
			// In the last five seconds the pitch rises by 0.09 per second; 3 seconds left gives
			// 1.2 + 2 × 0.09 = 1.38.
			playGlobal(server, RensaLorModpack.MOON_COUNTDOWN_TICK_SOUND_EVENT, 1.0f, remaining <= 5L ? 1.2f + (5L - remaining) * 0.09f : 0.9f);
			MoonNetworking.sync(server, state);
		}
	}

	/**
	 * Forces stage 6 and sets a 600-tick (30-second) deadline measured on the server tick counter.
	 */
	private static void startCountdown(MinecraftServer server, MoonWorldState state) {
		state.countdownStarted = true;
		state.countdownEndTick = server.method_3780() + 600L;
		state.stage = 6;
		state.method_80();
		// Resetting here makes sure the first countdown second is announced.
		lastCountdownSecond = Long.MIN_VALUE;
		server.method_3760().method_43514(class_2561.method_43470("LA ÚLTIMA LUNA ESTÁ CAYENDO. IMPACTO EN 30 SEGUNDOS").method_27695(class_124.field_1079, class_124.field_1067), false);
		playGlobal(server, RensaLorModpack.MOON_IMPACT_CHARGE_SOUND_EVENT, 1.8f, 0.65f);
		MoonNetworking.sync(server, state);
	}

	/**
	 * The stage is clamped to 0–6 so announceStage can index its seven messages without going out
	 * of range.
	 */
	private static void applyStage(MinecraftServer server, class_3218 overworld, MoonWorldState state, int stage, boolean announce) {
		state.stage = Math.max(0, Math.min(6, stage));
		state.method_80();
		if (announce) announceStage(server, state.stage);
		spawnAtmosphere(overworld, state.stage);
		MoonNetworking.sync(server, state);
	}

	private static void announceStage(MinecraftServer server, int stage) {
		// Indexed by stage, so it must keep exactly seven entries in stage order.
		String[] messages = {
			"La luna parece normal. Por ahora.",
			"La luna parece ligeramente más grande...",
			"Algo enorme se está acercando.",
			"La noche pesa más que antes.",
			"Fragmentos luminosos cruzan el cielo.",
			"La luna ocupa una parte imposible del firmamento.",
			"Esta será la última noche."
		};
		// Stages 5 and 6 use the class_124.field_1061 color, and lower stages use
		// class_124.field_1065.
		server.method_3760().method_43514(class_2561.method_43470(messages[stage]).method_27692(stage >= 5 ? class_124.field_1061 : class_124.field_1065), false);
		// Stage 6 plays the final warning, stages 1–5 play the omen with pitch rising 0.035 per
		// stage, and stage 0 plays nothing.
		if (stage >= 6) playGlobal(server, RensaLorModpack.MOON_FINAL_WARNING_SOUND_EVENT, 1.5f, 0.72f);
		else if (stage >= 1) playGlobal(server, RensaLorModpack.MOON_OMEN_SOUND_EVENT, 0.9f, 0.86f + stage * 0.035f);
	}

	private static void spawnAtmosphere(class_3218 overworld, int stage) {
		if (stage <= 0) return;
		for (class_3222 player : new ArrayList<>(overworld.method_18456())) {
			// Particle count grows 4 per stage; stage 3 gives 18.
			int density = 6 + stage * 4;
			overworld.method_14199(stage >= 5 ? class_2398.field_22247 : stage >= 3 ? class_2398.field_11214 : class_2398.field_11207, player.method_23317(), player.method_23318() + 8.0, player.method_23321(), density, 12.0, 5.0, 12.0, 0.02);
			if (stage >= 4) overworld.method_14199(class_2398.field_17909, player.method_23317(), player.method_23318() + 15.0, player.method_23321(), 1, 18.0, 4.0, 18.0, 0.0);
		}
	}

	/**
	 * Performs the impact once and clears the countdown fields, so updateProgress stops at its
	 * impactTriggered guard from then on.
	 */
	private static void triggerImpact(MinecraftServer server, class_3218 overworld, MoonWorldState state) {
		// If no player has joined to set the anchor, it is taken from a position the overworld
		// provides.
		if (!state.anchorCaptured) state.captureAnchor(MoonBridgeGenerator.normalizeAnchor(overworld, overworld.method_43126()));
		class_2338 anchor = state.anchorPos;
		// An impactPos equal to class_2338.field_10980 counts as unset, and a position is chosen
		// relative to the anchor.
		class_2338 impact = state.impactPos.equals(class_2338.field_10980) ? MoonBridgeGenerator.chooseImpactPosition(overworld, anchor) : state.impactPos;
		state.impactPos = impact;
		state.impactTriggered = true;
		state.bridgeGenerated = true;
		state.countdownStarted = false;
		state.countdownEndTick = -1L;
		state.stage = 6;
		state.method_80();

		MoonBridgeGenerator.generateImpactSite(overworld, impact, anchor);
		class_3218 moonWorld = server.method_3847(class_1937.field_25181);
		if (moonWorld != null) MoonBridgeGenerator.generateMoonArrival(moonWorld);

		playGlobal(server, RensaLorModpack.MOON_IMPACT_SOUND_EVENT, 2.5f, 0.62f);
		overworld.method_14199(class_2398.field_11221, impact.method_10263() + 0.5, impact.method_10264() + 2.0, impact.method_10260() + 0.5, 8, 8.0, 4.0, 8.0, 0.0);
		for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
			// Every online player is given a (0, 1.1, 0) push, and field_6037 is set on each one.
			player.method_5762(0.0, 1.1, 0.0);
			player.field_6037 = true;
			player.method_7353(class_2561.method_43470("La Luna ha chocado. El puente comienza en " + anchor.method_23854()).method_27695(class_124.field_1075, class_124.field_1067), false);
		}
		// Schedules the aftershock that tick() plays 50 ticks later.
		pendingAftershockTick = server.method_3780() + 50L;
		playGlobal(server, RensaLorModpack.MOON_BRIDGE_AWAKEN_SOUND_EVENT, 1.35f, 0.82f);
		MoonNetworking.sync(server, state);
	}

	/**
	 * Runs every 20 ticks and keeps the moon-region effects, the portal particles and the portal
	 * teleports in both directions.
	 */
	private static void handlePortalsAndMoonPhysics(MinecraftServer server, MoonWorldState state) {
		class_3218 moonWorld = server.method_3847(class_1937.field_25181);
		if (moonWorld != null) for (class_3222 player : new ArrayList<>(moonWorld.method_18456())) {
			if (!isInMoonRegion(player)) continue;
			// The effects last 45 ticks and are reapplied every 20, so they stay active without a
			// gap while the player is in the region.
			player.method_6092(new class_1293(class_1294.field_5906, 45, 0, true, false, false));
			player.method_6092(new class_1293(class_1294.field_5913, 45, 1, true, false, false));
			moonWorld.method_14199(class_2398.field_11207, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 2, 0.5, 0.5, 0.5, 0.01);
			class_2338 returnPortal = MoonBridgeGenerator.getMoonPortalBase();
			moonWorld.method_14199(class_2398.field_11214, returnPortal.method_10263() + 0.5, returnPortal.method_10264() + 3.0, returnPortal.method_10260() + 0.5, 24, 1.35, 2.25, 0.12, 0.07);
			moonWorld.method_14199(class_2398.field_23190, returnPortal.method_10263() + 0.5, returnPortal.method_10264() + 3.0, returnPortal.method_10260() + 0.5, 8, 1.1, 2.0, 0.08, 0.03);
			// The return portal uses the non-rotated footprint, wide along x, to match its
			// particle spread.
			if (insidePortal(player, returnPortal, false)) teleportToOverworld(server, player, state);
		}

		// The overworld portal exists only after the impact and only when an anchor is known.
		if (!state.impactTriggered || !state.anchorCaptured) return;
		class_2338 playerPortal = MoonBridgeGenerator.getBridgeEndpoint(state.anchorPos.method_10084());
		class_3218 overworld = server.method_30002();
		// This runs only on multiples of 20 ticks, so the % 100 check rebuilds the portal every
		// fifth call.
		if (ticks % 100L == 0L) MoonBridgeGenerator.buildPortal(overworld, playerPortal, true);
		overworld.method_14199(class_2398.field_11214, playerPortal.method_10263() + 0.5, playerPortal.method_10264() + 3.0, playerPortal.method_10260() + 0.5, 36, 0.12, 2.25, 1.35, 0.08);
		overworld.method_14199(class_2398.field_23190, playerPortal.method_10263() + 0.5, playerPortal.method_10264() + 3.0, playerPortal.method_10260() + 0.5, 12, 0.08, 2.0, 1.1, 0.03);
		// The overworld portal uses the rotated footprint, wide along z, which matches its
		// particles spread along z.
		for (class_3222 player : new ArrayList<>(overworld.method_18456())) if (insidePortal(player, playerPortal, true)) teleportToMoon(server, player);
	}

	/**
	 * 65536 is 256 squared, so the region is a 256-block radius around MOON_ARRIVAL if method_5649
	 * returns a squared distance.
	 */
	private static boolean isInMoonRegion(class_3222 player) {
		return player.method_5649(MoonBridgeGenerator.MOON_ARRIVAL.method_10263() + 0.5, MoonBridgeGenerator.MOON_ARRIVAL.method_10264(), MoonBridgeGenerator.MOON_ARRIVAL.method_10260() + 0.5) < 65536.0;
	}

	/**
	 * A player on cooldown never counts as inside. Otherwise the player's height must be between
	 * base + 0.5 and base + 6.5, and the horizontal box is 2.0 by 1.25 around the block center,
	 * with x and z swapped when rotated.
	 */
	private static boolean insidePortal(class_3222 player, class_2338 base, boolean rotated) {
		if (PORTAL_COOLDOWNS.getOrDefault(player.method_5667(), 0L) > player.method_5682().method_3780()) return false;
		boolean verticalMatch = player.method_23318() >= base.method_10264() + 0.5 && player.method_23318() <= base.method_10264() + 6.5;
		if (!verticalMatch) return false;
		if (rotated) {
			// For example, with base x = 10, a rotated portal accepts x strictly between 9.25 and
			// 11.75.
			return Math.abs(player.method_23317() - (base.method_10263() + 0.5)) < 1.25
				&& Math.abs(player.method_23321() - (base.method_10260() + 0.5)) < 2.0;
		}
		return Math.abs(player.method_23317() - (base.method_10263() + 0.5)) < 2.0
			&& Math.abs(player.method_23321() - (base.method_10260() + 0.5)) < 1.25;
	}

	private static void teleportToMoon(MinecraftServer server, class_3222 player) {
		class_3218 moonWorld = server.method_3847(class_1937.field_25181);
		if (moonWorld == null) {
			player.method_7353(class_2561.method_43470("La zona lunar no está disponible porque el End no se ha cargado correctamente.").method_27692(class_124.field_1061), false);
			return;
		}
		MoonBridgeGenerator.generateMoonArrival(moonWorld);
		// The 80-tick cooldown stops the player from being sent straight back when they land near
		// the moon portal.
		PORTAL_COOLDOWNS.put(player.method_5667(), server.method_3780() + 80L);
		player.method_17356(RensaLorModpack.MOON_PORTAL_SOUND_EVENT, class_3419.field_15250, 1.2f, 1.0f);
		class_2338 spawn = MoonBridgeGenerator.getMoonSpawn();
		// Yaw and pitch are carried over so the player keeps facing the same way.
		player.method_48105(moonWorld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, Set.of(), player.method_36454(), player.method_36455());
	}

	private static void teleportToOverworld(MinecraftServer server, class_3222 player, MoonWorldState state) {
		// Without an anchor there is no overworld portal to return to, so the player stays put.
		if (!state.anchorCaptured) return;
		PORTAL_COOLDOWNS.put(player.method_5667(), server.method_3780() + 80L);
		player.method_17356(RensaLorModpack.MOON_PORTAL_SOUND_EVENT, class_3419.field_15250, 1.2f, 0.82f);
		class_2338 portal = MoonBridgeGenerator.getBridgeEndpoint(state.anchorPos.method_10084());
		// Lands 3 blocks along −x from the portal, outside its 1.25 x half-width, so the player is
		// not inside it on arrival.
		class_2338 spawn = portal.method_10069(-3, 1, 0);
		player.method_48105(server.method_30002(), spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, Set.of(), player.method_36454(), player.method_36455());
	}

	/**
	 * Sends the sound to each online player individually, so everyone hears it regardless of where
	 * they are.
	 */
	private static void playGlobal(MinecraftServer server, class_3414 sound, float volume, float pitch) {
		for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
			player.method_17356(sound, class_3419.field_15250, volume, pitch);
		}
	}

	private static void registerCommands(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
		// Every subcommand requires permission level 2 on the source.
		dispatcher.register(class_2170.method_9247("devdeiffmoon")
			.requires(source -> source.method_9259(2))
			.then(class_2170.method_9247("status").executes(ctx -> status(ctx.getSource())))
			.then(class_2170.method_9247("start").executes(ctx -> start(ctx.getSource())))
			.then(class_2170.method_9247("reset").executes(ctx -> reset(ctx.getSource())))
			.then(class_2170.method_9247("impact").executes(ctx -> impact(ctx.getSource())))
			.then(class_2170.method_9247("gotoimpact").executes(ctx -> gotoImpact(ctx.getSource())))
			.then(class_2170.method_9247("gotobridge").executes(ctx -> gotoBridge(ctx.getSource())))
			.then(class_2170.method_9247("gotomoon").executes(ctx -> gotoMoon(ctx.getSource())))
			.then(class_2170.method_9247("setdays")
				.then(class_2170.method_9244("days", IntegerArgumentType.integer(1, 1000))
					.executes(ctx -> setDays(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "days")))))
			.then(class_2170.method_9247("setday")
				.then(class_2170.method_9244("day", IntegerArgumentType.integer(0, 1000))
					.executes(ctx -> setDay(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "day")))))
		);
	}

	private static MoonWorldState state(class_2168 source) {
		return MoonWorldState.get(source.method_9211().method_30002());
	}

	private static int status(class_2168 source) {
		MoonWorldState s = state(source);
		long currentDay = source.method_9211().method_30002().method_8532() / 24000L;
		// Before initialization the elapsed day count is reported as 0.
		long elapsed = s.initialized ? Math.max(0L, currentDay - s.startDay) : 0L;
		long daytime = Math.floorMod(source.method_9211().method_30002().method_8532(), 24000L);
		source.method_9226(() -> class_2561.method_43470("Luna: día " + elapsed + "/" + s.daysUntilImpact + ", fase " + s.stage + ", hora=" + daytime + ", cuentaAtrás=" + s.countdownStarted + ", impacto=" + s.impactTriggered + ", ancla=" + (s.anchorCaptured ? s.anchorPos.method_23854() : "pendiente")), false);
		return 1;
	}

	private static int start(class_2168 source) {
		MoonWorldState s = state(source);
		// Restarts the event from the current day and announces stage 0.
		s.reset(source.method_9211().method_30002().method_8532() / 24000L);
		applyStage(source.method_9211(), source.method_9211().method_30002(), s, 0, true);
		return 1;
	}

	private static int reset(class_2168 source) {
		// reset is an alias for start.
		return start(source);
	}

	private static int setDays(class_2168 source, int days) {
		MoonWorldState s = state(source);
		// Changing the length does not recompute the stage; updateProgress applies the new value
		// on its next 20-tick pass.
		s.daysUntilImpact = days;
		s.method_80();
		source.method_9226(() -> class_2561.method_43470("Impacto configurado en " + days + " días."), true);
		MoonNetworking.sync(source.method_9211(), s);
		return 1;
	}

	private static int setDay(class_2168 source, int day) {
		MoonWorldState s = state(source);
		long currentDay = source.method_9211().method_30002().method_8532() / 24000L;
		s.initialized = true;
		// Moves the start day back so that elapsed equals day. For example, if the current day is
		// 40 and day is 12, startDay becomes 28.
		s.startDay = currentDay - day;
		// Uses the same formula as updateProgress; day 12 of 14 gives floor(6.0) = 6.
		int stage = Math.min(6, (int) Math.floor((double) day / Math.max(1, s.daysUntilImpact) * 7.0));
		s.countdownStarted = false;
		s.countdownEndTick = -1L;
		s.impactTriggered = false;
		// Clears the countdown and impact flags but leaves the anchor and impactPos as they are,
		// so a later impact reuses them.
		s.bridgeGenerated = false;
		s.method_80();
		lastCountdownSecond = Long.MIN_VALUE;
		applyStage(source.method_9211(), source.method_9211().method_30002(), s, stage, true);
		source.method_9226(() -> class_2561.method_43470("Día lunar fijado en " + day + "; fase " + stage + "."), true);
		return 1;
	}

	private static int impact(class_2168 source) {
		MoonWorldState s = state(source);
		// The guard makes repeated impact commands do nothing after the first.
		if (!s.impactTriggered) triggerImpact(source.method_9211(), source.method_9211().method_30002(), s);
		return 1;
	}

	private static int gotoImpact(class_2168 source) {
		MoonWorldState s = state(source);
		if (!s.impactTriggered) impact(source);
		// Triggers the impact first if needed so impactPos is set, then lands 3 blocks above it.
		return teleport(source, source.method_9211().method_30002(), s.impactPos.method_10086(3));
	}

	private static int gotoBridge(class_2168 source) {
		MoonWorldState s = state(source);
		// The impact captures an anchor when none exists, so anchorPos is available for the bridge
		// endpoint after this line.
		if (!s.impactTriggered) impact(source);
		class_2338 endpoint = MoonBridgeGenerator.getBridgeEndpoint(s.anchorPos.method_10084());
		return teleport(source, source.method_9211().method_30002(), endpoint.method_10069(-3, 2, 0));
	}

	private static int gotoMoon(class_2168 source) {
		class_3218 moonWorld = source.method_9211().method_3847(class_1937.field_25181);
		if (moonWorld == null) {
			source.method_9213(class_2561.method_43470("Zona lunar no disponible: el End no está cargado."));
			return 0;
		}
		// Builds the arrival area before teleporting so the player has somewhere to land.
		MoonBridgeGenerator.generateMoonArrival(moonWorld);
		return teleport(source, moonWorld, MoonBridgeGenerator.getMoonSpawn());
	}

	private static int teleport(class_2168 source, class_3218 world, class_2338 target) {
		// An exception from getting the player or teleporting is reported as the command needing a
		// player, and it returns 0.
		try {
			class_3222 player = source.method_9207();
			player.method_48105(world, target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, Set.of(), player.method_36454(), player.method_36455());
			return 1;
		} catch (Exception exception) {
			source.method_9213(class_2561.method_43470("Este comando debe ejecutarlo un jugador."));
			return 0;
		}
	}
}
