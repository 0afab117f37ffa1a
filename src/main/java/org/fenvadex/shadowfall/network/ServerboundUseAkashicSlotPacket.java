/*
 * Carries a zero-based Akashic slot index from client to server and runs that slot there. encode
 * writes the single index and decode reads it back, so the two must stay in the same order and the
 * same width. handle takes the sending player and, on the server's work queue, looks up the
 * player's Akashic skill instance and passes the index to executeSlot.
 */
package org.fenvadex.shadowfall.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.ability.skill.unique.AkashicSkill;

/**
 * Client -> Server: fire the copied skill in one Akashic library slot (zero-based index).
 */
public record ServerboundUseAkashicSlotPacket(int index) {

    public static void encode(ServerboundUseAkashicSlotPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.index);
    }

    public static ServerboundUseAkashicSlotPacket decode(FriendlyByteBuf buf) {
        return new ServerboundUseAkashicSlotPacket(buf.m_130242_());
    }

    public static void handle(ServerboundUseAkashicSlotPacket pkt, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        // With no sending player there is nothing to run, but the packet is still marked handled
        // before returning.
        if (player == null) { ctx.setPacketHandled(true); return; }
        // enqueueWork defers the lookup and the firing to the server's main thread. If the player
        // has no Akashic instance, or the instance's skill is not an AkashicSkill, nothing
        // happens.
        ctx.enqueueWork(() -> AkashicSkill.getAkashicInstance(player).ifPresent(instance -> {
            if (instance.getSkill() instanceof AkashicSkill akashicSkill) {
                akashicSkill.executeSlot(player, instance, pkt.index);
            }
        }));
        // The packet is marked handled as soon as the work is queued, before that work has run.
        ctx.setPacketHandled(true);
    }
}
