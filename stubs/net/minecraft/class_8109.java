// Stand-in for Minecraft's DamageSources.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 player) { return new class_1282("player", player); }
    public class_1282 method_48812(class_1309 mob) { return new class_1282("mob", mob); }
    public class_1282 explosion(class_1297 source) { return new class_1282("explosion", source); }
    public class_1282 generic() { return new class_1282("generic", null); }
}
