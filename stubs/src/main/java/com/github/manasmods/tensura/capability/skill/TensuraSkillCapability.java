// Stand-in for Tensura's ability-slot capability: not the real library, only what the mod calls.
package com.github.manasmods.tensura.capability.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.network.TensuraNetwork;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Attached to every living entity: three ability slots (skill ids) and the analysis settings. */
public class TensuraSkillCapability implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<TensuraSkillCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final int SLOTS = 3;

    private final LazyOptional<TensuraSkillCapability> holder = LazyOptional.of(() -> this);
    private final ResourceLocation[] slots = new ResourceLocation[SLOTS];
    private int analysisMode;
    private int analysisLevel;
    private int analysisDistance;

    public static LazyOptional<TensuraSkillCapability> getFrom(Entity entity) {
        return entity.getCapability(CAPABILITY);
    }

    /** Sends the server's values to the player's client copy. */
    public static void sync(Player player) {
        getFrom(player).ifPresent(cap -> TensuraNetwork.syncToClient(player, "skill", cap.serializeNBT()));
    }

    public static boolean isSkillInSlot(LivingEntity entity, ManasSkill skill) {
        ResourceLocation id = skill == null ? null : SkillAPI.getSkillRegistry().getKey(skill);
        if (id == null) return false;
        return getFrom(entity).map(cap -> {
            for (ResourceLocation slot : cap.slots) {
                if (id.equals(slot)) return true;
            }
            return false;
        }).orElse(false);
    }

    /**
     * Puts a learnt skill in the first free slot (or slot 0 when all are full). Skills the entity
     * has not learnt, or that refuse slotting, are refused.
     */
    public static boolean setSkillInSlot(LivingEntity entity, ManasSkill skill) {
        SkillStorage storage = SkillAPI.getSkillsFrom(entity);
        Optional<ManasSkillInstance> instance = storage == null ? Optional.empty() : storage.getSkill(skill);
        if (instance.isEmpty()) return false;
        if (skill instanceof TensuraSkill tensuraSkill && !tensuraSkill.canBeSlotted(instance.get())) return false;
        if (isSkillInSlot(entity, skill)) return true;
        ResourceLocation id = SkillAPI.getSkillRegistry().getKey(skill);
        return getFrom(entity).map(cap -> {
            int free = 0;
            for (int i = 0; i < SLOTS; i++) {
                if (cap.slots[i] == null) {
                    free = i;
                    break;
                }
            }
            cap.slots[free] = id;
            return true;
        }).orElse(false);
    }

    public int getAnalysisMode() {
        return analysisMode;
    }

    public void setAnalysisMode(int analysisMode) {
        this.analysisMode = analysisMode;
    }

    public int getAnalysisLevel() {
        return analysisLevel;
    }

    public void setAnalysisLevel(int analysisLevel) {
        this.analysisLevel = analysisLevel;
    }

    public void setAnalysisDistance(int analysisDistance) {
        this.analysisDistance = analysisDistance;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < SLOTS; i++) {
            if (slots[i] != null) tag.m_128359_("slot" + i, slots[i].toString());
        }
        tag.m_128405_("analysisMode", analysisMode);
        tag.m_128405_("analysisLevel", analysisLevel);
        tag.m_128405_("analysisDistance", analysisDistance);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        for (int i = 0; i < SLOTS; i++) {
            slots[i] = tag.m_128441_("slot" + i) ? ResourceLocation.m_135820_(tag.m_128461_("slot" + i)) : null;
        }
        analysisMode = tag.m_128451_("analysisMode");
        analysisLevel = tag.m_128451_("analysisLevel");
        analysisDistance = tag.m_128451_("analysisDistance");
    }
}
