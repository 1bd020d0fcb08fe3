/*
 * Carries the moon state to clients. CODEC writes the stage, the impact and countdown flags and
 * the remaining seconds in the order listed, and rebuilds the record from them in that order,
 * under the ID that MoonNetworking.registerCommon registers. countdownSeconds is -1 when no
 * countdown runs.
 */
package com.rensalor.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MoonStatePayload(
    int stage,
    boolean impactTriggered,
    boolean countdownStarted,
    int countdownSeconds
) implements class_8710 {

    public static final class_8710.class_9154<MoonStatePayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("rensalor-modpack", "moon_state"));

    public static final class_9139<class_9129, MoonStatePayload> CODEC =
        class_9139.method_56905(
            class_9135.field_49675, MoonStatePayload::stage,
            class_9135.field_48547, MoonStatePayload::impactTriggered,
            class_9135.field_48547, MoonStatePayload::countdownStarted,
            class_9135.field_49675, MoonStatePayload::countdownSeconds,
            MoonStatePayload::new
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
