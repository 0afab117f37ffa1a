// Stand-in for ManasCore's skill storage capability: not the real library, only what the mod calls.
package com.github.manasmods.manascore.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.RemoveSkillEvent;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * The skills of one living entity, attached to every LivingEntity (SkillListeners) and saved with
 * it as a compound of skill id -> serialized instance.
 */
public class EntitySkillStorage implements SkillStorage, ICapabilitySerializable<CompoundTag> {
    public static final Capability<SkillStorage> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation ID = new ResourceLocation("manascore", "skills");

    private final LivingEntity owner;
    private final Map<ManasSkill, ManasSkillInstance> skills = new LinkedHashMap<>();
    private final LazyOptional<SkillStorage> optional = LazyOptional.of(() -> this);
    /** Set when a skill was learned, updated or forgotten since the last sync. */
    private boolean changed = false;

    public EntitySkillStorage(LivingEntity owner) {
        this.owner = owner;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, optional);
    }

    @Override
    public Collection<ManasSkillInstance> getLearnedSkills() {
        return new ArrayList<>(skills.values());
    }

    @Override
    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return Optional.ofNullable(skills.get(skill));
    }

    @Override
    public boolean learnSkill(ManasSkill skill) {
        return learnSkill(skill.createDefaultInstance());
    }

    @Override
    public boolean learnSkill(ManasSkillInstance instance) {
        ManasSkill skill = instance.getSkill();
        if (skills.containsKey(skill)) return false;
        if (!skill.canLearnSkill(instance, owner)) return false;
        // The skill's own onLearnSkill hears this event too (SkillListeners).
        if (MinecraftForge.EVENT_BUS.post(new UnlockSkillEvent(instance, owner))) return false;
        // A listener may have learned it meanwhile; the first one stays.
        if (skills.containsKey(skill)) return false;
        instance.markDirty();
        skills.put(skill, instance);
        changed = true;
        return true;
    }

    /** Stores the instance under its skill, learned before or not, replacing any instance there. */
    @Override
    public void updateSkill(ManasSkillInstance instance) {
        instance.markDirty();
        skills.put(instance.getSkill(), instance);
        changed = true;
    }

    @Override
    public void forgetSkill(ManasSkill skill) {
        ManasSkillInstance instance = skills.get(skill);
        if (instance == null) return;
        if (MinecraftForge.EVENT_BUS.post(new RemoveSkillEvent(instance, owner))) return;
        skills.remove(skill);
        changed = true;
    }

    /** Whether anything changed since the last sync. */
    public boolean hasChanges() {
        if (changed) return true;
        for (ManasSkillInstance instance : skills.values()) {
            if (instance.isDirty()) return true;
        }
        return false;
    }

    @Override
    public void syncChanges() {
        if (hasChanges()) syncAll();
    }

    /**
     * Clears the dirty flags and, for a server player, copies the skills into the player's client
     * copy (what ManasCore's sync packet does).
     */
    @Override
    public void syncAll() {
        changed = false;
        for (ManasSkillInstance instance : skills.values()) {
            instance.resetDirty();
        }
        if (owner instanceof ServerPlayer serverPlayer) {
            Player clientPlayer = Minecraft.forPlayer(serverPlayer).f_91074_;
            if (clientPlayer != null && SkillAPI.getSkillsFrom(clientPlayer) instanceof EntitySkillStorage client) {
                client.deserializeNBT(serializeNBT());
            }
        }
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        for (ManasSkillInstance instance : skills.values()) {
            ResourceLocation id = instance.getSkillId();
            if (id != null) nbt.m_128365_(id.toString(), instance.serialize(new CompoundTag()));
        }
        return nbt;
    }

    /** Replaces the learned skills with the saved ones (unknown skill ids are dropped). */
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        skills.clear();
        for (String key : nbt.getAllKeys()) {
            ManasSkillInstance instance = ManasSkillInstance.fromNBT(nbt.m_128469_(key));
            if (instance != null) skills.put(instance.getSkill(), instance);
        }
    }
}
