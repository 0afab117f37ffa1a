// Stand-in for ManasCore's skill unlock event: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills.event;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

/** Posted by SkillStorage.learnSkill before the skill is added; canceling it learns nothing. */
public class UnlockSkillEvent extends net.minecraftforge.eventbus.api.Event {
    private final ManasSkillInstance skillInstance;
    private final LivingEntity entity;

    public UnlockSkillEvent(ManasSkillInstance skillInstance, LivingEntity entity) {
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
