/*
 * Lets the owner keep serialized copies of other skills that damage it, stored as sub-slots on
 * this skill's own instance through AkashicSubStorage, and run those copies later.
 * handleDamageCopy takes in new copies: it filters the damage source, refreshes a slot that
 * already exists or rolls a chance to add a new one, then rewards mastery and sets a cooldown.
 * onPressed sends the slot list to the client. executeSlot rebuilds a working instance for a
 * chosen index, charges magicule, fires it and writes its updated state back into the same slot.
 */
package org.fenvadex.shadowfall.ability.skill.unique;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.tensura.ability.SkillHelper;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;
import com.github.manasmods.tensura.util.damage.TensuraDamageSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.network.PacketDistributor;

import org.fenvadex.shadowfall.ability.skill.unique.akashic.AkashicSubSlot;
import org.fenvadex.shadowfall.ability.skill.unique.akashic.AkashicSubStorage;
import org.fenvadex.shadowfall.network.ClientboundOpenAkashicLibraryPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

/**
 * Unique skill that extends Tensura's {@link Skill}.
 * Copies skills the owner is damaged by into library slots, with a 25% chance (100% once mastered).
 */
public class AkashicSkill extends Skill {
    /**
     * Chances are percentages from 0 to 100. They are compared against the owner's random value
     * scaled by 100.
     */
    private static final double BASE_COPY_CHANCE = 25.0;
    private static final double MASTERED_COPY_CHANCE = 100.0;
    /**
     * Applied through Math.max after each new copy, so a longer cooldown that is already running
     * is never shortened.
     */
    private static final int COPY_COOLDOWN_TICKS = 200;

    private static final Component MODE_LIBRARY = Component.m_237115_("shadowfall.skill.akashic.mode.library");
    private static final Component MODE_EMPTY = Component.m_237115_("shadowfall.skill.akashic.mode.empty");

    public AkashicSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public double getObtainingEpCost() {
        return 180_000.0;
    }

    @Override
    public int getMaxMastery() {
        return 2_500;
    }

    /**
     * There is only the library mode, so nextMode always returns 0 and getModeName always returns
     * MODE_LIBRARY.
     */
    public int modes() {
        return 1;
    }

    public int nextMode(LivingEntity entity, TensuraSkillInstance instance, boolean reverse) {
        return 0;
    }

    @Override
    public Component getModeName(int mode) {
        return MODE_LIBRARY;
    }

    public List<AkashicSubSlot> getSubSlots(ManasSkillInstance instance) {
        return AkashicSubStorage.getSlots(instance);
    }

