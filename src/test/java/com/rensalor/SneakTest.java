/*
 * Checks the sneak effect: holding sneak for 101 ticks plays a sound with cloud particles, then
 * places one mondongo block behind the player. The spot falls back along a list of candidates when
 * one is taken, and nothing is placed when none is free.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SneakTest {
    @Test
    void aHeldSneakPlacesOneMondongoBehindThePlayer() {
        // The extra 0 is the yaw, so Steve faces +z and behind him is -z. The particles sit at z
        // -0.45, and the block at 0 65 -1.
        String out = Game.run("join Steve", "Steve move 0 65 0 0", "Steve sneak on", "tick 100");
        assertTrue(out.contains("sound rensalor-modpack:fart_sounds (player) volume 1.00"), out);
        assertTrue(out.contains("particles minecraft:cloud x18 at 0.00 65.45 -0.45"), out);
        // After 100 ticks the sound and particles have played, but no block is placed yet.
        assertEquals("minecraft:air", Game.block(0, 65, -1));

        // The 101st tick places the block.
        Game.run("tick 1");
        assertEquals("rensalor-modpack:mondongo_block", Game.block(0, 65, -1));
        // A further 120 ticks of the same held sneak place no second block behind the first.
        Game.run("tick 120");
        assertEquals("minecraft:air", Game.block(0, 65, -2));
    }

    @Test
    void takenSpotsMoveTheBlockAlongTheCandidatesAndNoneLeftPlacesNothing() {
        // Facing west (yaw 90), so behind is +x; the ground below is stone.
        Game.run("join Alex", "Alex move 10 65 10 90", "setblock 11 65 10 minecraft:stone", "setblock 12 65 10 minecraft:stone",
                "setblock 11 64 10 minecraft:air", "Alex sneak on", "tick 101");
        assertEquals("rensalor-modpack:mondongo_block", Game.block(11, 64, 10));

        // 11 64 10 now holds the mondongo, and 10 64 10 has been cleared, so the next spot in the
        // list is used.
        Game.run("Alex sneak off", "tick", "setblock 10 64 10 minecraft:air", "Alex sneak on", "tick 101");
        assertEquals("rensalor-modpack:mondongo_block", Game.block(10, 64, 10));

        // With every candidate taken, no mondongo is placed.
        String out = Game.run("Alex sneak off", "tick", "Alex sneak on", "tick 101");
        assertFalse(out.contains("rensalor-modpack:mondongo "), out);
    }
}
