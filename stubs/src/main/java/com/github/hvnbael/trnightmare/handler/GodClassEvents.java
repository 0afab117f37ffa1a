// Stand-in for trnightmare's god-class unlock handling: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare.handler;

import com.github.hvnbael.trnightmare.util.TRNHelper;
import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.event.RemoveSkillEvent;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Ultimate (god-class) skills of players: an unlock is canceled when canLearnGodClassSkill says
 * no; an unlock that goes through records the owner; forgetting one removes the owner.
 */
public final class GodClassEvents {
    private GodClassEvents() {
    }

    private static boolean isGodClass(ManasSkill skill) {
        return skill instanceof Skill tensura && tensura.getType() == Skill.SkillType.ULTIMATE;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void checkLimit(UnlockSkillEvent event) {
        ManasSkill skill = event.getSkillInstance().getSkill();
        if (!isGodClass(skill) || !(event.getEntity() instanceof Player player)) return;
        ResourceLocation id = skill.getRegistryName();
        if (id != null && !TRNHelper.GodClassUtils.canLearnGodClassSkill(player, id)) {
            event.setCanceled(true);
        }
    }

    /** Last, so only an unlock nobody canceled is recorded. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recordOwner(UnlockSkillEvent event) {
        ManasSkill skill = event.getSkillInstance().getSkill();
        record(skill, event.getEntity(), true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removeOwner(RemoveSkillEvent event) {
        record(event.getSkillInstance().getSkill(), event.getEntity(), false);
    }

    private static void record(ManasSkill skill, LivingEntity entity, boolean add) {
        if (!isGodClass(skill) || !(entity instanceof Player player)) return;
        ResourceLocation id = skill.getRegistryName();
        if (id == null || !(player.f_19853_ instanceof ServerLevel level)) return;
        GodClassSkillHandler handler = GodClassSkillHandler.get(level);
        if (add) {
            handler.addSkill(id, player.m_20148_());
        } else {
            handler.removeSkill(id, player.m_20148_());
        }
    }
}
