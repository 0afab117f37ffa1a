// Stand-in for Minecraft's server player: not the real library, only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The server's player: it knows its server, its connection (through which packets reach its client
 * copy) and its permission level from the server's operator list.
 */
public class ServerPlayer extends Player {
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(this), this);
    }

    /** getLevel */
    @Override
    public ServerLevel m_9236_() {
        return (ServerLevel) f_19853_;
    }

    /** getServer */
    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** hasPermissions: an operator has level 2, anyone else 0. */
    public boolean m_20310_(int level) {
        return (server.isOp(m_6302_()) ? 2 : 0) >= level;
    }

    /** Moves the player to another level and posts PlayerChangedDimensionEvent. */
    public void changeDimension(ServerLevel destination) {
        ServerLevel origin = m_9236_();
        if (origin == destination) return;
        ResourceLocation from = origin.m_46472_();
        origin.removeEntity(this);
        destination.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, destination.m_46472_()));
    }
}
