// Stand-in for Minecraft's LivingEntity: health with its max-health attribute, effects that count down, equipment, and death.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 implements class_9460 {
    public float field_6220, field_6283, field_6259, field_6241;
    private final class_1324 maxHealth;
    private float health;
    public final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        maxHealth = new class_1324(type.maxHealth);
        health = type.maxHealth;
    }

    /**
     * Any existing effect is replaced outright and the call always succeeds, whereas Minecraft
     * merges with a stronger or longer effect and can refuse one.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.effect.value(), effect);
        return true;
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(method_6063(), health)); }
    public float method_6063() { return (float) maxHealth.value; }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attribute == class_5134.field_23716 ? maxHealth : null;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    /**
     * The amount comes straight off health here, with no armour, resistance or hurt cooldown as in
     * Minecraft.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || !method_5805()) return false;
        method_6033(health - amount);
        if (health <= 0) onDeath(source);
        return true;
    }

    /** Dies unless ALLOW_DEATH says no: the drops, then AFTER_DEATH, then anything but a player leaves the world. */
    public void onDeath(class_1282 source) {
        if (!ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, health)) return;
        health = 0;
        System.out.println(this + " died (" + source + ")");
        dropInventory();
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (!(this instanceof class_1657)) method_31472();
    }

    protected void dropInventory() {
    }

    @Override
    public void tick() {
        super.tick();
        // Effects only count down here; none acts on the entity.
        effects.values().removeIf(effect -> effect.duration != Integer.MAX_VALUE && --effect.duration <= 0);
    }
}
