package org.fenvadex.shadowfall.ability.skill.unique.ego;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.skill.Skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

/**
 * Tracks skill usage within 25 blocks of Ego-toggled players for passive analysis.
 * <p>
 * When a skill is used within range of an entity with Ego toggled,
 * passive analysis progress (measured in basis points) is accumulated.
 */
public final class AnalysisTracker {

    /**
     * The query below uses a box, not a sphere.
     */
    private static final int RADIUS = 25;

    /**
     * Progress is in basis points, with a cap of MAX_BP. A normal-skill press adds 1,000, so 20
     * presses reach 20,000. A unique press adds 100, so it takes 200 presses.
     */
    private static final int NORMAL_DELTA_BP = 1_000;
    private static final int UNIQUE_DELTA_BP = 100;
    /**
     * Toggled scans are ten times slower than presses. A normal skill needs 200 scans to reach the
     * cap and a unique skill needs 2,000.
     */
    private static final int NORMAL_TOGGLED_DELTA_BP = 100;
    private static final int UNIQUE_TOGGLED_DELTA_BP = 10;
    public static final int MAX_BP = 20_000;

    private AnalysisTracker() {
    }

    /**
     * Call when a skill is used to track proximity-based passive analysis.
     * Does nothing on the client side.
     *
     * @param instance  The skill instance that was used
     * @param user      The entity that used the skill
     */
    public static void trackPress(ManasSkillInstance instance, LivingEntity user) {
        trackPress(instance, user, isUnique(instance.getSkill()) ? UNIQUE_DELTA_BP : NORMAL_DELTA_BP);
    }

    /**
     * As {@link #trackPress(ManasSkillInstance, LivingEntity)}, with the given progress in basis
     * points instead of the press delta.
     */
    public static void trackPress(ManasSkillInstance instance, LivingEntity user, int delta) {
        if (user.f_19853_.f_46443_) return;

        ManasSkill skill = instance.getSkill();
        if (skill == null) return;
        if (!isAllowedToAnalyze(skill)) return;

        ResourceLocation skillId = instance.getSkillId();
        boolean unique = isUnique(skill);

        // Find all players with Ego toggled within radius
        AABB box = AABB.m_82333_(user.m_20182_()).m_82400_(RADIUS);
        List<ServerPlayer> watchers = user.f_19853_.m_45976_(ServerPlayer.class, box);

        for (ServerPlayer holder : watchers) {
            if (!SkillUtils.isSkillToggled(holder, UniqueSkills.EGO.get())) continue;

            // Skip if the holder already has this skill
            if (SkillAPI.getSkillsFrom(holder).getSkill(skill).isPresent()) continue;

            holder.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                data.addProgressBp(skillId, delta, MAX_BP);
                // The mastery bonus is 2,500 for a normal skill and 1,000 for a unique one. It is
                // granted once per holder per skillId, and only when the user has mastered the
                // skill. Each addition is passed MAX_BP.
                if (instance.isMastered(user) && !data.isMasteryBonusApplied(skillId)) {
                    int bonus = unique ? 1000 : 2500;
                    data.addProgressBp(skillId, bonus, MAX_BP);
                    data.markMasteryBonusApplied(skillId);
                }
            });
        }
    }

    /**
     * A skill that is not a tensura Skill counts as not unique. isAllowedToAnalyze already rejects
     * those skills before this check is reached.
     */
    private static boolean isUnique(ManasSkill manasSkill) {
        if (manasSkill instanceof Skill tensuraSkill) {
            return tensuraSkill.getType() == Skill.SkillType.UNIQUE;
        }
        return false;
    }

    /**
     * Only the COMMON, EXTRA, INTRINSIC and UNIQUE types can be analysed. Every other type, and
     * every skill that is not a tensura Skill, gives no progress.
     */
    private static boolean isAllowedToAnalyze(ManasSkill manasSkill) {
        if (manasSkill instanceof Skill tensuraSkill) {
            Skill.SkillType type = tensuraSkill.getType();
            return type == Skill.SkillType.COMMON
                    || type == Skill.SkillType.EXTRA
                    || type == Skill.SkillType.INTRINSIC
                    || type == Skill.SkillType.UNIQUE;
        }
        return false;
    }

    /**
     * Applies toggled-scan passive analysis progress to the holder for the given skill.
     *
     * @param instance  The skill instance being analyzed
     * @param source    The entity whose skill is analyzed
     * @param holder    The player receiving the analysis progress
     */
    public static void trackToggledScan(ManasSkillInstance instance, LivingEntity source, ServerPlayer holder) {
        if (source.f_19853_.f_46443_) return;

        ManasSkill skill = instance.getSkill();
        if (skill == null) return;
        if (!isAllowedToAnalyze(skill)) return;

        // Skip if the holder already has this skill
        if (SkillAPI.getSkillsFrom(holder).getSkill(skill).isPresent()) return;

        ResourceLocation skillId = instance.getSkillId();
        boolean unique = isUnique(skill);
        // Toggled scans never grant the mastery bonus; only trackPress applies it.
        int delta = unique ? UNIQUE_TOGGLED_DELTA_BP : NORMAL_TOGGLED_DELTA_BP;

        holder.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
            data.addProgressBp(skillId, delta, MAX_BP);
        });
    }
}
