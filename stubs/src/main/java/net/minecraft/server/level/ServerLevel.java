// Stand-in for Minecraft's server level: not the real library, only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

/** A level on the server: it knows its server and shares the server's game rules. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceLocation dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** getServer */
    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    /** players: the server players in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    /** sendParticles: printed as one console line; returns how many players could see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double xDist, double yDist, double zDist, double speed) {
        MinecraftServer.out(String.format("[particle] %s x%d at %.1f %.1f %.1f", particle, count, x, y, z));
        return m_6907_().size();
    }
}
