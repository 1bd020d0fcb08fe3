// Stand-in for Fabric API's ServerPlayNetworking: a payload is encoded with its codec; when the player is the local
// client's, the client decodes the bytes and receives it.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) PayloadTypeRegistry.PLAY_S2C.get(payload.method_56479().id());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload " + payload.method_56479().id());
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        class_310 client = class_310.method_1551();
        // Other players receive nothing; Fabric sends the packet over their connection.
        if (client != null && client.field_1724 != null && client.field_1724.method_5628() == player.method_5628()) {
            ClientPlayNetworking.receive(payload.method_56479().id(), codec.decode(buf), client);
        }
    }
}
