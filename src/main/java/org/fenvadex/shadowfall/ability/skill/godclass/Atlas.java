/*
 * An ultimate skill unlocked only once the player has mastered the trmysticism "uriel" skill;
 * while toggled on it adds a large barrier modifier, cancels most incoming attacks, and revives
 * its holder from death. The barrier is keyed by one fixed UUID: onToggleOn adds it, onTick tops
 * it up, and onToggleOff removes it. Death handling keeps a "DeathTypes" list in the instance tag
 * that records when each damage source key last caused a revival. A repeat death from the same key
 * within 600 time units is let through, and clearDeathTypes wipes the record.
 */
package org.fenvadex.shadowfall.ability.skill.godclass;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.capability.effects.TensuraEffectsCapability;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.client.particle.TensuraParticleHelper;
import com.github.manasmods.tensura.effect.template.SkillMobEffect;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;
import com.github.manasmods.tensura.util.damage.DamageSourceHelper;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.IForgeRegistry;

import org.fenvadex.shadowfall.ability.skill.AbilityUtils;
import org.jetbrains.annotations.NotNull;

public class Atlas extends Skill {
    /**
     * Fixed UUID that lets onToggleOn, onTick and onToggleOff find and replace the same barrier
     * modifier instead of stacking new ones.
     */
    protected static final UUID ATLAS_GUARD = UUID.fromString("471510a8-9cc5-4bc3-a738-8c6915a9fe3e");

