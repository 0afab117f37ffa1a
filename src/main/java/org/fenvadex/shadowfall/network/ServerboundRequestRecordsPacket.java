/*
 * Answers a records request with the sender's passive analysis entries, filtered and labelled and
 * sent in ClientboundOpenRecordsScreenPacket. Each stored id and progress pair is kept unless the
 * player holds the skill non-temporarily, the skill is a Tensura ULTIMATE, or
 * EgoSkill.resolveCategory returns 4. Both the category and the display name come from EgoSkill.
 * Ids missing from the registry are still sent, with skill passed as null to those helpers.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.ability.skill.unique.EgoSkill;
import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

/**
 * Client -> Server: request the player's stored passive analysis records.
 */
public class ServerboundRequestRecordsPacket {

    public static void encode(ServerboundRequestRecordsPacket pkt, FriendlyByteBuf buf) {
        // no payload
    }

    public static ServerboundRequestRecordsPacket decode(FriendlyByteBuf buf) {
        return new ServerboundRequestRecordsPacket();
    }

    public static void handle(ServerboundRequestRecordsPacket pkt, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            player.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                List<ClientboundOpenRecordsScreenPacket.EntryPayload> payload = new ArrayList<>();
                SkillStorage storage = SkillAPI.getSkillsFrom(player);
                // A return inside this lambda skips only the current entry, acting like continue.
                data.entries().forEach((id, progress) -> {
                    ManasSkill skill = SkillAPI.getSkillRegistry().getValue(id);
                    if (skill != null) {
                        // Skip skills the player already holds as a non-temporary instance
                        boolean active = storage.getSkill(skill).map(inst -> !inst.isTemporarySkill()).orElse(false);
                        // A temporary instance does not count as held, so records for skills the
                        // player holds only temporarily stay listed.
                        if (active) return;
                    }
                    // The category is resolved before the ULTIMATE and category 4 filters, so
                    // resolveCategory runs even for entries dropped right after.
                    int category = EgoSkill.resolveCategory(id, skill);
                    if (skill instanceof Skill tensura && tensura.getType() == Skill.SkillType.ULTIMATE) return;
                    if (category == 4) return;
                    Component name = EgoSkill.resolveDisplayName(id, skill);
                    payload.add(new ClientboundOpenRecordsScreenPacket.EntryPayload(id, name, progress, category));
                });
                ClientboundOpenRecordsScreenPacket packet = new ClientboundOpenRecordsScreenPacket(payload);
                // No reply is sent when the capability is absent, the same as for the damage
                // catalog.
                ShadowfallNetwork.CHANNEL.reply(packet, ctx);
            });
        });
        ctx.setPacketHandled(true);
    }
}
