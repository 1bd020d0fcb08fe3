// Stand-in for Minecraft's StatusEffect: named by its id.
package net.minecraft;

public class class_1291 {
    private final String id;

    class_1291(String path) {
        this.id = "minecraft:" + path;
    }

    @Override
    public String toString() {
        return id;
    }
}
