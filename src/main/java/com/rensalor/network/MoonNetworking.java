/*
 * Broadcasts the moon state's stage, impact flag and countdown to every online player as a
 * MoonStatePayload, once registerCommon has registered the payload type.
 */
package com.rensalor.network;

import com.rensalor.moon.MoonWorldState;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class MoonNetworking {
    private MoonNetworking() {}

    public static void registerCommon() {
        PayloadTypeRegistry.playS2C().register(MoonStatePayload.ID, MoonStatePayload.CODEC);
    }

    /**
     * With 41 ticks left, (41 + 19) / 20 gives 3 seconds; once the end tick has passed, the result
     * is clamped to 0.
     */
    public static void sync(MinecraftServer server, MoonWorldState state) {
		// Remaining ticks rounded up to whole seconds; -1 when no countdown runs
		int seconds = state.countdownStarted
			? (int) Math.max(0, (state.countdownEndTick - server.method_3780() + 19) / 20)
			: -1;

		MoonStatePayload payload = new MoonStatePayload(
			state.stage,
			state.impactTriggered,
			state.countdownStarted,
			seconds
		);

        for (class_3222 p : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(p, payload);
        }
    }
}
