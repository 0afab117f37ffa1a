// Stand-in for Tensura's skill: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability.skill;

import com.github.manasmods.tensura.ability.TensuraSkill;

/** A Tensura skill of one type. */
public class Skill extends TensuraSkill {

    public enum SkillType {
        INTRINSIC, COMMON, EXTRA, RESISTANCE, UNIQUE, ULTIMATE
    }

    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }
}
