// Stand-in for Minecraft's PlayerEntity: what is sent to a player is printed.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(class_1937 world, GameProfile profile, UUID uuid) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.uuid = uuid;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[" + this + (overlay ? " action bar] " : " chat] ") + message.getString());
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.printf("[%s sound] %s (%s) volume %.2f pitch %.2f%n", this, sound, category, volume, pitch);
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public String toString() {
        return profile.getName();
    }
}
