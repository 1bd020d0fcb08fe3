// Stand-in for Minecraft's NbtCompound: byte (boolean), int and long values, read and written as an NBT compound.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Number> values = new LinkedHashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }
    public boolean method_10577(String key) { return values.getOrDefault(key, 0).byteValue() != 0; }
    public long method_10537(String key) { return values.getOrDefault(key, 0).longValue(); }
    public int method_10550(String key) { return values.getOrDefault(key, 0).intValue(); }
    public void method_10556(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void method_10544(String key, long value) { values.put(key, value); }
    public void method_10569(String key, int value) { values.put(key, value); }

    public void write(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        for (Map.Entry<String, Number> entry : values.entrySet()) {
            Number value = entry.getValue();
            out.writeByte(value instanceof Byte ? 1 : value instanceof Integer ? 3 : 4);
            out.writeUTF(entry.getKey());
            if (value instanceof Byte) out.writeByte(value.byteValue());
            else if (value instanceof Integer) out.writeInt(value.intValue());
            else out.writeLong(value.longValue());
        }
        out.writeByte(0);
    }

    public static class_2487 read(DataInput in) throws IOException {
        class_2487 nbt = new class_2487();
        if (in.readByte() != 10) throw new IOException("Not an NBT compound");
        in.readUTF();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            Number value = switch (type) {
                case 1 -> in.readByte();
                case 3 -> in.readInt();
                case 4 -> in.readLong();
                // Any other type id throws here, unlike Minecraft's reader, which handles every
                // NBT tag type, such as strings, lists and nested compounds.
                default -> throw new IOException("Unsupported NBT tag " + type);
            };
            nbt.values.put(key, value);
        }
        return nbt;
    }
}
