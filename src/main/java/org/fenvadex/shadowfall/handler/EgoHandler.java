/*
 * Server-side listeners that feed Ego's analysis and manage its temporary unique skills. Skill
 * hits are passed to AnalysisTracker, and so are nearby toggled skills while a mastered Ego is
 * toggled. Creator skills unlocked in Ego mode 4 are tagged as temporary uniques with a tick
 * timer, which the once-per-second player tick turns into analysis progress every 12000 ticks.
 * Temporary uniques are forgotten on death, and removing Ego itself wipes the analysis
 * capability's records and exposures.
 */
package org.fenvadex.shadowfall.handler;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.RemoveSkillEvent;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.ability.skill.unique.ego.AnalysisTracker;
import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

@Mod.EventBusSubscriber(modid = "shadowfall")
public final class EgoHandler {

    private EgoHandler() {}

    @SubscribeEvent
    public static void onLivingAttacked(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        // Client-side copies are ignored, so each hit is tracked once, on the server.
        if (entity.f_19853_.f_46443_) return;

        // Only skill-based damage is tracked, once a hit: here, not again on the hurt event
        DamageSource src = event.getSource();
        if (src instanceof TensuraDamageSource ts) {
            ManasSkillInstance instance = ts.getSkill();
            if (instance != null) {
                // Temporary skill instances give no analysis.
                if (instance.isTemporarySkill()) return;
                // Track for the attacking entity
                if (src.m_7639_() instanceof LivingEntity living) {
                    AnalysisTracker.trackPress(instance, living);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onSkillUnlock(UnlockSkillEvent event) {
        // Marks unlocked creator skills as temporary Ego uniques
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ManasSkillInstance instance = event.getSkillInstance();
        // Instances without a tag cannot carry the creator flag, so they are skipped before it is
        // read.
        if (instance == null || instance.getTag() == null) return;
        if (!instance.getTag().m_128471_("CreatorSkill")) return; // only tag creator unique skills
        // Enforce Ego mode limit: check current EgoTempUnique count
        // Gate temporary unique unlock behind Ego mode 4
        var storage = SkillAPI.getSkillsFrom(sp);
        boolean egoMode4 = storage.getSkill(UniqueSkills.EGO.get())
                .map(e -> e.getMode() == 4)
                .orElse(false);
        // Outside mode 4 the unlock goes ahead normally and the skill stays untagged.
        if (!egoMode4) return;
        int count = 0;
        for (var s : storage.getLearnedSkills()) {
            if (s.getTag() != null && s.getTag().m_128471_("EgoTempUnique")) count++;
        }
        // Counts the temporary uniques already learned. With three present, the fourth unlock is
        // canceled, so this path never yields more than three at once.
        if (count >= 3) {
            event.setCanceled(true);
            return;
        }
        // The remove time and both tag entries are set before markDirty, so all these changes are
        // flagged together.
        instance.setRemoveTime(-1);
        instance.getOrCreateTag().m_128379_("EgoTempUnique", true);
        // start the 10-minute (12000 ticks) analysis timer
        instance.getOrCreateTag().m_128405_("EgoTempLast", sp.f_19797_);
        instance.markDirty();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        // Because of this throttle, an elapsed 12000-tick interval can be noticed up to 19 ticks
        // late.
        if (sp.f_19797_ % 20 != 0) return; // only check once per second

        // Temporary unique skills grant analysis progress every 10 minutes
        var storageSelf = SkillAPI.getSkillsFrom(sp);
        for (ManasSkillInstance inst : storageSelf.getLearnedSkills()) {
            if (inst.getTag() == null) continue;
            if (!inst.getTag().m_128471_("EgoTempUnique")) continue;
            // A missing EgoTempLast reads as 0, which restarts the timer below instead of granting
            // progress.
            int last = inst.getTag().m_128451_("EgoTempLast");
            int now = sp.f_19797_;
            // tick count restarts when the player entity is recreated
            if (last <= 0 || now < last) {
                // start timer
                inst.getTag().m_128405_("EgoTempLast", now);
                inst.markDirty();
                continue;
            }
            // Example: last 4000 and now 16000 give 12000, so progress is granted, while now 15980
            // gives 11980 and waits.
            if (now - last < 12000) continue; // 10 minutes
            // add +1% analysis progress for this temp skill via capability
            sp.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                data.addProgressBp(inst.getSkillId(), 100, AnalysisTracker.MAX_BP); // cap at 200% (20,000 bp)
            });
            // reset timer
            inst.getTag().m_128405_("EgoTempLast", now);
            inst.markDirty();
        }

        // Scan nearby toggled skills (only if Ego active and mastered)
        if (!SkillUtils.isSkillToggled(sp, UniqueSkills.EGO.get())) return;
        boolean egoMastered = SkillAPI.getSkillsFrom(sp).getSkill(UniqueSkills.EGO.get())
            .map(inst -> inst.isMastered(sp))
            .orElse(false);
        if (!egoMastered) return;
        // Scan within 25 blocks for entities with toggled skills
        AABB box = AABB.m_82333_(sp.m_20182_()).m_82400_(25.0D);
        for (LivingEntity other : sp.f_19853_.m_6443_(LivingEntity.class, box, e -> e != sp)) {
            SkillStorage storage = SkillAPI.getSkillsFrom(other);
            // Entities without skill storage are skipped.
            if (storage == null) continue;
            for (ManasSkillInstance inst : storage.getLearnedSkills()) {
                var sk = inst.getSkill();
                if (sk == null) continue;
                // Only skills currently toggled on the other entity are credited, once every
                // second while that entity stays in range.
                if (!SkillUtils.isSkillToggled(other, sk)) continue;
                // Deposit analysis progress for the toggled skill
                AnalysisTracker.trackToggledScan(inst, other, sp);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity().f_19853_.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        var storage = SkillAPI.getSkillsFrom(sp);
        // Forget all temporary unique skills on death
        List<ManasSkill> toRemove = new ArrayList<>();
        for (var inst : storage.getLearnedSkills()) {
            if (inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")) {
                toRemove.add(inst.getSkill());
            }
        }
        if (!toRemove.isEmpty()) {
            for (ManasSkill s : toRemove) storage.forgetSkill(s);
            // One sync follows all removals, and none happens when no temporary unique was held.
            storage.syncChanges();
        }
    }

    @SubscribeEvent
    public static void onSkillRemoved(RemoveSkillEvent event) {
        if (event.getEntity().f_19853_.f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        ManasSkillInstance instance = event.getSkillInstance();
        if (instance == null) return;
        // Only losing Ego itself clears data; removing any other skill, temporary uniques
        // included, leaves the analysis intact.
        if (instance.getSkill() == UniqueSkills.EGO.get()) {
            // clear analysis progress and reset exposures
            sp.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                // Both the skill analysis records and the damage and debuff exposures that
                // EgoDefenseHandler uses are reset, so a relearned Ego starts from nothing.
                data.clearRecords();
                data.clearExposures();
            });
        }
    }
}
