package org.fenvadex.shadowfall.ability.skill.unique.ego;

import com.github.manasmods.manascore.api.skills.ManasSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

/**
 * Helper methods for granting passive analysis points.
 *
 * Other abilities/items can use these to advance passive analysis
 * without needing to know about the capability internals.
 */
public final class EgoAnalysis {

    private EgoAnalysis() {
    }

    /**
     * Add analysis progress (basis points) for a skill directly.
     */
    public static void addAnalysis(ServerPlayer holder, ResourceLocation skillId, int deltaBp) {
        holder.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
            data.addProgressBp(skillId, deltaBp, AnalysisTracker.MAX_BP);
        });
    }

    /**
     * Add analysis progress for a skill directly.
     */
    public static void addAnalysis(ServerPlayer holder, ManasSkill skill, int deltaBp) {
        // A null skill is ignored. The progress key is the skill's registry name.
        if (skill == null) return;
        addAnalysis(holder, skill.getRegistryName(), deltaBp);
    }

    /**
     * Add analysis to all nearby Ego-toggled players (proximity-based).
     * Respects the 25-block radius.
     */
    public static void addProximityAnalysis(LivingEntity skillUser, ManasSkill skill, int deltaBp) {
        if (skillUser.f_19853_.f_46443_) return;
        if (skill == null) return;

        // Simulate a skill press so proximity detection triggers, with the requested progress
        AnalysisTracker.trackPress(
                skill.createDefaultInstance(),
                skillUser,
                deltaBp
        );
    }
}
