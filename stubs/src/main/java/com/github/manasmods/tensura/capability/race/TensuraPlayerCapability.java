// Stand-in for Tensura's player capability: not the real library, only what the mod calls.
package com.github.manasmods.tensura.capability.race;

import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.network.TensuraNetwork;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player. Setting a base value moves the matching max attribute's base value
 * (MAX_MAGICULE / MAX_AURA) to it and recomputes the player's EP.
 */
public class TensuraPlayerCapability implements ITensuraPlayerCapability, ICapabilitySerializable<CompoundTag> {
    public static final Capability<ITensuraPlayerCapability> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private final Player owner;
    private final LazyOptional<ITensuraPlayerCapability> holder = LazyOptional.of(() -> this);
    private double baseMagicule = 1000;
    private double baseAura = 1000;
    private double magicule = 1000;
    private double aura = 1000;

    public TensuraPlayerCapability(Player owner) {
        this.owner = owner;
    }

    public static LazyOptional<ITensuraPlayerCapability> getFrom(Player player) {
        return player.getCapability(CAPABILITY);
    }

    public static double getBaseMagicule(Player player) {
        return getFrom(player).map(ITensuraPlayerCapability::getBaseMagicule).orElse(0.0);
    }

    public static double getMagicule(Player player) {
        return getFrom(player).map(ITensuraPlayerCapability::getMagicule).orElse(0.0);
    }

    public static double getAura(Player player) {
        return getFrom(player).map(ITensuraPlayerCapability::getAura).orElse(0.0);
    }

    /** Sends the server's values to the player's client copy. */
    public static void sync(Player player) {
        getFrom(player).ifPresent(cap -> {
            if (cap instanceof TensuraPlayerCapability c) TensuraNetwork.syncToClient(player, "player", c.serializeNBT());
        });
    }

    @Override
    public double getBaseMagicule() {
        return baseMagicule;
    }

    @Override
    public void setBaseMagicule(double value, Player player) {
        baseMagicule = value;
        follow(player, TensuraAttributeRegistry.MAX_MAGICULE.get(), value);
        TensuraEPCapability.updateEP(player);
    }

    @Override
    public double getBaseAura() {
        return baseAura;
    }

    @Override
    public void setBaseAura(double value, Player player) {
        baseAura = value;
        follow(player, TensuraAttributeRegistry.MAX_AURA.get(), value);
        TensuraEPCapability.updateEP(player);
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public void setMagicule(double value) {
        magicule = value;
    }

    @Override
    public double getAura() {
        return aura;
    }

    @Override
    public void setAura(double value) {
        aura = value;
    }

    private static void follow(Player player, Attribute attribute, double base) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance != null) instance.setBaseValue(base);
    }

    /** Puts the max attributes back on the stored bases (after loading or copying). */
    public void applyAttributes() {
        follow(owner, TensuraAttributeRegistry.MAX_MAGICULE.get(), baseMagicule);
        follow(owner, TensuraAttributeRegistry.MAX_AURA.get(), baseAura);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return CAPABILITY.orEmpty(cap, holder);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("baseMagicule", baseMagicule);
        tag.m_128347_("baseAura", baseAura);
        tag.m_128347_("magicule", magicule);
        tag.m_128347_("aura", aura);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        baseMagicule = tag.m_128459_("baseMagicule");
        baseAura = tag.m_128459_("baseAura");
        magicule = tag.m_128459_("magicule");
        aura = tag.m_128459_("aura");
        applyAttributes();
    }
}
