/*
 * Starts the game and checks that the common and client entrypoints registered everything: every
 * sound field with its sounds.json entry and .ogg file, the mondongo block and its item, the three
 * commands, both server-to-client payloads and the ability key. It also checks that a tick forces
 * keepInventory on.
 */
package com.rensalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.tree.CommandNode;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1928;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class StartupTest {
    @Test
    void bothEntrypointsRegisterEverything() throws Exception {
        Game.start();
        JsonObject soundsJson = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/assets/rensalor-modpack/sounds.json"))).getAsJsonObject();
        int sounds = 0;
        // Only public static SoundEvent fields on RensaLorModpack count. Each must resolve to a
        // registered id whose path is a key in sounds.json and names an .ogg under sounds/.
        for (Field field : RensaLorModpack.class.getFields()) {
            if (field.getType() != class_3414.class || !Modifier.isStatic(field.getModifiers())) continue;
            class_2960 id = class_7923.field_41172.method_10221((class_3414) field.get(null));
            assertNotNull(id, field.getName() + " is not registered");
            String path = id.method_12832();
            assertTrue(soundsJson.has(path), path + " has no sounds.json entry");
            assertNotNull(getClass().getResource("/assets/rensalor-modpack/sounds/" + path + ".ogg"), path + " has no file");
            sounds++;
        }
        // Exactly 19 sound fields, so a new field without registration or assets fails this test.
        assertEquals(19, sounds);

        class_2960 mondongo = class_2960.method_60655("rensalor-modpack", "mondongo_block");
        // The block registry must hold the same instance as the field, and the item registry an
        // entry under the same id.
        assertEquals(RensaLorModpack.MONDONGO_BLOCK, class_7923.field_41175.method_10223(mondongo));
        assertNotNull(class_7923.field_41178.method_10223(mondongo));

        List<String> roots = Main.server.commandManager.dispatcher.getRoot().getChildren().stream().map(CommandNode::getName).toList();
        assertTrue(roots.containsAll(List.of("devdeiffarena", "devdeiffform", "devdeiffmoon")), roots.toString());
        assertTrue(PayloadTypeRegistry.PLAY_S2C.containsKey(class_2960.method_60655("rensalor-modpack", "mob_form_sync")));
        assertTrue(PayloadTypeRegistry.PLAY_S2C.containsKey(class_2960.method_60655("rensalor-modpack", "moon_state")));
        // 82 is the GLFW code for the R key.
        assertTrue(KeyBindingHelper.BINDINGS.stream().anyMatch(binding -> binding.code == 82));

        class_1928.class_4310 keepInventory = Main.server.method_3767().method_20746(class_1928.field_19389);
        // Turned off directly; one tick later it must be back on.
        keepInventory.method_20758(false, Main.server);
        assertFalse(keepInventory.get());
        Game.run("tick");
        assertTrue(keepInventory.get());
    }
}
