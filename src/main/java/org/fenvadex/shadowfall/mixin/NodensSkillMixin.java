/*
 * Lets NodensSkill.onLearnSkill skip its unlock requirements while UltimateBypassContext reports a
 * bypass. Two redirects replace the first and second SkillUtils.isSkillMastered calls in that
 * method. A third redirect replaces the TRNHelper.ultimateEvolution call. A variable modifier
 * rewrites the method's first boolean local. Each hook returns true under bypass and otherwise
 * returns the original call's result or the stored value, so behaviour without a bypass is
 * unchanged.
 */
package org.fenvadex.shadowfall.mixin;

import com.github.hvnbael.trnightmare.main.ultimates.NodensSkill;
import com.github.hvnbael.trnightmare.util.TRNHelper;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.TensuraSkill;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.fenvadex.shadowfall.util.UltimateBypassContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = NodensSkill.class, remap = false)
public class NodensSkillMixin {
    /**
     * Call ordinal 0 selects the first isSkillMastered call in the method's bytecode order, so
     * reordering those calls in NodensSkill shifts which check this covers.
     */
    @Redirect(
            method = "onLearnSkill(" +
                    "Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lcom/github/manasmods/manascore/api/skills/event/UnlockSkillEvent;" +
                    ")V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/manasmods/tensura/ability/SkillUtils;" +
                            "isSkillMastered(Lnet/minecraft/world/entity/LivingEntity;Lcom/github/manasmods/manascore/api/skills/ManasSkill;)Z",
                    ordinal = 0
            )
    )
    private boolean shadowfall$ignoreLuciferMastery(LivingEntity entity, ManasSkill skill) {
        if (UltimateBypassContext.isBypassing()) {
            return true;
        }
        // The redirect forwards the same entity and skill, so without a bypass the check is
        // exactly the original one.
        return SkillUtils.isSkillMastered(entity, skill);
    }
    /**
     * Call ordinal 1 selects the second isSkillMastered call, which is separate from the one
     * covered above; both must be redirected for a bypass to clear both mastery checks.
     */
    @Redirect(
            method = "onLearnSkill(" +
                    "Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lcom/github/manasmods/manascore/api/skills/event/UnlockSkillEvent;" +
                    ")V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/manasmods/tensura/ability/SkillUtils;" +
                            "isSkillMastered(Lnet/minecraft/world/entity/LivingEntity;Lcom/github/manasmods/manascore/api/skills/ManasSkill;)Z",
                    ordinal = 1
            )
    )
    private boolean shadowfall$ignoreRandomMastery(LivingEntity entity, ManasSkill skill) {
        if (UltimateBypassContext.isBypassing()) {
            return true;
        }
        return SkillUtils.isSkillMastered(entity, skill);
    }
    /**
     * No ordinal is given, so every ultimateEvolution call inside onLearnSkill is redirected here,
     * each with its own requirement list.
     */
    @Redirect(
            method = "onLearnSkill(" +
                    "Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lcom/github/manasmods/manascore/api/skills/event/UnlockSkillEvent;" +
                    ")V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/hvnbael/trnightmare/util/TRNHelper;" +
                            "ultimateEvolution(Lnet/minecraft/world/entity/LivingEntity;Ljava/util/List;)Z"
            )
    )
    private boolean shadowfall$forceEvolution(LivingEntity entity, List<TensuraSkill> requirements) {
        if (UltimateBypassContext.isBypassing()) {
            return true;
        }
        return TRNHelper.ultimateEvolution(entity, requirements);
    }
    /**
     * Local ordinal 0 picks the first boolean local variable, and the STORE point applies after
     * each assignment to it. Under a bypass, every value written there becomes true.
     */
    @ModifyVariable(
            method = "onLearnSkill(" +
                    "Lcom/github/manasmods/manascore/api/skills/ManasSkillInstance;" +
                    "Lnet/minecraft/world/entity/LivingEntity;" +
                    "Lcom/github/manasmods/manascore/api/skills/event/UnlockSkillEvent;" +
                    ")V",
            at = @At("STORE"),
            ordinal = 0
    )
    private boolean shadowfall$forceRequirementFlag(boolean original) {
        if (UltimateBypassContext.isBypassing()) {
            return true;
        }
        return original;
    }
}
