// Stand-in for Minecraft's GameRules: boolean rules by key, false until set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1928 {
    public static final class_4313<class_4310> field_19389 = new class_4313<>();
    private final Map<class_4313<?>, class_4310> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new class_4310());
    }

    public static final class class_4313<T extends class_4315<T>> {
    }

    public abstract static class class_4315<T extends class_4315<T>> {
    }

    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        /**
         * The server argument is ignored, while Minecraft's setter notifies change callbacks
         * through it.
         */
        public void method_20758(boolean value, MinecraftServer server) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }
    }
}
