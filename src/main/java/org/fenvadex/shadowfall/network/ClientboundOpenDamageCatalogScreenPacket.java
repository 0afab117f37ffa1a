/*
 * Delivers a list of catalog entries from server to client and either refreshes an already open
 * DamageCatalogScreen or opens a new one. Each entry is written as key, name, category, exposure
 * count and enabled flag after a leading count, and decode reads them back in that order. The
 * client step runs on the main thread and only on the client distribution. Reusing the screen
 * already held in f_91080_ lets a repeated packet update the list in place instead of rebuilding
 * the screen.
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

import org.fenvadex.shadowfall.client.screen.DamageCatalogScreen;

public record ClientboundOpenDamageCatalogScreenPacket(List<EntryPayload> entries) {

    public void encode(FriendlyByteBuf buf) {
        // The leading count tells decode how many entries follow; zero yields an empty catalog.
        buf.m_130130_(entries.size());
        for (EntryPayload entry : entries) {
            buf.m_130085_(entry.key());
            buf.m_130083_(entry.name());
            buf.m_130130_(entry.category());
            buf.m_130130_(entry.exposures());
            buf.writeBoolean(entry.enabled());
        }
    }

    public static ClientboundOpenDamageCatalogScreenPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<EntryPayload> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation key = buf.m_130281_();
            Component name = buf.m_130238_();
            int category = buf.m_130242_();
            int exposures = buf.m_130242_();
            // The enabled flag is read last, as encode wrote it last; any change in field order
            // must be mirrored in both methods.
            boolean enabled = buf.readBoolean();
            entries.add(new EntryPayload(key, name, category, exposures, enabled));
        }
        return new ClientboundOpenDamageCatalogScreenPacket(entries);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientHandler.open(this)));
        // Handled is set right away, while the screen work waits in the main-thread queue.
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    static final class ClientHandler {
        static void open(ClientboundOpenDamageCatalogScreenPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing happens when f_91074_ is null.
            if (mc.f_91074_ == null) {
                return;
            }
            // When f_91080_ is already a DamageCatalogScreen only its entries are replaced,
            // keeping the current screen instance and its title.
            if (mc.f_91080_ instanceof DamageCatalogScreen catalogScreen) {
                catalogScreen.updateEntries(packet.entries);
            } else {
                mc.m_91152_(new DamageCatalogScreen(
                        Component.m_237115_("screen.shadowfall.ego.damage.title"),
                        packet.entries));
            }
        }
    }

    /**
     * category and exposures travel as plain ints; their meaning is left to the screen.
     */
    public record EntryPayload(ResourceLocation key, Component name, int category, int exposures, boolean enabled) { }
}
