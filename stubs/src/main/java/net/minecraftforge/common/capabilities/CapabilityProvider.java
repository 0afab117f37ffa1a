// Stand-in for Forge's capability holder of an object: not the real library, only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * The capabilities attached to one object (an Entity): gathered through AttachCapabilitiesEvent, asked
 * in attach order, saved and loaded under their keys, and hidden while invalidated.
 */
public class CapabilityProvider {

    private final Object owner;
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private boolean valid = true;

    public CapabilityProvider(Object owner) {
        this.owner = owner;
    }

    /** Posts AttachCapabilitiesEvent (typed Entity for entities) on MinecraftForge.EVENT_BUS and keeps what was added. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void gatherCapabilities() {
        Class type = owner instanceof Entity ? Entity.class : owner.getClass();
        AttachCapabilitiesEvent<Object> event = new AttachCapabilitiesEvent<>((Class<Object>) type, owner);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found != null && found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    /** Every serializable provider's data under its key string. */
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        providers.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                tag.m_128365_(key.toString(), serializable.serializeNBT());
            }
        });
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void deserializeCaps(CompoundTag tag) {
        providers.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable serializable && tag.m_128441_(key.toString())) {
                Tag data = tag.m_128423_(key.toString());
                serializable.deserializeNBT(data);
            }
        });
    }

    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }
}