    public Atlas() {
        super(Skill.SkillType.ULTIMATE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return new ResourceLocation("shadowfall", "textures/skill/godclass/atlas.png");
    }

    @Override
    public double getObtainingEpCost() {
        // One billion EP; meetEPRequirement adds a second condition on top of this cost.
        return 1000000000;
    }

    @Override
    public int getMasteryOnEPAcquirement(@NotNull Player entity) {
        return 0;
    }

    @Override
    public boolean meetEPRequirement(@NotNull Player player, double newEP) {
        // Looks the prerequisite up by id at call time, so a missing trmysticism mod leaves Uriel
        // null and the requirement can never be met.
        IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
        ManasSkill Uriel = registry.getValue(new ResourceLocation("trmysticism", "uriel"));
        if (Uriel == null) return false;
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        Optional<ManasSkillInstance> inst = storage.getSkill(Uriel);
        return inst.isPresent() && inst.get().isMastered(player);
    }

    @Override
    public boolean canBeToggled(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        return true;
    }

    @Override
    public boolean canTick(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        // onTick runs only while toggled, so the activatedTime counter advances only during active
        // use.
        return instance.isToggled();
    }

    @Override
    public void onLearnSkill(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity, @NotNull UnlockSkillEvent event) {
        // Announces only permanent, non-negative-mastery acquisitions, and only to players.
        if (instance.getMastery() >= 0 && !instance.isTemporarySkill() && entity instanceof Player player)
            player.m_5661_(Component.m_237115_("shadowfall.godclass.acquire.atlas").m_6270_(Style.f_131099_), false);
    }

    @Override
    public int modes() {
        return 1;
    }

    @Override
    public void onToggleOn(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        AttributeInstance barrierInstance = Objects.requireNonNull(entity.m_21051_(TensuraAttributeRegistry.BARRIER.get()));

        // Guarded so a second toggle-on never adds the same UUID again. Example: an m_21233_ value
        // of 20 gives a 4000 barrier.
        if(barrierInstance.m_22111_(ATLAS_GUARD) == null) {
            double barrierHealth = entity.m_21233_() * 200F;
            barrierInstance.m_22125_(new AttributeModifier(ATLAS_GUARD, "Atlas Guard", barrierHealth, AttributeModifier.Operation.ADDITION));
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    public void onToggleOff(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        AttributeInstance barrierInstance = Objects.requireNonNull(entity.m_21051_(TensuraAttributeRegistry.BARRIER.get()));

        // Removes and plays the sound only when the modifier exists, so toggling off twice is
        // harmless.
        if(barrierInstance.m_22111_(ATLAS_GUARD) != null) {
            barrierInstance.m_22127_(ATLAS_GUARD);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    public void onBeingDamaged(@NotNull ManasSkillInstance instance, @NotNull LivingAttackEvent event) {
        // Runs only while toggled and skips events another handler already canceled.
        if(instance.isToggled() && !event.isCanceled()) {
            LivingEntity entity = event.getEntity();
            DamageSource src = event.getSource();
            Entity attacker = src.m_7640_();

            // Treat the source as a skill if it carries a skill or any MP/AP cost
            boolean skill = (src instanceof TensuraDamageSource ts)
                    && (ts.getSkill() != null || ts.getMpCost() != 0D || ts.getApCost() != 0D);
            boolean magic = src.m_19387_();
            boolean physical = DamageSourceHelper.isPhysicalAttack(src);
            boolean spiritual = DamageSourceHelper.isSpiritual(src);
            // Natural effects count except for the f_19317_ source, which onDeath also excludes
            // from revival.
            boolean natural = DamageSourceHelper.isNaturalEffects(src) && src != DamageSource.f_19317_;

            // Any one category is enough. Most ordinary sources fall into one of them, so those
            // are canceled even with no attacker.
            boolean negated = physical || spiritual || natural || magic || skill;

            // Auto-dodge living attackers unless they can negate dodging
            boolean attackerIsLiving = attacker instanceof LivingEntity;
            boolean canNegateDodge = attackerIsLiving
                    && SkillUtils.canNegateDodge((LivingEntity) attacker, src);

            // A source that fits no category is still dodged if a living attacker cannot negate
            // dodging; a non-living or absent attacker lets it through.
            boolean autoDodge = attackerIsLiving && !canNegateDodge;

            boolean cancel = negated || autoDodge;

            if (cancel) {
                event.setCanceled(true);
                entity.m_9236_().m_6263_(
                        null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_12318_, SoundSource.PLAYERS, 2.0F, 1.0F
                );
            }
        }
    }

    @Override
    public void onTakenDamage(@NotNull ManasSkillInstance instance, @NotNull LivingDamageEvent event) {
        // Runs on every damage event, whether or not the skill is toggled; the rest is left to
        // AbilityUtils.
        AbilityUtils.protectMaxHP(event.getEntity(), instance);
    }

    @Override
    public void onTouchEntity(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity, @NotNull LivingHurtEvent event) {
        // Fires only when the skill sits in a slot and the holder is the direct source of the hit,
        // not when it is hit by something else.
        if(isInSlot(entity) && event.getSource().m_7640_() == entity) {
            LivingEntity target = event.getEntity();
            // 200 ticks of ANTI_SKILL at amplifier 0, with the ambient, particle and icon flags
            // all off.
            target.m_7292_(new MobEffectInstance(TensuraMobEffects.ANTI_SKILL.get(), 200, 0, false, false, false));

            // Strip beneficial SkillMobEffects, except the exempt ones
            // that aren't actively being used as a skill.
            SkillHelper.removePredicateEffect(target, effect -> effect.m_19486_() && effect instanceof SkillMobEffect && !getNonSkillMobEffects().contains(effect));
            TensuraParticleHelper.addServerParticlesAroundSelf(target, ParticleTypes.f_123808_, 1.0D);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12052_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    private List<MobEffect> getNonSkillMobEffects() {
        return List.of(
                TensuraMobEffects.AURA_SWORD.get(),
                TensuraMobEffects.DIAMOND_PATH.get(),
                TensuraMobEffects.OGRE_GUILLOTINE.get(),
                TensuraMobEffects.BATS_MODE.get(),
                TensuraMobEffects.MAGICULE_REGENERATION.get()
        );
    }

    @Override
    public void onDeath(@NotNull ManasSkillInstance instance, @NotNull LivingDeathEvent event) {
        // A death that arrives already canceled goes to the else branch and clears the history
        // instead of reviving.
        if(!event.isCanceled()) {
            DamageSource source = event.getSource();

            // The f_19317_ source and an entity for which m_6084_ returns true both get no revival
            // and no history change.
            if(source == DamageSource.f_19317_) return;
            LivingEntity entity = event.getEntity();
            if(entity.m_6084_()) return;

            // Cancelling here for self-inflicted deaths, or deaths caused by the subordinate
            // owner, makes the next check pass them straight to revival.
            if(source.m_7639_() != null) {
                if (source.m_7639_() == entity)
                    event.setCanceled(true);

                if (source.m_7639_() == SkillHelper.getSubordinateOwner(entity))
                    event.setCanceled(true);
            }

            // Deaths caused by the entity itself or by its subordinate owner are canceled above,
            // so the repeat-type check, which would let them through, is skipped for them.
            if(!event.isCanceled() && checkDeathType(instance, source, entity)) return;

            // Revival restores the m_21233_ value as health, removes every HARMFUL effect and
            // resets Tensura effect state.
            addMasteryPoint(instance, entity);
            entity.m_21153_(entity.m_21233_());
            Predicate<MobEffect> predicate = effect -> effect.m_19483_() == MobEffectCategory.HARMFUL;
            SkillHelper.removePredicateEffect(entity, predicate);
            TensuraEffectsCapability.resetEverything(entity, false, false);
            TensuraEPCapability.getFrom(entity).ifPresent(cap -> {
                // EP at or below zero is raised to 100 so the revived entity is not left without
                // EP.
                if(cap.getEP() <= 0)
                    cap.setEP(entity, 100, false);

                double SHP = entity.m_21133_(TensuraAttributeRegistry.MAX_SPIRITUAL_HEALTH.get());
                // Spiritual health is only raised to the attribute maximum, never lowered.
                if(cap.getSpiritualHealth() < SHP)
                    cap.setSpiritualHealth(SHP);
            });

            TensuraEPCapability.sync(entity);
            if (entity instanceof Player player) {
                TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                    // Math.max keeps magicule and aura above their maximums if already higher,
                    // while filling them when lower.
                    cap.setMagicule(Math.max(cap.getMagicule(), player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get())));
                    cap.setAura(Math.max(cap.getAura(), player.m_21133_(TensuraAttributeRegistry.MAX_AURA.get())));

                    TensuraPlayerCapability.sync(player);
                });
            }

            // Recorded after revival so the next death from this source key within the window goes
            // through.
            addDeathType(instance, source, entity);
            event.setCanceled(true);
            // Leaves any running cooldown as it is and sets 30 only when none is running.
            if(!instance.onCoolDown()) {
                instance.setCoolDown(30);
            }
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0F, 1.0F);
            TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123767_, 1.0D);
            TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123767_, 2.0D);
            TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123747_, 1.0D);
        } else
            clearDeathTypes(instance, event.getEntity());
    }

