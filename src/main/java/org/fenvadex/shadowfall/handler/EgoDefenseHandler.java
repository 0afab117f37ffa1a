package org.fenvadex.shadowfall.handler;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.util.damage.DamageSourceHelper;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.config.ShadowfallSkillsConfig;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

/**
 * Defense/analysis handler for the Ego skill.
 * Tracks exposure per damage source and grants dodge chance and damage reduction once defense is enabled.
 * Blocks potion effects after exposure using a distinct key space.
 */
@Mod.EventBusSubscriber(modid = "shadowfall")
public class EgoDefenseHandler {
    /**
     * The dodge chance is rolled once per hit. DR grows per exposure and is capped at 0.95 below.
     */
    private static final double BASE_DODGE = 0.35D;
    private static final double MASTER_DODGE = 0.95D;
    private static final double BASE_DR_PER = 0.01D; // 1% per exposure
    /**
     * Mastered DR reaches the 0.95 cap at 5 exposures (5 × 0.19). Base DR needs 95 exposures.
     */
    private static final double MASTER_DR_PER = 0.19D; // Mastered defense: 19% per exposure

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Entity sourceEntity = event.getSource().m_7640_();
        // Dodge and DR only ever apply when the direct source entity is living.
        boolean livingAttack = sourceEntity instanceof LivingEntity;
        if (target.f_19853_.f_46443_) return;

        // Only when Ego is toggled
        if (!SkillUtils.isSkillToggled(target, UniqueSkills.EGO.get())) return;

        ResourceLocation key = resolveKey(event.getSource());
        if (key == null) return;

        // Configurable blacklist
        if (ShadowfallSkillsConfig.get().isDamageSourceBlacklisted(key)) return;

