/*
 * Carries one player's mob form from server to client. CODEC writes the entity id and then the
 * three strings in the order listed, and reads them back in that order to build the record, so
 * record and codec order must match.
 */
package com.rensalor.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MobFormSyncPayload(int playerEntityId, String entityTypeId, String displayName, String abilityName)
        implements class_8710 {

    public static final class_8710.class_9154<MobFormSyncPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("rensalor-modpack", "mob_form_sync"));

    public static final class_9139<class_9129, MobFormSyncPayload> CODEC =
        class_9139.method_56905(
            class_9135.field_49675, MobFormSyncPayload::playerEntityId,
            class_9135.field_48554, MobFormSyncPayload::entityTypeId,
            class_9135.field_48554, MobFormSyncPayload::displayName,
            class_9135.field_48554, MobFormSyncPayload::abilityName,
            MobFormSyncPayload::new
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
