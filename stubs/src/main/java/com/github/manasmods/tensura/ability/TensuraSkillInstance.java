// Stand-in for Tensura's skill instance (a mixin target): not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

/** The instance every TensuraSkill creates; its costs are what SkillHelper charges. */
public class TensuraSkillInstance extends ManasSkillInstance {

    public TensuraSkillInstance(ManasSkill skill) {
        super(skill);
    }

    /** Magicule this use costs (mixin target). */
    public double magiculeCost(LivingEntity entity) {
        return getSkill() instanceof TensuraSkill skill ? skill.magiculeCost(entity, this) : 0.0;
    }

    /** Aura this use costs (mixin target). */
    public double auraCost(LivingEntity entity) {
        return getSkill() instanceof TensuraSkill skill ? skill.auraCost(entity, this) : 0.0;
    }
}
