// Stand-in for Minecraft's ParticleType: named by its id.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    private final String id;

    protected class_2396(String path) {
        this.id = "minecraft:" + path;
    }

    @Override
    public String toString() {
        return id;
    }
}
