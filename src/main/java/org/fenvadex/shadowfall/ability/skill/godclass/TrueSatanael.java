/*
 * Runs a three-mode ultimate skill built around magicule growth and the Rampage effect. Mode 1
 * (Breeder) raises base and current magicule by 10% every 100 ticks, either passively through
 * onTick while toggled or through onHeld, and may stack Rampage on the player; both paths share
 * breederReactor. Mode 2 (Enrage) spreads and lengthens Rampage on nearby non-allied creatures
 * while held. Mode 3 (Stampede) gives the player one large Rampage boost per activation and then a
 * cooldown. Learning the skill takes 9.9E7 base and current magicule, and is only offered once the
 * player has mastered the trmysticism satanael skill.
 */
package org.fenvadex.shadowfall.ability.skill.godclass;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.client.particle.TensuraParticleHelper;
import com.github.manasmods.tensura.network.TensuraNetwork;
import com.github.manasmods.tensura.network.play2client.RequestFxSpawningPacket;
import com.github.manasmods.tensura.registry.attribute.TensuraAttributeRegistry;
import com.github.manasmods.tensura.registry.effects.TensuraMobEffects;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.IForgeRegistry;

import org.jetbrains.annotations.NotNull;

public class TrueSatanael extends Skill {
    /**
     * Key in the instance tag that holds the world game time of the last passive Breeder pulse,
     * read and written only by tickEveryMBRInterval.
     */
    private static final String NBT_MBR_LAST_TRIGGER = "shadowfall_true_satanael_mbr_last";
    /**
     * Shared by the passive game-time gate and the held-tick modulo in onHeld, so both Breeder
     * paths pulse at the same rate.
     */
    private static final int MBR_INTERVAL_TICKS = 100; // 5 seconds
    /**
     * Fraction of the current base magicule added per pulse; breederReactor raises a result below
     * 1 to 1.
     */
    private static final double MBR_PERCENT = 0.10; // 10%

    public TrueSatanael() {
        super(SkillType.ULTIMATE);
    }

    @Override
    public boolean canBeSlotted(ManasSkillInstance instance) {
        return true;
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Only a mastered skill can be toggled, which is what enables the passive Breeder pulse in
        // onTick.
        return instance.isMastered(entity);
    }

    @Override
    public int modes() {
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, TensuraSkillInstance instance, boolean direction) {
        if (direction) {
            return instance.getMode() == 1 ? 3 : instance.getMode() - 1;
        } else {
            return instance.getMode() == 3 ? 1 : instance.getMode() + 1;
        }
    }

    @Override
    public Component getModeName(int mode) {
        return switch (mode) {
            case 1 -> Component.m_237115_("skill.shadowfall.true_satanael.mode.breeder");
            case 2 -> Component.m_237115_("skill.shadowfall.true_satanael.mode.enrage");
            case 3 -> Component.m_237115_("skill.shadowfall.true_satanael.mode.stampede");
            default -> Component.m_237119_();
        };
    }

