// Stand-in for Minecraft's ClientPlayerEntity: the local player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class class_746 extends class_742 {
    public final class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, UUID uuid, class_634 networkHandler) {
        super(world, profile, uuid);
        this.field_3944 = networkHandler;
    }
}
