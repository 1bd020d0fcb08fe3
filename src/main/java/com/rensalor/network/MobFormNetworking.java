/*
 * Sends each player's mob form to clients as a MobFormSyncPayload, whose type registerCommon must
 * register before any send. syncToAll broadcasts one player's form to everyone online, and
 * clearForAll broadcasts empty strings to drop it. syncAllFormsToPlayer replays every active form
 * to a single viewer. Clients are told which player is meant by entity id, not by UUID.
 */
package com.rensalor.network;

import com.rensalor.forms.MobFormState;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class MobFormNetworking {
    private MobFormNetworking() {}

    public static void registerCommon() {
        PayloadTypeRegistry.playS2C().register(MobFormSyncPayload.ID, MobFormSyncPayload.CODEC);
    }

    /**
     * Sends to every online player, the transformed player included.
     */
    public static void syncToAll(MinecraftServer server, class_3222 transformedPlayer, MobFormState state) {
        if (server == null || transformedPlayer == null || state == null) return;

        MobFormSyncPayload payload = new MobFormSyncPayload(
            transformedPlayer.method_5628(),
            state.entityId.toString(),
            state.displayName,
            state.abilityName
        );

        for (class_3222 viewer : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(viewer, payload);
        }
    }

    public static void clearForAll(MinecraftServer server, class_3222 transformedPlayer) {
        if (server == null || transformedPlayer == null) return;

        // Empty fields tell clients the player has no form any more
        MobFormSyncPayload payload = new MobFormSyncPayload(
            transformedPlayer.method_5628(),
            "",
            "",
            ""
        );

        for (class_3222 viewer : server.method_3760().method_14571()) {
            ServerPlayNetworking.send(viewer, payload);
        }
    }

    /**
     * Looks each UUID up among online players; an entry whose player is not online or whose form
     * is null is skipped, since its entity id or form data is missing.
     */
    public static void syncAllFormsToPlayer(class_3222 viewer, Map<UUID, MobFormState> activeForms) {
        if (viewer == null || activeForms == null) return;

        MinecraftServer server = viewer.method_5682();
        if (server == null) return;

        for (Map.Entry<UUID, MobFormState> entry : activeForms.entrySet()) {
            class_3222 transformedPlayer = server.method_3760().method_14602(entry.getKey());
            if (transformedPlayer == null || entry.getValue() == null) continue;

            ServerPlayNetworking.send(viewer, new MobFormSyncPayload(
                transformedPlayer.method_5628(),
                entry.getValue().entityId.toString(),
                entry.getValue().displayName,
                entry.getValue().abilityName
            ));
        }
    }
}
