// Stand-in for trnightmare's helpers: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare.util;

import com.github.hvnbael.trnightmare.config.NightmareMechanicConfig;
import com.github.hvnbael.trnightmare.handler.GodClassSkillHandler;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.TensuraSkill;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TRNHelper {
    private TRNHelper() {
    }

    /** True when the entity has learned every one of the skills an ultimate evolves from. */
    public static boolean ultimateEvolution(LivingEntity entity, List<TensuraSkill> requirements) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        if (storage == null) return false;
        for (TensuraSkill skill : requirements) {
            if (storage.getSkill(skill).isEmpty()) return false;
        }
        return true;
    }

    public static class GodClassUtils {
        private GodClassUtils() {
        }

        /**
         * Whether the player may learn this god-class skill: a current owner may; otherwise the
         * player must hold fewer than GodSkillsOwned god-class skills and the skill fewer than
         * GodOwnerAmount owners. Only on a server level.
         */
        public static boolean canLearnGodClassSkill(Player player, ResourceLocation skillId) {
            if (!(player.f_19853_ instanceof ServerLevel level)) return false;
            GodClassSkillHandler handler = GodClassSkillHandler.get(level);
            UUID id = player.m_20148_();
            List<UUID> owners = handler.getSkillMap().getOrDefault(skillId, List.of());
            if (owners.contains(id)) return true;
            long owned = handler.getSkillMap().values().stream().filter(list -> list.contains(id)).count();
            if (owned >= NightmareMechanicConfig.INSTANCE.GodSkillsOwned.get()) return false;
            return owners.size() < NightmareMechanicConfig.INSTANCE.GodOwnerAmount.get();
        }
    }
}
