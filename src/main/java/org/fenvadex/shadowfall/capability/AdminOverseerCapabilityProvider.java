package org.fenvadex.shadowfall.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Admin settings of one player: provides ADMIN_OVERSEER_CAPABILITY and saves it with the player.
 */
public class AdminOverseerCapabilityProvider implements ICapabilitySerializable<CompoundTag> {

    private final AdminOverseerData data = new AdminOverseerDataImpl();
    private final LazyOptional<AdminOverseerData> optional = LazyOptional.of(() -> this.data);

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY.orEmpty(cap, this.optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return this.data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        this.data.deserializeNBT(nbt);
    }
}
