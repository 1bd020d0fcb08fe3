/*
 * Checks mob forms end to end on one shared server: killing a mob turns the player into it, the
 * form takes off and later returns the worn gear, the client mirrors the form, and the form's
 * ability runs on an empty-hand use or on its key. Steve joins first in @BeforeAll and is the
 * player whose use, key and render go through the local client. The other tests each use their own
 * player at their own x position.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rensalor.client.forms.ClientMobFormState;

import net.minecraft.class_1304;
import net.minecraft.class_1928;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MobFormTest {
    /**
     * Runs before any test, so Steve is the first player to join. The tests that render or press
     * the key use him.
     */
    @BeforeAll
    static void localPlayerJoinsFirst() {
        Game.run("join Steve", "Steve move 300 65 0");
    }

    /**
     * Returns the item stack's text: "empty" for a bare slot, or the item id.
     */
    private static String gear(String name, class_1304 slot) {
        return Game.player(name).method_6118(slot).toString();
    }

    /**
     * Reads the client-side form map by the player's entity id. It gives null when the client
     * holds no form for that player.
     */
    private static String clientForm(String name) {
        ClientMobFormState.ClientForm form = ClientMobFormState.getForm(Game.player(name).method_5628());
        return form == null ? null : form.entityId().toString();
    }

    @Test
    void killingAZombieTurnsThePlayerIntoOneUntilWaterBreaksIt() {
        // Mia wears red wool and holds stone before killing the zombie. The form must clear both
        // slots, and the water must restore both.
        String out = Game.run("join Mia", "Mia move 100 65 0", "Mia equip head minecraft:red_wool",
                "Mia equip mainhand minecraft:stone", "Mia attack minecraft:zombie", "tick");
        assertTrue(out.contains("[Mia action bar] MOB MIMIC: You became a Zombie! Ability: Zombie Rage"), out);
        assertEquals("empty", gear("Mia", class_1304.field_6169));
        assertEquals("empty", gear("Mia", class_1304.field_6173));
        assertEquals("minecraft:zombie", clientForm("Mia"));

        // Water placed at Mia's block breaks the form on the next tick. The client entry must go
        // too.
        out = Game.run("setblock 100 65 0 minecraft:water", "tick", "Mia /devdeiffform status");
        assertTrue(out.contains("[Mia action bar] Water broke your mob form."), out);
        assertTrue(out.contains("[Mia chat] You are in your original form."), out);
        assertNull(clientForm("Mia"));
        assertEquals("minecraft:red_wool", gear("Mia", class_1304.field_6169));
        assertEquals("minecraft:stone", gear("Mia", class_1304.field_6173));
    }

    @Test
    void rightClickRunsTheAbilityOnlyWithAnEmptyHandAndNotAgainDuringTheCooldown() {
        // The local client sends it: the game sends no use of an empty hand to the server.
        String out = Game.run("Steve attack minecraft:spider", "tick", "Steve use");
        assertTrue(out.contains("[Steve action bar] Spider Leap!"), out);

        // 20 ticks after the leap, a second use only reports the remaining cooldown and plays no
        // spider sound.
        out = Game.run("tick 20", "Steve use");
        assertTrue(out.contains("[Steve action bar] Ability cooling down: 4s"), out);
        assertFalse(out.contains("Spider Leap!") || out.contains("entity.spider"), out);

        // The cooldown is over, but a held item keeps its normal use.
        out = Game.run("tick 80", "Steve equip mainhand minecraft:stone", "Steve use", "Steve /devdeiffform clear");
        assertTrue(out.contains("Steve uses minecraft:stone (normal use)"), out);
        assertFalse(out.contains("Spider Leap!") || out.contains("cooling down"), out);
    }

    @Test
    void aSecondKillKeepsTheGearFromBeforeTheFirst() {
        // The spider kill replaces the zombie form without saving the zombie form's empty head, so
        // clearing gives back the wool worn before the first kill.
        Game.run("join Leo", "Leo move 400 65 0", "Leo equip head minecraft:red_wool",
                "Leo attack minecraft:zombie", "Leo attack minecraft:spider", "tick");
        assertEquals("minecraft:spider", clientForm("Leo"));
        assertEquals("empty", gear("Leo", class_1304.field_6169));

        String out = Game.run("Leo /devdeiffform clear");
        assertTrue(out.contains("[Leo action bar] Form cleared."), out);
        assertEquals("minecraft:red_wool", gear("Leo", class_1304.field_6169));

        // What the form put on stays on, and the saved gear goes to the inventory.
        Game.run("Leo attack minecraft:zombie", "Leo equip head minecraft:dirt", "Leo /devdeiffform clear");
        assertEquals("minecraft:dirt", gear("Leo", class_1304.field_6169));
        assertEquals("[minecraft:red_wool]", Game.player("Leo").method_31548().main.toString());
    }

    @Test
    void leavingOrDyingInAFormGivesTheGearBack() {
        // Leaving while in a form and joining again gives back the saved head item.
        Game.run("join Ned", "Ned move 500 65 0", "Ned equip head minecraft:red_wool", "Ned attack minecraft:zombie", "Ned leave", "join Ned");
        assertEquals("minecraft:red_wool", gear("Ned", class_1304.field_6169));

        // keepInventory off, as a /gamerule between two ticks leaves it: the gear drops with the rest.
        Main.server.method_3767().method_20746(class_1928.field_19389).method_20758(false, Main.server);
        String out = Game.run("Ned attack minecraft:zombie", "Ned die");
        // Dying in the form drops the saved gear, and the rejoined slot stays empty.
        assertTrue(out.contains("Ned drops minecraft:red_wool"), out);
        assertEquals("empty", gear("Ned", class_1304.field_6169));
    }

    @Test
    void theClientForgetsTheFormsOfAWorldItLeaves() {
        Game.run("join Zoe", "Zoe move 600 65 0", "Zoe attack minecraft:zombie", "tick");
        assertEquals("minecraft:zombie", clientForm("Zoe"));

        // Zoe leaves her form while the local player is away; back in, she is drawn as herself.
        String out = Game.run("Steve leave", "Zoe /devdeiffform clear", "join Steve", "render");
        assertNull(clientForm("Zoe"));
        assertTrue(out.contains("render player Zoe at 600.00 65.00 0.00"), out);
    }

    @Test
    void theLocalClientDrawsItsFormWithoutAHandAndItsKeyRunsTheAbility() {
        // In his own form Steve renders as a player at scale 1.00 and with his hand.
        String out = Game.run("Steve equip mainhand minecraft:stone", "render");
        assertTrue(out.contains("render player Steve at 300.00 65.00 0.00 scale 1.00"), out);
        assertTrue(out.contains("render hand of Steve holding minecraft:stone"), out);

        // As a spider Steve renders as the mob at scale 0.90, with neither the player model nor
        // the hand.
        out = Game.run("Steve attack minecraft:spider", "render");
        assertTrue(out.contains("render minecraft:spider at 300.00 65.00 0.00 scale 0.90"), out);
        assertFalse(out.contains("render player Steve") || out.contains("render hand"), out);

        // The key press followed by a tick sends the ability, just as an empty-hand use does.
        out = Game.run("key", "tick");
        assertTrue(out.contains("[Steve action bar] Spider Leap!"), out);
    }
}
