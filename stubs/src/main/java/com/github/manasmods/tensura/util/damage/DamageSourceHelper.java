// Stand-in for Tensura's damage helpers: not the real library, only what the mod calls.
package com.github.manasmods.tensura.util.damage;

import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.event.SpiritualHurtEvent;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

/** Kinds of damage, and spiritual damage. */
public class DamageSourceHelper {

    public static boolean isSpiritual(DamageSource source) {
        return source instanceof TensuraDamageSource t && t.isSpiritual();
    }

    /** A blow struck by a living entity itself: not magic, fire, explosion, projectile or spiritual. */
    public static boolean isPhysicalAttack(DamageSource source) {
        return source.m_7640_() instanceof LivingEntity
                && !source.m_19387_() && !source.m_19384_() && !source.isExplosion() && !source.m_19360_()
                && !isSpiritual(source);
    }

    /** Damage from the surroundings: no entity behind it. */
    public static boolean isNaturalEffects(DamageSource source) {
        return source.m_7639_() == null && source.m_7640_() == null && !(source instanceof TensuraDamageSource t && t.getSkill() != null);
    }

    /**
     * Posts SpiritualHurtEvent and, unless canceled, lowers the target's spiritual health; at 0 the
     * target dies of SOUL_SCATTER.
     */
    public static void directSpiritualHurt(LivingEntity target, LivingEntity attacker, float amount) {
        SpiritualHurtEvent event = new SpiritualHurtEvent(target, attacker, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return;
        TensuraEPCapability.getFrom(target).ifPresent(cap -> {
            double left = Math.max(0, cap.getSpiritualHealth() - event.getAmount());
            cap.setSpiritualHealth(left);
            TensuraEPCapability.sync(target);
            if (left <= 0) target.m_6469_(TensuraDamageSources.SOUL_SCATTER, Float.MAX_VALUE);
        });
    }
}
