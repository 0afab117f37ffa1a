/*
 * Checks EgoAnalysis's static entry points, called through the host's call command. addAnalysis
 * adds progress for one player. addProximityAnalysis adds it to players near the given entity who
 * have EGO toggled. A null skill changes nothing.
 */
package org.fenvadex.shadowfall.ability.skill.unique.ego;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgoAnalysisTest {

    private static final String CALL = "call org.fenvadex.shadowfall.ability.skill.unique.ego.EgoAnalysis ";

    @TempDir
    Path dir;

    @Test
    void otherCodeAddsAnalysisDirectlyAndToNearbyToggledEgoHolders() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego", "toggle shadowfall:ego", "join P2", "spawn M",
                CALL + "addAnalysis P1 tensura:water_blade 25000", CALL + "addAnalysis P1 tensura:fire_bolt 500",
                // a null skill is ignored
                CALL + "addAnalysis P1 null 500",
                // nearby players with EGO toggled gain the amount asked; P2 (no EGO) gains nothing
                CALL + "addProximityAnalysis M tensura:strength 700", CALL + "addProximityAnalysis P2 tensura:great_sage 300",
                CALL + "addProximityAnalysis M null 1000", "info P1", "info P2");
        // water_blade, asked at 25000, is stored as 20000, so additions are capped. The four
        // records must appear in exactly this order.
        String records = "{Records:[{Id:\"tensura:strength\",Progress:700},{Id:\"tensura:water_blade\",Progress:20000},"
                + "{Id:\"tensura:fire_bolt\",Progress:500},{Id:\"tensura:great_sage\",Progress:300}]";
        assertTrue(out.contains("[info]   cap shadowfall:passive_analysis " + records), out);
        // P2, which has no EGO, keeps an empty record list, even though one proximity call was
        // centred on P2.
        assertTrue(out.contains("[info]   cap shadowfall:passive_analysis {Records:[],"), out);
        // No host error line appears, so the null-skill calls did not throw.
        assertFalse(out.contains("[host] error"), out);
    }
}
