/*
 * Defines a unique skill with four press modes built around a per-player analysis capability. Mode
 * 1 changes the TensuraSkillCapability analysis settings. Mode 2 scans a targeted entity's skills
 * into progress entries. Mode 3 sends the stored records or exposure entries to the client. Mode 4
 * sends the config-allowed unique skills for the creator screen. Progress is kept in
 * PASSIVE_ANALYSIS_CAPABILITY, keyed by skill id: analyzeTarget and the static onKillAnalyze write
 * it, and mode 3 reads it back. The mode-2 selection lives in the skill instance's tag under
 * EgoMode2Target, written by the m_6047_ branch and read on the next plain press.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.config.ShadowfallSkillsConfig;
import org.fenvadex.shadowfall.network.ClientboundOpenDamageCatalogScreenPacket;
import org.fenvadex.shadowfall.network.ClientboundOpenEgoCreatorScreenPacket;
import org.fenvadex.shadowfall.network.ClientboundOpenRecordsScreenPacket;
import org.fenvadex.shadowfall.network.ServerboundRequestDamageCatalogPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;
import org.jetbrains.annotations.NotNull;

public class EgoSkill extends Skill {
    /**
     * Selection values stored in EgoMode2Target. The values 0 to 3 line up with the categories
     * resolveCategory returns for COMMON, EXTRA, INTRINSIC and UNIQUE/ULTIMATE. TARGET_RECORDS
     * sits outside that range, so matchesSelection never treats it as a skill type.
     */
    private static final int TARGET_COMMON = 0;
    private static final int TARGET_EXTRA = 1;
    private static final int TARGET_INTRINSIC = 2;
    private static final int TARGET_UNIQUE = 3;
    private static final int TARGET_RECORDS = 9; // target mode that uses Records list
    /**
     * Bound passed to addProgressBp in every progress update, and the value a mastered kill writes
     * directly for non-unique skills.
     */
    private static final int MAX_BP = 20000;

    public EgoSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return new ResourceLocation("shadowfall", "textures/skill/unique/ego.png");
    }

    @Override
    public double getObtainingEpCost() {
        return 500000;
    }

    @Override
    public int getMaxMastery() {
        return 2200;
    }

    public boolean canBeToggled(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        return true;
    }

    /**
     * Mode 2 is the only mode that sets a cooldown (10 after a scan). Modes 1 and 3 may ignore
     * cooldowns; modes 2 and 4 may not.
     */
    public boolean canIgnoreCoolDown(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        return instance.getMode() == 1 || instance.getMode() == 3;
    }

    public int modes() {
        return 4;
    }

    /**
     * Cycles 1, 2, 3, 4, then back to 1, whatever reverse is. Any value below 4, including 0,
     * steps up by one, and anything at or above 4 wraps to 1.
     */
    public int nextMode(@NotNull LivingEntity entity, @NotNull TensuraSkillInstance instance, boolean reverse) {
        int mode = instance.getMode();
        return mode >= 4 ? 1 : mode + 1;
    }

    @Override
    public @NotNull Component getModeName(int mode) {
        // Unknown modes, including 0, fall back to the analysis label.
        MutableComponent currentMode = Component.m_237115_("shadowfall.skill.ego.analysis");
        switch (mode) {
            case 1 -> currentMode = Component.m_237115_("shadowfall.skill.ego.peer");
            case 2 -> currentMode = Component.m_237115_("shadowfall.skill.ego.analysis");
            case 3 -> currentMode = Component.m_237115_("shadowfall.skill.ego.records");
            case 4 -> currentMode = Component.m_237115_("shadowfall.skill.ego.cloud");
        }
        return currentMode;
    }

    @Override
    public void onPressed(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        // The magicule check runs for every mode before anything else, and non-player entities
        // stop right after it.
        if (SkillHelper.outOfMagicule(entity, instance)) return;
        if (!(entity instanceof Player player)) return;

        switch (instance.getMode()) {
            case 1 -> TensuraSkillCapability.getFrom(player).ifPresent(given -> {
                // The m_6047_ branch cycles the analysis view setting and leaves the level alone.
                // The other branch toggles the level on or off.
                if (player.m_6047_()) {
                    // Change analyzing mode
                    int mode = given.getAnalysisMode();
                    // Cycles 1, 2, 0, then back to 1. The default case catches 0 and any
                    // unexpected value and resets to 1.
                    switch (mode) {
                        case 1 -> {
                            given.setAnalysisMode(2);
                            player.m_5661_(Component.m_237115_("tensura.skill.analytical.analyzing_mode.block").m_6270_(Style.f_131099_.m_131140_(ChatFormatting.DARK_AQUA)), true);
                        }
                        case 2 -> {
                            given.setAnalysisMode(0);
                            player.m_5661_(Component.m_237115_("tensura.skill.analytical.analyzing_mode.both").m_6270_(Style.f_131099_.m_131140_(ChatFormatting.DARK_AQUA)), true);
                        }
                        default -> {
                            given.setAnalysisMode(1);
                            player.m_5661_(Component.m_237115_("tensura.skill.analytical.analyzing_mode.entity").m_6270_(Style.f_131099_.m_131140_(ChatFormatting.DARK_AQUA)), true);
                        }
                    }

                    player.m_6330_(SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    TensuraSkillCapability.sync(player);
                } else {
                    // Toggle Peer level
                    int level = instance.isMastered(entity) ? 50 : 25;
                    // Switching off happens only when the current level equals the wanted level. A
                    // player still at 25 who has since mastered the skill is raised to 50 instead
                    // of switched off.
                    if (given.getAnalysisLevel() != level) {
                        given.setAnalysisLevel(level);
                        given.setAnalysisDistance(instance.isMastered(entity) ? 20 : 10);
                        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    } else {
                        given.setAnalysisLevel(0);
                        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    }

                    TensuraSkillCapability.sync(player);
                }
            });
            case 2 -> {
                if (!(entity instanceof Player)) break;

                boolean mastered = instance.isMastered(player);
                if (player.m_6047_()) {
                    // Changing the selection breaks out early, so it scans nothing and sets no
                    // cooldown.
                    int next = nextAnalysisTarget(instance, mastered);
                    instance.getOrCreateTag().m_128405_("EgoMode2Target", next);
                    player.m_5661_(Component.m_237110_("shadowfall.skill.ego.analysis_target", analysisTargetName(next)), true);
                    break;
                }

                // Searches within 20.0 of the player. A miss reports no_target and also skips the
                // cooldown.
                LivingEntity target = SkillHelper.getTargetingEntity(entity, 20.0, false);
                if (target == null) {
                    player.m_5661_(Component.m_237115_("shadowfall.skill.ego.analysis.no_target"), true);
                    break;
                }

                // The selection is read at press time, so it reflects the last m_6047_ press.
                int sel = instance.getOrCreateTag().m_128451_("EgoMode2Target");
                entity.m_21011_(InteractionHand.MAIN_HAND, true);
                analyzeTarget(player, target, sel, mastered);
                entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                // The cooldown follows every scan attempt that found a target, whether or not any
                // skill gained progress.
                instance.setCoolDown(10);
            }
            case 3 -> {
                // Ego Records
                if (!(entity instanceof ServerPlayer serverPlayer)) break;
                if (player.m_6047_()) {
                    // Open the damage catalog: debuffs (0) and the rest (1)
                    serverPlayer.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(given -> {
                        var entries = new ArrayList<ClientboundOpenDamageCatalogScreenPacket.EntryPayload>();
                        for (var e : given.exposureEntries().entrySet()) {
                            var key = e.getKey();
                            int category = key.m_135815_().startsWith("debuff/") ? 0 : 1;
                            var name = ServerboundRequestDamageCatalogPacket.displayName(key);
                            boolean enabled = given.isDefenseEnabled(key);
                            entries.add(new ClientboundOpenDamageCatalogScreenPacket.EntryPayload(key, name, category, e.getValue(), enabled));
                        }
                        ShadowfallNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                                new ClientboundOpenDamageCatalogScreenPacket(entries));
                    });
                } else {
                    // Open Ego Records (skills)
                    serverPlayer.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(given -> {
                        var entries = new ArrayList<ClientboundOpenRecordsScreenPacket.EntryPayload>();
                        for (var e : given.entries().entrySet()) {
                            ResourceLocation id = e.getKey();
                            Integer progress = e.getValue();

                            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(id);
                            int category = resolveCategory(id, skill);
                            // Ultimate skills and shadowfall misc/ ids (category 4) are left off
                            // the records screen, even though resolveCategory would rank ultimates
                            // as 3.
                            if ((skill instanceof Skill ts && ts.getType() == SkillType.ULTIMATE) || category == 4) continue;

                            Component name = resolveDisplayName(id, skill);
                            entries.add(new ClientboundOpenRecordsScreenPacket.EntryPayload(id, name, progress, category));
                        }
                        ShadowfallNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                                new ClientboundOpenRecordsScreenPacket(entries));
                    });
                }
            }
            case 4 -> {
                // Open Ego Creator UI
                if (!(entity instanceof ServerPlayer sp)) break;

                SkillStorage store = SkillAPI.getSkillsFrom(sp);
                var list = new ArrayList<ClientboundOpenEgoCreatorScreenPacket.Entry>();

                // Lists every registered skill of UNIQUE type whose registry key exists and that
                // ShadowfallSkillsConfig allows. tempOwned marks the ones the player already holds
                // with the EgoTempUnique flag in their tag.
                for (ManasSkill s : SkillAPI.getSkillRegistry().getValues()) {
                    if (s instanceof Skill ts && ts.getType() == SkillType.UNIQUE) {
                        var rl = SkillAPI.getSkillRegistry().getKey(s);
                        if (rl == null) continue;
                        if (!ShadowfallSkillsConfig.get().isUniqueAllowed(rl)) continue;
                        Component name = s.getName() == null ? Component.m_237113_(rl.toString()) : s.getName();
                        boolean tempOwned = store.getSkill(s)
                                .map(inst -> inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique"))
                                .orElse(false);
                        list.add(new ClientboundOpenEgoCreatorScreenPacket.Entry(rl, name, tempOwned));
                    }
                }
                // Counts flagged instances across all learned skills, not only the listed ones, so
                // a flagged skill that the config no longer allows still adds to the count.
                int ownedTemp = 0;
                for (ManasSkillInstance inst : store.getLearnedSkills()) {
                    if (inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")) ownedTemp++;
                }
                ShadowfallNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                        new ClientboundOpenEgoCreatorScreenPacket(list, ownedTemp));
                sp.m_6330_(SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
    }

    /**
     * The misc/ check comes first, so a shadowfall misc/ id is category 4 even if it is registered
     * as a skill. Otherwise COMMON maps to 0, EXTRA to 1, INTRINSIC to 2, and UNIQUE and ULTIMATE
     * to 3. A null or non-Skill entry, or any other type, falls through to 0.
     */
    public static int resolveCategory(ResourceLocation id, ManasSkill skill) {
        if ("shadowfall".equals(id.m_135827_()) && id.m_135815_().startsWith("misc/")) {
            return 4;
        }

        if (skill instanceof Skill tensuraSkill) {
            SkillType type = tensuraSkill.getType();
            switch (type) {
                case COMMON -> { return 0; }
                case EXTRA -> { return 1; }
                case INTRINSIC -> { return 2; }
                case UNIQUE, ULTIMATE -> { return 3; }
                default -> { }
            }
        }
        return 0;
    }

    /**
     * Prefers the skill's own name. Without one, a shadowfall misc/ id becomes a translated label
     * whose argument is the text after misc/ (shadowfall:misc/foo passes foo). Anything else shows
     * the raw id string.
     */
    public static Component resolveDisplayName(ResourceLocation id, ManasSkill skill) {
        if (skill != null && skill.getName() != null) {
            return skill.getName();
        }
        if ("shadowfall".equals(id.m_135827_()) && id.m_135815_().startsWith("misc/")) {
            String key = id.m_135815_().substring("misc/".length());
            return Component.m_237110_("screen.shadowfall.records.misc_name", key);
        }
        return Component.m_237113_(id.toString());
    }

    /**
     * Finds the current selection in the order array and returns the next entry, wrapping at the
     * end. A value not in the array leaves idx at 0, so the result is TARGET_EXTRA. For example, a
     * stored TARGET_UNIQUE read with mastered false has no match in the four-entry order and moves
     * to Extra.
     */
    private int nextAnalysisTarget(ManasSkillInstance ego, boolean mastered) {
        // Order: Common -> Extra -> Intrinsic -> (Mastered) Unique -> Records -> Common
        int current = ego.getOrCreateTag().m_128451_("EgoMode2Target");
        int[] order = mastered
                ? new int[]{TARGET_COMMON, TARGET_EXTRA, TARGET_INTRINSIC, TARGET_UNIQUE, TARGET_RECORDS}
                : new int[]{TARGET_COMMON, TARGET_EXTRA, TARGET_INTRINSIC, TARGET_RECORDS};
        int idx = 0;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == current) {
                idx = i;
                break;
            }
        }
        return order[(idx + 1) % order.length];
    }

    /**
     * Unknown values display "?" instead of failing.
     */
    private Component analysisTargetName(int target) {
        return switch (target) {
            case TARGET_COMMON -> Component.m_237115_("shadowfall.skill.ego.analysis.target.common");
            case TARGET_EXTRA -> Component.m_237115_("shadowfall.skill.ego.analysis.target.extra");
            case TARGET_INTRINSIC -> Component.m_237115_("shadowfall.skill.ego.analysis.target.intrinsic");
            case TARGET_UNIQUE -> Component.m_237115_("shadowfall.skill.ego.analysis.target.unique");
            case TARGET_RECORDS -> Component.m_237115_("shadowfall.skill.ego.analysis.target.records");
            default -> Component.m_237113_("?");
        };
    }

    private static double dot(Vec3 a, Vec3 b) {
        return a.f_82479_ * b.f_82479_ + a.f_82480_ * b.f_82480_ + a.f_82481_ * b.f_82481_;
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * Adds progress to at most limit of the target's learned skills, in the order the target's
     * storage yields them, then reports the count and names to the actor. Ultimate and ResistSkill
     * entries are always skipped, as are skills the actor holds as non-temporary; a temporary copy
     * still lets progress accrue.
     */
    private void analyzeTarget(Player actor, LivingEntity target, int selection, boolean mastered) {
        actor.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(given -> {
            int applied = 0;
            List<String> names = new ArrayList<>();
            int limit = 3;
            // A mastered Unique scan stops at 2 skills. Every other selection, Records included,
            // allows 3.
            if (selection == TARGET_UNIQUE && mastered) limit = 2;

            if (selection == TARGET_RECORDS) {
                // Only the target's skills that already have a record get progress
                SkillStorage tstore = SkillAPI.getSkillsFrom(target);
                SkillStorage store = SkillAPI.getSkillsFrom(actor);
                // Record ids are copied into a set once before the loop, so membership checks use
                // the records as they stood when the scan began.
                Set<ResourceLocation> recordKeys = new HashSet<>(given.entries().keySet());
                for (ManasSkillInstance inst : tstore.getLearnedSkills()) {
                    if (applied >= limit) break;
                    ManasSkill ms = inst.getSkill();
                    if (!(ms instanceof Skill tSkill)) continue;
                    var type = tSkill.getType();
                    if (type == SkillType.ULTIMATE || ms instanceof ResistSkill) continue;
                    ResourceLocation id = inst.getSkillId();
                    if (!recordKeys.contains(id)) continue; // only skills present in Records
                    boolean learnedForever = store.getSkill(ms).isPresent() && !store.getSkill(ms).get().isTemporarySkill();
                    if (learnedForever) continue; // skip if already learned permanently
                    int current = given.getProgressBp(id);
                    // A skill with progress of 0 or less starts at 10000 when mastered, or 1000
                    // otherwise. Later scans call addProgressBp with 10000 or 4500, bounded by
                    // MAX_BP. Unmastered example: 1000, then 1000 + 4500 = 5500, then 10000.
                    if (mastered) {
                        if (current <= 0) given.setProgressBp(id, 10000);
                        else given.addProgressBp(id, 10000, MAX_BP);
                    } else {
                        if (current <= 0) given.setProgressBp(id, 1000);
                        else given.addProgressBp(id, 4500, MAX_BP);
                    }
                    applied++;
                    // Records mode takes names from resolveDisplayName, so misc-style ids still
                    // get a label.
                    names.add(resolveDisplayName(id, ms).getString());
                }
            } else {
                SkillStorage tstore = SkillAPI.getSkillsFrom(target);
                SkillStorage store = SkillAPI.getSkillsFrom(actor);
                for (ManasSkillInstance inst : tstore.getLearnedSkills()) {
                    if (applied >= limit) break;
                    ManasSkill ms = inst.getSkill();
                    if (!(ms instanceof Skill tSkill)) continue;
                    var type = tSkill.getType();
                    if (type == SkillType.ULTIMATE || ms instanceof ResistSkill) continue;
                    // Only skills whose type matches the selection count toward the limit; skipped
                    // ones do not use up a slot.
                    if (!matchesSelection(type, selection)) continue;
                    boolean learnedForever = store.getSkill(ms).isPresent() && !store.getSkill(ms).get().isTemporarySkill();
                    if (learnedForever) continue; // skip analyzing if already learned permanently
                    ResourceLocation id = inst.getSkillId();
                    int current = given.getProgressBp(id);
                    if (mastered) {
                        if (current <= 0) given.setProgressBp(id, 10000);
                        else given.addProgressBp(id, 10000, MAX_BP);
                    } else {
                        if (current <= 0) given.setProgressBp(id, 1000);
                        else given.addProgressBp(id, 4500, MAX_BP);
                    }
                    applied++;
                    var nm = ms.getName();
                    names.add(nm != null ? nm.getString() : id.toString());
                }
            }

            // On success, two messages go out: the count, then the names joined with a bullet
            // separator.
            if (applied > 0) {
                actor.m_5661_(Component.m_237110_("shadowfall.skill.ego.analysis.applied", applied), true);
                String joined = String.join(" \u2022 ", names);
                actor.m_5661_(Component.m_237110_("shadowfall.skill.ego.analysis.applied_list", joined), true);
            } else {
                actor.m_5661_(Component.m_237115_("shadowfall.skill.ego.analysis.none"), true);
            }
        });
    }

    /**
     * TARGET_RECORDS and unknown values match nothing. analyzeTarget sends Records to its own
     * branch before this is reached.
     */
    private boolean matchesSelection(SkillType type, int sel) {
        return switch (sel) {
            case TARGET_COMMON -> type == SkillType.COMMON;
            case TARGET_EXTRA -> type == SkillType.EXTRA;
            case TARGET_INTRINSIC -> type == SkillType.INTRINSIC;
            case TARGET_UNIQUE -> type == SkillType.UNIQUE;
            default -> false;
        };
    }

    /**
     * Unlike a scan, a kill has no limit and walks every learned skill of the killed entity. If
     * the killer lacks Ego, egoMastered is false and the unmastered rules apply.
     */
    public static void onKillAnalyze(ServerPlayer killer, LivingEntity killed) {
        // A mastered Ego widens which skill types gain progress
        boolean egoMastered = SkillAPI.getSkillsFrom(killer).getSkill(UniqueSkills.EGO.get())
                .map(inst -> inst.isMastered(killer)).orElse(false);

        killer.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(given -> {
            SkillStorage vstore = SkillAPI.getSkillsFrom(killed);
            SkillStorage kst = SkillAPI.getSkillsFrom(killer);

            for (ManasSkillInstance inst : vstore.getLearnedSkills()) {
                ManasSkill ms = inst.getSkill();
                if (!(ms instanceof Skill tSkill)) continue;
                var type = tSkill.getType();
                if (type == SkillType.ULTIMATE || ms instanceof ResistSkill) continue;
                boolean learnedForever = kst.getSkill(ms).isPresent() && !kst.getSkill(ms).get().isTemporarySkill();
                if (learnedForever) continue; // don't analyze what's permanently learned
                ResourceLocation id = inst.getSkillId();
                int current = given.getProgressBp(id);
                // Unmastered: only COMMON, EXTRA and INTRINSIC skills gain progress, starting at
                // 10000 and then getting 5000 through addProgressBp. Mastered: UNIQUE skills
                // always go through addProgressBp with 5000, even from zero. Every other eligible
                // type is set straight to MAX_BP, reaching 20000 in one kill.
                if (!egoMastered) {
                    if (type != SkillType.COMMON && type != SkillType.EXTRA && type != SkillType.INTRINSIC) continue;
                    if (current <= 0) given.setProgressBp(id, 10000);
                    else given.addProgressBp(id, 5000, MAX_BP);
                } else {
                    if (type == SkillType.UNIQUE) {
                        given.addProgressBp(id, 5000, MAX_BP);
                    } else {
                        given.setProgressBp(id, MAX_BP);
                    }
                }
            }

        });
    }
}
