// Stand-in for Minecraft's player list: not the real library, only what the mod calls.
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The players online. add/remove only keep the list (and the profile cache); the launcher posts the
 * login/logout events and puts the player in its level.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getPlayers: a copy of the online players. */
    public List<ServerPlayer> m_11314_() {
        return new ArrayList<>(players);
    }

    /** getPlayerByName (case-insensitive), or null. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        server.m_129927_().add(player.m_36316_());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
