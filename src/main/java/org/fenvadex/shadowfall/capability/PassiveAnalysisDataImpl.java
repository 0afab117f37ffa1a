/*
 * Keeps per-player analysis state in four collections keyed by resource location: positive
 * progress values, skills whose mastery bonus was applied, exposure counts, and keys whose defense
 * is turned off. Each collection is saved as its own list of compound entries carrying an Id
 * string. Loading rebuilds every collection from those lists and skips blank ids and non-positive
 * numbers.
 */
package org.fenvadex.shadowfall.capability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class PassiveAnalysisDataImpl implements PassiveAnalysisData {

    /**
     * Only positive values live here: setProgressBp deletes the entry instead of storing zero or
     * less, so an absent key and zero mean the same thing.
     */
    private final Map<ResourceLocation, Integer> progress = new HashMap<>();
    /**
     * Independent of progress: setting a skill's progress to zero leaves its flag set; only
     * remove, clearRecords or a load clears it.
     */
    private final Set<ResourceLocation> masteryApplied = new HashSet<>();
    /**
     * Unlike progress, entries here can hold zero, because addExposure stores the clamped result
     * even when it reaches zero.
     */
    private final Map<ResourceLocation, Integer> exposures = new HashMap<>();
    /**
     * Stores the opt-outs rather than the opt-ins, so a key that was never set reports defense
     * enabled.
     */
    private final Set<ResourceLocation> defenseDisabled = new HashSet<>();

    @Override
    public int getProgressBp(ResourceLocation skillId) {
        return this.progress.getOrDefault(skillId, 0);
    }

    @Override
    public void setProgressBp(ResourceLocation skillId, int valueBp) {
        if (valueBp <= 0) {
            this.progress.remove(skillId);
        } else {
            this.progress.put(skillId, valueBp);
        }
    }

    @Override
    public void remove(ResourceLocation skillId) {
        this.progress.remove(skillId);
        this.masteryApplied.remove(skillId);
    }

    @Override
    public Map<ResourceLocation, Integer> entries() {
        // Returns the backing map itself, so changes made through it alter this player's progress
        // directly; a caller that removes entries while iterating must copy the keys first.
        return this.progress;
    }

    @Override
    public boolean isMasteryBonusApplied(ResourceLocation skillId) {
        return this.masteryApplied.contains(skillId);
    }

    @Override
    public void markMasteryBonusApplied(ResourceLocation skillId) {
        this.masteryApplied.add(skillId);
    }

    @Override
    public int getExposure(ResourceLocation key) {
        return this.exposures.getOrDefault(key, 0);
    }

    @Override
    public void addExposure(ResourceLocation key, int delta) {
        // The sum is clamped at zero: with a count of 3 and a delta of -5, max(0, -2) stores 0
        // rather than removing the key.
        this.exposures.put(key, Math.max(0, this.getExposure(key) + delta));
    }

    @Override
    public Map<ResourceLocation, Integer> exposureEntries() {
        return this.exposures;
    }

    @Override
    public boolean isDefenseEnabled(ResourceLocation key) {
        return !this.defenseDisabled.contains(key);
    }

    @Override
    public void setDefenseEnabled(ResourceLocation key, boolean enabled) {
        if (enabled) this.defenseDisabled.remove(key);
        else this.defenseDisabled.add(key);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        // HashMap order is unspecified, so list order in the tag varies; loading does not depend
        // on it.
        for (Map.Entry<ResourceLocation, Integer> e : this.progress.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", e.getKey().toString());
            entry.m_128405_("Progress", e.getValue());
            list.add(entry);
        }
        root.m_128365_("Records", list);

        ListTag mastered = new ListTag();
        for (ResourceLocation id : this.masteryApplied) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id.toString());
            mastered.add(entry);
        }
        root.m_128365_("Mastered", mastered);

        // Zero counts are written here but skipped on load, so such a key comes back absent, which
        // getExposure still reports as 0.
        ListTag exp = new ListTag();
        for (Map.Entry<ResourceLocation, Integer> e : this.exposures.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", e.getKey().toString());
            entry.m_128405_("Count", e.getValue());
            exp.add(entry);
        }
        root.m_128365_("Exposures", exp);

        ListTag disabled = new ListTag();
        for (ResourceLocation id : this.defenseDisabled) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id.toString());
            disabled.add(entry);
        }
        root.m_128365_("DefenseDisabled", disabled);

        return root;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Emptied first so that a load replaces the existing state instead of merging into it.
        this.progress.clear();
        this.masteryApplied.clear();
        if (nbt == null) return;
        // 10 is the NBT compound tag type
        ListTag list = nbt.m_128437_("Records", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries with a blank Id or a Progress of zero or less are skipped, matching the
            // positive-only rule of setProgressBp.
            String id = entry.m_128461_("Id");
            int value = entry.m_128451_("Progress");
            if (id != null && !id.isEmpty() && value > 0) {
                this.progress.put(new ResourceLocation(id), value);
            }
        }
        ListTag mastered = nbt.m_128437_("Mastered", 10);
        for (int i = 0; i < mastered.size(); i++) {
            CompoundTag entry = mastered.m_128728_(i);
            String id = entry.m_128461_("Id");
            if (id != null && !id.isEmpty()) {
                this.masteryApplied.add(new ResourceLocation(id));
            }
        }

        // Exposures and defense settings are likewise replaced, not merged.
        this.exposures.clear();
        ListTag exp = nbt.m_128437_("Exposures", 10);
        for (int i = 0; i < exp.size(); i++) {
            CompoundTag entry = exp.m_128728_(i);
            String id = entry.m_128461_("Id");
            int value = entry.m_128451_("Count");
            if (id != null && !id.isEmpty() && value > 0) this.exposures.put(new ResourceLocation(id), value);
        }
        this.defenseDisabled.clear();
        ListTag disabled = nbt.m_128437_("DefenseDisabled", 10);
        for (int i = 0; i < disabled.size(); i++) {
            CompoundTag entry = disabled.m_128728_(i);
            String id = entry.m_128461_("Id");
            if (id != null && !id.isEmpty()) this.defenseDisabled.add(new ResourceLocation(id));
        }
    }

    @Override
    public void clearRecords() {
        // Mastery flags of skills without progress go too.
        this.progress.clear();
        this.masteryApplied.clear();
    }

    @Override
    public void clearExposures() {
        // Emptying the opt-out set turns defense back on for every key.
        this.exposures.clear();
        this.defenseDisabled.clear();
    }
}
