package org.fenvadex.shadowfall.capability;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-player capability tracking the analysis progress on each passive skill.
 * Progress is stored as basis points.
 */
public interface PassiveAnalysisData extends INBTSerializable<CompoundTag> {

    String CAPABILITY_ID = "shadowfall:passive_analysis";

    int getProgressBp(ResourceLocation skillId);

    void setProgressBp(ResourceLocation skillId, int valueBp);

    /**
     * Clamps the result to 0..maxBp; e.g. 9,500 + 1,000 with maxBp 10,000 stores 10,000, and 300 -
     * 500 stores 0.
     */
    default void addProgressBp(ResourceLocation skillId, int deltaBp, int maxBp) {
        int next = Math.min(maxBp, Math.max(0, this.getProgressBp(skillId) + deltaBp));
        this.setProgressBp(skillId, next);
    }

    void remove(ResourceLocation skillId);

    Map<ResourceLocation, Integer> entries();

    boolean isMasteryBonusApplied(ResourceLocation skillId);

    void markMasteryBonusApplied(ResourceLocation skillId);

    /** Exposure count recorded for the given key. */
    int getExposure(ResourceLocation key);

    void addExposure(ResourceLocation key, int delta);

    Map<ResourceLocation, Integer> exposureEntries();

    boolean isDefenseEnabled(ResourceLocation key);

    void setDefenseEnabled(ResourceLocation key, boolean enabled);

    /**
     * Wipes every analysis record (basis-point progress and mastery flags) for the player.
     */
    default void clearRecords() {
        // Keys are copied first because remove() may change the map that entries() returns, which
        // would break iterating it directly.
        for (ResourceLocation id : new ArrayList<>(this.entries().keySet())) {
            this.remove(id);
        }
    }

    /** Wipes exposure counts and per-key defense settings; does nothing by default. */
    default void clearExposures() {
    }
}
