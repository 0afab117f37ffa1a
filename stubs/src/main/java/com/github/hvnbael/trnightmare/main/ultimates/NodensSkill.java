// Stand-in for trnightmare's Nodens ultimate: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare.main.ultimates;

import com.github.hvnbael.trnightmare.util.TRNHelper;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.TensuraSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Nodens (trnightmare:nodens), an ultimate. Learning it needs tensura:pride (the Lucifer line)
 * mastered, one randomly picked requirement mastered, and every requirement skill held
 * (TRNHelper.ultimateEvolution); otherwise the unlock is canceled.
 */
public class NodensSkill extends com.github.manasmods.tensura.ability.skill.Skill {
    private static final ResourceLocation LUCIFER = new ResourceLocation("tensura", "pride");
    private static final List<ResourceLocation> REQUIREMENTS = List.of(
            new ResourceLocation("tensura", "gluttony"),
            new ResourceLocation("tensura", "predator"),
            new ResourceLocation("tensura", "survivor"));

    public NodensSkill() {
        super(SkillType.ULTIMATE);
    }

    /** The registered requirement skills (unregistered ids are left out). */
    private static List<TensuraSkill> requirements() {
        List<TensuraSkill> skills = new ArrayList<>();
        for (ResourceLocation id : REQUIREMENTS) {
            if (SkillAPI.getSkillRegistry().getValue(id) instanceof TensuraSkill skill) skills.add(skill);
        }
        return skills;
    }

    // Shape kept for NodensSkillMixin: the first boolean local is the flag stored first, then two
    // SkillUtils.isSkillMastered calls (ordinal 0: Lucifer, 1: the random pick), then one
    // TRNHelper.ultimateEvolution call.
    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity, UnlockSkillEvent event) {
        boolean canEvolve = false;
        ManasSkill lucifer = SkillAPI.getSkillRegistry().getValue(LUCIFER);
        List<TensuraSkill> requirements = requirements();
        ManasSkill randomPick = requirements.isEmpty() ? null
                : requirements.get(entity.m_217043_().m_188503_(requirements.size()));
        if (SkillUtils.isSkillMastered(entity, lucifer) && SkillUtils.isSkillMastered(entity, randomPick)) {
            canEvolve = TRNHelper.ultimateEvolution(entity, requirements);
        }
        if (!canEvolve) {
            event.setCanceled(true);
        }
    }
}
