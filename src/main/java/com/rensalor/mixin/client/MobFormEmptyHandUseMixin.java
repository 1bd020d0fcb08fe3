package com.rensalor.mixin.client;

import com.rensalor.client.RensaLorModpackClient;
import com.rensalor.client.forms.ClientMobFormState;

import net.minecraft.class_1268;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MobFormEmptyHandUseMixin {
    /**
     * The game sends no use to the server for an empty hand, so a right-click with an empty main
     * hand in a form sends the ability command itself. A held item keeps its normal use.
     */
    @Inject(method = "doItemUse", at = @At("HEAD"))
    private void rensalor_modpack$useAbilityWithEmptyHand(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // Only the main hand is tested, so an item in the other hand does not stop the ability.
        // The injection never cancels, so the normal use still runs afterwards.
        if (client.field_1724 != null
                && ClientMobFormState.hasForm(client.field_1724.method_5628())
                && client.field_1724.method_5998(class_1268.field_5808).method_7960()) {
            RensaLorModpackClient.sendAbilityCommand(client);
        }
    }
}
