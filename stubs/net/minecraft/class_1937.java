// Stand-in for Minecraft's World: blocks kept in 16-block sections over optional flat stone terrain (up to y=64),
// a list of entities, and the time of day. The Nether, as in the game, starts at y=0 under a bedrock roof.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25181 = key("the_end");
    private static final class_3610 NO_FLUID = new class_3610(true), WATER = new class_3610(false);

    private final class_5321<class_1937> key;
    private final boolean stoneTerrain;
    private final class_2874 dimension;
    private final Map<Long, class_2680[]> sections = new HashMap<>();
    public final List<class_1297> entities = new ArrayList<>();
    public long timeOfDay;

    protected class_1937(class_5321<class_1937> key, boolean stoneTerrain) {
        this.key = key;
        this.stoneTerrain = stoneTerrain;
        this.dimension = key.equals(key("the_nether")) ? new class_2874(true, 128) : new class_2874(false, 384);
    }

    public static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }

    private static long section(int x, int y, int z) {
        return ((long) (x >> 4) & 0xFFFFF) << 40 | ((long) (y >> 4) & 0xFFFFF) << 20 | (long) (z >> 4) & 0xFFFFF;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }

    private class_2680 stateAt(int x, int y, int z) {
        class_2680[] section = sections.get(section(x, y, z));
        class_2680 state = section == null ? null : section[index(x, y, z)];
        if (state != null) return state;
        if (dimension.comp_643() && y >= 123 && y <= 127) return class_2246.field_9987.method_9564();
        return stoneTerrain && y >= method_31607() && y <= 64 ? class_2246.STONE.method_9564() : class_2246.field_10124.method_9564();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return stateAt(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).block.isLiquid() ? WATER : NO_FLUID;
    }

    @Override
    public int method_31607() {
        return dimension.comp_643() ? 0 : -64;
    }

    @Override
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // The heightmap type is ignored; the scan always finds the highest non-air block.
        for (int y = method_31607() + 383; y >= method_31607(); y--) {
            if (!stateAt(x, y, z).method_26215()) return y + 1;
        }
        return method_31607();
    }

    @Override
    public boolean method_8608() {
        // Fixed at false, so this world always acts as a server world.
        return false;
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        // The flags are ignored here, so no neighbour updates or block callbacks happen as in
        // Minecraft.
        sections.computeIfAbsent(section(x, y, z), k -> new class_2680[4096])[index(x, y, z)] = state;
        return true;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        entity.world = this;
        return entities.add(entity);
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && !entity.method_31481() && box.contains(entity.method_19538()) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        return entities.stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }

    @Override
    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(player, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        System.out.printf("sound %s (%s) volume %.2f pitch %.2f at %.2f %.2f %.2f in %s%n", sound, category, volume, pitch, x, y, z, this);
    }

    @Override
    public MinecraftServer method_8503() {
        // Always null in this stub, whereas Minecraft's server worlds return their server.
        return null;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public class_2338 method_43126() {
        // A fixed spawn point here, whereas Minecraft reads the world's saved spawn.
        return new class_2338(0, 65, 0);
    }

    public class_1927 method_8437(class_1297 source, double x, double y, double z, float power, class_7867 type) {
        System.out.printf("explosion power %.1f at %.2f %.2f %.2f in %s%n", power, x, y, z, this);
        class_243 center = new class_243(x, y, z);
        for (class_1297 entity : new ArrayList<>(entities)) {
            // The same falloff as Minecraft's, but full exposure is assumed for every entity, no
            // blocks break and no knockback is given.
            double impact = 1 - entity.method_19538().method_1020(center).method_1033() / (power * 2);
            if (entity instanceof class_1309 living && impact > 0) {
                living.method_5643(new class_8109().explosion(source), (float) ((impact * impact + impact) / 2 * 14 * power + 1));
            }
        }
        return new class_1927();
    }

    public class_2874 method_8597() {
        return dimension;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** One tick of the world's entities, then of its time. */
    public void tick() {
        for (class_1297 entity : new ArrayList<>(entities)) entity.tick();
        timeOfDay++;
    }

    @Override
    public String toString() {
        return key.method_29177().toString();
    }

    public enum class_7867 {
        field_40890
    }
}
