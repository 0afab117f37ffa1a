/*
 * Tests Void Walker's three modes: soul slash, barrier and concealment. It also tests the
 * mastered, toggled behaviour: scaled damage on stronger targets, skill plunder from kills, and
 * chance-based revival from self-kills. The second case builds its script as a list so the
 * 40-round death loop can be appended to it.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoidWalkerTest {

    @TempDir
    Path dir;

    @Test
    void soulSlashBarrierAndConcealmentByMode() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:void_walker",
                "set P1 basemagicule 20000", "set P1 magicule 20000", "spawn M", "set M spiritual 1000", "look M",
                "press shadowfall:void_walker", "info M",
                "tick 20", "mode shadowfall:void_walker", "press shadowfall:void_walker", "info P1",
                "tick 20", "press shadowfall:void_walker", "mode shadowfall:void_walker",
                "hold shadowfall:void_walker 30", "info P1");
        // p1[0] is everything before P1's first info block, so it holds M's info; p1[1] and p1[2]
        // are P1's two info blocks.
        String[] p1 = out.split("\\[info\\] P1 ");
        // The soul slash takes M's spiritual health from 1000 to 800.
        assertTrue(p1[0].contains("spiritual health 800.0"), out);
        assertTrue(p1[0].contains("effect tensura:anti_skill duration 80"), out);
        assertTrue(p1[1].contains("skill shadowfall:void_walker mode 2 mastery 17 "), out);
        assertTrue(p1[1].contains("modifier Void Barrier 50.0 ADDITION"), out);
        // After the held mode-3 use, the barrier is back to 0 and its modifier is gone, while
        // concealment at amplifier 10 remains.
        assertTrue(p1[2].contains("attribute tensura:barrier base 0.0 value 0.0"), out);
        assertFalse(p1[2].contains("Void Barrier"), out);
        assertTrue(p1[2].contains("effect tensura:presence_concealment duration 5 amplifier 10"), out);
    }

    @Test
    void toggledQuadruplesDamageOnStrongerTargetsPlundersKillsAndRevivesSelfKills() {
        List<String> lines = new ArrayList<>(List.of("join P1", "learn P1 shadowfall:void_walker mastered",
                "spawn M", "learn M tensura:water_blade", "learn M tensura:self_regeneration",
                "learn M tensura:great_sage", "hurt M 2 generic by P1", "toggle shadowfall:void_walker",
                "set P1 basemagicule 5000", "hurt M 2 generic by P1", "set M ep 1900", "hurt M 2 generic by P1",
                "hurt M 100 generic by P1", "info P1", "spawn K"));
        // revival is a 25% roll (mastered), and only for a self-kill
        for (int i = 0; i < 40; i++) {
            // Each round has one death from K, a respawn, one self-kill and another respawn, so 40
            // rounds print 80 hurt lines for P1.
            lines.addAll(List.of("hurt P1 100 generic by K", "respawn", "hurt P1 100 generic by P1", "respawn"));
        }
        String out = HostRun.run(dir, lines.toArray(String[]::new));
        // The first hit, untoggled, takes 2 (20 to 18). Toggled, while M outranks P1, a 2-damage
        // hit becomes 8 (18 to 10).
        assertTrue(out.contains("M hurt: true, health 18.0\n"), out);
        assertTrue(out.contains("M hurt: true, health 10.0\n"), out);
        // After M's EP is set to 1900, the hit stays at 2 (10 to 8).
        assertTrue(out.contains("M hurt: true, health 8.0\n"), out);
        assertTrue(out.contains("[P1] Acquired Water Blade\n[sound] minecraft:sound_f_12317_"), out);
        assertTrue(out.contains("[P1] Acquired Self-Regeneration"), out);
        // The kill plunders water_blade and self_regeneration but not great_sage.
        assertFalse(out.contains("skill tensura:great_sage"), out);
        // half of each obtaining cost (1000 + 250) on top of the host's own learning charge (2000 + 500)
        assertTrue(out.contains("(base 1250.0)"), out);
        // Keeps only the host's P1 hurt lines, in order, which is one line per hurt command in the
        // loop.
        List<String> deaths = out.lines().filter(l -> l.startsWith("[host] P1 hurt: ")).toList();
        assertEquals(80, deaths.size(), out);
        // The even indices are K's kills, and each one ends at 0, so deaths from another entity
        // are never revived.
        for (int i = 0; i < 80; i += 2) {
            assertEquals("[host] P1 hurt: true, health 0.0", deaths.get(i), out);
        }
        // At least one of the 40 self-kills was revived, leaving P1 at 2.0 health.
        assertTrue(deaths.contains("[host] P1 hurt: true, health 2.0"), out);
    }
}