    /**
     * Only a TensuraDamageSource that carries a skill instance can be copied, and only while
     * isInSlot holds for the owner. Canceled events and other damage sources are ignored.
     */
    public void handleDamageCopy(ManasSkillInstance instance, LivingAttackEvent event) {
        if (event.isCanceled()) return;

        LivingEntity owner = event.getEntity();
        if (!isInSlot(owner)) return;

        DamageSource damageSource = event.getSource();
        if (damageSource instanceof TensuraDamageSource tensuraSource) {
            if (damageSource.m_19378_()) return;

            var sourceInstance = tensuraSource.getSkill();
            // Rejects temporary skills and this skill itself, so the library never stores a copy
            // of Akashic.
            if (sourceInstance == null || sourceInstance.isTemporarySkill() || sourceInstance.getSkill() == this) return;
            // Skills the owner already has are not stored.
            if (SkillUtils.hasSkill(owner, sourceInstance.getSkill())) return;

            var skillId = sourceInstance.getSkillId();
            // The mode is clamped to at least 1, so a source in mode 0 is stored and matched as
            // mode 1.
            int mode = Math.max(1, sourceInstance.getMode());
            var serialized = sourceInstance.serialize(new CompoundTag());

            // Slots are keyed by skill id and mode. A repeat hit replaces the stored NBT with no
            // chance roll, reward, cooldown or message.
            Optional<AkashicSubSlot> existing = AkashicSubStorage.findSlot(instance, skillId, mode);
            if (existing.isPresent()) {
                AkashicSubStorage.upsertSlot(instance, existing.get().withInstanceNbt(serialized));
                return;
            }

            // This runs after the refresh, so an existing slot is still updated even when the
            // skill would not be copied anew. Ultimate skills are never added.
            if (!shouldCopy(sourceInstance.getSkill())) return;

            double chance = instance.isMastered(owner) ? MASTERED_COPY_CHANCE : BASE_COPY_CHANCE;
            // With the base chance, a random value of 0.3 gives 30, which is not below 25, so
            // nothing is copied. When mastered, any value under 1 passes.
            if ((owner.m_217043_().m_188500_() * 100.0) >= chance) return;

            AkashicSubSlot slot = new AkashicSubSlot(skillId, mode, serialized);
            AkashicSubStorage.upsertSlot(instance, slot);
            rewardCopy(instance, owner, sourceInstance.getSkill());
            instance.setCoolDown(Math.max(instance.getCoolDown(), COPY_COOLDOWN_TICKS));

            if (owner instanceof ServerPlayer player) {
                Component slotName = resolveSlotName(owner, slot);
                player.m_5661_(
                        Component.m_237110_("shadowfall.skill.akashic.learned", slotName).m_130940_(ChatFormatting.GOLD),
                        false
                );
            }
            // The sound plays at the owner's position after each new copy, whether or not the
            // owner is a player.
            owner.f_19853_.m_6263_(
                    null,
                    owner.m_20185_(),
                    owner.m_20186_(),
                    owner.m_20189_(),
                    SoundEvents.f_11887_,
                    SoundSource.PLAYERS,
                    1.1F,
                    1.0F
            );
        }
    }

    /**
     * Executes the learned slot as if the original skill fired.
     */
    public boolean executeSlot(ServerPlayer player, ManasSkillInstance instance, int slotIndex) {
        // An index outside the slot list returns false without sending a message.
        List<AkashicSubSlot> slots = new ArrayList<>(getSubSlots(instance));
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return false;
        }

        AkashicSubSlot slot = slots.get(slotIndex);
        // If the slot's skill cannot be resolved, the player gets an error message and nothing
        // fires.
        Optional<ManasSkillInstance> workingOptional = buildWorkingInstance(slot, player);
        if (workingOptional.isEmpty()) {
            player.m_5661_(Component.m_237115_("shadowfall.skill.akashic.invalid_source").m_130940_(ChatFormatting.RED), true);
            return false;
        }

        ManasSkillInstance working = workingOptional.get();
        // The stored mode is forced onto the working instance, including when that instance came
        // from the owner's own copy.
        working.setMode(slot.mode());

        // Only Tensura skills have a magicule cost; other skills run for free.
        double cost = working.getSkill() instanceof Skill tensuraSkill
                ? tensuraSkill.magiculeCost(player, working)
                : 0.0;
        // Affordability is checked before anything is consumed, so a failed check leaves magicule
        // untouched and no slot is updated.
        if (cost > 0.0 && SkillHelper.outOfMagicule(player, cost)) {
            player.m_5661_(
                    Component.m_237115_("skill.shadowfall.akashic.insufficient_magicule").m_130940_(ChatFormatting.RED),
                    true
            );
            return false;
        }

        if (cost > 0.0) {
            SkillHelper.outOfMagiculeStillConsume(player, cost);
        }

        working.getSkill().onPressed(working, player);

