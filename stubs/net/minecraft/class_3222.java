// Stand-in for Minecraft's ServerPlayerEntity: its network handler, advancements, and printed teleports.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final class_2985 advancements = new class_2985(this);

    public class_3222(class_3218 world, GameProfile profile, UUID uuid) {
        super(world, profile, uuid);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        super.method_48105(target, x, y, z, flags, yaw, pitch);
        System.out.printf("[%s] teleported to %s %.2f %.2f %.2f%n", this, target, x, y, z);
        return true;
    }
}
