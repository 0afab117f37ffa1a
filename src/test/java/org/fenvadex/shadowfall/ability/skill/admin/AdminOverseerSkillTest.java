/*
 * Drives the admin overseer skill through one host script. Learning the skill directly is refused,
 * and only assignultimate grants it. Toggling flips the EP flag and reaches the client copy of the
 * capability. Kills then add a bonus on top of the normal EP gain, limited by each stat's per-kill
 * cap.
 */
package org.fenvadex.shadowfall.ability.skill.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminOverseerSkillTest {

    @TempDir
    Path dir;

    @Test
    void grantedOnlyByAssignUltimateToggleSyncsEpFlagAndKillsAddCappedBonus() {
        String out = HostRun.run(dir, "join P1", "op P1", "learn P1 shadowfall:admin_overseer",
                "/shadowfall assignultimate P1 shadowfall:admin_overseer", "toggle shadowfall:admin_overseer",
                "info P1", "mode shadowfall:admin_overseer", "press shadowfall:admin_overseer", "type 0 50",
                "click 1", "set P1 basemagicule 0",
                // Zed (EP 2000) gives 1000 EP: the bonus is 50% of it on each of magicule and aura
                "spawn Zed", "hurt Zed 100 mob by P1", "info P1",
                // magicule's cap is used up by the normal 500 gain: only aura grows
                "set world maxMagiculeGain 100", "spawn Bob", "hurt Bob 100 mob by P1", "info P1",
                "toggle shadowfall:admin_overseer", "spawn Cid", "hurt Cid 100 mob by P1", "info P1");
        // The plain learn command is refused; the skill arrives only through the command on the
        // next assertion.
        assertTrue(out.contains("P1 could not learn shadowfall:admin_overseer"), out);
        assertTrue(out.contains("[cmd ok] Assigned shadowfall:admin_overseer to 1 player(s)"), out);
        assertTrue(out.contains("[P1] EP bonus enabled"), out);
        // The server copy and the client copy both show EpEnabled 1b with no bonus yet, which
        // proves the toggle was synced.
        assertTrue(out.contains("[info]   cap shadowfall:admin_overseer {EpBonus:0.0d,EpEnabled:1b"), out);
        assertTrue(out.contains("[info]   client cap shadowfall:admin_overseer {EpBonus:0.0d,EpEnabled:1b"), out);
        // After Zed's kill, baseMagicule has gone from the 0 set earlier to 500.
        assertTrue(out.contains("cap tensura:player {baseMagicule:500.0d,baseAura:1500.0d"), out);
        // After Bob's kill, under maxMagiculeGain 100, baseMagicule stays at 500 while baseAura
        // gains another 500, from 1500 to 2000.
        assertTrue(out.contains("cap tensura:player {baseMagicule:500.0d,baseAura:2000.0d"), out);
        assertTrue(out.contains("[P1] EP bonus disabled"), out);
        // After toggling off, the client copy reports EpBonus 50.0 with EpEnabled 0b.
        assertTrue(out.contains("[info]   client cap shadowfall:admin_overseer {EpBonus:50.0d,EpEnabled:0b"), out);
        // toggled off: Cid's kill adds nothing
        String last = out.substring(out.lastIndexOf("Cid hurt"));
        // Only the output after Cid's hurt is checked, so unchanged totals there show that the
        // disabled toggle adds nothing.
        assertTrue(last.contains("cap tensura:player {baseMagicule:500.0d,baseAura:2000.0d"), out);
    }
}
