// Stand-in for Minecraft's MatrixStack: keeps only the uniform scale.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<Float> scales = new ArrayDeque<>();

    public class_4587() {
        scales.push(1.0F);
    }

    public void method_22903() { scales.push(scales.peek()); }
    public void method_22909() { scales.pop(); }
    /**
     * Only x scales here and y and z are ignored, unlike Minecraft.
     */
    public void method_22905(float x, float y, float z) { scales.push(scales.pop() * x); }
    public float scale() { return scales.peek(); }
}
