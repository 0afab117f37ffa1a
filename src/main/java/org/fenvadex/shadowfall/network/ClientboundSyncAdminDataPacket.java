/*
 * Copies an admin's EP bonus, EP enabled flag, MP bypass flag and auto-mastery flag from the
 * server's AdminOverseerData to the matching capability on the client player. sync builds the
 * packet from the data object and sends it to one player, while encode and decode keep the four
 * fields in a fixed order. On arrival the values are written into ADMIN_OVERSEER_CAPABILITY on the
 * main thread, if that capability is present.
 */
package org.fenvadex.shadowfall.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.fenvadex.shadowfall.capability.AdminOverseerData;
import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

public record ClientboundSyncAdminDataPacket(double epBonus, boolean epEnabled, boolean bypassMp, boolean autoMastery) {

    public static void encode(ClientboundSyncAdminDataPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.epBonus);
        buf.writeBoolean(packet.epEnabled);
        buf.writeBoolean(packet.bypassMp);
        buf.writeBoolean(packet.autoMastery);
    }

    public static ClientboundSyncAdminDataPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads match encode's order: the double
        // first, then the three booleans.
        return new ClientboundSyncAdminDataPacket(buf.readDouble(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(ClientboundSyncAdminDataPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // With f_91074_ null the update is skipped, and the values stay stale until another
            // sync arrives.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_
                        .getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY)
                        .ifPresent(cap -> {
                            cap.setEpBonus(packet.epBonus);
                            cap.setEpEnabled(packet.epEnabled);
                            cap.setBypassMpCost(packet.bypassMp);
                            cap.setAutoMastery(packet.autoMastery);
                        });
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Sends a snapshot of data taken at call time to the given player only.
     */
    public static void sync(ServerPlayer player, AdminOverseerData data) {
        ShadowfallNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ClientboundSyncAdminDataPacket(data.getEpBonus(), data.isEpEnabled(), data.isBypassMpCost(), data.isAutoMastery()));
    }
}
