/*
 * Builds the Damage Catalog contents from the sender's passive analysis data and replies with
 * ClientboundOpenDamageCatalogScreenPacket. Each exposure entry becomes one payload row: its key,
 * a display component, a category from classify, its integer value and whether defense is enabled
 * for that key. Keys are paths prefixed skill/, debuff/ or damage/, and displayName is public and
 * static for turning them into text.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.SkillAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;

/**
 * Client -> Server: request the player's passive analysis snapshot and open the Damage Catalog screen.
 */
public class ServerboundRequestDamageCatalogPacket {

    /**
     * The request has no fields, so nothing is written and decode just builds a new empty request.
     */
    public static void encode(ServerboundRequestDamageCatalogPacket pkt, FriendlyByteBuf buf) {}

    public static ServerboundRequestDamageCatalogPacket decode(FriendlyByteBuf buf) {
        return new ServerboundRequestDamageCatalogPacket();
    }

    public static void handle(ServerboundRequestDamageCatalogPacket pkt, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            // If the player lacks the capability, no reply is sent at all.
            player.getCapability(ShadowfallCapabilities.PASSIVE_ANALYSIS_CAPABILITY).ifPresent(data -> {
                List<ClientboundOpenDamageCatalogScreenPacket.EntryPayload> payload = new ArrayList<>();
                for (Map.Entry<ResourceLocation, Integer> e : data.exposureEntries().entrySet()) {
                    ResourceLocation key = e.getKey();
                    int category = classify(key);
                    Component display = displayName(key);
                    boolean enabled = data.isDefenseEnabled(key);
                    payload.add(new ClientboundOpenDamageCatalogScreenPacket.EntryPayload(
                            key,
                            display,
                            category,
                            e.getValue(),
                            enabled));
                }
                // reply answers over the same connection the request came in on.
                ShadowfallNetwork.CHANNEL.reply(new ClientboundOpenDamageCatalogScreenPacket(payload), ctx);
            });
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Only two categories exist: 0 for debuff/ paths and 1 for everything else, including skill/
     * and damage/ keys.
     */
    private static int classify(ResourceLocation key) {
        String path = key.m_135815_();
        if (path.startsWith("debuff/")) return 0;
        return 1;
    }

    /**
     * Picks the text by path prefix; a key with none of the three prefixes falls back to its full
     * key string.
     */
    public static Component displayName(ResourceLocation key) {
        String path = key.m_135815_();
        if (path.startsWith("skill/")) {
            // path is skill/<ns>/<path>
            String id = path.substring("skill/".length());
            // id already encoded as <ns>/<path...>
            int sep = id.indexOf('/');
            ResourceLocation skillId = null;
            if (sep > 0) {
                String ns = id.substring(0, sep);
                String p = id.substring(sep + 1);
                skillId = new ResourceLocation(ns, p);
            }
            ManasSkill skill = skillId == null ? null : SkillAPI.getSkillRegistry().getValue(skillId);
            // An unregistered or unnamed skill shows the encoded tail as literal text.
            if (skill != null && skill.getName() != null) return skill.getName();
            return Component.m_237113_(id);
        }
        if (path.startsWith("debuff/")) {
            String id = path.substring("debuff/".length());
            // Debuff and damage keys pass the remaining tail as an argument under a
            // screen.shadowfall.damage key rather than resolving it to an object.
            return Component.m_237110_("screen.shadowfall.damage.debuff_name", id);
        }
        if (path.startsWith("damage/")) {
            String id = path.substring("damage/".length());
            return Component.m_237110_("screen.shadowfall.damage.type_name", id);
        }
        return Component.m_237113_(key.toString());
    }
}
