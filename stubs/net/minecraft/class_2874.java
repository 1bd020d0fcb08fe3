// Stand-in for Minecraft's DimensionType: whether a world has a roof, and its logical height.
package net.minecraft;

public record class_2874(boolean comp_643, int comp_653) {
}
