// Stand-in for Minecraft's StatusEffects: the ones the mod applies.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = of("speed");
    public static final class_6880<class_1291> field_5909 = of("slowness");
    public static final class_6880<class_1291> field_5910 = of("strength");
    public static final class_6880<class_1291> field_5913 = of("jump_boost");
    public static final class_6880<class_1291> field_5916 = of("nausea");
    public static final class_6880<class_1291> field_5924 = of("regeneration");
    public static final class_6880<class_1291> field_5907 = of("resistance");
    public static final class_6880<class_1291> field_5918 = of("fire_resistance");
    public static final class_6880<class_1291> field_5925 = of("night_vision");
    public static final class_6880<class_1291> field_5906 = of("slow_falling");

    /**
     * Each entry is a bare holder that no registry ever sees, unlike Minecraft's, which registers
     * every effect.
     */
    private static class_6880<class_1291> of(String path) {
        class_1291 effect = new class_1291(path);
        return () -> effect;
    }
}
