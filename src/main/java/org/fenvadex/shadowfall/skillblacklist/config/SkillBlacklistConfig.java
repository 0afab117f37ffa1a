/*
 * Keeps a list of disabled skill ids and a per-player whitelist (UUID, display name, an all-skills
 * flag and a set of skill ids), stored as JSON in skill_blacklist.json in the Forge config
 * directory. The file is parsed into ConfigData, and rebuildRuntimeData copies it into the
 * in-memory set and map that every query and edit uses. Each edit that changes something calls
 * saveConfig, which writes the in-memory state back into configData and rewrites the whole file.
 * The single instance is created lazily by getInstance and loads the file in its constructor, and
 * the public methods synchronize on that instance.
 */
package org.fenvadex.shadowfall.skillblacklist.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillBlacklistConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillBlacklistConfig.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "skill_blacklist.json";

    /**
     * Created on the first getInstance call, so the file is read or created at that moment rather
     * than at class load.
     */
    private static SkillBlacklistConfig INSTANCE;

    private final File configFile;
    /**
     * Skill ids are stored exactly as given, with no trimming. ResourceLocation lookups compare
     * against its toString form, "namespace:path".
     */
    private final Set<String> disabledSkills = new HashSet<>();
    /**
     * Only entries that grant something are kept here: an entry whose isEmpty is true is removed
     * instead of being stored.
     */
    private final Map<UUID, WhitelistData> whitelist = new HashMap<>();
    /**
     * Mirrors the file. Its two lists are refreshed only by saveConfig, so between saves they can
     * lag behind the runtime set and map, while version, description and note pass through
     * unchanged.
     */
    private ConfigData configData;

    private SkillBlacklistConfig() {
        this.configData = new ConfigData();
        File configDir = FMLPaths.CONFIGDIR.get().toFile();
        this.configFile = new File(configDir, CONFIG_FILE_NAME);
        loadConfig();
    }

    public static SkillBlacklistConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SkillBlacklistConfig();
        }
        return INSTANCE;
    }

    public synchronized void reload() {
        loadConfig();
    }

    public synchronized boolean isSkillDisabled(ResourceLocation skillId) {
        return skillId != null && disabledSkills.contains(skillId.toString());
    }

    /**
     * Exact match only, so " a:b" does not match a stored "a:b".
     */
    public synchronized boolean isSkillDisabled(String skillId) {
        return skillId != null && disabledSkills.contains(skillId);
    }

    /**
     * Returns a copy, so callers can iterate or change it without touching the config or holding
     * the lock.
     */
    public synchronized Set<String> getDisabledSkills() {
        return new HashSet<>(disabledSkills);
    }

    /**
     * Returns how many ids were cleared. Zero means nothing was written.
     */
    public synchronized int clearDisabledSkills() {
        int size = disabledSkills.size();
        if (size > 0) {
            disabledSkills.clear();
            saveConfig();
        }
        return size;
    }

    public synchronized void addDisabledSkill(String skillId) {
        if (skillId == null) return;
        // Set.add returns false for a duplicate, so an id already present causes no save and no
        // log line.
        if (disabledSkills.add(skillId)) {
            saveConfig();
            LOGGER.info("Added skill '{}' to blacklist", skillId);
        }
    }

    public synchronized void removeDisabledSkill(String skillId) {
        if (skillId == null) return;
        if (disabledSkills.remove(skillId)) {
            saveConfig();
            LOGGER.info("Removed skill '{}' from blacklist", skillId);
        }
    }

    /**
     * Writes the file once for the whole batch rather than once per id. For example, ["a:b",
     * "a:b", null] on an empty set returns 1: the null is skipped and the repeat is not counted.
     */
    public synchronized int addDisabledSkills(Iterable<String> skillIds) {
        int added = 0;
        for (String skillId : skillIds) {
            if (skillId == null) continue;
            if (disabledSkills.add(skillId)) {
                added++;
            }
        }
        if (added > 0) {
            saveConfig();
            LOGGER.info("Added {} skill(s) to blacklist", added);
        }
        return added;
    }

    public synchronized int removeDisabledSkills(Iterable<String> skillIds) {
        int removed = 0;
        for (String skillId : skillIds) {
            if (skillId == null) continue;
            if (disabledSkills.remove(skillId)) {
                removed++;
            }
        }
        if (removed > 0) {
            saveConfig();
            LOGGER.info("Removed {} skill(s) from blacklist", removed);
        }
        return removed;
    }

    /**
     * The all-skills flag is checked before the skill id, so a player with all skills is
     * whitelisted even when skillId is null.
     */
    public synchronized boolean isPlayerWhitelisted(UUID playerId, ResourceLocation skillId) {
        if (playerId == null) return false;
        WhitelistData data = whitelist.get(playerId);
        if (data == null) return false;
        if (data.allSkills) return true;
        if (skillId == null) return false;
        return data.skills.contains(skillId.toString());
    }

    /**
     * With allSkills set, any specific list is cleared. Otherwise a non-blank skillId is trimmed
     * and added, and if the player had all skills this narrows them to that one skill: an
     * all-skills player given "a:b" ends with access to "a:b" only. A blank name keeps the old
     * name, and the return value tells whether the file was rewritten.
     */
    public synchronized boolean addWhitelistedPlayer(UUID playerId, String name, boolean allSkills, String skillId) {
        if (playerId == null) return false;

        // A new entry is a change by itself, so it is saved even when nothing else differs.
        boolean changed = !whitelist.containsKey(playerId);
        // A new WhitelistData starts with allSkills true, so a first call with allSkills false and
        // a blank skillId still creates an all-skills entry.
        WhitelistData data = whitelist.computeIfAbsent(playerId, ignored -> new WhitelistData());

        if (name != null && !name.isBlank()) {
            String trimmed = name.trim();
            if (!trimmed.equals(data.displayName)) {
                data.displayName = trimmed;
                changed = true;
            }
        }

        if (allSkills) {
            if (!data.allSkills || !data.skills.isEmpty()) {
                data.allSkills = true;
                data.skills.clear();
                changed = true;
            }
        } else if (skillId != null && !skillId.isBlank()) {
            String normalized = skillId.trim();
            if (!data.skills.contains(normalized)) {
                if (data.allSkills) {
                    data.allSkills = false;
                }
                data.skills.add(normalized);
                changed = true;
            }
        }

        if (data.isEmpty()) {
            whitelist.remove(playerId);
        }

        if (changed) {
            saveConfig();
            LOGGER.info("Updated whitelist entry for player {} ({})", name, playerId);
        }

        return changed;
    }

    public synchronized boolean removeWhitelistedPlayer(UUID playerId) {
        if (playerId == null) return false;
        boolean removed = whitelist.remove(playerId) != null;
        if (removed) {
            saveConfig();
            LOGGER.info("Removed player {} from whitelist", playerId);
        }
        return removed;
    }

    public synchronized int clearWhitelist() {
        int size = whitelist.size();
        if (size > 0) {
            whitelist.clear();
            saveConfig();
        }
        return size;
    }

    /**
     * allSkills drops the whole entry. Otherwise one exact, untrimmed skill id is removed, and
     * removing the last one leaves an empty entry that is then dropped: {"a:b"} minus "a:b"
     * removes the player. Removing a specific skill from an all-skills entry finds nothing in the
     * empty set and changes nothing.
     */
    public synchronized boolean removeWhitelistedPlayerSkill(UUID playerId, boolean allSkills, String skillId) {
        if (playerId == null) return false;
        WhitelistData data = whitelist.get(playerId);
        if (data == null) return false;

        boolean changed = false;
        if (allSkills) {
            whitelist.remove(playerId);
            changed = true;
        } else if (skillId != null && data.skills.remove(skillId)) {
            changed = true;
        }

        if (data.isEmpty()) {
            whitelist.remove(playerId);
            changed = true;
        }

        if (changed) {
            saveConfig();
        }

        return changed;
    }

    /**
     * Returns fresh copies sorted case-insensitively by name, ties broken by UUID string. A null
     * name sorts as "", ahead of every named entry.
     */
    public synchronized List<WhitelistEntry> getWhitelistEntries() {
        List<WhitelistEntry> entries = new ArrayList<>();
        for (Map.Entry<UUID, WhitelistData> entry : whitelist.entrySet()) {
            WhitelistData data = entry.getValue();
            entries.add(new WhitelistEntry(
                entry.getKey().toString(),
                data.displayName,
                data.allSkills,
                new ArrayList<>(data.skills)
            ));
        }
        entries.sort((a, b) -> {
            String left = a.name == null ? "" : a.name.toLowerCase(Locale.ROOT);
            String right = b.name == null ? "" : b.name.toLowerCase(Locale.ROOT);
            int cmp = left.compareTo(right);
            return cmp != 0 ? cmp : a.uuid.compareTo(b.uuid);
        });
        return entries;
    }

    /**
     * Only players already on the whitelist are touched. The file is rewritten only when the
     * current name differs from the stored one, and unlike names passed to addWhitelistedPlayer
     * this name is not trimmed.
     */
    public synchronized void updatePlayerName(ServerPlayer player) {
        if (player == null) return;
        UUID uuid = player.m_20148_();
        WhitelistData data = whitelist.get(uuid);
        if (data == null) return;
        String fresh = player.m_36316_().getName();
        if (fresh != null && !fresh.isBlank() && !fresh.equals(data.displayName)) {
            data.displayName = fresh;
            saveConfig();
        }
    }

    /**
     * A missing file, or one that fails with an IOException, is replaced by defaults, which
     * discards its contents. A file that is not valid JSON gives defaults but is left as it is, so
     * the edit can be fixed and reloaded.
     */
    private void loadConfig() {
        if (!configFile.exists()) {
            createDefaultConfig();
            return;
        }

        try (Reader reader = new FileReader(configFile)) {
            // A TypeToken gives Gson the target type; fields missing from the JSON keep the
            // defaults set in ConfigData and WhitelistEntry.
            Type type = new TypeToken<ConfigData>() {}.getType();
            ConfigData data = GSON.fromJson(reader, type);
            // Gson yields null for an empty file, which gives defaults here without rewriting the
            // file.
            this.configData = data == null ? new ConfigData() : data;
            // Lookups read only the runtime set and map, so they must be rebuilt after every load
            // or the old state would stay in force.
            rebuildRuntimeData();
            LOGGER.info("Loaded skill blacklist config with {} disabled skills and {} whitelisted players",
                disabledSkills.size(), whitelist.size());
        } catch (IOException e) {
            LOGGER.error("Failed to load skill blacklist config, recreating defaults", e);
            createDefaultConfig();
        } catch (JsonParseException e) {
            LOGGER.error("Failed to parse skill blacklist config, using defaults", e);
            // The defaults are kept only in memory. The next edit that saves overwrites the
            // unparsable file with these defaults plus that edit.
            this.configData = new ConfigData();
            rebuildRuntimeData();
        }
    }

    /**
     * Invalid UUIDs are logged and skipped. A UUID that appears twice keeps its later entry,
     * because put replaces the earlier one.
     */
    private void rebuildRuntimeData() {
        disabledSkills.clear();
        if (configData.disabledSkills != null) {
            disabledSkills.addAll(configData.disabledSkills);
        }

        whitelist.clear();
        if (configData.whitelistedPlayers != null) {
            for (WhitelistEntry entry : configData.whitelistedPlayers) {
                if (entry == null || entry.uuid == null) continue;
                try {
                    // Surrounding spaces are trimmed before parsing. A malformed string makes
                    // UUID.fromString throw IllegalArgumentException, which the catch below turns
                    // into a warning.
                    UUID uuid = UUID.fromString(entry.uuid.trim());
                    WhitelistData data = new WhitelistData();
                    data.displayName = entry.name != null ? entry.name.trim() : "";
                    // An entry without a skill list grants access to every skill
                    data.allSkills = entry.allSkills || entry.skills == null || entry.skills.isEmpty();
                    if (!data.allSkills && entry.skills != null) {
                        for (String skillId : entry.skills) {
                            if (skillId == null || skillId.isBlank()) continue;
                            data.skills.add(skillId.trim());
                        }
                    }
                    if (!data.isEmpty()) {
                        whitelist.put(uuid, data);
                    }
                } catch (IllegalArgumentException ignored) {
                    LOGGER.warn("Ignoring invalid whitelist UUID '{}' in skill blacklist config", entry.uuid);
                }
            }
        }
    }

    /**
     * The lists are rebuilt from the runtime state on every save, so entry order in the file
     * follows HashMap and HashSet iteration. A write error is only logged, and the in-memory state
     * stays as edited.
     */
    private void saveConfig() {
        configFile.getParentFile().mkdirs();

        configData.disabledSkills = new ArrayList<>(disabledSkills);

        List<WhitelistEntry> entries = new ArrayList<>();
        for (Map.Entry<UUID, WhitelistData> entry : whitelist.entrySet()) {
            WhitelistData data = entry.getValue();
            entries.add(new WhitelistEntry(
                entry.getKey().toString(),
                data.displayName,
                data.allSkills,
                new ArrayList<>(data.skills)
            ));
        }
        configData.whitelistedPlayers = entries;

        try (Writer writer = new FileWriter(configFile)) {
            GSON.toJson(configData, writer);
        } catch (IOException e) {
            LOGGER.error("Failed to save skill blacklist config", e);
        }
    }

    /**
     * Used when the file is missing or unreadable. It resets the runtime state to empty and writes
     * the defaults, replacing whatever the file held.
     */
    private void createDefaultConfig() {
        this.configData = new ConfigData();
        rebuildRuntimeData();
        saveConfig();
        LOGGER.info("Created default skill blacklist config");
    }

    /**
     * Gson maps field names to JSON keys, so renaming a field changes the file format and makes
     * older files lose that value on load.
     */
    public static final class ConfigData {
        public String version = "1.0";
        public String description = "Tensura Skill Blacklist Configuration - Global settings for all worlds";
        public String note = "This configuration applies to all worlds and servers";
        public List<String> disabledSkills = new ArrayList<>();
        public List<WhitelistEntry> whitelistedPlayers = new ArrayList<>();
    }

    /**
     * Used both as the JSON shape of one whitelist row and as the read-only copy handed out by
     * getWhitelistEntries.
     */
    public static final class WhitelistEntry {
        public String uuid;
        public String name;
        public boolean allSkills = true;
        public List<String> skills = new ArrayList<>();

        public WhitelistEntry() {
        }

        public WhitelistEntry(String uuid, String name, boolean allSkills, List<String> skills) {
            this.uuid = uuid;
            this.name = name;
            this.allSkills = allSkills;
            // A null list leaves the default empty list, so skills is never null on an instance
            // built this way.
            if (skills != null) {
                this.skills = skills;
            }
        }
    }

    /**
     * The runtime form of a whitelist row. isEmpty marks a row that grants no skill at all.
     */
    private static final class WhitelistData {
        private String displayName = "";
        private boolean allSkills = true;
        private final Set<String> skills = new HashSet<>();

        private boolean isEmpty() {
            return !allSkills && skills.isEmpty();
        }
    }
}
