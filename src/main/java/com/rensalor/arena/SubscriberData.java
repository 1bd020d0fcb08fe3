/*
 * Per-subscriber fighter stats; the platform is kept as a raw string and parsed on each call.
 */
package com.rensalor.arena;

public class SubscriberData {

    public String name = "Subscriber";

    public String platform = "youtube";

    public double powerMultiplier = 1.0D;

    public double maxHealth = 24.0D;

    public double damage = 4.0D;

    public boolean boss = false;

    public ArenaPlatform getPlatform() {
        return ArenaPlatform.fromString(this.platform);
    }

    /**
     * The multiplier is floored at 0.1 and the result at 1, so the defaults give 24 * 1 = 24, and
     * a multiplier of 0 gives 24 * 0.1 = 2.4.
     */
    public double getFinalHealth() {
        return Math.max(1.0D, this.maxHealth * Math.max(0.1D, this.powerMultiplier));
    }

    /**
     * Same floors as health, so damage 4 with a multiplier of 0.1 gives 0.4, which is then raised
     * to 1.
     */
    public double getFinalDamage() {
        return Math.max(1.0D, this.damage * Math.max(0.1D, this.powerMultiplier));
    }
}
