// Stand-in for Tensura's EP handler (a mixin target): not the real library, only what the mod calls.
package com.github.manasmods.tensura.handler;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.event.UpdateEPEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * On an EP update a player learns every registered Tensura skill it lacks whose obtaining EP cost
 * the new EP reaches and whose meetEPRequirement holds (starting at getMasteryOnEPAcquirement).
 */
public class EntityEPHandler {

    @SubscribeEvent
    public static void onUpdateEP(UpdateEPEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.f_19853_.f_46443_) return;
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) return;
        List<ManasSkill> skills = new ArrayList<>(SkillAPI.getSkillRegistry().getValues());
        for (ManasSkill skill : skills) {
            if (!(skill instanceof TensuraSkill tensuraSkill)) continue;
            if (storage.getSkill(skill).isPresent()) continue;
            if (event.getNewEP() < tensuraSkill.getObtainingEpCost()) continue;
            if (!tensuraSkill.meetEPRequirement(player, event.getNewEP())) continue;
            ManasSkillInstance instance = skill.createDefaultInstance();
            instance.setMastery(tensuraSkill.getMasteryOnEPAcquirement(player));
            if (storage.learnSkill(instance)) {
                player.m_5661_(Component.m_237110_("tensura.skill.acquire", skill.getName()).m_130940_(ChatFormatting.GOLD), false);
                storage.syncChanges();
            }
        }
    }
}
