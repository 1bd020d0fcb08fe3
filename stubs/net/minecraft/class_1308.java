// Stand-in for Minecraft's MobEntity: a living entity that its navigation moves.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private final class_1408 navigation = new class_1408(this) {};
    public boolean persistent, canPickUpLoot = true;

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public class_1408 method_5942() { return navigation; }
    public void method_5971() { persistent = true; }
    public void method_5952(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }

    @Override
    public void tick() {
        super.tick();
        // Navigation runs every tick with no AI goals, unlike Minecraft's mobs.
        navigation.tick();
    }
}
