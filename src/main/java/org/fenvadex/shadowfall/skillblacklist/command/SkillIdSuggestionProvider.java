/*
 * Offers tab completion of registered skill ids. It scans the skill registry on each request and
 * suggests every id whose text contains what the player has typed.
 */
package org.fenvadex.shadowfall.skillblacklist.command;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Provides tab completion for known skill identifiers.
 */
public enum SkillIdSuggestionProvider implements SuggestionProvider<CommandSourceStack> {
    /**
     * A single shared instance is used by the blacklist add/remove arguments and by
     * suggestSkillOrAll.
     */
    INSTANCE;

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<CommandSourceStack> context,
                                                         SuggestionsBuilder builder) {
        // The typed text is lowercased once, and each id is lowercased before comparing. Matching
        // is by substring, so "fire" matches "examplemod:fireball".
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        try {
            IForgeRegistry<ManasSkill> registry = SkillAPI.getSkillRegistry();
            for (ManasSkill skill : registry.getValues()) {
                ResourceLocation id = skill.getRegistryName();
                if (id == null) {
                    continue;
                }
                String asString = id.toString();
                if (asString.toLowerCase(Locale.ROOT).contains(remaining)) {
                    builder.suggest(asString);
                }
            }
        } catch (Exception ignored) {
            // If the registry is unavailable, return the suggestions collected so far.
        }
        // The future also carries any suggestions a caller added to this builder before
        // delegating, such as 'all'.
        return builder.buildFuture();
    }
}
