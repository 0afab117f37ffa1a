/*
 * Defines a unique skill with three modes, cycled 1→2→3→1: a soul slash, a barrier that toggles on
 * and off, and a concealment effect that lasts while the key is held. Pressing the key runs mode 1
 * or 2 through onPressed, and holding it runs mode 3 through onHeld; magiculeCost gives each mode
 * its price. While the skill is toggled, onDamageEntity multiplies damage against targets with
 * much more EP. onDeath may cancel certain deaths and restore the entity's resources. The static
 * deathPlunder copies a target's intrinsic, common and extra skills to a player, taking half of
 * each copied skill's obtaining cost from their base magicule.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.TensuraSkill;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.capability.effects.TensuraEffectsCapability;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.entity.magic.TensuraProjectile;
import com.github.manasmods.tensura.entity.magic.projectile.SeveranceCutterProjectile;
import com.github.manasmods.tensura.event.SkillPlunderEvent;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;
import com.github.manasmods.tensura.util.damage.DamageSourceHelper;
import com.github.manasmods.tensura.util.damage.TensuraDamageSources;

import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.fenvadex.shadowfall.registry.skill.UniqueSkills;
import org.jetbrains.annotations.NotNull;

public class VoidWalker extends Skill {
    /**
     * Fixed modifier id, so a later press can find and remove the same barrier modifier that an
     * earlier press added.
     */
    protected static final UUID VOID_BARRIER = UUID.fromString("439f0239-8c7d-4bdb-8bc9-f00e95468061");


    /**
     * Shared by every instance; only dice reads it.
     */
    private static final Random random = new Random();
    /**
     * onDeath compares the death's source against this list with contains (equals), and returns
     * early on a match, before any revival roll.
     */
    List<Object> bypassSources = List.of(
            TensuraDamageSources.SOUL_SCATTER,
            TensuraDamageSources.BLOOD_DRAIN,
            DamageSource.f_19317_,
            TensuraMobEffects.DISINTEGRATING,
            TensuraMobEffects.SOUL_DRAIN,
            TensuraMobEffects.LUST_DRAIN
    );

    public VoidWalker() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return new ResourceLocation("shadowfall", "textures/skill/unique/void_walker.png");
    }

    @Override
    public double getObtainingEpCost() {
        return 100000;
    }

    public int getMasteryOnEPAcquirement(@NotNull Player entity) {
        return 0;
    }

    @Override
    public int getMaxMastery() {
        return 1420;
    }

    public boolean canBeToggled(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        return true;
    }

    public int modes() {
        return 3;
    }

    /**
     * Advances 1→2→3 and wraps from 3 back to 1; any mode of 0 or below moves to 1, and reverse
     * plays no part.
     */
    public int nextMode(@NotNull LivingEntity entity, TensuraSkillInstance instance, boolean reverse) {
        int mode = instance.getMode();
        return mode >= 3 ? 1 : mode + 1;
    }

    @Override
    public @NotNull Component getModeName(int mode) {
        MutableComponent currentMode;
        switch (mode) {
            case 1 -> currentMode = Component.m_237115_("shadowfall.skill.void_walker.soulSlash");
            case 2 -> currentMode = Component.m_237115_("shadowfall.skill.void_walker.protectiveCoating");
            case 3 -> currentMode = Component.m_237115_("shadowfall.skill.void_walker.blotch");
            default -> currentMode = Component.m_237119_();
        }

        return currentMode;
    }

    @Override
    public double magiculeCost(@NotNull LivingEntity entity, ManasSkillInstance instance) {
        double cost = 0;
        switch (instance.getMode()) {
            case 1 -> cost = 4000; // soul slash
            case 2 -> cost = 2000; // protective coating
            case 3 -> cost = 1000; // blotch
        }
        return cost;
    }

    @Override
    public void onPressed(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity) {
        // Mode 3 has no press action; it works only while held, through onHeld.
        if (!SkillHelper.outOfMagicule(entity, instance)) {
            switch (instance.getMode()) {
                case 1 -> launchSoulSlash(instance, entity);
                case 2 -> constructBarrier(instance, entity);
            }
        }
    }

    public void onDamageEntity(ManasSkillInstance instance, @NotNull LivingEntity attacker, @NotNull LivingHurtEvent atk) {
        // Applies only while the skill is toggled on. Worked example: target EP 500 and attacker
        // EP 200 give a ratio of 2.5, so the damage is multiplied by 4. Target EP 300 against 200
        // gives 1.5, so the damage is unchanged. If the attacker's EP is 0 and the target's is
        // positive, the ratio is infinite and still passes the check.
        if (instance.isToggled()) {
            LivingEntity target = atk.getEntity();
            double hurtEP = TensuraEPCapability.getCurrentEP(target);
            double atkEP = TensuraEPCapability.getCurrentEP(attacker);

            if (hurtEP > atkEP){
                double ratio = hurtEP / atkEP;
                if (ratio >= 2){ // 2x more EP
                    atk.setAmount(atk.getAmount() * 4);
                }
            }
        }
    }

    /**
     * Returning true keeps the hold running and false stops it. The magicule check runs at tick 0
     * and then every 20 ticks, and one mastery point is added every 100 ticks after tick 0.
     */
    public boolean onHeld(@NotNull ManasSkillInstance instance, @NotNull LivingEntity entity, int heldTicks) {
        if (instance.getMode() != 3)
            return false;
        if (heldTicks % 20 == 0 && SkillHelper.outOfMagicule(entity, instance))
            return false; // stop once out of magicule, checked every second

        if (heldTicks % 100 == 0 && heldTicks > 0) {
            addMasteryPoint(instance, entity);
        }
        // The effect is re-applied each tick with a duration of only 5 ticks and amplifier 10, so
        // concealment ends shortly after the hold stops.
        entity.m_7292_(new MobEffectInstance(
                TensuraMobEffects.PRESENCE_CONCEALMENT.get(), 5, 10, false, false, false));
        return true;
    }

    /**
     * Builds a severance projectile with stronger stats once mastered: speed 10 instead of 3.5,
     * damage 300 instead of 150, knockback 1.5 instead of 1. The projectile also carries this
     * mode's 4000 cost as its MP cost.
     */
    public void launchSoulSlash(ManasSkillInstance instance, LivingEntity entity) {
        if (SkillHelper.outOfMagicule(entity, instance))
            return;

        Level level = entity.m_9236_();
        SeveranceCutterProjectile slash = new SeveranceCutterProjectile(level, entity);

        slash.setSkill(instance);
        slash.setSpeed(instance.isMastered(entity) ? 10f : 3.5f);
        slash.setSize(instance.isMastered(entity) ? 10f : 6.5f);
        slash.setDamage(instance.isMastered(entity) ? 300f : 150f);
        slash.setKnockForce(instance.isMastered(entity) ? 1.5f : 1f);
        slash.setMpCost(magiculeCost(entity, instance));

        slash.m_20242_(true);
        slash.setSize(15);

        slash.setPosAndShoot(entity);
        slash.setPosDirection(entity, TensuraProjectile.PositionDirection.MIDDLE);
        // The projectile is spawned into the level before its explosion is triggered below.
        level.m_7967_(slash);

        addMasteryPoint(instance, entity, 15);
        instance.setCoolDown(instance.isMastered(entity) ? 5 : 10);
        level.m_5594_(null, entity.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.2F, 0.9F);
        entity.m_21011_(InteractionHand.MAIN_HAND, true);
        entity.m_21011_(InteractionHand.OFF_HAND, true);
        slash.explosion(5D, 5D, 5D);

        // Separately from the projectile, the entity being aimed at within reach 10 (mastered) or
        // 6.5 takes direct spiritual damage of 350 or 200 and ANTI_SKILL for 180 or 80 ticks. No
        // target is hit if none is found or if it is a subordinate of the caster.
        LivingEntity target = SkillHelper.getTargetingEntity(entity, instance.isMastered(entity) ? 10 : 6.5, false);
        if (target != null && !SkillHelper.isSubordinate(entity, target)) {
            DamageSourceHelper.directSpiritualHurt(target, entity, instance.isMastered(entity) ? 350f : 200f);
            target.m_7292_(new MobEffectInstance(TensuraMobEffects.ANTI_SKILL.get(), instance.isMastered(entity) ? 180 : 80));
        }
    }

    /**
     * Works as a toggle. If the VOID_BARRIER modifier is already present, it is removed with a
     * sound, and no mastery or cooldown is applied. Otherwise the modifier is added. Throws if the
     * entity has no BARRIER attribute.
     */
    public void constructBarrier(ManasSkillInstance instance, LivingEntity entity) {
        if (SkillHelper.outOfMagicule(entity, instance))
            return;

        AttributeInstance barrierInstance = Objects.requireNonNull(entity.m_21051_(TensuraAttributeRegistry.BARRIER.get()));

        if (barrierInstance.m_22111_(VOID_BARRIER) != null) {
            barrierInstance.m_22127_(VOID_BARRIER);
            entity.m_9236_().m_6263_(null, entity.m_20185_(),
                    entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11738_,
                    SoundSource.PLAYERS, 1f, 1f);
            return;
        }


        addMasteryPoint(instance, entity, 2);
        instance.setCoolDown(instance.isMastered(entity) ? 5 : 10);

        // Example: an m_21233_ value of 20 gives a barrier of 50, or 100 once mastered, added to
        // the attribute by ADDITION.
        double barrierHP = entity.m_21233_() * (instance.isMastered(entity) ? 5f : 2.5f);

        barrierInstance.m_22125_(new AttributeModifier(VOID_BARRIER, "Void Barrier", barrierHP,
                AttributeModifier.Operation.ADDITION));
        entity.m_9236_().m_6263_(null, entity.m_20185_(),
                entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11736_,
                SoundSource.PLAYERS, 1f, 1f);
    }

    /**
     * chosen lies in 1..100, so the result is true for exactly `chance` of the 100 values; for
     * example, 10 gives a 10% chance. A chance of 0 or less is never true, and 100 or more is
     * always true.
     */
    public boolean dice(int chance) {
        int chosen = random.nextInt(100) + 1;
        return chosen <= chance;
    }

    public void onDeath(@NotNull ManasSkillInstance instance, @NotNull LivingDeathEvent event) {
        // Does nothing if another handler has already canceled this death.
        if (event.isCanceled())
            return;
        DamageSource src = event.getSource();
        if (bypassSources.contains(src)) // can't save if ya die from these, you're toast
            return;

        LivingEntity entity = event.getEntity();

        // Only considered when m_6084_ is false, and only when the source's m_7639_ entity is the
        // dying entity itself or its subordinate owner. A null source entity never qualifies.
        if (!entity.m_6084_()) {
            if (src.m_7639_() != null && (src.m_7639_() == entity ||
                    src.m_7639_() == SkillHelper.getSubordinateOwner(entity))) {
                if (dice(instance.isMastered(event.getEntity()) ? 25 : 10)) { // 10% chance / 25% mastered
                    // Canceling the event keeps the entity alive. It then gets 10% of m_21233_ as
                    // health, and harmful effects and effect-capability state are cleared.
                    event.setCanceled(true);
                    entity.m_21153_(entity.m_21233_() * .1f);
                    Predicate<MobEffect> predicate = effect -> effect.m_19483_() == MobEffectCategory.HARMFUL;
                    SkillHelper.removePredicateEffect(entity, predicate);
                    TensuraEffectsCapability.resetEverything(entity, false, false);
                    addMasteryPoint(instance, entity, 10);
                    // EP at or below 0 is set to 100. Spiritual health is raised to at least 10%
                    // of its max attribute; for example, a max of 500 guarantees 50. A higher
                    // current value is left alone.
                    TensuraEPCapability.getFrom(entity).ifPresent(cap -> {
                        if (cap.getEP() <= 0d)
                            cap.setEP(entity, 100, false);
                        double SHP = (entity.m_21133_(TensuraAttributeRegistry.MAX_SPIRITUAL_HEALTH.get()) * 0.1f);
                        if (cap.getSpiritualHealth() < SHP)
                            cap.setSpiritualHealth(SHP);
                    });
                    TensuraEPCapability.sync(entity);

                    if (entity instanceof Player player) {
                        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                            // Refills magicule and aura to their max attribute values, never
                            // lowering a current value that is higher.
                            cap.setMagicule(Math.max(cap.getMagicule(), player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get())));
                            cap.setAura(Math.max(cap.getAura(), player.m_21133_(TensuraAttributeRegistry.MAX_AURA.get())));
                            TensuraPlayerCapability.sync(player);
                        });
                    }
                }
            }
        }
    }

    /**
     * Only Skill subclasses of type INTRINSIC, COMMON or EXTRA can be copied; any other ManasSkill
     * returns false.
     */
    public static boolean canCopy(ManasSkill manasSkill) {
        if (manasSkill instanceof Skill skill) {
            return skill.getType() == SkillType.INTRINSIC ||
                    skill.getType() == SkillType.COMMON ||
                    skill.getType() == SkillType.EXTRA;
        }
        return false;
    }

    /**
     * receiver is cast to Player on entry, so it must be a player. Each copyable skill the target
     * has learned goes through a SkillPlunderEvent before it is learned.
     */
    public static void deathPlunder(LivingEntity receiver, LivingEntity target) {
        Player plr = (Player) receiver;
        List<ManasSkillInstance> targetSkills = SkillAPI.getSkillsFrom(target).getLearnedSkills()
                .stream().filter(skillInstance -> canCopy(skillInstance.getSkill())).toList();

        if (!targetSkills.isEmpty()) {
            for (var targetInstance : targetSkills) {
                if (targetInstance.getSkill() != UniqueSkills.VOID_WALKER.get()) {
                    TensuraSkill tensuraSkill = (TensuraSkill) targetInstance.getSkill();
                    double obtainCost = tensuraSkill.getObtainingEpCost();
                    // Half of the original skill's obtaining EP cost; for example, a cost of 10000
                    // deducts 5000 from base magicule.
                    double multipliedCost = obtainCost * .5;
                    SkillPlunderEvent copy = new SkillPlunderEvent(target, receiver, false, targetInstance.getSkill());

                    // post returns true when a listener cancels the plunder, and then this skill
                    // is skipped. The learned skill is read back from the event, while the
                    // deduction above comes from the original skill's cost.
                    if (!MinecraftForge.EVENT_BUS.post(copy)) {
                        // The message, the magicule deduction and the sound happen only when
                        // learnSkill reports success.
                        if (SkillUtils.learnSkill(receiver, copy.getSkill())) {

                            if (receiver instanceof Player player) {
                                player.m_5661_(Component.m_237110_("tensura.skill.acquire", copy.getSkill().getName())
                                        .m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD)), false);

                                TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                                    // deduct half of the skill's obtaining cost from base magicule
                                    double newMP = cap.getBaseMagicule() - multipliedCost;
                                    cap.setBaseMagicule(newMP, player);
                                    TensuraPlayerCapability.sync(player);
                                    // The EP update follows the base-magicule change, so EP
                                    // reflects the reduced magicule.
                                    TensuraEPCapability.updateEP(player);
                                });
                            }

                            // The cast requires this to run on the server side.
                            ServerLevel level = (ServerLevel) receiver.m_9236_();
                            level.m_6263_(null, receiver.m_20185_(), receiver.m_20186_(), receiver.m_20189_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        }
                    }
                }
            }
        }
    }

}
