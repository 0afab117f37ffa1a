// Stand-in for Minecraft's game profile argument: not the real library, only what the mod calls.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * Game profiles by selector (@a, @p, @s: online players), by an online player's name, or by an
 * offline name known to the server's profile cache.
 */
public class GameProfileArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER =
            new SimpleCommandExceptionType("That player does not exist");

    private GameProfileArgument() {
    }

    /** gameProfile() */
    public static GameProfileArgument m_94584_() {
        return new GameProfileArgument();
    }

    /** getGameProfiles: the profiles the argument names; none is an error. */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String token = context.getArgument(name, String.class);
        List<GameProfile> profiles = new ArrayList<>();
        for (ServerPlayer player : EntityArgument.resolvePlayers(source, token)) {
            profiles.add(player.m_36316_());
        }
        if (profiles.isEmpty() && !token.startsWith("@")) {
            Optional<GameProfile> cached = source.m_81377_().m_129927_().m_10996_(token);
            cached.ifPresent(profiles::add);
        }
        if (profiles.isEmpty()) {
            throw ERROR_UNKNOWN_PLAYER.create();
        }
        return profiles;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        return EntityArgument.readPlayerToken(reader);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return EntityArgument.suggestPlayers(context, builder);
    }
}
