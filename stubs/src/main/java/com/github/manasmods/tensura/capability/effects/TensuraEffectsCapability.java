// Stand-in for Tensura's effects capability: not the real library, only what the mod calls.
package com.github.manasmods.tensura.capability.effects;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every living entity: the severance it carries. Severance lowers max health through
 * one negative modifier (SEVERANCE) equal to minus the severance.
 */
public class TensuraEffectsCapability implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<TensuraEffectsCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final UUID SEVERANCE = UUID.fromString("0e4a5f3c-7d51-4d0e-9a0b-5b8f1c2d3e4f");

    private final LazyOptional<TensuraEffectsCapability> holder = LazyOptional.of(() -> this);
    private double severance;

    public static LazyOptional<TensuraEffectsCapability> getFrom(LivingEntity entity) {
        return entity.getCapability(CAPABILITY);
    }

    /** Adds severance (never more than leaves 1 max health) and applies it. */
    public static void addSeverance(LivingEntity entity, double amount) {
        getFrom(entity).ifPresent(cap -> {
            AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
            if (maxHealth == null) return;
            double room = Math.max(0, maxHealth.getBaseValue() - 1);
            cap.severance = Math.min(room, cap.severance + amount);
            apply(entity, cap.severance);
        });
    }

    /** Clears severance (and its modifier) unless keepSeverance. */
    public static void resetEverything(LivingEntity entity, boolean keepSeverance, boolean keepHealthModifier) {
        getFrom(entity).ifPresent(cap -> {
            if (keepSeverance) return;
            cap.severance = 0;
            if (!keepHealthModifier) apply(entity, 0);
        });
    }

    private static void apply(LivingEntity entity, double severance) {
        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;
        if (maxHealth.m_22111_(SEVERANCE) != null) maxHealth.m_22127_(SEVERANCE);
        if (severance > 0) {
            maxHealth.m_22125_(new AttributeModifier(SEVERANCE, "Severance", -severance, AttributeModifier.Operation.ADDITION));
        }
        if (entity.getHealth() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("severance", severance);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        severance = tag.m_128459_("severance");
    }
}
