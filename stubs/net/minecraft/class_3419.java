// Stand-in for Minecraft's SoundCategory.
package net.minecraft;

public enum class_3419 {
    field_15250("master"), field_15248("player"), field_15256("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Minecraft's toString gives the uppercase constant name instead.
        return name;
    }
}
