// Stand-in for Minecraft's MinecraftServer: three worlds, the players, game rules, commands and the tick.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_1928 gameRules = new class_1928();
    public final class_2170 commandManager;
    private int ticks;

    public MinecraftServer(Path saveDir) {
        worlds.put(class_1937.key("overworld"), new class_3218(this, class_1937.key("overworld"), true, saveDir.resolve("data")));
        worlds.put(class_1937.key("the_nether"), new class_3218(this, class_1937.key("the_nether"), true, saveDir.resolve("DIM-1/data")));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, false, saveDir.resolve("DIM1/data")));
        commandManager = new class_2170();
    }

    public class_3218 method_30002() { return worlds.get(class_1937.key("overworld")); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    public Iterable<class_3218> method_3738() { return worlds.values(); }
    public class_3324 method_3760() { return playerManager; }
    public class_1928 method_3767() { return gameRules; }
    public int method_3780() { return ticks; }

    /** One game tick of the server, without the client's. */
    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        // Here the end-of-tick event fires before the worlds tick. In the game it fires after
        // them, so any code that runs on it sees this tick's world changes already done.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (class_3218 world : worlds.values()) world.tick();
        ticks++;
    }

    public void save() throws IOException {
        for (class_3218 world : worlds.values()) world.method_17983().save();
    }
}
