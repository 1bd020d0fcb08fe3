/*
 * Cancels first-person item rendering for either hand whenever the player being drawn is the
 * client's own player and ClientMobFormState has a form for that entity id. Every other case falls
 * through to normal rendering.
 */
package com.rensalor.mixin.client;

import com.rensalor.client.forms.ClientMobFormState;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class MobFormFirstPersonHandMixin {
    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"), cancellable = true)
    private void rensalor_modpack$hideHandsWhileMimicking(
            class_742 player,
            float tickDelta,
            float pitch,
            class_1268 hand,
            float swingProgress,
            class_1799 item,
            float equipProgress,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        class_310 client = class_310.method_1551();
        // The null check covers moments when the client has no player. The id match keeps other
        // players' forms from hiding this client's hands. hasForm is checked last, after the
        // cheaper comparisons.
        if (client.field_1724 != null
                && player.method_5628() == client.field_1724.method_5628()
                && ClientMobFormState.hasForm(player.method_5628())) {
            ci.cancel();
        }
    }
}
