/*
 * Shields players who have the ATLAS skill toggled on, using static Forge event handlers. Harmful
 * effects are refused at the Applicable stage, and the Added stage plays particles and a sound for
 * them. Each hurt event refills the player, and spiritual hurt events are cancelled. Every handler
 * looks up ATLAS afresh and checks its toggle first, so nothing happens once the skill is off.
 * protectMaxHP is a separate helper that strips negative modifiers from the two maximum-health
 * attributes.
 */
package org.fenvadex.shadowfall.ability.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.client.particle.TensuraParticleHelper;
import com.github.manasmods.tensura.event.SpiritualHurtEvent;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.registry.skill.GodSkills;
import org.jetbrains.annotations.NotNull;

@Mod.EventBusSubscriber(modid = "shadowfall")
public class AbilityUtils {
    /**
     * While the ATLAS skill is toggled on, harmful effects are blocked for players; beneficial and
     * neutral effects still apply. The Added event cannot be cancelled, so the blocking itself is
     * onPotionApplicable's.
     */
    @SubscribeEvent
    public static void onPotionAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        ManasSkill atlas = GodSkills.ATLAS.get();
        if (entity instanceof Player && SkillUtils.isSkillToggled(entity, atlas)) {
            MobEffectInstance mobEffectInstance = event.getEffectInstance();
            // Only the HARMFUL category is blocked, and particles plus a sound play each time one
            // reaches this event.
            if (mobEffectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                // The particle helper gets the entity and 0.5. The sound plays at the entity's
                // coordinates with volume 0.5 and pitch 2.0.
                TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123808_, 0.5);
                entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 2.0F);
            }
        }

    }

    /**
     * Applicable is denied for the same harmful effects, which keeps them from being added.
     */
    @SubscribeEvent
    public static void onPotionApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        ManasSkill atlas = GodSkills.ATLAS.get();
        if (entity instanceof Player && SkillUtils.isSkillToggled(entity, atlas)) {
            MobEffectInstance mobEffectInstance = event.getEffectInstance();
            if (mobEffectInstance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                // DENY is set only for harmful effects. For other effects the result is left as it
                // was, so other handlers still decide those.
                event.setResult(Event.Result.DENY);
            }
        }

    }

    /**
     * Runs on every hurt event for a player with ATLAS on, whatever the source or amount. The
     * event is not cancelled; the handler only refills.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        ManasSkill atlas = GodSkills.ATLAS.get();
        if (entity instanceof Player && SkillUtils.isSkillToggled(entity, atlas)) {
            // The value of m_21233_ is passed to m_21153_ on every qualifying hit, before the
            // spiritual-health check.
            entity.m_21153_(entity.m_21233_());
            // If the entity has no EP capability, the optional is empty and only the step above
            // takes effect.
            TensuraEPCapability.getFrom(entity).ifPresent((cap) -> {
                double maxSHP = entity.m_21133_(TensuraAttributeRegistry.MAX_SPIRITUAL_HEALTH.get());
                // Spiritual health is raised only when it is below the MAX_SPIRITUAL_HEALTH
                // attribute value, so a full entity sends no sync. For example, 40 of 100 becomes
                // 100 and is synced once.
                if (cap.getSpiritualHealth() < maxSHP) {
                    cap.setSpiritualHealth(maxSHP);
                    TensuraEPCapability.sync(entity);
                }

            });
        }

    }

    @SubscribeEvent
    public static void onSpiritualDamage(@NotNull SpiritualHurtEvent event) {
        LivingEntity entity = event.getEntity();
        ManasSkill atlas = GodSkills.ATLAS.get();
        // Unlike the other handlers, there is no Player check here: any living entity with ATLAS
        // toggled has its spiritual hurt event cancelled.
        if (SkillUtils.isSkillToggled(entity, atlas)) {
            // Cancel is set only when it is not already set, so the outcome is the same either
            // way.
            if (!event.isCanceled()) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Removes every modifier with a negative amount from the health and spiritual-health
     * attributes, while zero and positive modifiers stay. For example, modifiers of -4 and +2 on
     * max health leave only +2.
     */
    public static void protectMaxHP(LivingEntity entity, ManasSkillInstance instance) {
        AttributeInstance hpAttribute = entity.m_21051_(Attributes.f_22276_);
        AttributeInstance shpAttribute = entity.m_21051_(TensuraAttributeRegistry.MAX_SPIRITUAL_HEALTH.get());
        // Either attribute can be missing on an entity and come back null, so each one is checked
        // on its own.
        if (hpAttribute != null) {
            for (AttributeModifier attributeModifier : hpAttribute.m_22122_()) {
                if (attributeModifier.m_22218_() < 0.0) {
                    hpAttribute.m_22130_(attributeModifier);
                }
            }
        }

        if (shpAttribute != null) {
            for (AttributeModifier attributeModifier : shpAttribute.m_22122_()) {
                if (attributeModifier.m_22218_() < 0.0) {
                    shpAttribute.m_22130_(attributeModifier);
                    // Sound and particles play only for spiritual-health removals, once per
                    // removed modifier. Removals from the health attribute are silent.
                    entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1.0F, 1.0F);
                    TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123749_);
                }
            }
        }

    }
}
