// Stand-in for Minecraft's EntityRenderDispatcher: prints what it draws.
package net.minecraft;

public class class_898 {
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // The x, y and z arguments are ignored here, and the entity's own position is printed. The
        // game draws the entity at that given offset.
        System.out.printf("render %s at %.2f %.2f %.2f scale %.2f%n", entity, entity.method_23317(), entity.method_23318(), entity.method_23321(), matrices.scale());
    }
}
