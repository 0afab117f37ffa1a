package org.fenvadex.shadowfall.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.fenvadex.shadowfall.ability.skill.unique.ego.AnalysisTracker;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ManasSkillInstance.class, remap = false)
public abstract class ManasSkillInstancePressMixin {
    /**
     * Runs at the start of every onPressed, before the skill's own handling, and cannot cancel it.
     * Each press is recorded against the pressing entity.
     */
    @Inject(method = "onPressed", at = @At("HEAD"))
    private void shadowfall$trackPress(LivingEntity entity, CallbackInfo ci) {
        AnalysisTracker.trackPress((ManasSkillInstance) (Object) this, entity);
    }
}
