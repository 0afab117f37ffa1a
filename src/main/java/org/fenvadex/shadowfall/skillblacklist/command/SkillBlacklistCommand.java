/*
 * Builds a permission-gated command tree for a skill blacklist and a per-player skill whitelist,
 * and turns each command into a call on the shared SkillBlacklistConfig instance.
 * onRegisterCommands attaches the tree when Forge fires its command-registration event. Argument
 * nodes pass their parsed strings or game profiles to private handlers, which validate the input,
 * read or change the config, and report back through the command source. Skill ids go through
 * parseSkillId and the keyword 'all' through isAllKeyword, while tab completion comes from
 * SkillIdSuggestionProvider and the two suggestion methods here. Handlers return 0 when input is
 * rejected or nothing changed, otherwise a count of affected entries, or 1 for reload and for
 * empty listings.
 */
package org.fenvadex.shadowfall.skillblacklist.command;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistry;

import org.fenvadex.shadowfall.skillblacklist.config.SkillBlacklistConfig;

/**
 * Registers Shadowfall command helpers for managing the disabled skill config.
 */
@Mod.EventBusSubscriber(modid = "shadowfall", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SkillBlacklistCommand {
    /**
     * Permission level passed to the source check in the root node's requires predicate; because
     * it sits on the root, it gates every subcommand beneath it.
     */
    private static final int REQUIRED_PERMISSION = 2;
    /**
     * Held as one constant so the add and remove whitelist nodes share the same provider, which
     * offers 'all' ahead of the skill ids.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_OR_ALL_SUGGESTIONS = SkillBlacklistCommand::suggestSkillOrAll;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private SkillBlacklistCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The resulting paths are /shadowfall skill blacklist ..., /shadowfall skill whitelist ...
        // and /shadowfall reload.
        var dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("shadowfall")
                .requires(source -> source.m_6761_(REQUIRED_PERMISSION))
                .then(Commands.m_82127_("skill")
                        .then(createBlacklistNode())
                        .then(createWhitelistNode()))
                .then(Commands.m_82127_("reload")
                        .executes(SkillBlacklistCommand::reloadConfig)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String literal) {
        return Commands.m_82127_(literal)
                .requires(source -> source.m_6761_(REQUIRED_PERMISSION))
                .then(createBlacklistNode())
                .then(createWhitelistNode())
                .then(Commands.m_82127_("reload")
                        .executes(SkillBlacklistCommand::reloadConfig))
                .executes(ctx -> showRootHelp(ctx, literal));
    }

    /**
     * The add and remove subcommands take a greedy string, so the skill id swallows the rest of
     * the input and must be the last argument. The addmod and removemod subcommands take a single
     * word or quoted string as the mod id.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createBlacklistNode() {
        return Commands.m_82127_("blacklist")
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("skill_id", StringArgumentType.greedyString())
                                .suggests(SkillIdSuggestionProvider.INSTANCE)
                                .executes(ctx -> addSkill(ctx, StringArgumentType.getString(ctx, "skill_id")))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("skill_id", StringArgumentType.greedyString())
                                .suggests(SkillIdSuggestionProvider.INSTANCE)
                                .executes(ctx -> removeSkill(ctx, StringArgumentType.getString(ctx, "skill_id")))))
                .then(Commands.m_82127_("addmod")
                        .then(Commands.m_82129_("mod_id", StringArgumentType.string())
                                .suggests(SkillBlacklistCommand::suggestModIds)
                                .executes(ctx -> addModSkills(ctx, StringArgumentType.getString(ctx, "mod_id")))))
                .then(Commands.m_82127_("removemod")
                        .then(Commands.m_82129_("mod_id", StringArgumentType.string())
                                .suggests(SkillBlacklistCommand::suggestModIds)
                                .executes(ctx -> removeModSkills(ctx, StringArgumentType.getString(ctx, "mod_id")))))
                .then(Commands.m_82127_("list")
                        .executes(SkillBlacklistCommand::listSkills))
                .then(Commands.m_82127_("listmods")
                        .executes(SkillBlacklistCommand::listModsWithSkills))
                .then(Commands.m_82127_("clear")
                        .executes(SkillBlacklistCommand::clearBlacklist));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> createWhitelistNode() {
        // Each skill argument is optional: when it is left off, the shorter executes branch passes
        // "all". For example, whitelist add Steve covers every skill for that player.
        return Commands.m_82127_("whitelist")
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("targets", GameProfileArgument.m_94584_())
                                .then(Commands.m_82129_("skill", StringArgumentType.greedyString())
                                        .suggests(SKILL_OR_ALL_SUGGESTIONS)
                                        .executes(ctx -> addWhitelist(ctx,
                                                GameProfileArgument.m_94590_(ctx, "targets"),
                                                StringArgumentType.getString(ctx, "skill"))))
                                .executes(ctx -> addWhitelist(ctx,
                                        GameProfileArgument.m_94590_(ctx, "targets"),
                                        "all"))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("target", StringArgumentType.string())
                                .then(Commands.m_82129_("skill", StringArgumentType.greedyString())
                                        .suggests(SKILL_OR_ALL_SUGGESTIONS)
                                        .executes(ctx -> removeWhitelist(ctx,
                                                StringArgumentType.getString(ctx, "target"),
                                                StringArgumentType.getString(ctx, "skill"))))
                                .executes(ctx -> removeWhitelist(ctx,
                                        StringArgumentType.getString(ctx, "target"),
                                        "all"))))
                .then(Commands.m_82127_("list")
                        .executes(SkillBlacklistCommand::listWhitelist))
                .then(Commands.m_82127_("clear")
                        .executes(SkillBlacklistCommand::clearWhitelist));
    }

    private static int showRootHelp(CommandContext<CommandSourceStack> context, String literal) {
        CommandSourceStack source = context.getSource();
        source.m_81354_(Component.m_237113_("Shadowfall command usage:"), false);
        source.m_81354_(Component.m_237113_("  /" + literal + " blacklist add <namespace:skill>"), false);
        source.m_81354_(Component.m_237113_("  /" + literal + " whitelist player add <targets> [skill|all]"), false);
        source.m_81354_(Component.m_237113_("  /" + literal + " whitelist player remove <target> [skill|all]"), false);
        source.m_81354_(Component.m_237113_("  /" + literal + " reload"), false);
        return 1;
    }

    private static int addSkill(CommandContext<CommandSourceStack> context, String input) {
        CommandSourceStack source = context.getSource();
        // A null result means parseSkillId has already sent the error, so the handler only returns
        // 0.
        ResourceLocation id = parseSkillId(input, source);
        if (id == null) {
            return 0;
        }

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        // Checking first turns a duplicate add into an error with result 0 instead of a silent
        // no-op.
        if (config.isSkillDisabled(id)) {
            source.m_81352_(Component.m_237113_("Skill '" + id + "' is already blacklisted."));
            return 0;
        }

        // The parsed id is stored in its toString form, the same form that removeModSkills later
        // re-parses.
        config.addDisabledSkill(id.toString());
        source.m_81354_(Component.m_237113_("Added '" + id + "' to the blacklist."), true);
        return 1;
    }

    private static int removeSkill(CommandContext<CommandSourceStack> context, String input) {
        CommandSourceStack source = context.getSource();
        ResourceLocation id = parseSkillId(input, source);
        if (id == null) {
            return 0;
        }

        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        // Removing an id that is not present is reported as an error and returns 0.
        if (!config.isSkillDisabled(id)) {
            source.m_81352_(Component.m_237113_("Skill '" + id + "' was not blacklisted."));
            return 0;
        }

        config.removeDisabledSkill(id.toString());
        source.m_81354_(Component.m_237113_("Removed '" + id + "' from the blacklist."), true);
        return 1;
    }

    private static int addModSkills(CommandContext<CommandSourceStack> context, String modId) {
        CommandSourceStack source = context.getSource();
        try {
            IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
            // Collects every registered skill whose namespace exactly and case-sensitively equals
            // modId. For example, modId "examplemod" picks up "examplemod:fireball" but not
            // "Examplemod:fireball". Registry entries with no name are dropped.
            List<String> targets = registry.getValues().stream()
                    .map(ManasSkill::getRegistryName)
                    .filter(id -> id != null && id.m_135827_().equals(modId))
                    .map(ResourceLocation::toString)
                    .collect(Collectors.toList());

            if (targets.isEmpty()) {
                source.m_81352_(Component.m_237113_("No skills found from mod '" + modId + "'."));
                return 0;
            }

            // The count can be smaller than targets.size(). If 5 skills match and 2 were already
            // listed, the 0 check treats the result as 3 new entries, and it becomes the command
            // result.
            int added = SkillBlacklistConfig.getInstance().addDisabledSkills(targets);
            if (added == 0) {
                source.m_81352_(Component.m_237113_("All skills from mod '" + modId + "' were already blacklisted."));
                return 0;
            }

            source.m_81354_(Component.m_237113_("Added " + added + " skill(s) from mod '" + modId + "'."), true);
            return added;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Unable to access skill registry: " + e.getMessage()));
            return 0;
        }
    }

    private static int removeModSkills(CommandContext<CommandSourceStack> context, String modId) {
        CommandSourceStack source = context.getSource();
        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        // Works only from the stored blacklist, not the registry, so entries from mods that are no
        // longer loaded can still be removed by namespace.
        Set<String> disabled = config.getDisabledSkills();

        List<String> targets = new ArrayList<>();
        for (String skillId : disabled) {
            // Stored strings that fail to parse come back null and are skipped. Matches are
            // gathered into a separate list, so the removal happens outside the loop over the
            // disabled set.
            ResourceLocation id = ResourceLocation.m_135820_(skillId);
            if (id != null && id.m_135827_().equals(modId)) {
                targets.add(id.toString());
            }
        }

        if (targets.isEmpty()) {
            source.m_81352_(Component.m_237113_("No blacklisted skills from mod '" + modId + "' were found."));
            return 0;
        }

        int removed = config.removeDisabledSkills(targets);
        source.m_81354_(Component.m_237113_("Removed " + removed + " skill(s) from mod '" + modId + "'."), true);
        return removed;
    }

    private static int listSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The set is copied into a list so it can be sorted case-insensitively without changing
        // the config's collection.
        List<String> skills = new ArrayList<>(SkillBlacklistConfig.getInstance().getDisabledSkills());
        skills.sort(String::compareToIgnoreCase);

        // An empty blacklist still returns 1, because listing is not a failure.
        if (skills.isEmpty()) {
            source.m_81354_(Component.m_237113_("The blacklist is currently empty."), false);
            return 1;
        }

        source.m_81354_(Component.m_237113_("Blacklisted skills (" + skills.size() + "):"), false);
        for (String id : skills) {
            source.m_81354_(Component.m_237113_("  - " + id), false);
        }
        return skills.size();
    }

    private static int listModsWithSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        try {
            IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
            Map<String, Integer> modCounts = new HashMap<>();

            for (ManasSkill skill : registry.getValues()) {
                ResourceLocation id = skill.getRegistryName();
                if (id == null) {
                    continue;
                }
                // Counts skills per namespace. For example, three skills under "a" and two under
                // "b" print "a (3 skills)" and "b (2 skills)", and the command returns 2.
                modCounts.merge(id.m_135827_(), 1, Integer::sum);
            }

            if (modCounts.isEmpty()) {
                source.m_81354_(Component.m_237113_("No skill providers were detected."), false);
                return 1;
            }

            source.m_81354_(Component.m_237113_("Mods with registered skills:"), false);
            modCounts.entrySet().stream()
                    .sorted(Map.Entry.comparingByKey(String::compareToIgnoreCase))
                    .forEach(entry -> source.m_81354_(Component.m_237113_("  - " + entry.getKey() + " (" + entry.getValue() + " skills)"), false));
            return modCounts.size();
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Unable to inspect skill registry: " + e.getMessage()));
            return 0;
        }
    }

    private static int addWhitelist(CommandContext<CommandSourceStack> context,
                                    Collection<GameProfile> profiles,
                                    String skillArgument) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // Only reached with an empty collection if the profile argument resolves to no players.
        if (profiles.isEmpty()) {
            source.m_81352_(Component.m_237113_("No players provided."));
            return 0;
        }
        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        boolean allSkills = isAllKeyword(skillArgument);
        // The skill argument is validated once before the loop, so a bad id rejects the whole
        // command before any player is touched.
        ResourceLocation skillId = allSkills ? null : parseSkillId(skillArgument, source);
        if (!allSkills && skillId == null) {
            return 0;
        }

        int added = 0;
        for (GameProfile profile : profiles) {
            // A player whose UUID cannot be resolved is reported and skipped, and the rest of the
            // profiles are still processed.
            UUID uuid = resolveProfileUuid(source, profile);
            if (uuid == null) {
                source.m_81352_(Component.m_237113_("Unable to resolve UUID for '" + profile.getName() + "'"));
                continue;
            }

            // Falls back to the UUID text when the profile has no name, so the stored entry always
            // has a display name.
            String name = profile.getName() == null ? uuid.toString() : profile.getName();
            // Only profiles for which the config reports a change are counted. Re-adding an
            // existing grant therefore adds nothing, and if every profile is like that the command
            // returns 0.
            if (config.addWhitelistedPlayer(uuid, name, allSkills, skillId == null ? null : skillId.toString())) {
                added++;
            }
        }

        if (added == 0) {
            source.m_81352_(Component.m_237113_("No whitelist entries were updated."));
            return 0;
        }

        String descriptor = allSkills ? "all skills" : "'" + skillId + "'";
        source.m_81354_(Component.m_237113_("Whitelisted " + added + " player(s) for " + descriptor + "."), true);
        return added;
    }

    private static int removeWhitelist(CommandContext<CommandSourceStack> context, String target, String skillArgument) {
        CommandSourceStack source = context.getSource();
        SkillBlacklistConfig config = SkillBlacklistConfig.getInstance();
        boolean allSkills = isAllKeyword(skillArgument);
        ResourceLocation skillId = allSkills ? null : parseSkillId(skillArgument, source);
        if (!allSkills && skillId == null) {
            return 0;
        }

        // The target may match several players when more than one stored entry shares the same
        // name, ignoring case.
        List<UUID> matches = findWhitelistTargets(config, target);
        if (matches.isEmpty()) {
            source.m_81352_(Component.m_237113_("Whitelist entry '" + target + "' was not found."));
            return 0;
        }

        int removed = 0;
        for (UUID uuid : matches) {
            boolean changed;
            // With 'all', the player's whole whitelist entry is removed; otherwise only the named
            // skill is removed from that player's entry.
            if (allSkills) {
                changed = config.removeWhitelistedPlayer(uuid);
            } else {
                changed = config.removeWhitelistedPlayerSkill(uuid, false, skillId.toString());
            }
            if (changed) {
                removed++;
            }
        }

        if (removed == 0) {
            source.m_81352_(Component.m_237113_("No whitelist entries were updated."));
            return 0;
        }

        String descriptor = allSkills ? "all skills" : "'" + skillId + "'";
        source.m_81354_(Component.m_237113_("Removed " + descriptor + " whitelist entries for " + removed + " player(s)."), true);
        return removed;
    }

    private static List<UUID> findWhitelistTargets(SkillBlacklistConfig config, String input) {
        List<UUID> matched = new ArrayList<>();
        // A string that parses as a UUID is used directly without checking that it is in the
        // whitelist. In that case the later removal decides whether anything changed.
        UUID asUuid = parseUuid(input);
        if (asUuid != null) {
            matched.add(asUuid);
        } else {
            // Name matching lowercases both sides with Locale.ROOT, so "Steve" matches a stored
            // "steve". Entries whose stored uuid does not parse are skipped.
            String lowered = input.toLowerCase(Locale.ROOT);
            for (SkillBlacklistConfig.WhitelistEntry entry : config.getWhitelistEntries()) {
                if (entry.name != null && entry.name.toLowerCase(Locale.ROOT).equals(lowered)) {
                    UUID uuid = parseUuid(entry.uuid);
                    if (uuid != null) {
                        matched.add(uuid);
                    }
                }
            }
        }
        return matched;
    }

    private static int listWhitelist(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        List<SkillBlacklistConfig.WhitelistEntry> entries = SkillBlacklistConfig.getInstance().getWhitelistEntries();

        if (entries.isEmpty()) {
            source.m_81354_(Component.m_237113_("No players are currently whitelisted."), false);
            return 1;
        }

        source.m_81354_(Component.m_237113_("Whitelisted players (" + entries.size() + "):"), false);
        for (SkillBlacklistConfig.WhitelistEntry entry : entries) {
            // A null or blank stored name is shown as "(unknown)". Each entry is then printed as
            // all skills, no skills, or a comma-joined skill list.
            String name = (entry.name == null || entry.name.isBlank()) ? "(unknown)" : entry.name;
            if (entry.allSkills) {
                source.m_81354_(Component.m_237113_("  - " + name + " (" + entry.uuid + ") -> all skills"), false);
                continue;
            }
            if (entry.skills.isEmpty()) {
                source.m_81354_(Component.m_237113_("  - " + name + " (" + entry.uuid + ") -> (no skills)"), false);
                continue;
            }
            source.m_81354_(Component.m_237113_("  - " + name + " (" + entry.uuid + ") -> " + String.join(", ", entry.skills)), false);
        }
        return entries.size();
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        // Always returns 1. Whatever reload does with a bad file is left to SkillBlacklistConfig.
        SkillBlacklistConfig.getInstance().reload();
        context.getSource().m_81354_(Component.m_237113_("Reloaded skill blacklist configuration."), true);
        return 1;
    }

    private static int clearBlacklist(CommandContext<CommandSourceStack> context) {
        // Uses the config's count of cleared entries, so 0 is reported as an already-empty
        // blacklist.
        int removed = SkillBlacklistConfig.getInstance().clearDisabledSkills();
        if (removed == 0) {
            context.getSource().m_81352_(Component.m_237113_("Blacklist is already empty."));
            return 0;
        }
        context.getSource().m_81354_(Component.m_237113_("Cleared blacklist (removed " + removed + " entries)."), true);
        return removed;
    }

    private static int clearWhitelist(CommandContext<CommandSourceStack> context) {
        int removed = SkillBlacklistConfig.getInstance().clearWhitelist();
        if (removed == 0) {
            context.getSource().m_81352_(Component.m_237113_("Whitelist is already empty."));
            return 0;
        }
        context.getSource().m_81354_(Component.m_237113_("Cleared whitelist (removed " + removed + " entries)."), true);
        return removed;
    }

    private static ResourceLocation parseSkillId(String input, CommandSourceStack source) {
        // The parse result is returned as is. A null result both sends the error here and signals
        // callers to return 0.
        ResourceLocation id = ResourceLocation.m_135820_(input);
        if (id == null) {
            source.m_81352_(Component.m_237113_("Invalid skill id '" + input + "'. Expected namespace:path format or 'all'."));
        }
        return id;
    }

    private static CompletableFuture<Suggestions> suggestSkillOrAll(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        // The typed text is lowercased, so "", "a", "AL" and "all" all offer 'all' as a prefix
        // match.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        if ("all".startsWith(remaining)) {
            builder.suggest("all");
        }
        // Delegates with the same builder, so 'all' and the matching skill ids end up in one
        // suggestion list.
        return SkillIdSuggestionProvider.INSTANCE.getSuggestions(context, builder);
    }

    private static CompletableFuture<Suggestions> suggestModIds(
            CommandContext<CommandSourceStack> context,
            SuggestionsBuilder builder) {
        try {
            IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
            // The HashSet keeps one entry per namespace, and empty namespaces are dropped.
            Set<String> modIds = registry.getValues().stream()
                    .map(ManasSkill::getRegistryName)
                    .filter(id -> id != null && !id.m_135827_().isEmpty())
                    .map(ResourceLocation::m_135827_)
                    .collect(Collectors.toCollection(HashSet::new));

            String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
            for (String modId : modIds) {
                // Uses a substring match, not a prefix match. For example, typing "mod" offers
                // both "examplemod" and "modpack".
                if (modId.toLowerCase(Locale.ROOT).contains(remaining)) {
                    builder.suggest(modId);
                }
            }
        } catch (Exception ignored) {
            // If the registry is unavailable, simply return no suggestions.
        }
        return builder.buildFuture();
    }

    private static UUID resolveProfileUuid(CommandSourceStack source, GameProfile profile) {
        // The profile's own id is preferred. Only when it is missing is the name looked up, and an
        // empty lookup result yields null.
        UUID uuid = profile.getId();
        if (uuid != null) {
            return uuid;
        }
        if (profile.getName() == null) {
            return null;
        }
        Optional<GameProfile> cached = source.m_81377_().m_129927_().m_10996_(profile.getName());
        return cached.map(GameProfile::getId).orElse(null);
    }

    private static UUID parseUuid(String value) {
        try {
            // Any parse failure, including a null or non-UUID string such as a player name,
            // returns null instead of throwing.
            return UUID.fromString(value);
        } catch (Exception ex) {
            return null;
        }
    }

    private static boolean isAllKeyword(String value) {
        // A null value counts as 'all', and the match ignores case, so "ALL" or "All" typed as the
        // skill argument also selects every skill.
        return value == null || value.equalsIgnoreCase("all");
    }
}
