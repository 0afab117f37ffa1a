/*
 * Makes magiculeCost and auraCost of a TensuraSkillInstance return 0.0 before their own bodies
 * run, whenever MpBypassHelper flags that instance. Unflagged instances compute their costs
 * normally.
 */
package org.fenvadex.shadowfall.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.fenvadex.shadowfall.mixinhelper.MpBypassHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TensuraSkillInstance.class, remap = false)
public abstract class TensuraSkillInstanceMixin extends ManasSkillInstance {
    /**
     * This constructor exists only so the class compiles as a ManasSkillInstance subclass; the
     * mixin is applied to TensuraSkillInstance, not constructed.
     */
    private TensuraSkillInstanceMixin(ManasSkill skill) {
        super(skill);
    }

    @Inject(method = "magiculeCost", at = @At("HEAD"), cancellable = true)
    private void shadowfall$zeroMpCost(LivingEntity entity, CallbackInfoReturnable<Double> cir) {
        if (MpBypassHelper.isFlagged(this)) {
            // On a cancellable callback, setReturnValue also cancels, so the original cost
            // calculation is skipped.
            cir.setReturnValue(0.0D);
        }
    }
    @Inject(method = "auraCost", at = @At("HEAD"), cancellable = true)
    private void shadowfall$zeroAuraCost(LivingEntity entity, CallbackInfoReturnable<Double> cir) {
        // This uses the same flag as the magicule cost, so a flagged instance is free in both
        // resources at once.
        if (MpBypassHelper.isFlagged(this)) {
            cir.setReturnValue(0.0D);
        }
    }
}
