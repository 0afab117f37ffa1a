/*
 * Holds server-wide settings for which unique skills are allowed and which damage-source keys are
 * blacklisted, read from ShadowfallSkills.toml in the world's serverconfig/tensura-reincarnated
 * folder. initForServer sets that folder and loads the file, reload re-reads it, and get loads it
 * lazily. When no folder is known yet, get and reload fall back to built-in defaults. INSTANCE and
 * SERVER_BASE are volatile and are only written while holding the class lock. Damage keys are
 * normalized both when loaded and when looked up, so the two sides always compare in the same
 * form.
 */
package org.fenvadex.shadowfall.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShadowfallSkillsConfig {
    private static final String FILE_NAME = "ShadowfallSkills.toml";
    private static final String TENSURA_FOLDER = "tensura-reincarnated";

    /**
     * Each load builds a new object and swaps this reference, so a caller holding an older
     * reference keeps a consistent snapshot.
     */
    private static volatile ShadowfallSkillsConfig INSTANCE;
    private static volatile Path SERVER_BASE; // <worldfolder>/serverconfig/tensura-reincarnated

    /** Lazy accessor. If not initialized yet, returns safe defaults. */
    public static ShadowfallSkillsConfig get() {
        // Double-checked locking: the volatile field is read once into a local, then checked again
        // under the lock. Concurrent first callers therefore trigger only one load.
        ShadowfallSkillsConfig ref = INSTANCE;
        if (ref == null) {
            synchronized (ShadowfallSkillsConfig.class) {
                if (INSTANCE == null) {
                    // Before initForServer runs, this caches defaults. They stay in place until
                    // reload or initForServer replaces them.
                    if (SERVER_BASE != null) {
                        INSTANCE = loadOrCreate(SERVER_BASE.resolve(FILE_NAME));
                    } else {
                        INSTANCE = defaults();
                    }
                }
                ref = INSTANCE;
            }
        }
        return ref;
    }

    /** Reloads from disk (server-relative). */
    public static void reload() {
        // Unlike get, this always replaces the instance, even when one is already loaded.
        synchronized (ShadowfallSkillsConfig.class) {
            if (SERVER_BASE != null) {
                INSTANCE = loadOrCreate(SERVER_BASE.resolve(FILE_NAME));
            } else {
                INSTANCE = defaults();
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ShadowfallSkillsConfig.class);

    /** Initializes SERVER_BASE & loads/creates the file. */
    public static void initForServer(MinecraftServer server) {
        Path worldRoot = server.m_129843_(LevelResource.f_78182_); // world folder
        Path folder = worldRoot.resolve("serverconfig").resolve(TENSURA_FOLDER);
        // A failure to create the directory is ignored here. loadOrCreate tries again, and a later
        // read or write failure falls back to defaults.
        try { Files.createDirectories(folder); } catch (IOException ignored) {}
        synchronized (ShadowfallSkillsConfig.class) {
            // The base path and the instance are set together under the lock, so a get waiting on
            // the lock sees both.
            SERVER_BASE = folder;
            INSTANCE = loadOrCreate(folder.resolve(FILE_NAME));
        }
    }

    /* ---------------- internal ---------------- */

    private static ShadowfallSkillsConfig loadOrCreate(Path file) {
        try { Files.createDirectories(file.getParent()); } catch (IOException ignored) {}

        // If the file cannot be loaded or parsed, including a value of the wrong type, a warning
        // is logged and defaults are used. The file is left as it is, so it can be fixed and
        // reloaded.
        if (Files.exists(file)) {
            try (CommentedFileConfig cfg = CommentedFileConfig.builder(file).build()) {
                cfg.load();
                return parse(cfg);
            } catch (Throwable t) {
                LOGGER.warn("Failed to read {}: using defaults", file, t);
                return defaults();
            }
        }

        // create with defaults
        ShadowfallSkillsConfig def = defaults();
        // A failed write is ignored and the defaults are still returned. The next load finds no
        // file and tries to create it again.
        try (CommentedFileConfig cfg = CommentedFileConfig.builder(file).build()) {
            write(def, cfg);
            cfg.save();
        } catch (Throwable ignored) {}
        return def;
    }

    /**
     * Reads the sectioned keys under Uniques.Ego.Cloud first, then lets top-level keys override
     * them. For example, a sectioned allowAllUniques = true with a top-level allowAllUniques =
     * false yields false.
     */
    private static ShadowfallSkillsConfig parse(CommentedFileConfig cfg) {
        ShadowfallSkillsConfig out = new ShadowfallSkillsConfig();
        final String base = "Uniques.Ego.Cloud.";

        // A missing flag defaults to true, and missing lists become empty sets.
        out.allowAllUniques = cfg.getOrElse(base + "allowAllUniques", true);

        List<String> allowed = cfg.get(base + "allowedCloudSkills");
        if (allowed == null) allowed = Collections.emptyList();
        out.allowedCloudSkills = toRLSet(allowed);

        List<String> blacklist = cfg.get(base + "egoDamageSourceBlacklist");
        if (blacklist == null) blacklist = Collections.emptyList();
        // Blacklist entries are normalized on load, so an entry whose m_135827_ is minecraft and
        // whose m_135815_ is damage/fall is stored under shadowfall with the same path.
        out.damageSourceBlacklist = toRLSet(blacklist).stream()
                .map(ShadowfallSkillsConfig::normalizeDamageKey)
                .collect(Collectors.toCollection(HashSet::new));

        // flat style (no section) overrides the sectioned values
        if (cfg.contains("allowAllUniques")) out.allowAllUniques = cfg.get("allowAllUniques");
        // Flat values are read with cfg.get and no default, so they are only applied when the key
        // is present.
        if (cfg.contains("allowedCloudSkills")) out.allowedCloudSkills = toRLSet(cfg.get("allowedCloudSkills"));
        if (cfg.contains("egoDamageSourceBlacklist"))
            out.damageSourceBlacklist = toRLSet(cfg.get("egoDamageSourceBlacklist")).stream()
                    .map(ShadowfallSkillsConfig::normalizeDamageKey)
                    .collect(Collectors.toCollection(HashSet::new));

        return out;
    }

    /**
     * Only the sectioned form is written; flat keys are never produced here.
     */
    private static void write(ShadowfallSkillsConfig src, CommentedFileConfig cfg) {
        final String base = "Uniques.Ego.Cloud.";
        cfg.set(base + "allowAllUniques", src.allowAllUniques);
        cfg.set(base + "allowedCloudSkills", src.allowedCloudSkills.stream().map(ResourceLocation::toString).collect(Collectors.toList()));
        cfg.set(base + "egoDamageSourceBlacklist", src.damageSourceBlacklist.stream().map(ResourceLocation::toString).collect(Collectors.toList()));
    }

    /**
     * Each add has its own try, so one failing constructor cannot skip the entries after it.
     */
    private static ShadowfallSkillsConfig defaults() {
        ShadowfallSkillsConfig cfg = new ShadowfallSkillsConfig();
        cfg.allowAllUniques = true;
        cfg.allowedCloudSkills = new HashSet<>();
        try { cfg.allowedCloudSkills.add(new ResourceLocation("tensura", "great_sage")); } catch (Throwable ignored) {}
        try { cfg.allowedCloudSkills.add(new ResourceLocation("tensura", "gluttony")); } catch (Throwable ignored) {}
        try { cfg.allowedCloudSkills.add(new ResourceLocation("tensura", "predator")); } catch (Throwable ignored) {}
        try { cfg.allowedCloudSkills.add(new ResourceLocation("tensura", "pride")); } catch (Throwable ignored) {}
        try { cfg.allowedCloudSkills.add(new ResourceLocation("tensura", "survivor")); } catch (Throwable ignored) {}
        cfg.damageSourceBlacklist = new HashSet<>();
        try { cfg.damageSourceBlacklist.add(new ResourceLocation("shadowfall", "damage/out_of_world")); } catch (Throwable ignored) {}
        return cfg;
    }

    /**
     * Strings that fail to build a ResourceLocation are dropped silently, and duplicates collapse.
     * A list containing only bad ids gives an empty set.
     */
    private static Set<ResourceLocation> toRLSet(List<String> list) {
        Set<ResourceLocation> set = new HashSet<>();
        for (String s : list) {
            try { set.add(new ResourceLocation(s)); } catch (Throwable ignored) {}
        }
        return set;
    }

    /**
     * Only ids whose m_135827_ equals minecraft and whose m_135815_ starts with damage/, skill/ or
     * debuff/ are rewritten to the shadowfall namespace. Anything else, such as a minecraft id
     * with path generic, is returned unchanged.
     */
    private static ResourceLocation normalizeDamageKey(ResourceLocation rl) {
        if (rl.m_135827_().equals("minecraft")
                && (rl.m_135815_().startsWith("damage/")
                || rl.m_135815_().startsWith("skill/")
                || rl.m_135815_().startsWith("debuff/")))
            return new ResourceLocation("shadowfall", rl.m_135815_());
        return rl;
    }

    private boolean allowAllUniques = true;
    private Set<ResourceLocation> allowedCloudSkills = new HashSet<>();
    private Set<ResourceLocation> damageSourceBlacklist = new HashSet<>();

    public boolean allowAllUniques() { return allowAllUniques; }
    /**
     * When allowAllUniques is true, every id passes and the list is ignored. When it is false, the
     * id must be in allowedCloudSkills.
     */
    public boolean isUniqueAllowed(ResourceLocation id) {
        return allowAllUniques || allowedCloudSkills.contains(id);
    }
    public boolean isDamageSourceBlacklisted(ResourceLocation key) {
        // The key is normalized the same way as the stored entries. For example,
        // minecraft:damage/out_of_world matches the default shadowfall:damage/out_of_world entry.
        ResourceLocation norm = normalizeDamageKey(key);
        return damageSourceBlacklist.contains(norm);
    }
}
