// Stand-in for Minecraft's PlayerEntityRenderer: prints the player it draws.
package net.minecraft;

public class class_1007 {
    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        System.out.printf("render player %s at %.2f %.2f %.2f scale %.2f%n", player, player.method_23317(), player.method_23318(), player.method_23321(), matrices.scale());
    }
}
