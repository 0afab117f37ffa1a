/*
 * Keeps a list of AkashicSubSlot entries in a skill instance's NBT, with read, lookup,
 * insert-or-replace and remove operations. Each change follows one path: getSlots parses and sorts
 * the stored list, the caller edits a mutable copy, and setSlots sorts again, writes the list back
 * and marks the instance dirty. Slots are matched by skill id plus mode.
 */
package org.fenvadex.shadowfall.ability.skill.unique.akashic;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Accessor layer for Akashic sub-slot list.
 *
 * Data is stored under the root skill instance NBT at: `shadowfall_akashic.subSlots`.
 */
public final class AkashicSubStorage {

    private static final String TAG_ROOT = "shadowfall_akashic";
    private static final String TAG_SUBS = "subSlots";

    private AkashicSubStorage() {
    }

    /**
     * Non-compound elements and entries that fromTag rejects are skipped silently. The result is
     * an unmodifiable empty list when nothing is stored, and a mutable ArrayList otherwise.
     */
    public static List<AkashicSubSlot> getSlots(ManasSkillInstance instance) {
        CompoundTag root = rootTag(instance, false);
        // 9 = list tag, 10 = compound tag
        if (root == null || !root.m_128425_(TAG_SUBS, 9)) {
            return List.of();
        }

        ListTag list = root.m_128437_(TAG_SUBS, 10);
        List<AkashicSubSlot> slots = new ArrayList<>(list.size());
        for (Tag element : list) {
            if (element instanceof CompoundTag compound) {
                AkashicSubSlot.fromTag(compound).ifPresent(slots::add);
            }
        }

        Collections.sort(slots);
        return slots;
    }

    public static Optional<AkashicSubSlot> findSlot(
            ManasSkillInstance instance,
            ResourceLocation skillId,
            int mode) {
        Objects.requireNonNull(skillId, "skillId");
        // If duplicates are stored, the first in sorted order wins. The sort is stable, so ties
        // keep their stored order.
        return getSlots(instance).stream()
                .filter(slot -> slot.skillId().equals(skillId) && slot.mode() == mode)
                .findFirst();
    }

    public static Optional<AkashicSubSlot> findSlot(
            ManasSkillInstance instance,
            ManasSkill skill,
            int mode) {
        // Registry API uses ResourceLocation as the skill key. We derive that from object registration.
        ResourceLocation id = SkillAPI.getSkillRegistry().getKey(skill);
        // An unregistered skill has no key, so no lookup is made.
        if (id == null) {
            return Optional.empty();
        }
        return findSlot(instance, id, mode);
    }

    public static AkashicSubSlot upsertSlot(ManasSkillInstance instance, AkashicSubSlot slot) {
        List<AkashicSubSlot> slots = new ArrayList<>(getSlots(instance));
        boolean replaced = false;

        // Only the first matching entry is replaced. A new key is appended, and the sort below
        // moves it into place.
        for (int i = 0; i < slots.size(); i++) {
            AkashicSubSlot existing = slots.get(i);
            if (existing.skillId().equals(slot.skillId()) && existing.mode() == slot.mode()) {
                slots.set(i, slot);
                replaced = true;
                break;
            }
        }

        if (!replaced) {
            slots.add(slot);
        }

        slots.sort(AkashicSubSlot::compareTo);
        setSlots(instance, slots);
        return slot;
    }

    public static boolean removeSlot(ManasSkillInstance instance, ResourceLocation skillId, int mode) {
        List<AkashicSubSlot> slots = new ArrayList<>(getSlots(instance));
        // Removes every entry with that key, not just the first. When nothing matched, nothing is
        // written and the instance is not marked dirty.
        boolean removed = slots.removeIf(slot -> slot.skillId().equals(skillId) && slot.mode() == mode);
        if (removed) {
            setSlots(instance, slots);
        }
        return removed;
    }

    public static void setSlots(ManasSkillInstance instance, List<AkashicSubSlot> rawSlots) {
        // Copied so the caller's list is not sorted in place. Duplicate keys are written as given.
        List<AkashicSubSlot> slots = new ArrayList<>(rawSlots);
        slots.sort(AkashicSubSlot::compareTo);

        CompoundTag root = rootTag(instance, true);
        // An empty list drops the subSlots entry instead of storing an empty list. Cleanup then
        // also removes the root when nothing else is left in it.
        if (slots.isEmpty()) {
            root.m_128473_(TAG_SUBS);
            cleanup(instance, root);
            return;
        }

        ListTag list = new ListTag();
        for (AkashicSubSlot slot : slots) {
            list.add(slot.toTag());
        }

        root.m_128365_(TAG_SUBS, list);
        // Stores root again under the instance tag, so the write still takes effect when rootTag
        // handed back a tag that was not yet attached.
        instance.getOrCreateTag().m_128365_(TAG_ROOT, root);
        instance.markDirty();
    }

    /**
     * Linear search that works on any list, sorted or not. Returns -1 when no slot has that id and
     * mode.
     */
    public static int indexOf(List<AkashicSubSlot> slots, ResourceLocation skillId, int mode) {
        for (int i = 0; i < slots.size(); i++) {
            AkashicSubSlot slot = slots.get(i);
            if (slot.skillId().equals(skillId) && slot.mode() == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With create false, returns null when the instance has no tag or has no compound under the
     * root key. With create true, a missing or non-compound root entry is replaced by a new empty
     * compound.
     */
    private static CompoundTag rootTag(ManasSkillInstance instance, boolean create) {
        CompoundTag tag = create ? instance.getOrCreateTag() : instance.getTag();
        if (tag == null) {
            return create ? new CompoundTag() : null;
        }

        if (tag.m_128425_(TAG_ROOT, 10)) {
            return tag.m_128469_(TAG_ROOT);
        }

        if (create) {
            CompoundTag root = new CompoundTag();
            tag.m_128365_(TAG_ROOT, root);
            return root;
        }

        return null;
    }

    /**
     * Keeps root while it still has other keys. Otherwise the root key is removed. Either way the
     * instance is marked dirty.
     */
    private static void cleanup(ManasSkillInstance instance, CompoundTag root) {
        if (root != null && !root.m_128456_()) {
            instance.markDirty();
            return;
        }

        CompoundTag tag = instance.getTag();
        if (tag != null) {
            tag.m_128473_(TAG_ROOT);
        }
        instance.markDirty();
    }
}
