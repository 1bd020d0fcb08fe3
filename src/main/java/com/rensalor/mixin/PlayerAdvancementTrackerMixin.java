/*
 * Hooks the return of grantCriterion on class_2985 and passes the tracker's class_3222 to
 * AdvancementRouletteMechanic.onAnyAdvancementGranted whenever that call returned true.
 */
package com.rensalor.mixin;

import com.rensalor.mechanics.AdvancementRouletteMechanic;

import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2985.class)
public abstract class PlayerAdvancementTrackerMixin {
    /**
     * Read on each grant; the cooldown and pending checks happen inside onAnyAdvancementGranted.
     */
    @Shadow
    private class_3222 field_13391;

    @Inject(method = "grantCriterion", at = @At("RETURN"))
    private void rensalor_modpack$onCriterionGranted(class_8779 advancement, String criterionName, CallbackInfoReturnable<Boolean> cir) {
        // A false result never reaches the roulette.
        if (cir.getReturnValue()) {
            AdvancementRouletteMechanic.onAnyAdvancementGranted(field_13391);
        }
    }
}
