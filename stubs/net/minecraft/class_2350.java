// Stand-in for Minecraft's Direction: the four horizontal directions, in the game's yaw order.
package net.minecraft;

public enum class_2350 {
    SOUTH(0, 1), WEST(-1, 0), NORTH(0, -1), EAST(1, 0);

    public final int dx, dz;

    class_2350(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    public class_2350 method_10153() {
        return values()[(ordinal() + 2) % 4];
    }

    public static class_2350 fromYaw(float yaw) {
        return values()[Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4)];
    }
}
