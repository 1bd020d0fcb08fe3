// Stand-in for Minecraft's TypedActionResult.
package net.minecraft;

/**
 * Only a pass flag, unlike Minecraft's, which holds a full ActionResult.
 */
public class class_1271<T> {
    public final boolean passed;
    public final T value;

    private class_1271(boolean passed, T value) {
        this.passed = passed;
        this.value = value;
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(true, value);
    }

    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(false, value);
    }
}
