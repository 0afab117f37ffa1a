/*
 * Holds one Akashic sub-slot as a skill id, a non-negative mode and an NBT payload, and converts
 * it to and from a CompoundTag under the keys below. AkashicSubStorage reads and writes lists of
 * these and uses compareTo for their stored order.
 */
package org.fenvadex.shadowfall.ability.skill.unique.akashic;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Immutable instance slot inside Akashic Records.
 *
 * Identity is based on:
 * 1) manas skill registry id, and
 * 2) mode key (`mode`) for mode-enabled skills.
 */
public record AkashicSubSlot(ResourceLocation skillId, int mode, CompoundTag instanceNbt)
        implements Comparable<AkashicSubSlot> {

    private static final String TAG_SKILL = "skill";
    private static final String TAG_MODE = "mode";
    private static final String TAG_INSTANCE = "instance";

    /**
     * Rejects a null id and a negative mode. A null payload becomes an empty CompoundTag, so
     * instanceNbt is never null afterwards.
     */
    public AkashicSubSlot {
        Objects.requireNonNull(skillId, "skillId");
        if (mode < 0) {
            throw new IllegalArgumentException("mode must be non-negative");
        }
        instanceNbt = instanceNbt == null ? new CompoundTag() : instanceNbt.m_6426_();
    }

    /**
     * Returns empty for a null tag, for a tag failing the skill-key check, or for an id that
     * parses to null. A stored negative mode still reaches the constructor and throws there.
     */
    public static Optional<AkashicSubSlot> fromTag(CompoundTag tag) {
        if (tag == null || !tag.m_128441_(TAG_SKILL)) {
            return Optional.empty();
        }

        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_(TAG_SKILL));
        if (id == null) {
            return Optional.empty();
        }

        int mode = tag.m_128451_(TAG_MODE);
        CompoundTag instance = tag.m_128441_(TAG_INSTANCE) ? tag.m_128469_(TAG_INSTANCE).m_6426_() : new CompoundTag();
        return Optional.of(new AkashicSubSlot(id, mode, instance));
    }

    /**
     * The instance entry is left out when instanceNbt is empty. fromTag gives back a new
     * CompoundTag when that key is absent, so the round trip stays symmetric.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(TAG_SKILL, skillId.toString());
        tag.m_128405_(TAG_MODE, mode);
        if (!instanceNbt.m_128456_()) {
            tag.m_128365_(TAG_INSTANCE, instanceNbt.m_6426_());
        }
        return tag;
    }

    /**
     * Empty when the registry holds nothing under skillId.
     */
    public Optional<ManasSkill> resolveSkill() {
        return Optional.ofNullable(SkillAPI.getSkillRegistry().getValue(skillId));
    }

    /**
     * Keeps id and mode, so the result matches this slot under the id-plus-mode key the storage
     * uses. A null argument gives an empty payload.
     */
    public AkashicSubSlot withInstanceNbt(CompoundTag nbt) {
        return new AkashicSubSlot(skillId, mode, nbt == null ? new CompoundTag() : nbt.m_6426_());
    }

    /**
     * Orders by the id's string form, then by mode, and ignores instanceNbt. For example, "a:b"
     * mode 5 sorts before "a:x" mode 0, and "a:x" mode 0 sorts before "a:x" mode 2.
     */
    @Override
    public int compareTo(AkashicSubSlot other) {
        int compare = skillId.toString().compareTo(other.skillId.toString());
        if (compare != 0) {
            return compare;
        }
        return Integer.compare(mode, other.mode);
    }
}
