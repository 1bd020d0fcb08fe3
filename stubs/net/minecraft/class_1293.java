// Stand-in for Minecraft's StatusEffectInstance: effect, ticks left and amplifier.
package net.minecraft;

public class class_1293 {
    public final class_6880<class_1291> effect;
    public int duration;
    public final int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * The ambient and two visibility flags are dropped here, while Minecraft's effect instance
     * keeps them.
     */
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this(effect, duration, amplifier);
    }

    @Override
    public String toString() {
        return effect.value() + " " + (amplifier + 1) + " (" + (duration == Integer.MAX_VALUE ? "infinite" : duration + " ticks") + ")";
    }
}
