// Stand-in for Minecraft's Entity: id, UUID, world, position, rotation, velocity and flags. Velocity is kept, not simulated.
package net.minecraft;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static int nextId = 1;

    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    public float field_5982, field_6004;
    public int field_6012;
    public float field_6017;
    public boolean field_6037;
    private class_243 velocity = new class_243(0, 0, 0);
    private final class_5819 random = new class_5819();
    private boolean removed, invulnerable, invisible;
    public boolean sneaking, glowing, noGravity, silent, customNameVisible;
    public int fireTicks;
    public class_2561 customName;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    public class_5819 method_59922() { return random; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    /**
     * Eye height is fixed at 1.62 for every entity here, where Minecraft's depends on entity type
     * and pose.
     */
    public class_243 method_33571() { return new class_243(x, y + 1.62, z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    /**
     * The tick delta is ignored here, while Minecraft interpolates the previous and current
     * rotation with it.
     */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public class_2350 method_5735() {
        return class_2350.fromYaw(yaw);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = field_5982 = yaw;
        this.pitch = field_6004 = pitch;
    }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { velocity = velocity.method_1019(new class_243(x, y, z)); }

    /**
     * The flags are ignored and the move always succeeds, with no chunk or dimension handling as
     * in Minecraft.
     */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        world.entities.remove(this);
        target.method_8649(this);
        method_5808(x, y, z, yaw, pitch);
        return true;
    }

    public boolean method_5715() { return sneaking; }
    public boolean method_31481() { return removed; }
    public boolean method_5805() { return !removed; }

    public boolean method_5799() {
        return world.method_8320(method_24515()).block.isLiquid();
    }

    public void method_31472() {
        removed = true;
        world.entities.remove(this);
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public class_8109 method_48923() { return new class_8109(); }

    public boolean method_5655() { return invulnerable; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean method_5767() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public void method_33572(boolean onFire) { if (!onFire) fireTicks = 0; }
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }

    public double method_5649(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }
    public boolean method_5722(class_1297 other) { return false; }

    public void method_5665(class_2561 name) { customName = name; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
    public void method_5834(boolean glowing) { this.glowing = glowing; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public void method_5803(boolean silent) { this.silent = silent; }

    /** One server tick of this entity. */
    public void tick() {
        // Only age and fire ticks change here: velocity is never applied, gravity never acts, and
        // fire never deals damage, unlike Minecraft's entity tick.
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
