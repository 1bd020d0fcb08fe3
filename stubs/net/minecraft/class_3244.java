// Stand-in for Minecraft's ServerPlayNetworkHandler: the title packets sent to its player are printed.
package net.minecraft;

public class class_3244 extends class_8609 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    @Override
    public void method_14364(class_2596<?> packet) {
        // Other packets are dropped, unlike Minecraft, which sends every packet to the client.
        if (packet instanceof class_5904 title) System.out.println("[" + field_14140 + " title] " + title.text().getString());
        else if (packet instanceof class_5903 subtitle) System.out.println("[" + field_14140 + " subtitle] " + subtitle.text().getString());
        else if (packet instanceof class_5905 fade) System.out.printf("[%s title times] %d/%d/%d%n", field_14140, fade.fadeIn, fade.stay, fade.fadeOut);
    }
}
