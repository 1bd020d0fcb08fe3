// Stand-in for Minecraft's Random, backed by java.util.Random.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random = new java.util.Random();

    public float method_43057() { return random.nextFloat(); }
    public int method_43048(int bound) { return random.nextInt(bound); }
}
