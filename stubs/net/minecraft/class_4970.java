// Stand-in for Minecraft's AbstractBlock, with its Settings and AbstractBlockState.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0, 0, 0, 1, 1, 1);
    }

    public static class class_2251 {
        boolean air, liquid, opaque = true;
        float strength;

        public static class_2251 create() {
            return new class_2251();
        }

        public static class_2251 method_9630(class_4970 block) {
            class_2251 copy = new class_2251();
            copy.air = block.settings.air;
            copy.liquid = block.settings.liquid;
            copy.opaque = block.settings.opaque;
            copy.strength = block.settings.strength;
            return copy;
        }

        public class_2251 method_9632(float strength) {
            this.strength = strength;
            return this;
        }

        public class_2251 method_22488() {
            opaque = false;
            return this;
        }

        public class_2251 air() {
            air = true;
            return method_22488();
        }

        public class_2251 liquid() {
            liquid = true;
            return method_22488();
        }
    }

    public abstract static class class_4971 {
        public final class_2248 block;

        protected class_4971(class_2248 block) {
            this.block = block;
        }

        public boolean method_26215() {
            return block.settings.air;
        }

        public boolean method_26212(class_1922 world, class_2338 pos) {
            return block.settings.opaque;
        }

        public boolean method_27852(class_2248 other) {
            return block == other;
        }

        @Override
        public String toString() {
            // Gives the bare id, or "null" for an unregistered block, unlike Minecraft, which
            // prints Block{id} and any properties.
            return String.valueOf(class_7923.field_41175.method_10221(block));
        }
    }
}
