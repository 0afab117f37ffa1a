/*
 * Removes a skill from the sender only when it is held with the EgoTempUnique tag entry that
 * ServerboundEgoCreateTempUniquePacket sets. Unknown ids, skills not held and skills held without
 * that entry are all ignored with no message, so a normally learned copy of the skill stays.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ServerboundEgoForgetTempUniquePacket(ResourceLocation id) {
    public static void encode(ServerboundEgoForgetTempUniquePacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.id);
    }

    public static ServerboundEgoForgetTempUniquePacket decode(FriendlyByteBuf buf) {
        return new ServerboundEgoForgetTempUniquePacket(buf.m_130281_());
    }

    public static void handle(ServerboundEgoForgetTempUniquePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // A missing sender ends here, with the packet still marked handled.
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(packet.id);
            if (skill == null) return;
            Optional<ManasSkillInstance> opt = storage.getSkill(skill);
            if (opt.isPresent()) {
                ManasSkillInstance inst = opt.get();
                // A null tag counts as not temporary and leaves the skill in place.
                if (inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")) {
                    storage.forgetSkill(skill);
                    // The sync and the removal notice follow only an actual removal.
                    storage.syncChanges();
                    player.m_5661_(Component.m_237110_("screen.shadowfall.ego.creator.removed", skill.getName()), true);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
