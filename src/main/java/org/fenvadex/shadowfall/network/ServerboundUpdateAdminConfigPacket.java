/*
 * Lets an operator store an EP bonus and two flags in their own admin overseer data, then sync
 * them back with ClientboundSyncAdminDataPacket. ServerboundCreateSkillPacket also writes the
 * bypassMp and autoMastery fields, so whichever of the two packets is handled last sets them.
 */
package org.fenvadex.shadowfall.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

/**
 * Client -> Server: update player's admin configuration (EP bonus, MP bypass, auto mastery).
 */
public record ServerboundUpdateAdminConfigPacket(double epBonus, boolean bypassMp, boolean autoMastery) {

    /**
     * Field order here must match decode: the double first, then the two booleans.
     */
    public static void encode(ServerboundUpdateAdminConfigPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.epBonus);
        buf.writeBoolean(packet.bypassMp);
        buf.writeBoolean(packet.autoMastery);
    }

    public static ServerboundUpdateAdminConfigPacket decode(FriendlyByteBuf buf) {
        return new ServerboundUpdateAdminConfigPacket(
                buf.readDouble(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public static void handle(ServerboundUpdateAdminConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // Only an operator may change the admin configuration.
        if (player == null || !player.m_20310_(2)) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                // The client-sent bonus passes through Mth.m_14008_ with bounds 0.0 and 500.0
                // before it is stored.
                double sanitizedBonus = Mth.m_14008_(packet.epBonus, 0.0d, 500.0d);
                data.setEpBonus(sanitizedBonus);
                data.setBypassMpCost(packet.bypassMp);
                data.setAutoMastery(packet.autoMastery);
                // The sync goes out before the confirmation, and both happen only when the
                // capability exists.
                ClientboundSyncAdminDataPacket.sync(player, data);
                player.m_5661_(Component.m_237115_("skill.shadowfall.admin_overseer.config_applied"), true);
            });
        });
        ctx.setPacketHandled(true);
    }
}
