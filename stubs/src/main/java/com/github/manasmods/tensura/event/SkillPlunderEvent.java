// Stand-in for Tensura's skill plunder event: not the real library, only what the mod calls.
package com.github.manasmods.tensura.event;

import com.github.manasmods.manascore.api.skills.ManasSkill;

import net.minecraft.world.entity.LivingEntity;

/** One skill taken from target by plunderer; listeners may swap the skill or cancel. */
public class SkillPlunderEvent extends net.minecraftforge.eventbus.api.Event {
    private ManasSkill skill;

    public SkillPlunderEvent(LivingEntity target, LivingEntity plunderer, boolean removeSkill, ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public void setSkill(ManasSkill skill) {
        this.skill = skill;
    }
}
