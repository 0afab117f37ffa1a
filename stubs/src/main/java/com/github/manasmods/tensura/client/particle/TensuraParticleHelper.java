// Stand-in for Tensura's particle helper: not the real library, only what the mod calls.
package com.github.manasmods.tensura.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Server-side particle bursts around an entity (the stand-in level prints them). */
public class TensuraParticleHelper {

    public static void addServerParticlesAroundSelf(Entity entity, ParticleOptions particle) {
        addServerParticlesAroundSelf(entity, particle, 1.0);
    }

    /** Twenty particles spread over radius around the entity's middle. */
    public static void addServerParticlesAroundSelf(Entity entity, ParticleOptions particle, double radius) {
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(particle, entity.m_20185_(), entity.m_20186_() + 1.0, entity.m_20189_(), 20, radius, radius, radius, 0.1);
        }
    }
}
