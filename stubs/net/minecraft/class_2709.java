// Stand-in for Minecraft's PositionFlag (teleports here are always absolute).
package net.minecraft;

public enum class_2709 {
}
