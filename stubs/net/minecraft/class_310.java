// Stand-in for Minecraft's MinecraftClient: the local player and world, its renderers, and tasks run at the next client tick.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_1007 playerRenderer = new class_1007();
    public final class_759 heldItemRenderer = new class_759();
    public final class_761 worldRenderer = new class_761();
    private final class_898 entityRenderDispatcher = new class_898();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /**
     * Always queued here. The game runs the task at once on its own thread.
     */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }

    /** The use key (the game's doItemUse); the host then sends the use of a hand that holds something, as the game does. */
    public void method_1583() {
    }

    public void tick() {
        runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
