// Stand-in for trnightmare's god-class owner records: not the real library, only what the mod calls.
package com.github.hvnbael.trnightmare.handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Which players own each god-class (ultimate) skill, kept per server. */
public class GodClassSkillHandler {
    private static final Map<MinecraftServer, GodClassSkillHandler> BY_SERVER = new WeakHashMap<>();

    private final Map<ResourceLocation, List<UUID>> skillMap = new LinkedHashMap<>();

    public static GodClassSkillHandler get(ServerLevel level) {
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(level.m_7654_(), server -> new GodClassSkillHandler());
        }
    }

    /** Skill id -> owner UUIDs (the live map). */
    public Map<ResourceLocation, List<UUID>> getSkillMap() {
        return skillMap;
    }

    /** Records the owner once. */
    public void addSkill(ResourceLocation skillId, UUID owner) {
        List<UUID> owners = skillMap.computeIfAbsent(skillId, id -> new ArrayList<>());
        if (!owners.contains(owner)) owners.add(owner);
    }

    public void removeSkill(ResourceLocation skillId, UUID owner) {
        List<UUID> owners = skillMap.get(skillId);
        if (owners == null) return;
        owners.remove(owner);
        if (owners.isEmpty()) skillMap.remove(skillId);
    }
}
