// Stand-in for Minecraft's living entity: not the real library, only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity with health (bounded by the max-health attribute), attributes, effects and a random.
 * hurt() and addEffect() post the Forge events listeners use to change or cancel them.
 */
public class LivingEntity extends Entity {
    // No field initializers: AttachCapabilitiesEvent listeners run inside Entity's constructor,
    // before this class's initializers would, so these are made on first use instead.
    private Map<Attribute, AttributeInstance> attributes;
    private Map<MobEffect, MobEffectInstance> activeEffects;
    private RandomSource random;
    private float health;
    private InteractionHand swingingArm;

    public LivingEntity(Level level) {
        super(level);
        this.health = m_21233_();
    }

    // ---- health

    public float getHealth() {
        return health;
    }

    /** setHealth: kept between 0 and the max health. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getMaxHealth: the max-health attribute's value. */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /**
     * hurt: on the client side or when already dead nothing happens (false). Posts
     * LivingAttackEvent (canceled: false), LivingHurtEvent and LivingDamageEvent (canceled: false,
     * the amount may change), lowers health, and at 0 posts LivingDeathEvent; unless that is
     * canceled the entity dies.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (f_19853_ == null || f_19853_.m_5776_() || m_21224_() || m_213877_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;

        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return false;

        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        amount = damage.getAmount();
        if (amount <= 0.0F) return false;

        m_21153_(health - amount);
        if (m_21224_() && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            m_6667_(source);
        }
        return true;
    }

    /** die: health stays at 0 and the entity leaves its level (a player overrides this and stays). */
    public void m_6667_(DamageSource source) {
        health = 0.0F;
        m_146870_();
    }

    // ---- attributes

    /** getAttribute: made on demand with the attribute's default base value. */
    public AttributeInstance m_21051_(Attribute attribute) {
        if (attributes == null) attributes = new LinkedHashMap<>();
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return m_21051_(attribute).m_22135_();
    }

    public Collection<AttributeInstance> getAttributes() {
        if (attributes == null) attributes = new LinkedHashMap<>();
        return Collections.unmodifiableCollection(attributes.values());
    }

    // ---- effects

    /** addEffect */
    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /**
     * addEffect with a source: MobEffectEvent.Applicable (DENY: not applied), then MobEffectEvent.Added
     * (which cannot stop it); an existing instance of the same effect is merged.
     */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        if (f_19853_ != null && f_19853_.m_5776_()) return false;
        MobEffectEvent.Applicable applicable = new MobEffectEvent.Applicable(this, instance);
        MinecraftForge.EVENT_BUS.post(applicable);
        if (applicable.getResult() == Event.Result.DENY) return false;

        MobEffectInstance old = effects().get(instance.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, instance, source));
        if (old == null) {
            effects().put(instance.m_19544_(), instance);
            return true;
        }
        return old.update(instance);
    }

    /** getEffect: null when not active. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects().get(effect);
    }

    /** A copy of the active effects. */
    public Collection<MobEffectInstance> getActiveEffects() {
        return new ArrayList<>(effects().values());
    }

    public boolean removeEffect(MobEffect effect) {
        return effects().remove(effect) != null;
    }

    private Map<MobEffect, MobEffectInstance> effects() {
        if (activeEffects == null) activeEffects = new LinkedHashMap<>();
        return activeEffects;
    }

    // ---- misc

    /** getRandom: this entity's own random, seeded from its level's. */
    public RandomSource m_217043_() {
        if (random == null) {
            random = RandomSource.create(f_19853_ == null ? System.nanoTime() : f_19853_.m_213780_().m_188503_(Integer.MAX_VALUE));
        }
        return random;
    }

    /** swing: remembers the arm swung (no animation here). */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        this.swingingArm = hand;
    }

    /** tick: tickCount++, effects count down (removed at 0), then LivingEvent.LivingTickEvent. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (health > m_21233_()) health = m_21233_();
        Iterator<MobEffectInstance> it = effects().values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
}
