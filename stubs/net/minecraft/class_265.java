// Stand-in for Minecraft's VoxelShape: here one box.
package net.minecraft;

public abstract class class_265 {
    public final class_238 box;

    protected class_265(class_238 box) {
        this.box = box;
    }
}
