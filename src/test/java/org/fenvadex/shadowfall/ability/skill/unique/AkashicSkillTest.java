/*
 * Tests how the Akashic skill copies incoming skill damage into a library slot and fires it from
 * the slot screen. The second case shows that nothing is copied before a slot is set, and nothing
 * is copied from plain, temporary, held, ultimate or Akashic sources.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AkashicSkillTest {

    /**
     * Saved-slot prefix up to the Mastery value, so each assertion can append the mastery it
     * expects.
     */
    private static final String SLOT = "{skill:\"tensura:water_blade\",mode:1,instance:{skill:\"tensura:water_blade\",Mode:1,Mastery:";

    @TempDir
    Path dir;

    @Test
    void copiesSkillDamageIntoASlotAndFiresItFromTheLibrary() {
        String out = HostRun.run(dir, "join P2", "join P1", "learn P1 shadowfall:akashic mastered",
                "slot shadowfall:akashic", "hurt P1 1 magic by P2 skill tensura:water_blade", "info P1",
                // a second hit only refreshes the slot: no message, cool-down left running
                "tick 50", "learn P2 tensura:water_blade mastered",
                "hurt P1 1 magic by P2 skill tensura:water_blade", "info P1",
                "tick 150", "leave P2", "set P1 basemagicule 1000", "set P1 magicule 1000", "spawn M", "look M",
                "press shadowfall:akashic", "screen", "click 0", "info M", "info P1",
                "set P1 magicule 50", "tick 30", "press shadowfall:akashic", "click 0", "info M");
        // Splitting on the info header makes infos[1], infos[2] and infos[3] P1's first, second
        // and third info blocks, in order.
        String[] infos = out.split("\\[info\\] P1 ");
        // Exactly one recorded message appears, because the second hit only refreshes the slot.
        assertEquals(1, out.split("\\[P1\\] Akashic recorded Water Blade", -1).length - 1, out);
        assertTrue(out.contains("Akashic recorded Water Blade\n[sound] minecraft:sound_f_11887_"), out);
        // On the first copy the slot's mastery is 0 and the skill's cool-down is 200 ticks.
        assertTrue(infos[1].contains("mastery 2500 toggled false cooldown 200 tag {shadowfall_akashic:{subSlots:[" + SLOT + "0,"), out);
        // After 50 ticks the cool-down reads 150, and the refreshed slot now carries mastery 100
        // from P2's mastered copy.
        assertTrue(infos[2].contains("cooldown 150 tag {shadowfall_akashic:{subSlots:[" + SLOT + "100,"), out);
        assertTrue(out.contains("[screen] 0: button \"1. Water Blade\""), out);
        // the slot fires Water Blade at M (10 damage) and charges its 100 magicule; then it is refused when short
        assertTrue(out.contains("[info]   health 10.0/20.0"), out);
        assertTrue(infos[3].contains("magicule 800.0"), out);
        // With magicule set to 50, below the slot's 100 cost, the second firing is refused.
        assertTrue(out.lines().anyMatch("[P1 action bar] Not enough magicule"::equals), out);
        // M is never brought to 0 health, so the refused firing dealt no damage.
        assertFalse(out.contains("health 0.0/20.0"), out);
    }

    @Test
    void copiesNothingUnslottedOrFromPlainTemporaryHeldOrUltimateSources() {
        String out = HostRun.run(dir, "join P2", "learn P2 tensura:gluttony temporary 1000",
                "join P1", "learn P1 shadowfall:akashic mastered", "learn P1 tensura:pride",
                "hurt P1 1 magic by P2 skill tensura:water_blade", "slot shadowfall:akashic",
                "hurt P1 1 magic by P2", "hurt P1 1 magic by P2 skill tensura:gluttony",
                "hurt P1 1 magic by P2 skill tensura:pride", "hurt P1 1 magic by P2 skill trmysticism:uriel",
                "hurt P1 1 magic by P2 skill shadowfall:akashic", "info P1");
        // Six 1-damage hits take P1 from 20 to 14, so every hit landed even though none of them
        // was copied.
        assertTrue(out.contains("P1 hurt: true, health 14.0"), out);
        assertFalse(out.contains("Akashic recorded"), out);
        assertFalse(out.contains("subSlots"), out);
    }
}
