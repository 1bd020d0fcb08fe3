// Stand-in for Minecraft's RegistryEntry: holds one registered value.
package net.minecraft;

public interface class_6880<T> {
    T value();
}
