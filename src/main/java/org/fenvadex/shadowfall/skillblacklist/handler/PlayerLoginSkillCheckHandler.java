/*
 * When a server-side player logs in, respawns or changes dimension, queues a scan of the player's
 * learned skills. The scan forgets every blacklisted skill the player is not whitelisted for, then
 * syncs the skill storage once. Each of the three events goes through scheduleSkillScan, which
 * defers the scan through execute on the object returned by m_20194_().
 */
package org.fenvadex.shadowfall.skillblacklist.handler;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.skillblacklist.config.SkillBlacklistConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "shadowfall", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerLoginSkillCheckHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerLoginSkillCheckHandler.class);

    private PlayerLoginSkillCheckHandler() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        scheduleSkillScan(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        scheduleSkillScan(player);
    }

    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        scheduleSkillScan(player);
    }

    private static void scheduleSkillScan(ServerPlayer player) {
        // When m_20194_() returns null the scan is not queued at all.
        if (player.m_20194_() == null) {
            return;
        }
        player.m_20194_().execute(() -> checkAndRemoveBlacklistedSkills(player));
    }

    private static void checkAndRemoveBlacklistedSkills(ServerPlayer player) {
        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        // getDisabledSkills copies the set, and an empty blacklist ends the scan before the skill
        // storage is read.
        if (config.getDisabledSkills().isEmpty()) {
            return;
        }

        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) {
            return;
        }

        // Skills are collected first and forgotten afterwards, so the storage is not changed while
        // getLearnedSkills is being iterated.
        List<ManasSkill> skillsToForget = new ArrayList<>();
        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            ManasSkill skill = instance.getSkill();
            ResourceLocation id = skill.getRegistryName();
            if (id == null) {
                continue;
            }
            // The whitelist is checked per skill, so a player can keep one blacklisted skill and
            // lose another. updatePlayerName may run once per whitelisted skill, but it writes the
            // file only when the name actually changed.
            if (config.isPlayerWhitelisted(player.m_20148_(), id)) {
                config.updatePlayerName(player);
                continue;
            }
            if (config.isSkillDisabled(id)) {
                skillsToForget.add(skill);
            }
        }

        if (skillsToForget.isEmpty()) {
            return;
        }

        for (ManasSkill skill : skillsToForget) {
            storage.forgetSkill(skill);
            LOGGER.debug("Removed blacklisted skill {} from {}", skill.getRegistryName(), player.m_36316_().getName());
        }
        // One sync after all removals, and only when at least one skill was removed.
        storage.syncAll();
    }
}
