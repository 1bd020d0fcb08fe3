// Stand-in for Minecraft's EntityType: the player, the pillager and the mobs the mob forms name, each with its max health.
package net.minecraft;

import java.util.Map;
import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> PLAYER = register("player", 20, null);
    public static final class_1299<class_1604> field_6105 = register("pillager", 24, class_1604::new);

    static {
        // Each of these types spawns a plain anonymous mob here rather than its own entity class.
        Map.ofEntries(Map.entry("zombie", 20), Map.entry("husk", 20), Map.entry("skeleton", 20), Map.entry("stray", 20),
                Map.entry("spider", 16), Map.entry("cave_spider", 12), Map.entry("enderman", 40), Map.entry("creeper", 20),
                Map.entry("blaze", 20), Map.entry("magma_cube", 16), Map.entry("chicken", 4), Map.entry("bat", 6),
                Map.entry("phantom", 20), Map.entry("slime", 16), Map.entry("ghast", 10), Map.entry("cow", 10))
            .forEach((path, health) -> register(path, health, (type, world) -> new class_1308(type, world) {}));
    }

    /**
     * Max health sits on the type here, whereas Minecraft takes it from the entity's default
     * attributes.
     */
    public final float maxHealth;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(float maxHealth, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.maxHealth = maxHealth;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String path, float maxHealth, BiFunction<class_1299<T>, class_1937, T> factory) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", path), new class_1299<>(maxHealth, factory));
    }

    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.apply(this, world);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41177.method_10221(this));
    }
}
