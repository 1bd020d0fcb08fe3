// Stand-in for Minecraft's MathHelper.
package net.minecraft;

public class class_3532 {
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static float method_17821(float delta, float start, float end) {
        float diff = ((end - start) % 360 + 540) % 360 - 180;
        return start + delta * diff;
    }
}