    /**
     * Static so other code can reset the death record; plays the sound and marks dirty only when
     * the key existed.
     */
    public static void clearDeathTypes(ManasSkillInstance instance, LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        if(tag.m_128441_("DeathTypes")) {
            tag.m_128473_("DeathTypes");
            instance.markDirty();
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 2.0F, 1.0F);
        }
    }

    /**
     * Returns true when any stored entry for this source's m_19385_ key is under 600 old. Example:
     * recorded at 1000, dying again at 1500 gives 500 < 600, so the death stands; at 1700 it gives
     * 700, so the holder revives.
     */
    private boolean checkDeathType(ManasSkillInstance instance, DamageSource source, LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        if(tag.m_128441_("DeathTypes")) {
            ListTag DeathTypes = (ListTag)tag.m_128423_("DeathTypes");
            if(DeathTypes != null) {
                // Entries are appended and never pruned, so several can share a key, and a match
                // in any of them decides the result.
                for (Object value : DeathTypes) {
                    if (value instanceof CompoundTag target && target.m_128441_(source.m_19385_())) {
                        long lastDeathTime = target.m_128454_(source.m_19385_());
                        long currentDeathTime = entity.f_19853_.m_46467_();
                        long cooldownTicks = 600L; // 30 seconds * 20 ticks per second

                        if (currentDeathTime - lastDeathTime < cooldownTicks) return true;
                    }
                }
            }
        }

        return false;
    }

    private void addDeathType(ManasSkillInstance instance, DamageSource source, LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        // Both branches append one compound holding the source key and the current m_46467_ time;
        // the first branch also creates the list.
        if(!tag.m_128441_("DeathTypes")) {
            ListTag DeathTypes = new ListTag();
            CompoundTag DeathType = new CompoundTag();
            DeathType.m_128356_(source.m_19385_(), entity.f_19853_.m_46467_());

            DeathTypes.add(DeathType);
            tag.m_128365_("DeathTypes", DeathTypes);
        } else {
            ListTag DeathTypes = (ListTag)tag.m_128423_("DeathTypes");
            // A missing list returns early, so markDirty is skipped in that case.
            if(DeathTypes == null) return;
            CompoundTag DeathType = new CompoundTag();
            DeathType.m_128356_(source.m_19385_(), entity.f_19853_.m_46467_());

            DeathTypes.add(DeathType);
            tag.m_128365_("DeathTypes", DeathTypes);
        }

        instance.markDirty();
    }

    @Override
    public void onTick(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        int time = tag.m_128451_("activatedTime");

        // Refreshes only on ticks where the counter is a multiple of 40: 0, 40, 80 and so on.
        if(time % 40 == 0) {
            AttributeInstance barrier = Objects.requireNonNull(entity.m_21051_(TensuraAttributeRegistry.BARRIER.get()));
            if(barrier.m_22111_(ATLAS_GUARD) != null) {
                // Same formula as onToggleOn, so the top-up follows any change in the m_21233_
                // value.
                double maxBarrier = entity.m_21233_() * 200F;
                double currentBarrier = barrier.m_22135_();

                // Example: the m_21233_ value is 20, so the maximum is 4000. A reading of 3000
                // makes the modifier get replaced at 4000; a reading at or above 4000 leaves it
                // alone.
                if(currentBarrier < maxBarrier) {
                    barrier.m_22120_(ATLAS_GUARD);
                    barrier.m_22125_(new AttributeModifier(ATLAS_GUARD, "Atlas Guard", maxBarrier, AttributeModifier.Operation.ADDITION));
                }
            }
        }

        // The counter lives in the instance tag, so it persists with the instance and is not reset
        // by toggling.
        tag.m_128405_("activatedTime", time + 1);
        instance.markDirty();
    }
}
