package org.fenvadex.shadowfall.ability.skill.ultimate;

import com.github.manasmods.tensura.ability.skill.Skill;

/**
 * Ultimate skill that extends Tensura's {@link Skill}.
 */
public class Yoriichi extends Skill {
    /**
     * Typed ULTIMATE, so AkashicSkill's copy check always refuses this skill.
     */
    public Yoriichi() {
        super(SkillType.ULTIMATE);
    }
}
