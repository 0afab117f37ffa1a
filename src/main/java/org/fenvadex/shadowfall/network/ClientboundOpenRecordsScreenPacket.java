/*
 * Sends per-skill records entries from server to client, refreshing an open RecordsScreen or
 * opening a new one. Each entry carries a skill id, a name, a progress value and a category,
 * written after a leading count and read back in that order. handle runs the client step on the
 * main thread and only on the client distribution. Updating an already open screen keeps it in
 * place when the server resends the list.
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

import org.fenvadex.shadowfall.client.screen.RecordsScreen;

public record ClientboundOpenRecordsScreenPacket(List<EntryPayload> entries) {

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(entries.size());
        for (EntryPayload entry : entries) {
            buf.m_130085_(entry.skillId());
            buf.m_130083_(entry.name());
            // Fields go out in the order decode reads them: id, name, progress, then category.
            buf.m_130130_(entry.progressBp());
            buf.m_130130_(entry.category());
        }
    }

    public static ClientboundOpenRecordsScreenPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // The list is sized from the decoded count; a count of zero yields an empty records list.
        List<EntryPayload> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ResourceLocation id = buf.m_130281_();
            Component name = buf.m_130238_();
            int progress = buf.m_130242_();
            int category = buf.m_130242_();
            entries.add(new EntryPayload(id, name, progress, category));
        }
        return new ClientboundOpenRecordsScreenPacket(entries);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientHandler.open(this)));
        // Set before the queued work runs, so handled does not mean the screen has opened.
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    static final class ClientHandler {
        static void open(ClientboundOpenRecordsScreenPacket packet) {
            Minecraft mc = Minecraft.m_91087_();
            // When f_91074_ is null the entries are discarded.
            if (mc.f_91074_ == null) {
                return;
            }
            // An open RecordsScreen is handed the new entries; otherwise a fresh screen opens
            // under the records title key.
            if (mc.f_91080_ instanceof RecordsScreen records) {
                records.updateEntries(packet.entries);
            } else {
                mc.m_91152_(new RecordsScreen(
                        Component.m_237115_("screen.shadowfall.records.title"),
                        packet.entries));
            }
        }
    }

    /**
     * progressBp and category are plain ints whose meaning is left to the screen.
     */
    public record EntryPayload(ResourceLocation skillId, Component name, int progressBp, int category) { }
}