        target.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {

            // Count every approved damage hit as analysis
            data.addExposure(key, 1);
            int exposures = data.getExposure(key);

            // Check if Ego is mastered for enhanced defense
            boolean egoMastered = SkillAPI.getSkillsFrom(target)
                .getSkill(UniqueSkills.EGO.get())
                .map(inst -> inst.isMastered(target))
                .orElse(false);

            // If defense not enabled yet, don't enforce blocking/DR (analysis-only)
            if (!data.isDefenseEnabled(key)) {
                return;
            }

            // Dodge chance scales by mastery
            double chance = egoMastered ? MASTER_DODGE : BASE_DODGE;
            if (exposures > 0 && target.m_217043_().m_188500_() < chance && livingAttack) {
                // A dodge the attacker can negate does not cancel the hit. It falls through to
                // damage reduction.
                if (!SkillUtils.canNegateDodge((LivingEntity) sourceEntity, event.getSource())) {
                    event.setCanceled(true);
                    return;
                }
            }

            // DR per exposure and EP differential gating
            double step = egoMastered ? MASTER_DR_PER : BASE_DR_PER;
            // Example: base with 30 exposures gives 0.30, so damage × 0.70. Mastered with 3
            // exposures gives 0.57.
            double dr = Math.min(0.95D, exposures * step);
            if (livingAttack) {
                double atkEP = TensuraEPCapability.getCurrentEP((LivingEntity) sourceEntity);
                double plrEP = TensuraEPCapability.getCurrentEP(target);
                // Reduction only applies against attackers above 25x the target's EP (100x when mastered)
                if (atkEP > (egoMastered ? plrEP * 100.0D : plrEP * 25.0D)) {
                    event.setAmount((float)(event.getAmount() * (1.0D - dr)));
                }
            }
        });
    }

    @SubscribeEvent
    public static void onPotionAdded(MobEffectEvent.Added event) {
        LivingEntity entity = event.getEntity();
        if (entity.f_19853_.f_46443_) return;

        // Only when Ego is toggled
        if (!SkillUtils.isSkillToggled(entity, UniqueSkills.EGO.get())) return;

        // Distinct key space for potion effects to avoid clashing with skill analysis
        // Keys are based on MobEffect registry id
        var effect = event.getEffectInstance().m_19544_();
        var id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id == null) return;
        // Only consider debuff-style effects (harmful or non-beneficial category)
        boolean isDebuff = effect.m_19483_() == MobEffectCategory.HARMFUL
                || !effect.m_19486_();
        if (!isDebuff) return;
        // The "debuff/<namespace>/<path>" keys cannot collide with the "skill/" or "damage/" keys
        // from resolveKey. They still go through the same blacklist.
        ResourceLocation key = new ResourceLocation("shadowfall", "debuff/" + id.m_135827_() + "/" + id.m_135815_());

        // Configurable blacklist
        if (ShadowfallSkillsConfig.get().isDamageSourceBlacklisted(key)) return;

        entity.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
            // The first application is always allowed. The Added event cannot be cancelled, so
            // later ones are denied by onPotionApplicable once defense is enabled for the key.
            data.addExposure(key, 1);
        });
    }

    @SubscribeEvent
    public static void onPotionApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        if (entity.f_19853_.f_46443_) return;

        // Only when Ego is toggled
        if (!SkillUtils.isSkillToggled(entity, UniqueSkills.EGO.get())) return;

        var effect = event.getEffectInstance().m_19544_();
        var id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id == null) return;
        boolean tracked = effect.m_19483_() != MobEffectCategory.HARMFUL
                || !effect.m_19486_();
        if (!tracked) return;
        ResourceLocation key = new ResourceLocation("shadowfall", "debuff/" + id.m_135827_() + "/" + id.m_135815_());

        // Configurable blacklist
        if (ShadowfallSkillsConfig.get().isDamageSourceBlacklisted(key)) return;

        entity.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
            // Nothing is counted here. Any earlier exposure plus enabled defense is enough to deny
            // the effect.
            if (data.getExposure(key) > 0 && data.isDefenseEnabled(key)) {
                event.setResult(Event.Result.DENY);
            }
        });
    }

    /**
     * Maps a damage source to its analysis key. The checks run in order and the first match wins:
     * a fire projectile, for example, is keyed as fire.
     */
    private static ResourceLocation resolveKey(DamageSource src) {
        // Skill damage is keyed by the skill id
        if (src instanceof TensuraDamageSource ts) {
            ManasSkillInstance instance = ts.getSkill();
            if (instance != null) {
                ResourceLocation sid = instance.getSkillId();
                return new ResourceLocation("shadowfall", "skill/" + sid.m_135827_() + "/" + sid.m_135815_());
            }
        }
        // Any throwable from the physical check is swallowed, and the source falls through to the
        // other categories.
        try {
            if (DamageSourceHelper.isPhysicalAttack(src)) {
                return new ResourceLocation("shadowfall", "damage/physical");
            }
        } catch (Throwable ignored) {}
        // Collapse into predefined categories
        if (src.m_19384_()) return new ResourceLocation("shadowfall", "damage/fire");
        if (src.m_19387_()) return new ResourceLocation("shadowfall", "damage/magic");
        // No dedicated damageType tag check for explosion here; we map explicit ids below
        if (src.m_19360_()) return new ResourceLocation("shadowfall", "damage/projectile");
        // Unlisted types are keyed by their message id, so each one gets its own exposure counter.
        String id = src.m_19385_();
        switch (id) {
            case "fall":
                return new ResourceLocation("shadowfall", "damage/fall");
            case "drown":
                return new ResourceLocation("shadowfall", "damage/drown");
            case "explosion":
            case "explosion.player":
                return new ResourceLocation("shadowfall", "damage/explosion");
            case "mob":
                // Treat generic melee/mob as physical category
                return new ResourceLocation("shadowfall", "damage/physical");
        }
        // Other damage types are keyed by their message id
        return new ResourceLocation("shadowfall", "damage/" + id.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT));
    }
}
