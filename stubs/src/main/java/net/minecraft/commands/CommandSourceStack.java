// Stand-in for Minecraft's command source: not the real library, only what the mod calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Who runs a command: a player or the console (player == null). Permission level: console 4,
 * an op 2, other players 0. Feedback is printed
 * as {@code [cmd ok] text} / {@code [cmd fail] text}.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** A source for {@code player}, or the console when {@code player} is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this(server, player, -1);
    }

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null);
    }

    public int getPermissionLevel() {
        if (permissionLevel >= 0) {
            return permissionLevel;
        }
        if (player == null) {
            return 4;
        }
        return server.isOp(player.m_6302_()) ? 2 : 0;
    }

    @Override
    public boolean m_6761_(int level) {
        return getPermissionLevel() >= level;
    }

    @Override
    public Collection<String> m_5982_() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            names.add(online.m_6302_());
        }
        return names;
    }

    /** sendSuccess */
    public void m_81354_(Component message, boolean allowLogging) {
        MinecraftServer.out("[cmd ok] " + message.getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        MinecraftServer.out("[cmd fail] " + message.getString());
    }

    /** getEntity: the player, or null for the console. */
    public Entity m_81373_() {
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }
}
