// Stand-in for ManasCore's skill removal event: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills.event;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

/** Posted by SkillStorage.forgetSkill before the skill is removed; canceling it keeps the skill. */
public class RemoveSkillEvent extends net.minecraftforge.eventbus.api.Event {
    private final ManasSkillInstance skillInstance;
    private final LivingEntity entity;

    public RemoveSkillEvent(ManasSkillInstance skillInstance, LivingEntity entity) {
        this.skillInstance = skillInstance;
        this.entity = entity;
    }

    public ManasSkillInstance getSkillInstance() {
        return skillInstance;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
