/*
 * Cancels a skill unlock when the skill id is on the blacklist, unless the unlocking entity is a
 * ServerPlayer whitelisted for that skill. Entities that are not server players never match the
 * whitelist, so for them a blacklisted unlock is always cancelled.
 */
package org.fenvadex.shadowfall.skillblacklist.handler;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.skillblacklist.config.SkillBlacklistConfig;

@Mod.EventBusSubscriber(modid = "shadowfall", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillBlacklistHandler {

    private SkillBlacklistHandler() {
    }

    @SubscribeEvent
    public static void onSkillUnlock(UnlockSkillEvent event) {
        ManasSkill skill = event.getSkillInstance().getSkill();
        ResourceLocation skillId = skill.getRegistryName();
        if (skillId == null) {
            return;
        }

        Entity entity = event.getEntity();
        // Non-player entities get null here, which skips the whitelist check below.
        ServerPlayer player = entity instanceof ServerPlayer ? (ServerPlayer) entity : null;

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();

        // A whitelisted player returns before the blacklist check, and their stored name is
        // refreshed on the way.
        if (player != null && config.isPlayerWhitelisted(player.m_20148_(), skillId)) {
            config.updatePlayerName(player);
            return;
        }

        if (config.isSkillDisabled(skillId)) {
            event.setCanceled(true);
        }
    }
}
