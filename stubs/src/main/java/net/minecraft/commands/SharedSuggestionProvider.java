// Stand-in for Minecraft's suggestion helpers: not the real library, only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    /** hasPermission: the source's permission level is at least {@code level}. */
    boolean m_6761_(int level);

    /** The names of the online players. */
    Collection<String> m_5982_();

    /**
     * suggestResource: offers every id whose text, namespace or path (or a word of it after '_')
     * starts with what was typed; once a ':' is typed the whole id is compared.
     */
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        boolean full = remaining.indexOf(':') >= 0;
        ids.forEach(id -> {
            String text = id.toString();
            boolean match = full
                    ? matchesSubStr(remaining, text)
                    : matchesSubStr(remaining, id.m_135827_()) || matchesSubStr(remaining, id.m_135815_());
            if (match) {
                builder.suggest(text);
            }
        });
        return builder.buildFuture();
    }

    /** Offers each of the texts that starts with what was typed (case-insensitive). */
    static CompletableFuture<Suggestions> suggest(Iterable<String> texts, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(text);
            }
        }
        return builder.buildFuture();
    }

    /** True when {@code text} starts with {@code typed}, or a part of it after a '_' does. */
    static boolean matchesSubStr(String typed, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        int i = 0;
        while (true) {
            if (lower.startsWith(typed, i)) {
                return true;
            }
            int underscore = lower.indexOf('_', i);
            if (underscore < 0) {
                return false;
            }
            i = underscore + 1;
        }
    }
}
