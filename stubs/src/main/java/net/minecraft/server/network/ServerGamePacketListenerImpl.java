// Stand-in for Minecraft's server-side play connection: not the real library, only what the mod calls.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's play connection on the server side. */
public class ServerGamePacketListenerImpl {
    /** connection: what the network channel sends this player's packets through. */
    public final Connection f_9742_;
    /** player */
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
