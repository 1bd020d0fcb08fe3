// Stand-in for Minecraft's SimpleParticleType: a type that is its own effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    class_2400(String path) {
        super(path);
    }
}
