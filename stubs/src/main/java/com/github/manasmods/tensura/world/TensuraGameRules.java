// Stand-in for Tensura's game rules: not the real library, only what the mod calls.
package com.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

/** Tensura's integer game rules (registered when this class loads; Tensura's constructor loads it). */
public class TensuraGameRules {
    /** Most base magicule one kill may add. */
    public static final GameRules.Key<GameRules.IntegerValue> MAX_MP_GAIN = GameRules.registerInt("maxMagiculeGain", 100000);
    /** Most base aura one kill may add. */
    public static final GameRules.Key<GameRules.IntegerValue> MAX_AP_GAIN = GameRules.registerInt("maxAuraGain", 100000);
    /** Percentage of a skill's obtaining EP cost charged (as base magicule) on learning it. */
    public static final GameRules.Key<GameRules.IntegerValue> MP_SKILL_COST = GameRules.registerInt("mpSkillCost", 100);

    public static void init() {
    }
}
