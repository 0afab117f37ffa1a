// Stand-in for Minecraft's command helpers: not the real library, only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

import java.util.List;

/** The server's command dispatcher (no vanilla commands) and the node helpers. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a command line (a leading '/' is dropped) and returns its result; a syntax error is
     * printed as {@code [cmd fail] message}, any other exception as an unexpected error; both give 0.
     */
    public int performCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            MinecraftServer.out("[cmd fail] " + e.getMessage());
        } catch (Exception e) {
            MinecraftServer.out("[cmd fail] An unexpected error occurred trying to execute that command: " + e);
            e.printStackTrace();
        }
        return 0;
    }

    /** Suggestions for the last word of a command line (a leading '/' is dropped). */
    public List<String> suggest(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        return dispatcher.suggest(input, source);
    }
}
