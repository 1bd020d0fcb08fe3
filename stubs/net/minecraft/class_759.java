// Stand-in for Minecraft's HeldItemRenderer: prints the first-person hand it draws.
package net.minecraft;

public class class_759 {
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Only prints; the game draws the hand and item.
        System.out.println("render hand of " + player + " holding " + item);
    }
}
