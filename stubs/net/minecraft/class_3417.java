// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14970 = register("entity.blaze.shoot");
    public static final class_3414 field_15057 = register("entity.creeper.primed");
    public static final class_3414 field_14879 = register("entity.enderman.teleport");
    public static final class_3414 field_14858 = register("entity.evoker.cast_spell");
    public static final class_3414 field_14869 = register("entity.phantom.flap");
    public static final class_3414 field_14633 = register("entity.skeleton.shoot");
    public static final class_3414 field_15170 = register("entity.spider.ambient");
    public static final class_3414 field_15174 = register("entity.zombie.ambient");

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
