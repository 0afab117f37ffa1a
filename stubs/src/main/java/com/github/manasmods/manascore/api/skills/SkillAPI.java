// Stand-in for ManasCore's skill API: not the real library, only what the mod calls.
package com.github.manasmods.manascore.api.skills;

import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.skill.EntitySkillStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public class SkillAPI {
    private static final ResourceLocation REGISTRY_KEY = new ResourceLocation("manascore", "skills");

    private SkillAPI() {
    }

    public static ResourceLocation getSkillRegistryKey() {
        return REGISTRY_KEY;
    }

    @SuppressWarnings("unchecked")
    public static IForgeRegistry<ManasSkill> getSkillRegistry() {
        return (IForgeRegistry<ManasSkill>) (IForgeRegistry<?>) ForgeRegistry.get(REGISTRY_KEY);
    }

    /** The entity's skill storage; null for entities without one (only living entities have it). */
    public static SkillStorage getSkillsFrom(Entity entity) {
        return entity.getCapability(EntitySkillStorage.CAPABILITY).orElse(null);
    }
}
