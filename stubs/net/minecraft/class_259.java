// Stand-in for Minecraft's VoxelShapes.
package net.minecraft;

public class class_259 {
    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(new class_238(new class_243(minX, minY, minZ), new class_243(maxX, maxY, maxZ))) {};
    }
}
