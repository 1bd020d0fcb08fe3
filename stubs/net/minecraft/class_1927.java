// Stand-in for Minecraft's Explosion (the result is unused).
package net.minecraft;

public class class_1927 {
}
