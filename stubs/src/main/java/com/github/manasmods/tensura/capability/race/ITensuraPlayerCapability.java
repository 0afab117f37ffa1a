// Stand-in for Tensura's player capability: not the real library, only what the mod calls.
package com.github.manasmods.tensura.capability.race;

import net.minecraft.world.entity.player.Player;

/** A player's magicule and aura: base (the max attributes follow it) and current. */
public interface ITensuraPlayerCapability {
    double getBaseMagicule();

    void setBaseMagicule(double value, Player player);

    double getBaseAura();

    void setBaseAura(double value, Player player);

    double getMagicule();

    void setMagicule(double value);

    double getAura();

    void setAura(double value);
}
