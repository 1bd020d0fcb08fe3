// Stand-in for Minecraft's WorldRenderer: the sky, with the moon at its vanilla half-size of 20.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    public void method_3257(Matrix4f positionMatrix, Matrix4f projectionMatrix, float tickDelta, class_4184 camera, boolean thickFog, Runnable fogCallback) {
        float moonSize = 20.0F;
        // Only prints; the game draws the sky.
        System.out.printf("render sky, moon size %.2f%n", moonSize);
    }
}
