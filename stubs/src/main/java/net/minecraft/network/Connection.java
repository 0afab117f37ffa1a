// Stand-in for Minecraft's network connection: not the real library, only what the mod calls.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

/** The (in-process) connection of one server player; packets sent "to" it reach that player's client. */
public class Connection {
    private final ServerPlayer player;

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
