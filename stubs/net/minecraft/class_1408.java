// Stand-in for Minecraft's EntityNavigation: each tick the mob takes a short straight step toward its target.
package net.minecraft;

public abstract class class_1408 {
    private final class_1308 mob;
    private class_1297 target;
    private double speed;

    protected class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public boolean method_6335(class_1297 target, double speed) {
        this.target = target;
        this.speed = speed;
        return true;
    }

    void tick() {
        if (target == null || target.method_31481()) return;
        double dx = target.method_23317() - mob.method_23317(), dz = target.method_23321() - mob.method_23321();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0) return;
        double step = Math.min(distance - 1.0, 0.2 * speed) / distance;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.method_5808(mob.method_23317() + dx * step, mob.method_23318(), mob.method_23321() + dz * step, yaw, mob.method_36455());
    }
}
