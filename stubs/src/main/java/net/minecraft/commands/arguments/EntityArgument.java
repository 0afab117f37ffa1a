// Stand-in for Minecraft's entity argument: not the real library, only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Players by name or by selector: @a (all online), @s (the player running the command),
 * @p (the online player nearest to the one running it; from the console the one nearest 0,0,0).
 * The parsed value is the typed text; it is resolved against the server's player list when read.
 */
public class EntityArgument implements ArgumentType<String> {
    static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType("No player was found");
    static final SimpleCommandExceptionType EXPECTED_PLAYER = new SimpleCommandExceptionType("Expected a player name or selector");
    static final DynamicCommandExceptionType UNKNOWN_SELECTOR =
            new DynamicCommandExceptionType(s -> "Unknown selector type '" + s + "'");
    private static final List<String> SELECTORS = List.of("@a", "@p", "@s");

    private EntityArgument() {
    }

    /** players() */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    /** getPlayers: the players the argument names; none found is an error. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> players = resolvePlayers(context.getSource(), context.getArgument(name, String.class));
        if (players.isEmpty()) {
            throw NO_PLAYERS_FOUND.create();
        }
        return players;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return readPlayerToken(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return suggestPlayers(context, builder);
    }

    /** Reads a name or one of @a, @p, @s up to the next space. */
    static String readPlayerToken(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUntilWhitespace();
        if (token.isEmpty()) {
            throw EXPECTED_PLAYER.createWithContext(reader);
        }
        if (token.startsWith("@") && !SELECTORS.contains(token)) {
            reader.setCursor(start);
            throw UNKNOWN_SELECTOR.createWithContext(reader, token);
        }
        return token;
    }

    static <S> CompletableFuture<Suggestions> suggestPlayers(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> texts = new ArrayList<>(SELECTORS);
        if (context.getSource() instanceof SharedSuggestionProvider provider) {
            texts.addAll(provider.m_5982_());
        }
        return SharedSuggestionProvider.suggest(texts, builder);
    }

    /** The online players a name or selector stands for (empty when none match). */
    static List<ServerPlayer> resolvePlayers(CommandSourceStack source, String token) {
        var playerList = source.m_81377_().m_6846_();
        List<ServerPlayer> result = new ArrayList<>();
        switch (token) {
            case "@a" -> result.addAll(playerList.m_11314_());
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer self) {
                    result.add(self);
                }
            }
            case "@p" -> {
                Entity self = source.m_81373_();
                double x = self == null ? 0 : self.m_20185_();
                double y = self == null ? 0 : self.m_20186_();
                double z = self == null ? 0 : self.m_20189_();
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer player : playerList.m_11314_()) {
                    double dx = player.m_20185_() - x;
                    double dy = player.m_20186_() - y;
                    double dz = player.m_20189_() - z;
                    double distance = dx * dx + dy * dy + dz * dz;
                    if (distance < best) {
                        best = distance;
                        nearest = player;
                    }
                }
                if (nearest != null) {
                    result.add(nearest);
                }
            }
            default -> {
                ServerPlayer named = playerList.m_11255_(token);
                if (named != null) {
                    result.add(named);
                }
            }
        }
        return result;
    }
}
