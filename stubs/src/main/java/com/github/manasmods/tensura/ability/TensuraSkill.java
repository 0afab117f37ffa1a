// Stand-in for Tensura's base skill: not the real library, only what the mod calls.
package com.github.manasmods.tensura.ability;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Tensura's layer over ManasSkill: costs, modes, EP acquisition, slots and mastery growth. */
public abstract class TensuraSkill extends ManasSkill {

    @Override
    public ManasSkillInstance createDefaultInstance() {
        return new TensuraSkillInstance(this);
    }

    /** EP a player must give up (as base magicule) to obtain this skill; 0 = free. */
    public double getObtainingEpCost() {
        return 0;
    }

    /** Magicule one use costs. */
    public double magiculeCost(LivingEntity entity, ManasSkillInstance instance) {
        return 0;
    }

    /** Aura one use costs. */
    public double auraCost(LivingEntity entity, ManasSkillInstance instance) {
        return 0;
    }

    public int modes() {
        return 1;
    }

    /** The mode after the current one, wrapping within 1..modes(). */
    public int nextMode(LivingEntity entity, TensuraSkillInstance instance, boolean reverse) {
        int mode = instance.getMode();
        if (reverse) return mode <= 1 ? modes() : mode - 1;
        return mode >= modes() ? 1 : mode + 1;
    }

    @Override
    public int switchMode(ManasSkillInstance instance, LivingEntity entity, boolean reverse) {
        return instance instanceof TensuraSkillInstance t ? nextMode(entity, t, reverse) : instance.getMode();
    }

    public Component getModeName(int mode) {
        Component name = getName();
        return name == null ? Component.m_237119_() : name;
    }

    /**
     * The requirement besides EP (newEP reaching getObtainingEpCost) for getting this skill on an EP
     * update; by default skills are not acquired through EP.
     */
    public boolean meetEPRequirement(Player player, double newEP) {
        return false;
    }

    /** Mastery a skill starts with when obtained through EP. */
    public int getMasteryOnEPAcquirement(Player player) {
        return 0;
    }

    public boolean canBeSlotted(ManasSkillInstance instance) {
        return instance.getMastery() >= 0;
    }

    /** Whether this skill sits in one of the entity's ability slots. */
    public boolean isInSlot(LivingEntity entity) {
        return TensuraSkillCapability.isSkillInSlot(entity, this);
    }

    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity) {
        addMasteryPoint(instance, entity, 1);
    }

    /**
     * A skill still being learnt (mastery below 0) gains learn points; a learnt one gains the points
     * plus the entity's bonus, up to getMaxMastery().
     */
    public void addMasteryPoint(ManasSkillInstance instance, LivingEntity entity, int point) {
        int mastery = instance.getMastery();
        int max = getMaxMastery();
        if (mastery < 0) {
            instance.setMastery(Math.min(0, mastery + SkillUtils.getEarningLearnPoint(instance, entity, false)));
        } else if (mastery < max) {
            instance.setMastery(Math.min(max, mastery + point + SkillUtils.getBonusMasteryPoint(instance, entity)));
        } else {
            return;
        }
        instance.markDirty();
    }
}
