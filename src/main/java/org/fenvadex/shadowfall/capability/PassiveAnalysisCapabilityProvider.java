package org.fenvadex.shadowfall.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passive analysis records of one player: provides PASSIVE_ANALYSIS_CAPABILITY and saves it with the player.
 */
public class PassiveAnalysisCapabilityProvider implements ICapabilitySerializable<CompoundTag> {

    private final PassiveAnalysisData data = new PassiveAnalysisDataImpl();
    private final LazyOptional<PassiveAnalysisData> optional = LazyOptional.of(() -> this.data);

    @Override
    public <T> @NotNull LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY.orEmpty(cap, this.optional);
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
