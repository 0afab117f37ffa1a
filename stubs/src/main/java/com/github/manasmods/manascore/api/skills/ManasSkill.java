// Stand-in for ManasCore's skill: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A skill kept in the skill registry (manascore:skills). Each hook is called by ManasCore's
 * storage, listeners or key input (SkillInput); the defaults do nothing.
 */
public abstract class ManasSkill {

    /** The id this skill is registered under, or null before registration. */
    public ResourceLocation getRegistryName() {
        return SkillAPI.getSkillRegistry().getKey(this);
    }

    /** Translatable name: skill.<namespace>.<path>. */
    public Component getName() {
        ResourceLocation id = getRegistryName();
        if (id == null) return null;
        return Component.m_237115_("skill." + id.m_135827_() + "." + id.m_135815_());
    }

    /** Translatable description: skill.<namespace>.<path>.description. */
    public Component getSkillDescription() {
        ResourceLocation id = getRegistryName();
        if (id == null) return Component.m_237119_();
        return Component.m_237115_("skill." + id.m_135827_() + "." + id.m_135815_() + ".description");
    }

    /** <namespace>:textures/skill/<path>.png */
    public ResourceLocation getSkillIcon() {
        ResourceLocation id = getRegistryName();
        if (id == null) return null;
        return new ResourceLocation(id.m_135827_(), "textures/skill/" + id.m_135815_() + ".png");
    }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    /** An instance whose mastery reaches this value is mastered. */
    public int getMaxMastery() {
        return 100;
    }

    /** Checked by SkillStorage.learnSkill before the unlock event is posted. */
    public boolean canLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    /** onTick runs each tick only while this is true. */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    /** Key input (press, hold, toggle, mode) reaches the skill only while this is true. */
    public boolean canInteractSkill(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /** Press and hold reach a skill on cool-down while this is true. */
    public boolean canIgnoreCoolDown(ManasSkillInstance instance, LivingEntity entity) {
        return false;
    }

    /** The mode the mode key switches to; a skill without modes keeps its current one. */
    public int switchMode(ManasSkillInstance instance, LivingEntity entity, boolean reverse) {
        return instance.getMode();
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity) {
    }

    /** Called each tick the key is held (heldTicks from 0); returning false stops the hold. */
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
        return false;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
    }

    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
    }

    /** Hears the unlock event of this skill; canceling it stops the learning. */
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity, UnlockSkillEvent event) {
    }

    /** The owner is attacked (cancel = no damage). */
    public void onBeingDamaged(ManasSkillInstance instance, LivingAttackEvent event) {
    }

    /** The owner hurts event.getEntity(). */
    public void onDamageEntity(ManasSkillInstance instance, LivingEntity owner, LivingHurtEvent event) {
    }

    /** The owner hurts event.getEntity() with a direct (melee) hit. */
    public void onTouchEntity(ManasSkillInstance instance, LivingEntity owner, LivingHurtEvent event) {
    }

    /** The owner takes damage (after armour; the amount may still change). */
    public void onTakenDamage(ManasSkillInstance instance, LivingDamageEvent event) {
    }

    /** The owner dies (cancel = lives on). */
    public void onDeath(ManasSkillInstance instance, LivingDeathEvent event) {
    }
}
