/*
 * Smoke test that boots the host with the mod and checks its console output. The output must show
 * that setup ran, that the skill registry holds the mod's seven skills, that the network channel
 * has its packet count, that both capabilities are registered, and that every listed mixin was
 * applied.
 */
package org.fenvadex.shadowfall;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowfallLoadTest {

    @TempDir
    Path dir;

    @Test
    void modLoadsWithItsSkillsPacketsCapabilitiesAndMixins() {
        // Besides startup, the script runs a join, a hurt, an op and an assignultimate command.
        // The assertions below only look for lines printed while loading.
        String out = HostRun.run(dir, "join P1", "hurt P1 1 generic", "op P1",
                "/shadowfall assignultimate P1 shadowfall:yoriichi");
        assertTrue(out.contains("[host] loaded mod shadowfall"), out);
        assertTrue(out.contains("commonSetup executed"), out);
        // Within the manascore:skills registry line, the shadowfall count must be exactly 7 and be
        // followed by a comma or the closing brace, so a count of 70 or 71 would not match.
        assertTrue(out.matches("(?s).*\\[host] registry manascore:skills: \\{[^}]*shadowfall=7[,}].*"), out);
        assertTrue(out.contains("[host] channel shadowfall:network: 16 packets"), out);
        assertTrue(out.contains("capability registered: org.fenvadex.shadowfall.capability.AdminOverseerData"), out);
        assertTrue(out.contains("capability registered: org.fenvadex.shadowfall.capability.PassiveAnalysisData"), out);
        for (String mixin : new String[] {"EntityEPHandlerMixin", "GodClassUtilsMixin", "ManasSkillInstancePressMixin",
                "NodensSkillMixin", "SkillHandlerMixin", "SkillUtilsMixin", "TensuraSkillInstanceMixin"}) {
            // Each listed mixin needs its own applied line, and a failure names the mixin that is
            // missing.
            assertTrue(out.contains("[host] mixin applied: " + mixin + " -> "), mixin + " not applied\n" + out);
        }
    }
}
