/*
 * Checks hooks into the Tensura skill utilities through scripted scenarios. They cover the
 * magicule a kill grants with Admin Overseer, Void Walker and EGO; EGO's effect on attacks against
 * dodging and resistant targets and on mastery; the bypass flag set by the admin screen; and the
 * answers of SkillUtils queries.
 */
package org.fenvadex.shadowfall.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillUtilsMixinTest {

    @TempDir
    Path dir;

    @Test
    void voidWalkerAndEgoRaiseTheMagiculeGainOfAKill() {
        // Admin Overseer's kill bonus fills the room the magicule gain leaves under maxMagiculeGain:
        // victim EP 2000 -> 1000 gained; gain 0.5 leaves 700, gain 0.5 + 0.15 + 0.35 leaves 200.
        String out = HostRun.run(dir, "join P1", "op P1", "/shadowfall assignultimate P1 shadowfall:admin_overseer",
                "toggle shadowfall:admin_overseer", "mode shadowfall:admin_overseer", "press shadowfall:admin_overseer",
                "type 0 100", "click 1", "set world maxMagiculeGain 1200", "set world maxAuraGain 0",
                "spawn M1", "hurt M1 100 player by P1", "info P1",
                "learn P1 shadowfall:void_walker", "learn P1 shadowfall:ego", "info P1",
                "spawn M2", "hurt M2 100 player by P1", "info P1");
        // Piece 0 comes before the first info, so pieces 1 to 3 are the three info dumps for P1.
        String[] p1 = out.split("\\[info\\] P1 ");
        assertTrue(p1[1].contains("magicule 0.0 (base 700.0)"), out);
        // Read after learning Void Walker and EGO, before the second kill.
        assertTrue(p1[2].contains("magicule 0.0 (base 0.0)"), out);
        assertTrue(p1[3].contains("magicule 0.0 (base 200.0)"), out);
    }

    @Test
    void egoAttackerNegatesDodgeOvercomesResistanceAndGainsMasteryBonus() {
        String out = HostRun.run(dir, "join P2", "learn P2 shadowfall:ego mastered", "toggle shadowfall:ego",
                "spawn M", "hurt P2 1 mob by M", "hurt P2 1 mob by M", "hurt P2 1 mob by M", "hurt P2 1 mob by M",
                "join P1", "learn P1 tensura:water_blade", "learn P1 shadowfall:ego", "toggle shadowfall:ego",
                "hurt P2 1 player by P1", "hurt P2 1 player by P1", "hurt P2 1 player by P1",
                "learn M tensura:physical_attack_resistance", "hurt M 4 player by P1",
                "leave P2", "set P1 basemagicule 1000", "set P1 magicule 1000", "look M", "press tensura:water_blade",
                "info M", "info P1");
        // Part 0 covers only M's hits on P2 before P1 joins; part 1 covers P1's hits.
        String[] parts = out.split("P1 joined the game");
        // P2's mastered EGO defense dodges M's physical hits (95%), never those of P1's toggled EGO
        assertTrue(parts[0].contains("P2 hurt: false"), out);
        assertFalse(parts[1].contains("P2 hurt: false"), out);
        // All three of P1's hits on P2 land, and none is dodged.
        assertEquals(3, parts[1].split("P2 hurt: true").length - 1, out);
        // physical resistance does not halve P1's hits: 4 then Water Blade's 10
        assertTrue(out.contains("M hurt: true, health 16.0"), out);
        // Water Blade's 10 takes M from 16 to 6.
        assertTrue(out.contains("[info]   health 6.0/20.0"), out);
        // a learnt skill's point + EGO's 90
        assertTrue(out.contains("skill tensura:water_blade mode 1 mastery 91 "), out);
    }

    @Test
    void anInstanceCreatedWithBypassMpCostsNoMagiculeOrAura() {
        // TensuraSkillInstanceMixin: the admin screen's bypass box flags the created instance
        String out = HostRun.run(dir, "join P1", "op P1", "/shadowfall assignultimate P1 shadowfall:admin_overseer",
                "spawn M", "look M", "press shadowfall:admin_overseer", "click 5", "press tensura:water_blade",
                "info M", "click 3", "click 5", "press tensura:water_blade", "info M",
                // Intrinsic Strength costs 100 aura a press, unless flagged
                "pick 0 1", "click 5", "press tensura:strength", "info P1");
        // The first Create has the box clear, so Water Blade is refused for lack of magicule and M
        // keeps 20. Click 3 then ticks Bypass MP, and the next Create gives a Water Blade that
        // hits M down to 10. pick 0 1 switches to category row 1, where Strength is created with
        // the box still ticked.
        assertTrue(out.contains("[P1 action bar] Not enough magicule (100.0 needed)\n[info] M"), out);
        assertTrue(out.contains("[info]   health 20.0/20.0"), out);
        assertTrue(out.contains("[info]   health 10.0/20.0"), out);
        // After the flagged Strength press, aura still reads 1000.0 and magicule 0.
        assertTrue(out.contains("magicule 0.0 (base 0.0), aura 1000.0"), out);
        assertTrue(out.contains("tag {shadowfall_bypass_mp:1b,NoMagiculeCost:1b}"), out);
        assertTrue(out.contains("skill tensura:strength mode 1 mastery 0 toggled false cooldown 0 tag {shadowfall_bypass_mp:1b"), out);
    }

    @Test
    void skillUtilsQueriesAnswerForVoidWalkerAndEgo() {
        // The host's call command takes a class name, a method and its arguments, and prints the
        // result as call name -> value.
        String utils = "call com.github.manasmods.tensura.ability.SkillUtils ";
        String out = HostRun.run(dir, "join P1", "set world mpSkillCost 0",
                utils + "canBlockSoundDetect P1", utils + "reducingResistances P1",
                utils + "getEarningLearnPoint tensura:fire_bolt P1 false",
                "learn P1 shadowfall:void_walker", "toggle shadowfall:void_walker", utils + "canBlockSoundDetect P1",
                "learn P1 shadowfall:ego", "slot shadowfall:ego", utils + "reducingResistances P1",
                utils + "getEarningLearnPoint tensura:fire_bolt P1 false",
                utils + "getEarningLearnPoint tensura:water_blade P1 false");
        // With neither skill learnt, both checks are false and fire_bolt earns the base 1 point.
        assertTrue(out.contains("call canBlockSoundDetect -> false\n[host] call reducingResistances -> false\n"
                + "[host] call getEarningLearnPoint -> 1\n"), out);
        // magic earns 999 more with EGO, every skill 60 more
        assertTrue(out.contains("call canBlockSoundDetect -> true"), out);
        // fire_bolt gets both bonuses, 1 + 999 + 60 = 1060, and water_blade only the general one,
        // 1 + 60 = 61.
        assertTrue(out.contains("call reducingResistances -> true\n[host] call getEarningLearnPoint -> 1060\n"
                + "[host] call getEarningLearnPoint -> 61\n"), out);
    }
}
