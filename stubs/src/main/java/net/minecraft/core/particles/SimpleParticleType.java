// Stand-in for Minecraft's simple particle type: not the real library, only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** A particle without options. */
public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
