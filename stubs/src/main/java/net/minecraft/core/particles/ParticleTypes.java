// Stand-in for Minecraft's particle types: not the real library, only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

/** The particles the mod shows; ids are minecraft:particle_<field> (this stand-in only prints ids). */
public class ParticleTypes {
    public static final SimpleParticleType f_123747_ = of("f_123747_");
    public static final SimpleParticleType f_123749_ = of("f_123749_");
    public static final SimpleParticleType f_123767_ = of("f_123767_");
    public static final SimpleParticleType f_123792_ = of("f_123792_");
    public static final SimpleParticleType f_123808_ = of("f_123808_");

    private static SimpleParticleType of(String field) {
        return new SimpleParticleType(new ResourceLocation("minecraft", "particle_" + field));
    }
}
