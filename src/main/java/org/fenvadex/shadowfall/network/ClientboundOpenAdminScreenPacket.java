/*
 * Carries an admin's EP bonus, MP bypass flag, auto-mastery flag and a screen mode from server to
 * client, where AdminOverseerScreen is opened with them. encode and decode must write and read the
 * fields in the same order, because the buffer holds only raw values with no field names. handle
 * queues the opening step on the main thread and routes it through DistExecutor for the client
 * distribution only, so the client-only ClientHandler is reached only on a client.
 */
package org.fenvadex.shadowfall.network;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.client.screen.AdminOverseerScreen;

/**
 * Server → client. Carries the admin's current EP bonus, MP bypass and
 * auto-mastery flags and which screen to open.
 */
public record ClientboundOpenAdminScreenPacket(double epBonus, boolean bypassMp, boolean autoMastery, Mode mode) {

    public enum Mode { CREATION, EP_CONFIG }

    public static void encode(ClientboundOpenAdminScreenPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.epBonus);
        buf.writeBoolean(packet.bypassMp);
        buf.writeBoolean(packet.autoMastery);
        // Mode goes last, matching decode, which reads it back by passing Mode.class to m_130066_
        // after the double and the two booleans.
        buf.m_130068_(packet.mode);
    }

    public static ClientboundOpenAdminScreenPacket decode(FriendlyByteBuf buf) {
        return new ClientboundOpenAdminScreenPacket(
                buf.readDouble(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.m_130066_(Mode.class)
        );
    }

    public static void handle(ClientboundOpenAdminScreenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientHandler.open(packet)));
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    static final class ClientHandler {
        static void open(ClientboundOpenAdminScreenPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // When f_91074_ is null the packet is dropped and no screen opens.
            if (mc.f_91074_ != null) {
                mc.m_91152_(new AdminOverseerScreen(packet.mode, packet.epBonus, packet.bypassMp, packet.autoMastery));
            }
        }
    }
}
