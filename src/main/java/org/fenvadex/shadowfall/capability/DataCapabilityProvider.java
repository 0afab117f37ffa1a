/*
 * Exposes one Forge capability over a single data object, and passes the holder's saves and loads
 * straight to that object's own NBT methods. The constructor fixes the capability and the data
 * together and wraps the data in one LazyOptional, which every matching query returns. Subclasses
 * only supply the pair.
 */
package org.fenvadex.shadowfall.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides one capability backed by one data object, and saves and loads it with its holder
 * through the data's own serializeNBT/deserializeNBT.
 */
public class DataCapabilityProvider<T extends INBTSerializable<CompoundTag>> implements ICapabilitySerializable<CompoundTag> {

    private final Capability<T> capability;
    private final T data;
    private final LazyOptional<T> optional;

    protected DataCapabilityProvider(Capability<T> capability, T data) {
        this.capability = capability;
        this.data = data;
        // The LazyOptional is built once and reused, so every query for this capability hands out
        // the same wrapper over the same data object.
        this.optional = LazyOptional.of(() -> this.data);
    }

    @Override
    public <C> @NotNull LazyOptional<C> getCapability(@NotNull Capability<C> cap, @Nullable Direction side) {
        // orEmpty returns the optional only when the asked capability is this provider's own, and
        // an empty optional otherwise. The side is not looked at, so every direction gets the same
        // answer.
        return this.capability.orEmpty(cap, this.optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        // Saving and loading both go wholly to the data object, so the tag layout is whatever the
        // data class writes and reads.
        return this.data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        this.data.deserializeNBT(nbt);
    }
}
