/*
 * Checks the advancement roulette. A player's first new criterion queues a jump 50 ticks later,
 * the jump lands in a random spot, and it gives 200 ticks of protection and effects. The tests
 * also cover what cancels a jump or keeps a second one from queuing. All players run on the shared
 * server, each under their own name.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class RouletteTest {
    /**
     * Combines the world and position so a jump to another dimension also changes the value.
     */
    private static String where(class_3222 p) {
        return p.method_37908() + " " + p.method_19538();
    }

    /**
     * With limit -1 the split keeps trailing empty strings, so a match at the very end still
     * counts: "a X b X" splits into three parts, giving 2.
     */
    private static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void aNewCriterionJumpsThePlayerAfter50TicksWith200TicksOfProtection() {
        // The criterion plays the teleport sound and shows the activation message at once. The
        // jump itself waits.
        String out = Game.run("join Ann", "Ann advance story/mine_stone");
        assertTrue(out.contains("[Ann action bar] Advancement Roulette activated..."), out);
        assertTrue(out.contains("sound rensalor-modpack:teleport (player) volume 0.45 pitch 0.55"), out);
        class_3222 ann = Game.player("Ann");
        String start = where(ann);

        // After 49 ticks the player has not moved and has no protection yet.
        Game.run("tick 49");
        assertEquals(start, where(ann));
        assertFalse(ann.method_5655());

        // The 50th tick performs the jump and turns the protection on.
        Game.run("tick");
        assertNotEquals(start, where(ann));
        assertTrue(ann.method_5655());
        // 200 ticks each, of which the jump tick has already counted one down.
        class_1293 resistance = ann.effects.get(class_1294.field_5907.value());
        assertEquals(4, resistance.amplifier);
        assertEquals(199, resistance.duration);
        assertEquals(199, ann.effects.get(class_1294.field_5918.value()).duration);
        assertEquals(199, ann.effects.get(class_1294.field_5906.value()).duration);

        // Protection holds through the next 199 ticks and ends on the 200th after the jump.
        Game.run("tick 199");
        assertTrue(ann.method_5655());
        Game.run("tick");
        assertFalse(ann.method_5655());

        // Leaving within the protection ends it: the player is saved, and comes back, vulnerable.
        Game.run("Ann advance story/smelt_iron", "tick 50");
        assertTrue(ann.method_5655());
        // Leaving ends the protection, and the player rejoins without it even after 200 offline
        // ticks.
        Game.run("Ann leave", "tick 200", "join Ann");
        assertFalse(ann.method_5655());
    }

    @Test
    void aJumpToTheNetherLandsUnderItsRoof() {
        // Sixty jumps are run so that at least one lands in the Nether. The test relies on this to
        // find any.
        for (int i = 0; i < 60; i++) Game.run("join N" + i, "N" + i + " advance story/mine_stone");
        Game.run("tick 50");
        List<class_3222> inNether = Main.server.method_3760().method_14571().stream()
                .filter(p -> p.method_37908().toString().equals("minecraft:the_nether")).toList();
        assertFalse(inNether.isEmpty());
        // Every Nether landing is at y 65.
        for (class_3222 p : inNether) assertEquals(65.0, p.method_23318(), where(p));
    }

    @Test
    void repeatsASecondCriterionWhileQueuedAndDeathStartNoJump() {
        // smelt_iron arrives 25 ticks into mine_stone's wait. Only one activation and one teleport
        // follow.
        String out = Game.run("join Bob", "Bob advance story/mine_stone", "tick 25", "Bob advance story/smelt_iron", "tick 100");
        assertEquals(1, count(out, "Advancement Roulette activated"), out);
        assertEquals(1, count(out, "[Bob] teleported"), out);

        // A criterion already granted starts nothing.
        out = Game.run("Bob advance story/mine_stone", "tick 60");
        assertFalse(out.contains("Advancement Roulette"), out);
        assertFalse(out.contains("[Bob] teleported"), out);

        // Cid dies 10 ticks into the wait. Restoring health afterwards checks that the queued jump
        // was dropped, not merely held while dead.
        out = Game.run("join Cid", "Cid advance story/mine_stone", "tick 10", "Cid die", "tick");
        Game.player("Cid").method_6033(20); // back alive, as a respawn would: the jump must be gone, not just paused
        out += Game.run("tick 60");
        assertTrue(out.contains("[Cid action bar] Advancement Roulette activated..."), out);
        assertFalse(out.contains("[Cid] teleported"), out);
    }
}
