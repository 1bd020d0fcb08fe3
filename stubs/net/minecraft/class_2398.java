// Stand-in for Minecraft's ParticleTypes: the ones the mod spawns.
package net.minecraft;

public class class_2398 {
    public static final class_2396<class_2388> field_11217 = new class_2396<>("block") {};
    public static final class_2400 field_11204 = new class_2400("cloud");
    public static final class_2400 field_11205 = new class_2400("crit");
    public static final class_2400 field_11207 = new class_2400("end_rod");
    public static final class_2400 field_11221 = new class_2400("explosion_emitter");
    public static final class_2400 field_11236 = new class_2400("explosion");
    public static final class_2400 field_11240 = new class_2400("flame");
    public static final class_2400 field_17909 = new class_2400("flash");
    public static final class_2400 field_11211 = new class_2400("happy_villager");
    public static final class_2400 field_11203 = new class_2400("poof");
    public static final class_2400 field_11214 = new class_2400("portal");
    public static final class_2400 field_11249 = new class_2400("witch");
    public static final class_2400 field_22247 = new class_2400("ash");
    public static final class_2400 field_23190 = new class_2400("reverse_portal");
}
