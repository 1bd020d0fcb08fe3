/*
 * Pairs one subscriber's stats with the entity spawned to fight for them, and counts that
 * fighter's kills and the tick before which it may not attack.
 */
package com.rensalor.arena;

import java.util.UUID;

import net.minecraft.class_1604;

public class ArenaFighter {

    public final UUID id;
    public final SubscriberData data;
    public final class_1604 entity;

    public int kills = 0;

    public long nextAttackTick = 0;

    public ArenaFighter(SubscriberData data, class_1604 entity) {
        // The entity must be non-null here, because the fighter id is read from it.
        this.id = entity.method_5667();
        this.data = data;
        this.entity = entity;
    }

    public boolean isAlive() {
        return this.entity != null
                && !this.entity.method_31481()
                && this.entity.method_5805();
    }
}
