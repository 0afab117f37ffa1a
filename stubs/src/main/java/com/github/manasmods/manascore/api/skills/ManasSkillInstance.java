// Stand-in for ManasCore's skill instance: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills;

import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * One entity's copy of a skill: mode, mastery, toggle, cool-down, remove time (-1 = permanent,
 * otherwise ticks left) and a free tag. Setters mark the instance dirty so the storage syncs it.
 * The hooks delegate to the skill.
 */
public class ManasSkillInstance implements Cloneable {
    private final ManasSkill skill;
    private int mode = 1;
    private int mastery = 0;
    private boolean toggled = false;
    private int coolDown = 0;
    private int removeTime = -1;
    private CompoundTag tag = null;
    private boolean dirty = false;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public ResourceLocation getSkillId() {
        return skill.getRegistryName();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        markDirty();
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
        markDirty();
    }

    public boolean isMastered(LivingEntity entity) {
        return mastery >= skill.getMaxMastery();
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        markDirty();
    }

    public int getCoolDown() {
        return coolDown;
    }

    public void setCoolDown(int coolDown) {
        this.coolDown = coolDown;
        markDirty();
    }

    public boolean onCoolDown() {
        return coolDown > 0;
    }

    public int getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(int removeTime) {
        this.removeTime = removeTime;
        markDirty();
    }

    /** A skill with a remove time counts down and is forgotten at 0; -1 means permanent. */
    public boolean isTemporarySkill() {
        return removeTime != -1;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markDirty() {
        dirty = true;
    }

    public void resetDirty() {
        dirty = false;
    }

    /** Writes this instance into the given tag and returns it. */
    public CompoundTag serialize(CompoundTag nbt) {
        ResourceLocation id = getSkillId();
        nbt.m_128359_("skill", id == null ? "" : id.toString());
        nbt.m_128405_("Mode", mode);
        nbt.m_128405_("Mastery", mastery);
        nbt.m_128379_("Toggled", toggled);
        nbt.m_128405_("CoolDown", coolDown);
        nbt.m_128405_("RemoveTime", removeTime);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    /** Reads the values serialize wrote (the skill itself is fixed). */
    public void deserialize(CompoundTag nbt) {
        mode = nbt.m_128451_("Mode");
        mastery = nbt.m_128451_("Mastery");
        toggled = nbt.m_128471_("Toggled");
        coolDown = nbt.m_128451_("CoolDown");
        removeTime = nbt.m_128441_("RemoveTime") ? nbt.m_128451_("RemoveTime") : -1;
        tag = nbt.m_128425_("tag", 10) ? nbt.m_128469_("tag").m_6426_() : null;
    }

    /** Rebuilds an instance from serialize's output; null when the skill id is unknown. */
    public static ManasSkillInstance fromNBT(CompoundTag nbt) {
        if (nbt == null) return null;
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("skill"));
        if (id == null) return null;
        ManasSkill skill = SkillAPI.getSkillRegistry().getValue(id);
        if (skill == null) return null;
        ManasSkillInstance instance = skill.createDefaultInstance();
        instance.deserialize(nbt);
        return instance;
    }

    /** A separate copy (own tag) of the same skill and class. */
    @Override
    public ManasSkillInstance clone() {
        ManasSkillInstance copy = skill.createDefaultInstance();
        copy.deserialize(serialize(new CompoundTag()));
        copy.dirty = dirty;
        return copy;
    }

    // Hooks, each handed to the skill.

    /** Key press (a mixin injects at its head). */
    public void onPressed(LivingEntity entity) {
        skill.onPressed(this, entity);
    }

    public boolean onHeld(LivingEntity entity, int heldTicks) {
        return skill.onHeld(this, entity, heldTicks);
    }

    public void onRelease(LivingEntity entity, int heldTicks) {
        skill.onRelease(this, entity, heldTicks);
    }

    public boolean canBeToggled(LivingEntity entity) {
        return skill.canBeToggled(this, entity);
    }

    public boolean canInteractSkill(LivingEntity entity) {
        return skill.canInteractSkill(this, entity);
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    public void onToggleOff(LivingEntity entity) {
        skill.onToggleOff(this, entity);
    }

    public boolean canTick(LivingEntity entity) {
        return skill.canTick(this, entity);
    }

    public void onTick(LivingEntity entity) {
        skill.onTick(this, entity);
    }

    public void onLearnSkill(LivingEntity entity, UnlockSkillEvent event) {
        skill.onLearnSkill(this, entity, event);
    }

    public void onBeingDamaged(LivingAttackEvent event) {
        skill.onBeingDamaged(this, event);
    }

    public void onDamageEntity(LivingEntity owner, LivingHurtEvent event) {
        skill.onDamageEntity(this, owner, event);
    }

    public void onTouchEntity(LivingEntity owner, LivingHurtEvent event) {
        skill.onTouchEntity(this, owner, event);
    }

    public void onTakenDamage(LivingDamageEvent event) {
        skill.onTakenDamage(this, event);
    }

    public void onDeath(LivingDeathEvent event) {
        skill.onDeath(this, event);
    }
}
