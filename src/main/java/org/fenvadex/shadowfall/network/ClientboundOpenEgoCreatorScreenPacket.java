/*
 * Opens EgoCreatorScreen on the client with a list of skill entries and a count of owned temporary
 * skills sent from the server. The entries go first, prefixed by their count, and ownedTempCount
 * trails them, so decode must finish the entry loop before reading it. handle queues the opening
 * step on the main thread and limits it to the client distribution. Unlike the catalog and records
 * packets, this one builds a new screen each time instead of updating an open one.
 */
package org.fenvadex.shadowfall.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.client.screen.EgoCreatorScreen;

/**
 * Server → client: open the Ego Creator screen with the given skill entries.
 */
public record ClientboundOpenEgoCreatorScreenPacket(List<Entry> entries, int ownedTempCount) {

    /**
     * One entry on the wire: id, then name, then the ownedTemp boolean.
     */
    public record Entry(ResourceLocation id, Component name, boolean ownedTemp) { }

    public static void encode(ClientboundOpenEgoCreatorScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buf.m_130085_(entry.id);
            buf.m_130083_(entry.name);
            buf.writeBoolean(entry.ownedTemp);
        }
        // ownedTempCount is sent as its own value after the loop rather than being counted on the
        // client from the entries' ownedTemp flags.
        buf.m_130130_(packet.ownedTempCount);
    }

    public static ClientboundOpenEgoCreatorScreenPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.m_130281_();
            Component name = buf.m_130238_();
            boolean ownedTemp = buf.readBoolean();
            entries.add(new Entry(id, name, ownedTemp));
        }
        // Read only after all entries, since it was written after them.
        int owned = buf.m_130242_();
        return new ClientboundOpenEgoCreatorScreenPacket(entries, owned);
    }

    public static void handle(ClientboundOpenEgoCreatorScreenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientHandler.handle(packet)));
        // Marked handled at once; the screen opens later when the queued work runs.
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    static final class ClientHandler {
        static void handle(ClientboundOpenEgoCreatorScreenPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // Returns early when f_91074_ is null, so nothing opens.
            if (mc.f_91074_ == null) return;
            mc.m_91152_(new EgoCreatorScreen(
                    Component.m_237115_("screen.shadowfall.ego.creator"),
                    packet.entries, packet.ownedTempCount));
        }
    }
}
