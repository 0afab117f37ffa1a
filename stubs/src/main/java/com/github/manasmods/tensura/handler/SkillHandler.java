// Stand-in for Tensura's skill handler (a mixin target): not the real library, only what the mod calls.
package com.github.manasmods.tensura.handler;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.capability.race.ITensuraPlayerCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;
import com.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A player who learns a Tensura skill pays its obtaining EP cost (times the mpSkillCost game rule
 * percentage) out of base magicule, never below 0; current magicule is then capped by the new max.
 * Temporary instances and instances tagged NoMagiculeCost pay nothing. Runs last, after the skill's
 * own onLearnSkill, and only for unlocks nobody canceled.
 */
public class SkillHandler {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSkillLearnt(UnlockSkillEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.f_19853_.f_46443_) return;
        ManasSkillInstance instance = event.getSkillInstance();
        if (!(instance.getSkill() instanceof TensuraSkill skill) || instance.isTemporarySkill()) return;
        CompoundTag tag = instance.getTag();
        if (tag != null && tag.m_128471_("NoMagiculeCost")) return;
        double cost = skill.getObtainingEpCost() * player.f_19853_.m_46469_().m_46215_(TensuraGameRules.MP_SKILL_COST) / 100.0;
        if (!(cost > 0)) return;
        ITensuraPlayerCapability found = TensuraPlayerCapability.getFrom(player).orElse(null);
        if (!(found instanceof TensuraPlayerCapability cap)) return;
        cap.setBaseMagicule(Math.max(0.0, cap.getBaseMagicule() - cost), player);
        cap.setMagicule(Math.min(cap.getMagicule(), player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get())));
        TensuraPlayerCapability.sync(player);
    }
}
