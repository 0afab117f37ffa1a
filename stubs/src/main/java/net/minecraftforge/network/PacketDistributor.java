// Stand-in for Forge's packet targets: not the real library, only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Picks the players a clientbound packet goes to. */
public class PacketDistributor<T> {

    /** The one player given. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> {
        List<ServerPlayer> list = new ArrayList<>();
        ServerPlayer p = player.get();
        if (p != null) {
            list.add(p);
        }
        return list;
    });

    /** Every server player in the entity's level (those that can see it, and the entity itself if a player). */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> list = new ArrayList<>();
        Entity e = entity.get();
        if (e != null && e.m_9236_() != null) {
            for (Player p : e.m_9236_().m_6907_()) {
                if (p instanceof ServerPlayer sp) {
                    list.add(sp);
                }
            }
        }
        return list;
    });

    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input));
    }

    /** The players a send reaches, worked out when the packet is sent. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
