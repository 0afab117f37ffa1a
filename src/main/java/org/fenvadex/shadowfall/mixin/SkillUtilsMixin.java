/*
 * Adjusts the return values of Tensura SkillUtils queries for entities that hold this mod's EGO,
 * VOID_WALKER or ATLAS skills. Each hook receives the original result and either adds to it or
 * overrides it; when none of its skill conditions hold, the original result passes through
 * unchanged. Some hooks need only ownership (hasSkill), others need the skill toggled, and one
 * also accepts EGO sitting in a skill slot.
 */
package org.fenvadex.shadowfall.mixin;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.battlewill.utility.BattlewillArt;
import com.github.manasmods.tensura.ability.magic.Magic;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.fenvadex.shadowfall.registry.skill.GodSkills;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Central modifications to SkillUtils that answer cross‑skill queries.
 */
@Mixin(value = SkillUtils.class,priority = 999)
public abstract class SkillUtilsMixin {
    /**
     * The shadow body is never run; calls to it resolve to the real SkillUtils.hasSkill at
     * runtime.
     */
    @Shadow
    public static boolean hasSkill(Entity entity, ManasSkill manasSkill) {
        return false;
    }

    /** EGO unique skill adds flat modifiers to LP gain and a large extra for magic/battlewill. */
    @ModifyReturnValue(method = "getEarningLearnPoint",at = @At(value = "RETURN"),remap = false)
    private static int shadowfall$modifyLearnPoint(int original, ManasSkillInstance instance, LivingEntity entity, boolean isMode) {
        int point = original;
        // Owning EGO is enough here, because hasSkill does not check whether the skill is toggled.
        if(hasSkill(entity, UniqueSkills.EGO.get())) {
            if(instance.getSkill() instanceof Magic || instance.getSkill() instanceof BattlewillArt){
                point += 999;
            }
            // Example: an original 10 becomes 1069 for a Magic or BattlewillArt instance (10 + 999
            // + 60) and 70 for any other skill.
            point += 60;
        }
        return point;
    }

    /** EGO unique skill increases mastery gain for skill points. */
    @ModifyReturnValue(method = "getBonusMasteryPoint", at = @At("RETURN"), remap = false)
    private static int shadowfall$modifyMasteryGain(int original, ManasSkillInstance instance, LivingEntity entity) {
        int point = original;
        if(hasSkill(entity, UniqueSkills.EGO.get())) {
            if(instance.getSkill() instanceof Magic || instance.getSkill() instanceof BattlewillArt){
                point += 999;
            }
            // Example: an original 5 becomes 1094 for Magic or BattlewillArt (5 + 999 + 90) and 95
            // otherwise.
            point += 90;
        }
        return point;
    }


    @ModifyReturnValue(method = "getMagiculeGain",at = @At(value = "RETURN"),remap = false)
    private static float shadowfall$MagiculeGain(float original, Player player, boolean majin) {
        float bonus = original;
        boolean isVoidWalker = SkillUtils.hasSkill(player, UniqueSkills.VOID_WALKER.get());
        if (isVoidWalker) {
            bonus += SkillUtils.isSkillMastered(player, UniqueSkills.VOID_WALKER.get()) ? 0.25f : 0.15f;
        }
        if (SkillUtils.hasSkill(player, UniqueSkills.EGO.get())) {
            bonus += SkillUtils.isSkillMastered(player, UniqueSkills.EGO.get()) ? 0.6f : 0.35f;
        }
        return bonus;
    }

    /** Void Walker blocks sound detection for players while toggled. */
    @ModifyReturnValue(method = "canBlockSoundDetect", at = @At("RETURN"), remap = false)
    private static boolean shadowfall$canBlockSoundDetect(boolean original, Entity entity) {
        // Both conditions are required: a non-player with the skill toggled, or a player who only
        // owns it, keeps the original answer.
        if(entity instanceof Player && SkillUtils.isSkillToggled(entity, UniqueSkills.VOID_WALKER.get())){
            return true;
        }
        return original;
    }

    /** EGO unique skill overcomes resistances while toggled or slotted. */
    @ModifyReturnValue(method = "reducingResistances", at = @At("RETURN"), remap = false)
    private static boolean shadowfall$reduceResistances(boolean original, LivingEntity entity) {
        boolean toggleEgo = SkillUtils.isSkillToggled(entity, UniqueSkills.EGO.get());
        boolean isEgoInSlot = TensuraSkillCapability.isSkillInSlot(entity, UniqueSkills.EGO.get());
        // Either condition is enough, so EGO placed in a slot counts even while it is not toggled.
        if(toggleEgo || isEgoInSlot)return true;
        return original;
    }

    @ModifyReturnValue(method = "canNegateDodge", at = @At("RETURN"), remap = false)
    private static boolean shadowfall$canNegateDodge(boolean original, LivingEntity entity, DamageSource source) {
        // Only the entity returned by the source's m_7639_ is checked; a non-living or null result
        // keeps the original answer.
        Entity attacker = source.m_7639_();
        if(attacker instanceof LivingEntity living && SkillUtils.isSkillToggled(living, UniqueSkills.EGO.get())){
            return true;
        }
        return original;
    }

    @ModifyReturnValue(method = "haveSeveranceAttack",at = @At(value = "RETURN"),remap = false)
    private static boolean shadowfall$SeveranceAttack(boolean original, DamageSource damageSource, LivingEntity living) {
        // Either toggled skill forces false on the entity passed in, overriding an original true;
        // without them the original answer stands.
        if(SkillUtils.isSkillToggled(living, GodSkills.ATLAS.get()))return false;
        if(SkillUtils.isSkillToggled(living, UniqueSkills.EGO.get())) return false;
        return original;
    }
}
