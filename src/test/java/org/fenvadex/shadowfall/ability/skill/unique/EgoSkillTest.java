/*
 * Tests the EGO skill's modes, its analysis and its records through host scripts. has checks that
 * every given part occurs in the output and names the part that is missing. rec builds the saved
 * form of one record for a tensura skill. The cases cover peer toggling and analysing-mode
 * cycling, analysis by selected type, mastered and kill analysis, passive analysis of nearby skill
 * use, and the temporary unique together with the data wipe.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgoSkillTest {

    private static final String EGO = "shadowfall:ego";

    @TempDir
    Path dir;

    private static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), part + "\n" + out);
        }
    }

    /**
     * The id is always in the tensura namespace, and Progress is written as a bare integer, the
     * way records appear in the info output.
     */
    private static String rec(String skill, int bp) {
        return "{Id:\"tensura:" + skill + "\",Progress:" + bp + "}";
    }

    @Test
    void peerTogglesAndAnalysisFollowsTheSelectedTypeAndRecords() {
        String out = HostRun.run(dir, "join P1", "spawn M", "learn M tensura:self_regeneration",
                "learn M tensura:water_blade", "learn P1 " + EGO,
                // mode 1: peer on, off, then sneaking cycles the analysing mode
                "press " + EGO, "info P1", "press " + EGO, "sneak on", "press " + EGO, "press " + EGO, "sneak off", "info P1",
                // mode 2: nobody looked at, then Extra, then Records (only skills already recorded)
                "mode " + EGO, "press " + EGO, "sneak on", "press " + EGO, "sneak off", "look M", "press " + EGO,
                "tick 10", "sneak on", "press " + EGO, "press " + EGO, "sneak off", "press " + EGO, "info P1",
                // mode 3 ignores the cool-down the analysis just set
                "mode " + EGO, "press " + EGO);
        // The checks follow the script in order: peer values and the mode cycle, the target cycle,
        // a refusal with nobody looked at, one applied analysis of M, then the Records screen.
        // Water Blade reaches 5500 in the record.
        has(out, "analysisMode:0,analysisLevel:25,analysisDistance:10",
                "[P1 action bar] Analyzing: entities", "[P1 action bar] Analyzing: blocks",
                "analysisMode:2,analysisLevel:0", "[P1 action bar] No target",
                "[P1 action bar] Analysis target: Extra", "[P1 action bar] Analysis target: Intrinsic",
                "[P1 action bar] Analysis target: Records", "[P1 action bar] Analysis applied: 1",
                "tag {EgoMode2Target:9}", rec("water_blade", 5500), "cooldown 10 tag {EgoMode2Target:9}",
                "[P1 screen] opened Records");
        // The first index is below the last only when Water Blade was reported as analysed at
        // least twice.
        assertTrue(out.indexOf("Analysed: Water Blade") < out.lastIndexOf("Analysed: Water Blade"), out);
        // M's self_regeneration is never named, and it never gets a record in any mode.
        assertFalse(out.contains("Self-Regeneration") || out.contains("self_regeneration\",Progress"), out);
    }

    @Test
    void masteredAnalysisAndKillAnalysis() {
        String out = HostRun.run(dir, "join P1", "spawn M", "learn M tensura:self_regeneration", "learn M tensura:great_sage",
                "learn M tensura:gluttony", "learn M tensura:pride", "learn P1 " + EGO + " mastered",
                // mastered: Unique is in the cycle, two uniques per press, 10000 then 20000
                "mode " + EGO, "sneak on", "press " + EGO, "press " + EGO, "press " + EGO, "sneak off",
                "look M", "press " + EGO, "tick 10", "press " + EGO,
                // a kill with EGO off analyses nothing; toggled and mastered: uniques +5000, the rest 20000
                "hurt M 100 generic by P1", "toggle " + EGO, "spawn K", "learn K tensura:strength", "learn K tensura:pride",
                "hurt K 100 generic by P1",
                // unmastered: common/extra/intrinsic only (10000), no unique, no resist
                "join P2", "learn P2 " + EGO, "toggle " + EGO, "spawn L", "learn L tensura:water_blade",
                "learn L tensura:great_sage", "learn L tensura:physical_attack_resistance", "hurt L 100 generic by P2",
                "info P1", "info P2");
        // Great Sage and Gluttony each reach 20000 after the two mastered presses. On K's kill,
        // strength reaches 20000 while pride, a unique, gets 5000. P2's record holds only
        // water_blade at 10000, so the unique and the resistance on L were skipped.
        has(out, "[P1 action bar] Analysis target: Unique", "[P1 action bar] Analysis applied: 2",
                "[P1 action bar] Analysed: Great Sage \u2022 Gluttony", rec("great_sage", 20000), rec("gluttony", 20000),
                rec("strength", 20000), rec("pride", 5000),
                "[info]   cap shadowfall:passive_analysis {Records:[" + rec("water_blade", 10000) + "]");
        // As in the first case, self_regeneration is never named and never recorded.
        assertFalse(out.contains("Self-Regeneration") || out.contains("self_regeneration\",Progress"), out);
    }

    @Test
    void passiveAnalysisFromNearbyPressesAndToggledSkills() {
        String out = HostRun.run(dir, "join P1", "learn P1 " + EGO, "learn P1 tensura:great_sage", "toggle " + EGO,
                "join P3", "learn P3 " + EGO + " mastered", "toggle " + EGO,
                "join P2", "learn P2 tensura:water_blade", "learn P2 tensura:great_sage", "learn P2 tensura:self_regeneration",
                // a press counts even when the skill then refuses (no magicule); P1 has great_sage already
                "press tensura:water_blade", "press tensura:great_sage", "toggle tensura:self_regeneration", "tick 40",
                // one skill hit counts as one press
                "spawn M", "hurt M 1 generic by P2 skill tensura:water_blade",
                "as P1", "toggle " + EGO, "as P2", "press tensura:water_blade", "info P1", "info P3");
        // P2's refused press still counts. P1's record list closes right after water_blade at
        // 2000, so Great Sage, which P1 already has, and self_regeneration were not added. The
        // mastered holder's values show as 3000, 100 and 200.
        has(out, "[P2 action bar] Not enough magicule",
                "[info]   cap shadowfall:passive_analysis {Records:[" + rec("water_blade", 2000) + "]",
                rec("water_blade", 3000), rec("great_sage", 100), rec("self_regeneration", 200));
    }

    @Test
    void temporaryUniqueGainsOverTimeAndDiesAndRemovingEgoWipesTheData() {
        String out = HostRun.run(dir, "join P1", "op P1", "spawn M", "learn P1 " + EGO, "toggle " + EGO,
                "mode " + EGO, "mode " + EGO, "mode " + EGO, "press " + EGO, "pick 0 2", "click 2",
                "tick 12020", "info P1", "hurt P1 100 generic", "info P1", "respawn",
                "hurt P1 1 generic by M", "info P1",
                "/shadowfall skill blacklist add " + EGO, "leave P1", "join P1", "info P1");
        // After 12020 ticks the temporary unique Gluttony has 100 progress, with its last tick
        // stored in the tag. M's hit adds one physical damage exposure. After the blacklist and a
        // rejoin, every list in the analysis capability is empty.
        has(out, "[P1 action bar] Created Gluttony", "tag {EgoTempUnique:1b,EgoTempLast:12020}", rec("gluttony", 100),
                "{Id:\"shadowfall:damage/physical\",Count:1}",
                "[info]   cap shadowfall:passive_analysis {Records:[],Mastered:[],Exposures:[],DefenseDisabled:[]}");
        // Nothing printed after the death lists tensura:gluttony as a skill, so the temporary
        // unique was lost on death.
        assertFalse(out.substring(out.indexOf("(dead)")).contains("skill tensura:gluttony"), out);
    }
}
