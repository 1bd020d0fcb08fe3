/*
 * Lists the supported platforms, each with a lowercase id and a text color, and maps stored id
 * strings back to constants.
 */
package com.rensalor.arena;

import net.minecraft.class_124;

public enum ArenaPlatform {

    YOUTUBE("youtube", class_124.field_1061),
    TIKTOK("tiktok", class_124.field_1074);

    public final String id;
    public final class_124 color;

    ArenaPlatform(String id, class_124 color) {
        this.id = id;
        this.color = color;
    }

    /**
     * Matching is exact and case-sensitive, so null, "YouTube" or any unknown id all fall back to
     * YOUTUBE.
     */
    public static ArenaPlatform fromString(String value) {

        if (value == null) return YOUTUBE;

        for (ArenaPlatform platform : values()) {
            if (platform.id.equals(value)) {
                return platform;
            }
        }

        return YOUTUBE;
    }
}
