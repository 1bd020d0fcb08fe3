// Stand-in for Minecraft's ServerWorld: a world of the server, with its persistent states.
package net.minecraft;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, boolean stoneTerrain, Path dataDir) {
        super(key, stoneTerrain);
        this.server = server;
        this.persistentStateManager = new class_26(dataDir);
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        System.out.printf("particles %s x%d at %.2f %.2f %.2f in %s%n", particle, count, x, y, z, this);
        // Returns the particle count, unlike Minecraft, which returns how many players were sent
        // the particles.
        return count;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    @Override
    public List<class_3222> method_18456() {
        return entities.stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }
}
