// Stand-in for Minecraft's effect categories: not the real library, only what the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
