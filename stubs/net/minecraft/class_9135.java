// Stand-in for Minecraft's PacketCodecs: int, VarInt-prefixed UTF-8 string and boolean.
package net.minecraft;

import java.nio.charset.StandardCharsets;

public interface class_9135 {
    class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        public Integer decode(class_2540 buf) { return buf.buffer.readInt(); }
        public void encode(class_2540 buf, Integer value) { buf.buffer.writeInt(value); }
    };

    class_9139<class_2540, Boolean> field_48547 = new class_9139<>() {
        public Boolean decode(class_2540 buf) { return buf.buffer.readBoolean(); }
        public void encode(class_2540 buf, Boolean value) { buf.buffer.writeBoolean(value); }
    };

    class_9139<class_2540, String> field_48554 = new class_9139<>() {
        // Unlike the game's string codec, this decoder checks no limit on the VarInt's size or on
        // the string's length before it reads.
        public String decode(class_2540 buf) {
            int length = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = buf.buffer.readByte();
                length |= (b & 0x7F) << shift;
                if (b >= 0) break;
            }
            return buf.buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        public void encode(class_2540 buf, String value) {
            if (value.length() > 32767) throw new IllegalArgumentException("String too long: " + value.length());
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            int length = bytes.length;
            for (; (length & ~0x7F) != 0; length >>>= 7) buf.buffer.writeByte(length & 0x7F | 0x80);
            buf.buffer.writeByte(length);
            buf.buffer.writeBytes(bytes);
        }
    };
}
