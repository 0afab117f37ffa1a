/*
 * Lets a client ask the server to turn an analysed skill into a learned one; the request carries
 * only a skill id. On the server the handler reads analysis progress from
 * PASSIVE_ANALYSIS_CAPABILITY, rejects unknown or already known skills, picks an EP cost fraction
 * from the progress and whether EGO is mastered, checks the player's base magicule pool, then
 * learns the skill with its cost bypass flagged. Magicules are deducted only after learning
 * succeeds, and the analysis entry is removed on success or when the skill is already known.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.capability.race.ITensuraPlayerCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.world.TensuraGameRules;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.mixinhelper.MpBypassHelper;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;
import org.fenvadex.shadowfall.util.UltimateBypassContext;

public record ServerboundCreateAnalyzedSkillPacket(ResourceLocation skillId) {

    public static void encode(ServerboundCreateAnalyzedSkillPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.skillId);
    }

    public static ServerboundCreateAnalyzedSkillPacket decode(FriendlyByteBuf buf) {
        return new ServerboundCreateAnalyzedSkillPacket(buf.m_130281_());
    }

    public static void handle(ServerboundCreateAnalyzedSkillPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        // A packet with no sending player is consumed without any effect.
        if (player == null) {
            ctx.setPacketHandled(true);
            return;
        }
        // Progress is read from the server-side analysis capability, not from the payload.
        ctx.enqueueWork(() -> player.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
            // Progress is in basis points of full analysis: 20000 is 100%, 15000 is 75%, 10000 is
            // 50% and 5000 is 25%.
            int progressBp = data.getProgressBp(packet.skillId);

            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(packet.skillId);
            // An id with no registered skill is ignored without a message and keeps its analysis
            // entry.
            if (skill == null) {
                return;
            }
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            Optional<ManasSkillInstance> already = storage.getSkill(skill);
            // Only a permanent copy with mastery 0 or more counts as known; a temporary copy or
            // one with negative mastery can still be created.
            if (already.isPresent() && already.get().getMastery() >= 0 && !already.get().isTemporarySkill()) {
                player.m_5661_(Component.m_237110_("shadowfall.skill.records.already_known", skill.getName()), true);
                // The analysis entry for a skill already held is dropped.
                data.remove(packet.skillId);
                return;
            }
            ManasSkillInstance instance = skill.createDefaultInstance();

            // Analysis thresholds (20000 = fully analysed):
            //   100% → free
            //    75% → 50% EP cost (mastered EGO only)
            //    50% → 150% EP cost (no EGO) | 100% EP cost (mastered EGO)
            //    25% → 150% EP cost (mastered EGO only)
            boolean hasEgo = SkillAPI.getSkillsFrom(player)
                    .getSkill(UniqueSkills.EGO.get())
                    .map(i -> i.isMastered(player))
                    .orElse(false);

            // costFraction stays -1 unless a threshold below matches; hasEgo is true only when the
            // player holds EGO and it is mastered, a missing EGO counting as false.
            double costFraction = -1.0; // sentinel: insufficient progress
            boolean freeCreation = progressBp >= 20000;

            if (!freeCreation) {
                if (hasEgo) {
                    // With mastered EGO and progressBp 12000 the 15000 check fails and the 10000
                    // check passes, so costFraction is 1.0.
                    if (progressBp >= 15000) costFraction = 0.5;   // 75% → 50 % EP
                    else if (progressBp >= 10000) costFraction = 1.0;   // 50% → 100% EP
                    else if (progressBp >= 5000) costFraction = 1.5;   // 25% → 150% EP
                } else {
                    // Without mastered EGO anything below 10000 keeps the sentinel, so 9999 is
                    // rejected while 10000 costs 150%.
                    if (progressBp >= 10000) costFraction = 1.5;   // 50% → 150% EP
                }
                // Reached only when progress is below 20000, so a full analysis never hits this
                // rejection.
                if (costFraction < 0) {
                    player.m_5661_(Component.m_237115_("shadowfall.skill.records.insufficient_analysis"), true);
                    return;
                }
            }

            // Actual EP cost from the skill's obtaining cost.
            double obtainCost = 0.0;
            // Any failure while reading the game rule or obtaining cost leaves the cost at zero
            // instead of aborting; skills that are not TensuraSkill also cost zero.
            try {
                if (skill instanceof TensuraSkill ts) {
                    // MP_SKILL_COST acts as a percentage: an obtaining cost of 2000 with the rule
                    // at 50 gives obtainCost 2000 * 0.5 = 1000.
                    int epMultiplierPercent = player.f_19853_.m_46469_().m_46215_(TensuraGameRules.MP_SKILL_COST);
                    double ep = ts.getObtainingEpCost();
                    obtainCost = ep * (epMultiplierPercent / 100.0);
                }
            } catch (Throwable ignored) {
                obtainCost = 0.0;
            }

            // Full analysis costs nothing; otherwise, for example, obtainCost 1000 at fraction 1.5
            // gives 1500, and the max floors a negative result at zero.
            double cost = freeCreation ? 0.0 : Math.max(0.0, obtainCost * costFraction);
            double basePool = TensuraPlayerCapability.getBaseMagicule(player);
            // The 1.0E-6 tolerance lets a cost equal to the pool pass despite rounding; only the
            // base pool is checked, not current magicules.
            if (cost > basePool + 1.0E-6) {
                player.m_5661_(Component.m_237115_("skill.shadowfall.akashic.insufficient_magicule"), true);
                return;
            }

            // Flag the new instance so it bypasses the magicule cost.
            MpBypassHelper.flag(instance);
            // A one-element array lets the lambda report its result, since captured locals must be
            // effectively final.
            boolean[] learned = {false};
            // Learning runs inside UltimateBypassContext.runWithBypass with the instance already
            // flagged; if it fails nothing is charged and the analysis entry stays.
            UltimateBypassContext.runWithBypass(() -> {
                learned[0] = SkillUtils.learnSkill(player, instance);
            });
            if (!learned[0]) {
                return;
            }

            if (cost > 0) {
                TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                    // Both base and current magicules drop by the cost, each floored at zero, and
                    // the capability is then synced to the client.
                    double base = Math.max(0.0, cap.getBaseMagicule() - cost);
                    cap.setBaseMagicule(base, player);
                    cap.setMagicule(Math.max(0.0, cap.getMagicule() - cost));
                    TensuraPlayerCapability.sync(player);
                });
            }
            // Storage is synced even for a free creation, so the new skill reaches the client.
            storage.syncChanges();

            // The analysis entry is consumed only after a successful creation.
            data.remove(packet.skillId);

            player.m_5661_(Component.m_237110_("shadowfall.skill.records.created", skill.getName()), true);
        }));
        // Marked handled immediately; the queued creation runs later on the main thread.
        ctx.setPacketHandled(true);
    }
}
