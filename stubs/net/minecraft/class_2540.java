// Stand-in for Minecraft's PacketByteBuf: holds a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    public final ByteBuf buffer;

    public class_2540(ByteBuf buffer) {
        this.buffer = buffer;
    }
}
