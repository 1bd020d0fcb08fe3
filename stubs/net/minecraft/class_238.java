// Stand-in for Minecraft's Box: an axis-aligned box.
package net.minecraft;

public class class_238 {
    public final class_243 min, max;

    public class_238(class_243 min, class_243 max) {
        this.min = min;
        this.max = max;
    }

    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        class_243 half = new class_243(dx / 2, dy / 2, dz / 2);
        return new class_238(center.method_1020(half), center.method_1019(half));
    }

    public boolean contains(class_243 p) {
        // The max faces count as inside here, unlike Minecraft, where a point on them is outside.
        return p.field_1352 >= min.field_1352 && p.field_1352 <= max.field_1352 && p.field_1351 >= min.field_1351
                && p.field_1351 <= max.field_1351 && p.field_1350 >= min.field_1350 && p.field_1350 <= max.field_1350;
    }
}
