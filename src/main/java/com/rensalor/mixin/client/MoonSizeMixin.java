/*
 * Multiplies each 20.0F float constant in renderSky by ClientMoonState.moonScale(). require = 0
 * lets the mixin load even when no such constant matches.
 */
package com.rensalor.mixin.client;

import com.rensalor.client.moon.ClientMoonState;

import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_761.class)
public abstract class MoonSizeMixin {
    @ModifyConstant(
            method = "renderSky",
            constant = @Constant(floatValue = 20.0F),
            require = 0
    )
    private float rensalor$scaleMoon(float original) {
        return original * ClientMoonState.moonScale();
    }
}
