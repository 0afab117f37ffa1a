/*
 * Handles each living-entity death on the Forge event bus and passes the victim to skill routines
 * owned by the living entity that the damage source's m_7639_ call returns.
 * VoidWalker.deathPlunder runs when that entity has VOID_WALKER toggled. EgoSkill.onKillAnalyze
 * runs when that entity has EGO toggled and is a ServerPlayer.
 */
package org.fenvadex.shadowfall.handler.skill;

import com.github.manasmods.tensura.ability.SkillUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.ability.skill.unique.EgoSkill;
import org.fenvadex.shadowfall.ability.skill.unique.VoidWalker;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

@Mod.EventBusSubscriber(modid = "shadowfall")
public class VoidWalkerHandler {
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        DamageSource src = event.getSource();
        LivingEntity killedEntity = event.getEntity();
        // Only a LivingEntity result counts, so any other entity or a null result leaves user
        // null.
        LivingEntity user = src.m_7639_() instanceof LivingEntity living ? living : null;
        // With no living user there is nothing to credit, so both skill checks are skipped.
        if(user == null)return;
        // The two checks are independent, so a user with both skills toggled runs both routines in
        // this order.
        if (SkillUtils.isSkillToggled(user, UniqueSkills.VOID_WALKER.get()))
            VoidWalker.deathPlunder(user,killedEntity);
        // A non-player with EGO toggled gets nothing here, because the analysis routine takes a
        // ServerPlayer.
        if(SkillUtils.isSkillToggled(user, UniqueSkills.EGO.get()) && user instanceof ServerPlayer sp){
            EgoSkill.onKillAnalyze(sp,killedEntity);
        }
    }
}
