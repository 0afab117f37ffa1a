// Stand-in for Tensura's skill damage source: not the real library, only what the mod calls.
package com.github.manasmods.tensura.util.damage;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/** Damage dealt through Tensura: may carry the skill instance that dealt it and its MP/AP costs. */
public class TensuraDamageSource extends DamageSource {
    private ManasSkillInstance skill;
    private double mpCost;
    private double apCost;
    private boolean spiritual;

    public TensuraDamageSource(String msgId) {
        super(msgId);
    }

    public TensuraDamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        super(msgId, directEntity, causingEntity);
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public TensuraDamageSource setSkill(ManasSkillInstance skill) {
        this.skill = skill;
        return this;
    }

    public double getMpCost() {
        return mpCost;
    }

    public TensuraDamageSource setMpCost(double mpCost) {
        this.mpCost = mpCost;
        return this;
    }

    public double getApCost() {
        return apCost;
    }

    /** Whether it hits the spirit (see DamageSourceHelper.isSpiritual). */
    public boolean isSpiritual() {
        return spiritual;
    }

    public TensuraDamageSource setSpiritual() {
        this.spiritual = true;
        return this;
    }
}
