/*
 * Unit tests for the two capability providers and PassiveAnalysisDataImpl, run outside the host.
 * Each round-trip test fills one provider's data, serialises it, loads the tag into a fresh
 * provider and reads every field back. The remaining tests pin the data's clamping, its zero
 * floors and its defaults.
 */
package org.fenvadex.shadowfall.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class CapabilityDataTest {

    /**
     * SAGE keys the progress and the mastery bonus, and FIRE keys the exposure and the defence
     * flag, so each map is tested under its own id.
     */
    private static final ResourceLocation SAGE = new ResourceLocation("tensura", "great_sage");
    private static final ResourceLocation FIRE = new ResourceLocation("shadowfall", "damage/in_fire");

    @Test
    void adminProviderSavesAndLoadsEveryField() {
        AdminOverseerCapabilityProvider provider = new AdminOverseerCapabilityProvider();
        // The one-argument getCapability passes no side. resolve and orElseThrow unwrap the data
        // and fail at once if the provider did not answer.
        AdminOverseerData data = provider.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).resolve().orElseThrow();
        data.setEpBonus(37.5);
        data.setEpEnabled(true);
        data.setBypassMpCost(true);
        data.setAutoMastery(false);

        AdminOverseerCapabilityProvider loaded = new AdminOverseerCapabilityProvider();
        // The fresh provider starts from its defaults, so every value read below had to come from
        // the loaded tag.
        loaded.deserializeNBT(provider.serializeNBT());
        AdminOverseerData copy = loaded.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).resolve().orElseThrow();
        assertEquals(37.5, copy.getEpBonus());
        assertTrue(copy.isEpEnabled());
        assertTrue(copy.isBypassMpCost());
        assertFalse(copy.isAutoMastery());
        // Each provider answers only for its own capability.
        assertFalse(loaded.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).isPresent());
    }

    @Test
    void analysisProviderSavesAndLoadsRecordsExposuresAndDefense() {
        PassiveAnalysisCapabilityProvider provider = new PassiveAnalysisCapabilityProvider();
        PassiveAnalysisData data = provider.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).resolve().orElseThrow();
        data.setProgressBp(SAGE, 4200);
        data.markMasteryBonusApplied(SAGE);
        data.addExposure(FIRE, 3);
        data.setDefenseEnabled(FIRE, false);

        PassiveAnalysisCapabilityProvider loaded = new PassiveAnalysisCapabilityProvider();
        loaded.deserializeNBT(provider.serializeNBT());
        PassiveAnalysisData copy = loaded.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).resolve().orElseThrow();
        // entries holds exactly this one record. The mastery flag, the exposure and the defence
        // flag travel in the same tag.
        assertEquals(Map.of(SAGE, 4200), copy.entries());
        assertTrue(copy.isMasteryBonusApplied(SAGE));
        assertEquals(3, copy.getExposure(FIRE));
        assertFalse(copy.isDefenseEnabled(FIRE));
    }

    @Test
    void progressStaysPositiveAndClamped() {
        PassiveAnalysisDataImpl data = new PassiveAnalysisDataImpl();
        data.setProgressBp(SAGE, 9500);
        // 9500 + 1000 would be 10500, which is clamped to the 10000 limit passed in.
        data.addProgressBp(SAGE, 1000, 10000);
        assertEquals(10000, data.getProgressBp(SAGE));
        data.addProgressBp(SAGE, -20000, 10000);
        // 10000 - 20000 floors at 0 rather than going negative.
        assertEquals(0, data.getProgressBp(SAGE));
        assertFalse(data.entries().containsKey(SAGE), "zero progress leaves no entry");

        // Loading skips blank ids and non-positive progress and replaces what was there.
        CompoundTag saved = new PassiveAnalysisDataImpl().serializeNBT();
        data.setProgressBp(SAGE, 10);
        // The tag comes from a fresh impl with no records, so after loading it the progress of 10
        // set just before is gone.
        data.deserializeNBT(saved);
        assertTrue(data.entries().isEmpty());
    }

    @Test
    void exposureFloorsAtZeroAndDefenseDefaultsToEnabled() {
        PassiveAnalysisDataImpl data = new PassiveAnalysisDataImpl();
        data.addExposure(FIRE, 2);
        data.addExposure(FIRE, -5);
        // 2 - 5 stops at 0, yet the key stays listed in exposureEntries, unlike progress, whose
        // entry is removed at 0.
        assertEquals(0, data.getExposure(FIRE));
        assertTrue(data.exposureEntries().containsKey(FIRE));
        // An id whose defence was never set reads as enabled, and switching it off and then on
        // leaves it enabled.
        assertTrue(data.isDefenseEnabled(FIRE));
        data.setDefenseEnabled(FIRE, false);
        data.setDefenseEnabled(FIRE, true);
        assertTrue(data.isDefenseEnabled(FIRE));

        data.setProgressBp(SAGE, 5);
        data.markMasteryBonusApplied(SAGE);
        data.clearRecords();
        assertTrue(data.entries().isEmpty());
        // clearRecords removes both the progress entries and the mastery bonus flags.
        assertFalse(data.isMasteryBonusApplied(SAGE));
    }
}
