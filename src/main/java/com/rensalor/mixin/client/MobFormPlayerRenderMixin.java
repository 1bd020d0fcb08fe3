/*
 * Replaces the drawing of any player who has a client-side mob form with a render entity. At the
 * head of the player renderer's render, it copies position, interpolated rotation, velocity and
 * age onto that entity. It then scales the matrix by mob kind, hands the entity to the entity
 * render dispatcher and cancels the player render. Players without a form, or whose form has no
 * render entity, are drawn normally. The push and pop around the draw keep the scale from leaking
 * into later rendering.
 */
package com.rensalor.mixin.client;

import com.rensalor.client.forms.ClientMobFormState;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class MobFormPlayerRenderMixin {
    @Inject(
            method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;FFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void rensalor_modpack$renderMobFormInsteadOfPlayer(
            class_742 player,
            float yaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        ClientMobFormState.ClientForm form = ClientMobFormState.getForm(player.method_5628());
        if (form == null || form.renderEntity() == null) {
            return;
        }

        class_1297 renderEntity = form.renderEntity();
        copyPlayerRenderStateToMob(player, renderEntity, tickDelta);

        matrices.method_22903();
        adjustMobRenderScale(form, matrices);
        class_898 dispatcher = class_310.method_1551().method_1561();
        // Zero offsets draw the mob at the matrix's current origin, using the yaw just copied from
        // the player.
        dispatcher.method_3954(renderEntity, 0.0, 0.0, 0.0, renderEntity.method_36454(), tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();

        ci.cancel();
    }

    private static void copyPlayerRenderStateToMob(class_742 player, class_1297 renderEntity, float tickDelta) {
        // Both helpers blend the previous and current values by tickDelta, so the mob follows the
        // player smoothly between ticks.
        float smoothYaw = class_3532.method_17821(tickDelta, player.field_5982, player.method_36454());
        float smoothPitch = class_3532.method_16439(tickDelta, player.field_6004, player.method_36455());
        renderEntity.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), smoothYaw, smoothPitch);
        // Previous and current rotation get the same value, so any interpolation inside the mob
        // renderer yields the already smoothed angle.
        renderEntity.field_5982 = smoothYaw;
        renderEntity.method_36456(smoothYaw);
        renderEntity.field_6004 = smoothPitch;
        renderEntity.method_36457(smoothPitch);
        renderEntity.method_18799(player.method_18798());
        renderEntity.field_6012 = player.field_6012;

        // Body and head yaw exist only on class_1309 subtypes; other render entities get just the
        // basic rotation.
        if (renderEntity instanceof class_1309 living) {
            float bodyYaw = class_3532.method_17821(tickDelta, player.field_6220, player.field_6283);
            float headYaw = class_3532.method_17821(tickDelta, player.field_6259, player.field_6241);
            living.field_6220 = bodyYaw;
            living.field_6283 = bodyYaw;
            living.field_6259 = headYaw;
            living.field_6241 = headYaw;
        }
    }

    /**
     * Substring tests on the id path, checked in order, so cave_spider also gets 0.90 and a ghast
     * path draws at 0.35; paths matching none keep scale 1.
     */
    private static void adjustMobRenderScale(ClientMobFormState.ClientForm form, class_4587 matrices) {
        String path = form.entityId().method_12832();
        if (path.contains("spider")) {
            matrices.method_22905(0.90F, 0.90F, 0.90F);
        } else if (path.contains("enderman")) {
            matrices.method_22905(0.78F, 0.78F, 0.78F);
        } else if (path.contains("ghast")) {
            matrices.method_22905(0.35F, 0.35F, 0.35F);
        } else if (path.contains("slime") || path.contains("magma_cube")) {
            matrices.method_22905(0.85F, 0.85F, 0.85F);
        }
    }
}
