/*
 * Runs on the server thread and walks the whole skill registry, keeping Tensura skills of type
 * UNIQUE whose id passes ShadowfallSkillsConfig. Each kept skill is paired with a name and a
 * tempOwned flag read from the EgoTempUnique tag entry. A second pass over learned skills counts
 * all temporary uniques, so the count also includes ones the config no longer allows. The list and
 * the count go out together in one ClientboundOpenEgoCreatorScreenPacket.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.skill.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.config.ShadowfallSkillsConfig;

/**
 * Client -> Server: request the Ego Creator menu data.
 * Server gathers registered UNIQUE skills allowed by config, marks which are held as temporary,
 * and sends a ClientboundOpenEgoCreatorScreenPacket.
 */
public record ServerboundRequestEgoCreatorPacket() {

    public static void encode(ServerboundRequestEgoCreatorPacket packet, FriendlyByteBuf buf) {
        // no payload
    }

    public static ServerboundRequestEgoCreatorPacket decode(FriendlyByteBuf buf) {
        return new ServerboundRequestEgoCreatorPacket();
    }

    public static void handle(ServerboundRequestEgoCreatorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            List<ClientboundOpenEgoCreatorScreenPacket.Entry> entries = new ArrayList<>();
            for (ManasSkill s : SkillAPI.getSkillRegistry().getValues()) {
                if (!(s instanceof Skill ts)) continue;
                if (ts.getType() != Skill.SkillType.UNIQUE) continue;
                // A skill without a registry key is dropped, since the entry needs its id.
                ResourceLocation id = SkillAPI.getSkillRegistry().getKey(s);
                if (id == null) continue;
                if (!ShadowfallSkillsConfig.get().isUniqueAllowed(id)) continue;
                // The id string is the fallback display text when the skill has no name.
                Component name = s.getName() == null ? Component.m_237113_(id.toString()) : s.getName();
                // A skill held without the flag, or with a null tag, reports false, the same as
                // one not held at all.
                boolean tempOwned = storage.getSkill(s).map(inst -> inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")).orElse(false);
                entries.add(new ClientboundOpenEgoCreatorScreenPacket.Entry(id, name, tempOwned));
            }
            // Counted apart from the entries because the registry loop skips non-unique and
            // non-allowed skills; this count follows the same rule the create handler uses for its
            // cap.
            int ownedTemp = 0;
            for (ManasSkillInstance inst : storage.getLearnedSkills()) {
                if (inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")) ownedTemp++;
            }
            // Sent straight to the player's connection rather than through reply; either way it
            // targets the sender.
            ShadowfallNetwork.CHANNEL.sendTo(new ClientboundOpenEgoCreatorScreenPacket(entries, ownedTemp), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
        });
        ctx.setPacketHandled(true);
    }
}
