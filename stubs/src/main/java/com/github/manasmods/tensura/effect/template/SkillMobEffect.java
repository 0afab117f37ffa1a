// Stand-in for Tensura's skill mob effect: not the real library, only what the mod calls.
package com.github.manasmods.tensura.effect.template;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** An effect that skills give. */
public class SkillMobEffect extends MobEffect {
    public SkillMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
