/*
 * Checks the falling moon: the countdown messages, the impact's bridge and portals, the portal
 * trips, and the saving of the world-wide moon state. The state lives on the one shared server, so
 * the @Order(1) test runs first with its own day settings. impact() then drives a single impact
 * whose output every other test reads. The save test uses a separate world in a temporary folder.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rensalor.client.moon.ClientMoonState;
import com.rensalor.moon.MoonWorldState;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(OrderAnnotation.class)
class MoonTest {
    /** What the countdown printed up to the impact, in the 49 ticks after it, and in the 50th. */
    private static String[] impact;

    /** Steve joins at 0 65 0 (anchor 0 64 0) and day 7 of 7 passes; the state is world-wide, so this runs once. */
    private static String[] impact() {
        // Setting day 7 of 7 starts the 30-second countdown. 620 ticks cover those 600 ticks with
        // room to spare, and the next 49 ticks and the single 50th tick are captured apart so the
        // aftershock's timing can be checked.
        if (impact == null) impact = new String[] {
                Game.run("join Steve", "Steve /devdeiffmoon setday 7", "tick 620"), Game.run("tick 49"), Game.run("tick 1")};
        return impact;
    }

    /**
     * Each call builds a new world over the same folder, so MoonWorldState.get loads from disk
     * rather than reusing the earlier object.
     */
    private static class_3218 world(Path dir) {
        return new class_3218(null, class_1937.key("overworld"), false, dir);
    }

    /** Runs first, before impact() sets the state up for the rest. */
    @Test
    @Order(1)
    void withThreeDaysTheFinalNightCountdownKeepsStageSix() {
        // With 3 days and day 2 set, 13000 ticks bring the stage to 4.
        Game.run("join Steve", "Steve /devdeiffmoon setdays 3", "Steve /devdeiffmoon setday 2", "tick 13000");
        assertEquals(4, MoonWorldState.get(Main.server.method_30002()).stage);
        // Within 60 more ticks the final-night countdown starts. Raising the days back to 7
        // afterwards must leave the stage at 6, not lower it.
        String out = Game.run("tick 60", "Steve /devdeiffmoon setdays 7");
        assertTrue(out.contains("LA ÚLTIMA LUNA ESTÁ CAYENDO"), out);
        assertFalse(out.contains("Fragmentos luminosos"), out);
        assertEquals(6, MoonWorldState.get(Main.server.method_30002()).stage);
    }

    @Test
    void theImpactLeavesTheBridgeThePortalsAndNoMoon() {
        // Steve joined at 0 65 0, so the anchor is the block beneath him.
        assertTrue(impact()[0].contains("La Luna ha chocado. El puente comienza en 0, 64, 0"), impact[0]);
        MoonWorldState state = MoonWorldState.get(Main.server.method_30002());
        assertTrue(state.impactTriggered && state.bridgeGenerated && !state.countdownStarted);
        assertEquals(new class_2338(0, 64, 0), state.anchorPos);

        // The deck climbs one block every three steps from 0 65 0, five wide, with sea lanterns every 8.
        assertEquals("minecraft:end_stone_bricks", Game.block(0, 65, 0));
        assertEquals("minecraft:end_stone_bricks", Game.block(75, 90, -2));
        assertEquals("minecraft:end_stone_bricks", Game.block(146, 113, 2));
        assertEquals("minecraft:sea_lantern", Game.block(8, 68, 2));
        // The block just above the deck at x 75 stays open.
        assertEquals("minecraft:air", Game.block(75, 91, 0));
        // The portal at the bridge's end: obsidian base, crying obsidian frame across z, open inside.
        assertEquals("minecraft:obsidian", Game.block(150, 115, 0));
        assertEquals("minecraft:obsidian", Game.block(153, 115, -3));
        assertEquals("minecraft:crying_obsidian", Game.block(150, 116, -2));
        assertEquals("minecraft:crying_obsidian", Game.block(150, 121, 0));
        assertEquals("minecraft:air", Game.block(150, 118, 1));
        // The arrival platform in the End sits around 50000 50000, with the return portal's base
        // at y 209, z 49999.
        assertEquals("minecraft:bedrock", Game.block(50000, 15, 50000, "minecraft:the_end"));
        assertEquals("minecraft:obsidian", Game.block(50000, 209, 49999, "minecraft:the_end"));

        // After the impact the client moon scale is 0, and the sky renders a moon of size 0.
        assertEquals(0.0f, ClientMoonState.moonScale());
        String render = Game.run("render");
        assertTrue(render.contains("render sky, moon size 0.00"), render);
    }

    @Test
    void theStateRoundTripsThroughItsOwnSaveAndOldSavesReadAsInitializedOnlyWithProgress(@TempDir Path dir) throws Exception {
        // Every field gets a value other than its default. The two tick and day values exceed the
        // int range, so a save that narrowed them to int would fail the round trip.
        class_3218 world = world(dir);
        MoonWorldState s = MoonWorldState.get(world);
        s.enabled = false;
        s.startDay = 5_000_000_000L;
        s.daysUntilImpact = 9;
        s.stage = 4;
        s.countdownStarted = true;
        s.countdownEndTick = 7_000_000_000L;
        s.impactTriggered = true;
        s.bridgeGenerated = true;
        s.anchorCaptured = true;
        s.anchorPos = new class_2338(-7, 70, 13);
        s.impactPos = new class_2338(21, -3, 37);
        s.method_80(); // initialized stays false although stage > 0: the saved flag wins over the guess
        // Writes the state into dir so the next world(dir) reads it back from the file.
        world.method_17983().save();

        MoonWorldState r = MoonWorldState.get(world(dir));
        // Expected and loaded values sit in the same order, so one list comparison checks every
        // field.
        assertEquals(List.of(false, false, 5_000_000_000L, 9, 4, true, 7_000_000_000L, true, true, true,
                        new class_2338(-7, 70, 13), new class_2338(21, -3, 37)),
                List.of(r.enabled, r.initialized, r.startDay, r.daysUntilImpact, r.stage, r.countdownStarted,
                        r.countdownEndTick, r.impactTriggered, r.bridgeGenerated, r.anchorCaptured, r.anchorPos, r.impactPos));

        // An older save without "initialized" (startDay -1, so only the stage tells it had begun).
        class_2487 old = new class_2487();
        // Only stage and startDay are written. The file overwrites the earlier save under the
        // state's file name.
        old.method_10569("stage", 9);
        old.method_10544("startDay", -1L);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve("rensalor_moon_state.dat")))) {
            old.write(out);
        }
        r = MoonWorldState.get(world(dir));
        // A stage above 0 marks the old save as begun, so it loads initialized and enabled. The
        // stage reads as 6 and daysUntilImpact as 1.
        assertTrue(r.initialized && r.enabled);
        assertEquals(6, r.stage);
        assertEquals(1, r.daysUntilImpact);

        // One with no progress yet (startDay 0) is not initialized, so the first day seen becomes its start.
        old = new class_2487();
        // With no stage and a startDay of 0, nothing shows progress.
        old.method_10544("startDay", 0L);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve("rensalor_moon_state.dat")))) {
            old.write(out);
        }
        r = MoonWorldState.get(world(dir));
        assertFalse(r.initialized);
        // Since the state was not initialized, the day passed in becomes startDay.
        r.initialize(12);
        assertEquals(12, r.startDay);
    }

    @Test
    void thePortalsCarryThePlayerBothWaysButNotAgainWithin80Ticks() {
        // Makes sure the bridge and portals exist whatever order the unordered tests run in.
        impact();
        // The bridge's portal (base 150 115 0) leads to the planet's arrival.
        assertTrue(Game.run("Steve move 150 116 0", "tick 20").contains("[Steve] teleported to minecraft:the_end 50000.50 210.00 50010.50"));
        // Standing in the return portal (base 50000 209 49999) does nothing until the 80-tick cooldown ends.
        String waiting = Game.run("Steve move 50000 210 49999", "tick 60");
        assertFalse(waiting.contains("teleported"), waiting);
        // The return lands at 147.5 116 0.5, on the deck short of the bridge portal at x 150.
        assertTrue(Game.run("tick 20").contains("[Steve] teleported to minecraft:overworld 147.50 116.00 0.50"));
        assertTrue(Game.run("Steve info").contains("Steve in minecraft:overworld at 147.50 116.00 0.50"));
    }

    @Test
    void theCountdownAnnouncesEachSecondOnceAndTheAftershockFollows50TicksLater() {
        String out = impact()[0];
        String falling = "[Steve chat] LA ÚLTIMA LUNA ESTÁ CAYENDO. IMPACTO EN 30 SEGUNDOS";
        // The chat warning must appear exactly once: its first and last positions are equal.
        int start = out.indexOf(falling);
        assertTrue(start >= 0 && start == out.lastIndexOf(falling), out);
        List<String> seconds = new ArrayList<>();
        Matcher m = Pattern.compile("\\[Steve action bar\\] Impacto lunar en (\\d+)\\.\\.\\.").matcher(out);
        while (m.find()) {
            assertTrue(m.start() > start);
            seconds.add(m.group(1));
        }
        // Announcements come every 5 seconds from 30 down to 10, then every second to 1. Each one
        // comes after the chat warning.
        assertEquals(List.of("30", "25", "20", "15", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), seconds);
        assertTrue(out.indexOf("La Luna ha chocado") > out.lastIndexOf("Impacto lunar en 1..."), out);

        String aftershock = "[Steve sound] rensalor-modpack:moon_aftershock (master) volume 1.60 pitch 0.58";
        // The aftershock is absent up to the impact and through the 49 ticks after it, and it
        // plays on the 50th.
        assertFalse(out.contains(aftershock) || impact[1].contains(aftershock), impact[1]);
        assertTrue(impact[2].contains(aftershock), impact[2]);
    }
}
