/*
 * Lets the client switch defense on or off for one key in the sender's passive analysis data;
 * these are the same keys the Damage Catalog lists with their enabled flag. The server stores the
 * value as sent on the main thread and sends no reply or sync from here.
 */
package org.fenvadex.shadowfall.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

/**
 * Client -> Server: toggle a defense for a specific damage/debuff key.
 */
public record ServerboundToggleDefensePacket(ResourceLocation key, boolean enabled) {

    /**
     * Writes the key and then the flag; decode reads them back in that order.
     */
    public static void encode(ServerboundToggleDefensePacket pkt, FriendlyByteBuf buf) {
        buf.m_130085_(pkt.key);
        buf.writeBoolean(pkt.enabled);
    }

    public static ServerboundToggleDefensePacket decode(FriendlyByteBuf buf) {
        return new ServerboundToggleDefensePacket(buf.m_130281_(), buf.readBoolean());
    }

    public static void handle(ServerboundToggleDefensePacket pkt, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            // A player without the capability is left unchanged, with no error.
            player.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                data.setDefenseEnabled(pkt.key, pkt.enabled);
            });
        });
        ctx.setPacketHandled(true);
    }
}
