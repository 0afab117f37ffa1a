// Stand-in for Tensura's network channel: not the real library, only what the mod calls.
package com.github.manasmods.tensura.network;

import com.github.manasmods.tensura.network.play2client.RequestFxSpawningPacket;
import com.github.manasmods.tensura.network.play2client.SyncCapabilityPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Tensura's channel: the FX request and the capability syncs, both server to client. */
public class TensuraNetwork {
    private static final String VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tensura", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    private static boolean registered;

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        INSTANCE.messageBuilder(RequestFxSpawningPacket.class, 0)
                .encoder(RequestFxSpawningPacket::encode)
                .decoder(RequestFxSpawningPacket::new)
                .consumerMainThread(RequestFxSpawningPacket::handle)
                .add();
        INSTANCE.messageBuilder(SyncCapabilityPacket.class, 1)
                .encoder(SyncCapabilityPacket::encode)
                .decoder(SyncCapabilityPacket::new)
                .consumerMainThread(SyncCapabilityPacket::handle)
                .add();
    }

    /** Sends one capability's data (kind: player, ep, skill) to the player's client copy. */
    public static void syncToClient(Player player, String kind, CompoundTag data) {
        if (player instanceof ServerPlayer serverPlayer && !player.f_19853_.f_46443_) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new SyncCapabilityPacket(kind, data));
        }
    }
}
