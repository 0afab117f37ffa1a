/*
 * Checks the cost context. runWithMultiplier sets a multiplier for the length of an action and
 * restores the outer one afterwards, even when the action throws, and the value is 1.0 outside any
 * run. probeMultiplier also marks the run as a probe and returns the deduction recorded during it.
 */
package org.fenvadex.shadowfall.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnalysisCreateCostContextTest {

    @Test
    void multipliersNestAndRestoreEvenWhenTheActionThrows() {
        AnalysisCreateCostContext.runWithMultiplier(1.5, () -> {
            AnalysisCreateCostContext.runWithMultiplier(2.0, () -> assertEquals(2.0, AnalysisCreateCostContext.currentMultiplier()));
            assertEquals(1.5, AnalysisCreateCostContext.currentMultiplier());
            assertFalse(AnalysisCreateCostContext.isProbe());
        });
        // The exception passes through to the caller, and the check after it shows that 3.0 was
        // still undone.
        assertThrows(IllegalStateException.class, () -> AnalysisCreateCostContext.runWithMultiplier(3.0, () -> {
            throw new IllegalStateException();
        }));
        assertEquals(1.0, AnalysisCreateCostContext.currentMultiplier());
    }

    @Test
    void probeReturnsOnlyTheDeductionRecordedDuringItsRun() {
        double got = AnalysisCreateCostContext.probeMultiplier(0.5, () -> {
            assertTrue(AnalysisCreateCostContext.isProbe());
            assertEquals(0.5, AnalysisCreateCostContext.currentMultiplier());
            AnalysisCreateCostContext.recordDeduction(10);
            // This records 40 * 0.5 = 20; the result below is 20, not 10 + 20 = 30, so a later
            // record replaces an earlier one instead of adding to it.
            AnalysisCreateCostContext.recordDeduction(40 * AnalysisCreateCostContext.currentMultiplier());
        });
        assertEquals(20.0, got);
        assertFalse(AnalysisCreateCostContext.isProbe());
        assertEquals(1.0, AnalysisCreateCostContext.currentMultiplier());
        // nothing recorded during the run: 0, whatever was recorded before; the probe consumed its value
        AnalysisCreateCostContext.recordDeduction(99);
        assertEquals(0.0, AnalysisCreateCostContext.probeMultiplier(2.0, () -> { }));
        assertEquals(0.0, AnalysisCreateCostContext.consumeLastDeduction());
    }
}
