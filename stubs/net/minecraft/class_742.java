// Stand-in for Minecraft's AbstractClientPlayerEntity: a player as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile, UUID uuid) {
        super(world, profile, uuid);
    }
}
