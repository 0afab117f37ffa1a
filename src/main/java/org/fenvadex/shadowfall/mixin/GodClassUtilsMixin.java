/*
 * Replaces TRNHelper.GodClassUtils.canLearnGodClassSkill outright: every path sets a return value
 * and cancels, so the original body never runs. The answer comes from the level's
 * GodClassSkillHandler map of skill id to owner UUIDs and two config caps. The checks run in this
 * order: outside a ServerLevel the answer is false; under UltimateBypassContext it is true;
 * otherwise the per-player and per-skill limits decide.
 */
package org.fenvadex.shadowfall.mixin;

import com.github.hvnbael.trnightmare.config.NightmareMechanicConfig;
import com.github.hvnbael.trnightmare.handler.GodClassSkillHandler;
import com.github.hvnbael.trnightmare.util.TRNHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.fenvadex.shadowfall.util.UltimateBypassContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TRNHelper.GodClassUtils.class, remap = false)
public class GodClassUtilsMixin {

    @Inject(method = "canLearnGodClassSkill", at = @At("HEAD"), cancellable = true)
    private static void shadowfall$relaxLimits(Player player, ResourceLocation skillId,
                                               CallbackInfoReturnable<Boolean> cir) {
        // When the player's f_19853_ is not a ServerLevel, there is no handler to consult, so the
        // answer is false.
        if (!(player.f_19853_ instanceof ServerLevel level)) {
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }
        GodClassSkillHandler handler = GodClassSkillHandler.get(level);
        Map<ResourceLocation, List<UUID>> skillMap = handler.getSkillMap();
        int maxOwned = NightmareMechanicConfig.INSTANCE.GodSkillsOwned.get();
        int maxOwners = NightmareMechanicConfig.INSTANCE.GodOwnerAmount.get();
        boolean bypass = UltimateBypassContext.isBypassing();
        // A cap of zero or below means no limit, so it is raised to Integer.MAX_VALUE and never
        // fails a comparison.
        if (maxOwned <= 0) maxOwned = Integer.MAX_VALUE;
        if (maxOwners <= 0) maxOwners = Integer.MAX_VALUE;

        if (bypass) {
            cir.setReturnValue(true);
            cir.cancel();
            return;
        }
        UUID playerId = player.m_20148_();
        // Counts how many skills list this player as an owner; null owner lists are skipped
        // instead of throwing.
        long ownedCount = skillMap.values().stream()
                .filter(Objects::nonNull)
                .filter(list -> list.contains(playerId))
                .count();
        // A skill with no entry gets an empty list, so it has zero owners and no owner matches.
        List<UUID> owners = skillMap.getOrDefault(skillId, Collections.emptyList());

        // A player who already owns this skill is not held back by the skills it counts.
        if (ownedCount >= maxOwned && !owners.contains(playerId)) {
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }
        // An existing owner passes even when the skill is already at its owner cap.
        if (owners.contains(playerId)) {
            cir.setReturnValue(true);
            cir.cancel();
            return;
        }
        // Example: with maxOwners 2 and owners [A, B], a new player C gets 2 < 2, which is false;
        // with owners [A] C gets true.
        cir.setReturnValue(owners.size() < maxOwners);
        cir.cancel();
    }
}
