/*
 * Sends a skill id plus a list of slot entries from server to client and opens
 * AkashicLibraryScreen with those slots. The wire layout is the skill id, a slot count, then for
 * each slot its index, skill id, mode and name, and decode walks the same sequence, so both
 * methods must change together. handle queues the opening step on the main thread and runs it
 * through ClientHandler only on the client distribution.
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

import org.fenvadex.shadowfall.client.screen.AkashicLibraryScreen;

public record ClientboundOpenAkashicLibraryPacket(ResourceLocation skillId, List<SlotPayload> slots) {
    /**
     * Built once from this key and shared by every screen this packet opens.
     */
    private static final Component TITLE = Component.m_237115_("screen.shadowfall.akashic.library");

    public void encode(FriendlyByteBuf buf) {
        buf.m_130085_(this.skillId);
        // The count goes ahead of the entries so decode knows how many slot records to read; an
        // empty list sends only the skill id and a zero.
        buf.m_130130_(this.slots.size());
        for (SlotPayload slot : this.slots) {
            buf.m_130130_(slot.index());
            buf.m_130085_(slot.skillId());
            buf.m_130130_(slot.mode());
            buf.m_130083_(slot.name());
        }
    }

    public static ClientboundOpenAkashicLibraryPacket decode(FriendlyByteBuf buf) {
        ResourceLocation skill = buf.m_130281_();
        int count = buf.m_130242_();
        // The decoded count sizes the list up front, and each loop pass reads the four slot fields
        // in the order encode wrote them.
        List<SlotPayload> slots = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int idx = buf.m_130242_();
            ResourceLocation id = buf.m_130281_();
            int mode = buf.m_130242_();
            Component name = buf.m_130238_();
            slots.add(new SlotPayload(idx, id, mode, name));
        }
        return new ClientboundOpenAkashicLibraryPacket(skill, slots);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> (DistExecutor.SafeRunnable & Serializable) () -> ClientHandler.open(this)));
        // Marked handled immediately; the queued work runs later on the main thread.
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    static final class ClientHandler {
        static void open(ClientboundOpenAkashicLibraryPacket packet) {
            Minecraft minecraft = Minecraft.m_91087_();
            // With f_91074_ null the packet is ignored and nothing opens.
            if (minecraft.f_91074_ == null) {
                return;
            }
            minecraft.m_91152_(new AkashicLibraryScreen(TITLE, packet.slots));
        }
    }

    /**
     * One slot as sent over the wire; mode is a plain int whose meaning is left to the screen.
     */
    public record SlotPayload(int index, ResourceLocation skillId, int mode, Component name) { }
}