        // The state after firing is written back into the slot, so the next run continues from it.
        // Akashic's cooldown is raised to at least the working instance's cooldown.
        CompoundTag updated = working.serialize(new CompoundTag());
        AkashicSubStorage.upsertSlot(instance, slot.withInstanceNbt(updated));
        instance.setCoolDown(Math.max(instance.getCoolDown(), working.getCoolDown()));
        return true;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity) {
        // Only server players get the library screen. The packet carries this skill's id and one
        // entry per slot.
        if (!(entity instanceof ServerPlayer serverPlayer)) return;

        if (!isInSlot(entity)) return;
        ShadowfallNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new ClientboundOpenAkashicLibraryPacket(instance.getSkillId(), buildLibraryPayload(serverPlayer, instance))
        );
    }

    /**
     * Each entry's index i follows the order of getSubSlots, which is the same order executeSlot
     * uses for its slotIndex.
     */
    private List<ClientboundOpenAkashicLibraryPacket.SlotPayload> buildLibraryPayload(ServerPlayer player, ManasSkillInstance instance) {
        List<AkashicSubSlot> slots = getSubSlots(instance);
        List<ClientboundOpenAkashicLibraryPacket.SlotPayload> payload = new ArrayList<>(slots.size());

        for (int i = 0; i < slots.size(); i++) {
            AkashicSubSlot slot = slots.get(i);
            Component name = resolveSlotName(player, slot);
            payload.add(new ClientboundOpenAkashicLibraryPacket.SlotPayload(i, slot.skillId(), slot.mode(), name));
        }

        return payload;
    }

    /**
     * The instance is chosen in this order: a clone of the owner's own instance of the skill, then
     * the slot's stored NBT, then the skill's default instance. If the skill cannot be resolved,
     * the result is empty.
     */
    private Optional<ManasSkillInstance> buildWorkingInstance(AkashicSubSlot slot, LivingEntity owner) {
        return slot.resolveSkill().map(skill -> {
            var storage = SkillAPI.getSkillsFrom(owner);
            if (storage != null) {
                Optional<ManasSkillInstance> existing = storage.getSkill(skill);
                if (existing.isPresent()) {
                    return existing.get().clone();
                }
            }

            var fromNbt = ManasSkillInstance.fromNBT(slot.instanceNbt());
            if (fromNbt != null) {
                return fromNbt;
            }

            return skill.createDefaultInstance();
        });
    }

    /**
     * Mastery equals the copied skill's obtaining EP cost divided by 10,000, rounded, with a
     * minimum of 1. For example, 180,000 gives 18 and 4,000 gives 0.4, which rounds to 0 and is
     * raised to 1. Non-Tensura skills use the default addMasteryPoint.
     */
    private void rewardCopy(ManasSkillInstance instance, LivingEntity owner, ManasSkill copiedSkill) {
        if (copiedSkill instanceof Skill tensuraSkill) {
            double mastery = tensuraSkill.getObtainingEpCost() / 10_000.0;
            addMasteryPoint(instance, owner, Math.max(1, (int) Math.round(mastery)));
            return;
        }

        addMasteryPoint(instance, owner);
    }

    private boolean shouldCopy(ManasSkill skill) {
        if (skill instanceof Skill tensuraSkill) {
            return tensuraSkill.getType() != SkillType.ULTIMATE;
        }
        return true;
    }

    /**
     * Tensura skills are named by their mode name for the slot's mode. Other skills use their own
     * name. A null name or an unresolved skill falls back to MODE_EMPTY.
     */
    private Component resolveSlotName(LivingEntity owner, AkashicSubSlot slot) {
        return slot.resolveSkill().map(skill -> {
            if (skill instanceof Skill tensuraSkill) {
                return tensuraSkill.getModeName(slot.mode());
            }

            Component name = skill.getName();
            return name != null ? name : MODE_EMPTY;
        }).orElse(MODE_EMPTY);
    }

    /**
     * Returns empty when the entity's skill storage has no instance of the registered Akashic
     * skill.
     */
    public static Optional<ManasSkillInstance> getAkashicInstance(LivingEntity entity) {
        var storage = SkillAPI.getSkillsFrom(entity);
        return storage.getSkill(UniqueSkills.AKASHIC.get());
    }
}
