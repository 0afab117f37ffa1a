// Stand-in for Forge's effect events: not the real library, only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends net.minecraftforge.event.entity.living.LivingEvent {

    private final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Asked before an effect is added: result DENY = not applied. */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }

    /** Posted when an effect is being added (old = the instance it replaces, or null); it cannot be canceled. */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance,
                     Entity source) {
            super(entity, newEffectInstance);
        }

        @Override
        public void setCanceled(boolean cancel) {
            throw new UnsupportedOperationException("MobEffectEvent.Added cannot be canceled");
        }
    }
}
