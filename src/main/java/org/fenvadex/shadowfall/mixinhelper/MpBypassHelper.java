/*
 * Attaches a bypass marker to a skill instance and reads it back: flag passes two keys with true
 * to m_128379_ on the instance's tag and marks the instance dirty, while isFlagged reads only the
 * first key through m_128471_.
 */
package org.fenvadex.shadowfall.mixinhelper;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;

import net.minecraft.nbt.CompoundTag;

public final class MpBypassHelper {
    private MpBypassHelper() {}

    public static void flag(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        tag.m_128379_("shadowfall_bypass_mp", true);
        tag.m_128379_("NoMagiculeCost", true);
        instance.markDirty();
    }

    public static boolean isFlagged(ManasSkillInstance instance) {
        return instance.getOrCreateTag().m_128471_("shadowfall_bypass_mp");
    }
}
