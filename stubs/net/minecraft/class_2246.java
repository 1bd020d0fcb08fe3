// Stand-in for Minecraft's Blocks: the vanilla blocks that the mod and the stand-in worlds use, each with its item.
package net.minecraft;

public class class_2246 {
    /**
     * Every block here is the plain block class, whereas Minecraft gives several, such as the
     * amethyst cluster and budding amethyst, dedicated classes.
     */
    public static final class_2248 field_10124 = register("air", class_4970.class_2251.create().air());
    public static final class_2248 STONE = register("stone");
    public static final class_2248 WATER = register("water", class_4970.class_2251.create().liquid());
    public static final class_2248 field_10566 = register("dirt");
    public static final class_2248 field_10580 = register("brown_mushroom_block");
    public static final class_2248 field_9987 = register("bedrock");
    public static final class_2248 field_10540 = register("obsidian");
    public static final class_2248 field_22423 = register("crying_obsidian");
    public static final class_2248 field_10442 = register("diamond_ore");
    public static final class_2248 field_29029 = register("deepslate_diamond_ore");
    public static final class_2248 field_28888 = register("deepslate");
    public static final class_2248 field_27165 = register("tuff");
    public static final class_2248 field_27114 = register("calcite");
    public static final class_2248 field_27159 = register("amethyst_block");
    public static final class_2248 field_27160 = register("budding_amethyst");
    public static final class_2248 field_27161 = register("amethyst_cluster", class_4970.class_2251.create().method_22488());
    public static final class_2248 field_22091 = register("basalt");
    public static final class_2248 field_23869 = register("blackstone");
    public static final class_2248 field_23874 = register("polished_blackstone_bricks");
    public static final class_2248 field_10471 = register("end_stone");
    public static final class_2248 field_10462 = register("end_stone_bricks");
    public static final class_2248 field_10286 = register("purpur_block");
    public static final class_2248 field_10384 = register("blue_ice");
    public static final class_2248 field_10225 = register("packed_ice");
    public static final class_2248 field_10056 = register("stone_bricks");
    public static final class_2248 field_10174 = register("sea_lantern");
    public static final class_2248 field_10205 = register("gold_block");
    public static final class_2248 field_10146 = register("black_wool");
    public static final class_2248 field_10314 = register("red_wool");

    private static class_2248 register(String path) {
        return register(path, class_4970.class_2251.create());
    }

    private static class_2248 register(String path, class_4970.class_2251 settings) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_2248 block = class_2378.method_10230(class_7923.field_41175, id, new class_2248(settings));
        // Block items are registered together with their blocks here, and air gets none, whereas
        // Minecraft registers them separately and has an air item.
        if (!settings.air && !settings.liquid) {
            class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
        }
        return block;
    }
}