    @Override
    public double magiculeCost(LivingEntity entity, ManasSkillInstance instance) {
        return switch (instance.getMode()) {
            case 2 -> 5000.0; // Mode 2: Enrage
            case 3 -> 500000.0; // Mode 3: Stampede
            default -> 0.0; // Mode 1: Breeder Reactor
        };
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled(); // Only tick when toggled on
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        // Magicule changes and packets are server-side only, so client ticks stop here.
        if (player.f_19853_.f_46443_) return;

        if (instance.isToggled()) {
            // The gate works on world game time, not on held ticks, so passive pulses stay 100
            // ticks apart whatever the tick rate of this callback.
            if (tickEveryMBRInterval(instance, player)) {
                breederReactor(instance, player);
            }
        }

        // Runs on every server tick while canTick allows it, so the wrath aura is refreshed
        // continuously for the player and everyone tracking them.
        TensuraNetwork.INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new RequestFxSpawningPacket(
                        new ResourceLocation("tensura", "wrath_boost"),
                        entity.m_19879_(),
                        0.0, 1.0, 0.0, true
                )
        );
    }


    @Override
    public void onLearnSkill(@NotNull ManasSkillInstance instance, @NotNull LivingEntity learner, @NotNull UnlockSkillEvent event) {
        if (!(learner instanceof Player player)) return;

        // Checked against both base and current magicule, so a player whose current pool is
        // drained cannot learn it even with enough base.
        double cost = 9.9E7;

        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
            double base = cap.getBaseMagicule();
            double current = cap.getMagicule();

            if (base < cost || current < cost) {
                // The failure message is only sent from the server side, while the event is
                // canceled on either side.
                if (!player.f_19853_.f_46443_) {
                    player.m_5661_(
                            Component.m_237115_("tensura.ability.activation_failed")
                                    .m_130948_(Style.f_131099_.m_131140_(ChatFormatting.RED)),
                            true
                    );
                }
                event.setCanceled(true);
                return;
            }

            // The earlier check guarantees base ≥ cost, so the clamp at zero only guards against
            // rounding.
            double newBase = Math.max(0.0, base - cost);
            cap.setBaseMagicule(newBase, player);

            // The maximum is read after the base has been lowered, and current minus cost is
            // capped at that value. For example, current 1.2E8 and cost 9.9E7 gives 2.1E7 unless
            // the maximum is lower.
            double newMax = player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get());
            double newCurrent = Math.min(current - cost, newMax);
            cap.setMagicule(newCurrent);

            // Syncs the capability and recomputes EP so the client and EP totals reflect the
            // deduction.
            TensuraPlayerCapability.sync(player);
            TensuraEPCapability.updateEP(player);
        });
    }

    @Override
    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int heldTicks) {
        switch (instance.getMode()) {
            case 1 -> {
                // When toggled and mastered, onTick already runs the reactor, so holding adds
                // nothing.
                if (instance.isToggled() && instance.isMastered(entity)) return false;
                if (entity instanceof Player player) {
                    // Fires at held ticks 100, 200 and so on, and never at tick 0. Each pulse also
                    // earns one mastery point.
                    if (heldTicks % MBR_INTERVAL_TICKS == 0 && heldTicks > 0) { // Every 5 seconds
                        breederReactor(instance, player);
                        addMasteryPoint(instance, entity);
                    }

                    // The aura packet goes every 10 held ticks, while the sound below plays on
                    // every held tick.
                    if (heldTicks % 10 == 0) {
                        TensuraNetwork.INSTANCE.send(
                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                new RequestFxSpawningPacket(
                                        new ResourceLocation("tensura", "wrath_boost"),
                                        entity.m_19879_(),
                                        0.0, 1.0, 0.0, true
                                )
                        );
                    }
                    player.m_6330_(SoundEvents.f_215771_, SoundSource.PLAYERS, 2.0f, 1.0f);

                    return true;
                } else return false;
            }
            case 2 -> {
                if (heldTicks % 20 == 0) {
                    // Magicule is charged every 20 held ticks, starting at tick 0. Running out
                    // ends the hold.
                    if (SkillHelper.outOfMagicule(entity, instance)) return false;
                }

                var level = entity.m_9236_();
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_215777_, SoundSource.PLAYERS, 10.0f, 1.0f);
                TensuraParticleHelper.addServerParticlesAroundSelf(entity, ParticleTypes.f_123792_, 2.0);

                // Targets are living entities within 14 blocks of the user's bounding box,
                // excluding the user, dead entities and the user's allies.
                List<LivingEntity> list = level.m_6443_(LivingEntity.class, entity.m_20191_().m_82400_(14.0), living -> !living.m_7306_(entity) && living.m_6084_() && !living.m_7307_(entity));

                if (!list.isEmpty()) {
                    // Mastery comes every 200 held ticks, but only while at least one target is in
                    // range.
                    if (heldTicks % 200 == 0 && heldTicks > 0)
                        addMasteryPoint(instance, entity);

                    for (var living : list) {
                        int amplifier = 0;
                        int duration = 400;

                        var effect = living.m_21124_(TensuraMobEffects.RAMPAGE.get());
                        // Reapplying on each tick at remaining + 2 makes the duration grow by
                        // about one tick per tick held. The amplifier follows that growth:
                        // remaining 598 gives duration 600 and amplifier (600−400)/200 = 1.
                        if (effect != null && heldTicks > 0) {
                            duration = effect.m_19557_() + 2;
                            amplifier = (duration - 400) / 200;
                        }

                        // The user is passed as the effect's source.
                        living.m_147207_(new MobEffectInstance(TensuraMobEffects.RAMPAGE.get(), duration, amplifier, false, false, false), entity);
                        if (heldTicks % 10 == 0)
                            TensuraParticleHelper.addServerParticlesAroundSelf(living, ParticleTypes.f_123792_, 2.0);
                    }
                }

                return true;
            }
            case 3 -> {
                // Stampede only fires while the skill is not toggled. It applies once per
                // activation and then falls through to return false.
                if (!instance.isToggled()) {
                    if (entity instanceof Player player) {
                        if (heldTicks % 20 == 0) {
                            if (SkillHelper.outOfMagicule(entity, instance)) return false;
                        }

                        int amplifier = 9;
                        var level = entity.m_9236_();
                        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_215777_, SoundSource.PLAYERS, 10.0f, 1.0f);

                        var effect = player.m_21124_(TensuraMobEffects.RAMPAGE.get());
                        if (effect != null) {
                            // Each use stacks ten levels on any existing Rampage: a fresh use
                            // gives amplifier 9, a second 19, and so on.
                            amplifier = effect.m_19564_() + 10;
                        }

                        // Lasts 200 × 60 = 12000 ticks.
                        SkillHelper.addEffectWithSource(player, player, TensuraMobEffects.RAMPAGE.get(), 200 * 60, amplifier, false, false, false, true);
                        // Mastery halves the cooldown from 1200 to 600.
                        instance.setCoolDown(instance.isMastered(player) ? 600 : 1200);
                    } else return false;
                } else {
                    if (entity instanceof Player player) {
                        // This branch is only reached while toggled, so the red message asks the
                        // player to toggle off.
                        var text = instance.isToggled() ? "tensura.skill.mode.need_toggle_off" : "tensura.ability.activation_failed";
                        player.m_5661_(Component.m_237115_(text).m_130948_(Style.f_131099_.m_131140_(ChatFormatting.RED)), true);
                    }
                }
            }
        }

        return false;
    }

    private boolean tickEveryMBRInterval(ManasSkillInstance instance, Player player) {
        // Always false on the client, so the stored timestamp only changes server-side.
        if (player.f_19853_.f_46443_) return false;

        CompoundTag tag = instance.getOrCreateTag();
        // A missing key reads as 0, so the first pulse fires as soon as game time reaches 100.
        long last = tag.m_128454_(NBT_MBR_LAST_TRIGGER);
        long now = player.f_19853_.m_46467_();

        // For example, last = 1000: now 1099 does not fire, while now 1100 fires and stores 1100.
        if (now - last >= MBR_INTERVAL_TICKS) {
            tag.m_128356_(NBT_MBR_LAST_TRIGGER, now);
            // Marks the instance changed so the updated timestamp is saved with it.
            instance.markDirty();
            return true;
        }
        return false;
    }

    private void breederReactor(ManasSkillInstance instance, Player player) {
        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {

            // 1. Increase Base Magicule
            double previousBase = cap.getBaseMagicule();
            // Base 50000 gives +5000; base 5 gives 0.5, which is raised to 1.
            double proposedAdd = Math.max(1, previousBase * MBR_PERCENT);
            cap.setBaseMagicule(previousBase + proposedAdd, player);
            // The gain is measured after the setter runs rather than assumed, and that measured
            // amount is what feeds current magicule.
            double actualAdd = cap.getBaseMagicule() - previousBase; // likely proposedAdd

            // Returning here skips the current-magicule and Rampage steps, but the sync below
            // still runs because it is outside the lambda.
            if (actualAdd <= 0) return; // nothing was added

            double maxMP = player.m_21133_(TensuraAttributeRegistry.MAX_MAGICULE.get());

            // 2. Add MP but without exceeding Max Magicule
            double newMagicule = Math.min(cap.getMagicule() + actualAdd, maxMP);
            cap.setMagicule(newMagicule);

            // 3. Calculate Rampage %
            double chance = newMagicule >= maxMP ? 0.2 : 0.1;
            chance *= instance.isMastered(player) ? 1.5 : 1;

            // The random float lies in [0, 1), so a chance of 0.3 succeeds when the roll is below
            // 0.3.
            if (player.m_217043_().m_188501_() < chance) {
                int level = 0;
                var effect = player.m_21124_(TensuraMobEffects.RAMPAGE.get());
                // Each successful roll raises an existing Rampage by one level, and the duration
                // resets to 1200 ticks.
                if (effect != null)
                    level = effect.m_19564_() + 1;

                SkillHelper.addEffectWithSource(player, player, TensuraMobEffects.RAMPAGE.get(), 20 * 60, level, false, false, false, true);
            }
        });

        TensuraPlayerCapability.sync(player);
    }

    @Override
    public double getObtainingEpCost() {
        // Learning costs no EP here; the magicule charge in onLearnSkill takes its place.
        return 0;
    }

    @Override
    public boolean meetEPRequirement(Player player, double newEP) {
        IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();

        // The prerequisite comes from the trmysticism registry namespace. If that skill is not
        // registered, the requirement is never met.
        ManasSkill mystSat = registry.getValue(new ResourceLocation("trmysticism", "satanael"));
        if (mystSat == null) return false;

        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage == null) return false;


        Optional<ManasSkillInstance> inst = storage.getSkill(mystSat);
        // The player must both own the prerequisite skill and have mastered it.
        return inst.isPresent() && inst.get().isMastered(player);
    }
}
