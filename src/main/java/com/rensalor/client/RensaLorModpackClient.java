/*
 * Client entry point that registers an R key binding, receivers for mob form and moon state
 * payloads, a tick handler, and cleanup hooks. Each receiver defers its work to the client thread
 * through execute, and that work writes into the static ClientMobFormState and ClientMoonState. On
 * every client tick, each press the binding reports sends the "devdeiffform ability" command to
 * the server. Leaving a world and stopping the client both run the same two clear calls, so
 * neither store carries data into the next session.
 */
package com.rensalor.client;

import com.rensalor.client.forms.ClientMobFormState;
import com.rensalor.client.moon.ClientMoonState;
import com.rensalor.network.MobFormSyncPayload;
import com.rensalor.network.MoonStatePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class RensaLorModpackClient implements ClientModInitializer {

	private static class_304 mobFormAbilityKey;

	@Override
	public void onInitializeClient() {
		// Assigned once at init; the tick handler reads this field, so it must be set before any
		// tick runs.
		mobFormAbilityKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.rensalor-modpack.mob_form_ability",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_R,
				"category.rensalor-modpack.main"
		));

		ClientPlayNetworking.registerGlobalReceiver(MobFormSyncPayload.ID, (payload, context) -> context.client().execute(() -> {
			// A null or blank type id means the player no longer has a form, so the entry is
			// removed rather than set.
			if (payload.entityTypeId() == null || payload.entityTypeId().isBlank()) {
				ClientMobFormState.clearForm(payload.playerEntityId());
				return;
			}

			ClientMobFormState.setForm(
					payload.playerEntityId(),
					payload.entityTypeId(),
					payload.displayName(),
					payload.abilityName()
			);
		}));

		ClientPlayNetworking.registerGlobalReceiver(MoonStatePayload.ID, (payload, context) -> context.client().execute(() ->
				ClientMoonState.update(payload.stage(), payload.impactTriggered(), payload.countdownStarted(), payload.countdownSeconds())
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Loops so that several presses queued since the last tick each send one command
			// instead of collapsing into one.
			while (mobFormAbilityKey.method_1436()) {
				sendAbilityCommand(client);
			}
		});

		// Static state would outlive the world, so it is cleared when the client leaves a world or
		// stops. Entity ids are reused by the next world.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			ClientMobFormState.clearAll();
			ClientMoonState.reset();
		});
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
			ClientMobFormState.clearAll();
			ClientMoonState.reset();
		});
	}

	/**
	 * Returns quietly when there is no player or network handler, for example on the title screen;
	 * otherwise it sends the command text through the handler.
	 */
	public static void sendAbilityCommand(class_310 client) {
		if (client.field_1724 == null || client.field_1724.field_3944 == null) {
			return;
		}

		client.field_1724.field_3944.method_45730("devdeiffform ability");
	}
}
