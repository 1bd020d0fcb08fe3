// Stand-in for Minecraft's ItemStack: one item (counts are not kept).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1792 item;

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.asItem();
    }

    public boolean method_7960() {
        return item == null;
    }

    /**
     * Copies carry only the item, while Minecraft's also copy components.
     */
    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item);
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : item.toString();
    }
}
