/*
 * Holds one player's mob form: the chosen entity type and id, display and ability names, and the
 * tick of transformation. It also has mutable slots for an ability cooldown, a saved invisibility
 * flag and six saved equipment values, each starting as class_1799.field_8037.
 */
package com.rensalor.forms;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public class MobFormState {
    public final class_1299<?> entityType;
    public final class_2960 entityId;
    public final String displayName;
    public final String abilityName;
    public final long transformedAtTick;

    /**
     * Starts at 0 until a cooldown tick is recorded for the ability.
     */
    public long abilityCooldownUntilTick = 0;

    /**
     * Lets the invisibility flag from before the form be held for later restoring.
     */
    public boolean previousInvisible = false;

    public class_1799 savedMainHand = class_1799.field_8037;
    public class_1799 savedOffHand = class_1799.field_8037;
    public class_1799 savedHead = class_1799.field_8037;
    public class_1799 savedChest = class_1799.field_8037;
    public class_1799 savedLegs = class_1799.field_8037;
    public class_1799 savedFeet = class_1799.field_8037;

    public MobFormState(class_1299<?> entityType, class_2960 entityId, String displayName, String abilityName, long transformedAtTick) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.displayName = displayName;
        this.abilityName = abilityName;
        this.transformedAtTick = transformedAtTick;
    }
}
