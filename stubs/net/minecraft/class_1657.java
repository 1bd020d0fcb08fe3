// Stand-in for Minecraft's PlayerEntity: what is sent to a player is printed; its inventory and equipment drop at death
// unless keepInventory is on.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world, GameProfile profile, UUID uuid) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.uuid = uuid;
    }

    /**
     * Messages and sounds are printed here rather than sent to a client.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + this + (overlay ? " action bar] " : " chat] ") + message.getString());
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.printf("[%s sound] %s (%s) volume %.2f pitch %.2f%n", this, sound, category, volume, pitch);
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    protected void dropInventory() {
        // Drops are only printed and discarded, while Minecraft spawns item entities.
        if (method_5682().method_3767().method_20746(class_1928.field_19389).get()) return;
        for (class_1304 slot : class_1304.values()) {
            if (!method_6118(slot).method_7960()) System.out.println(this + " drops " + method_6118(slot));
            method_5673(slot, class_1799.field_8037);
        }
        inventory.main.forEach(stack -> System.out.println(this + " drops " + stack));
        inventory.main.clear();
    }

    @Override
    public String toString() {
        return profile.getName();
    }
}
