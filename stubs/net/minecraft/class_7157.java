// Stand-in for Minecraft's CommandRegistryAccess (unused by the mod).
package net.minecraft;

public interface class_7157 {
}
