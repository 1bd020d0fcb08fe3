// Stand-in for Minecraft's EntityAttributes: max health only.
package net.minecraft;

public class class_5134 {
    private static final class_1320 MAX_HEALTH = new class_1320();
    public static final class_6880<class_1320> field_23716 = () -> MAX_HEALTH;
}
