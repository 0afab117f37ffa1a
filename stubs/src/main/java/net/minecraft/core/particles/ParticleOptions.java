// Stand-in for Minecraft's particle options: not the real library, only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** Something that can be shown as particles; known by its id. */
public interface ParticleOptions {
    ResourceLocation getId();
}
