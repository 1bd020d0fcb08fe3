// Stand-in for Minecraft's WorldView.
package net.minecraft;

public interface class_4538 extends class_1922, class_5539 {
    default boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }

    int method_8624(class_2902.class_2903 type, int x, int z);

    default class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    boolean method_8608();
}
