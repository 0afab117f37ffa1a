/*
 * Lets an operator grant themself any registered skill, with the choices carried as a skill id
 * plus two flags. encode and decode move these over the wire, and handle applies them on the
 * server thread. The flags shape the new instance (full mastery and an MP bypass marker). They are
 * also stored in the sender's admin overseer data and pushed back through
 * ClientboundSyncAdminDataPacket, so the last choice is kept.
 */
package org.fenvadex.shadowfall.network;

import com.github.manasmods.manascore.api.skills.ManasSkill;
import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.tensura.ability.skill.Skill;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.mixinhelper.MpBypassHelper;
import org.fenvadex.shadowfall.util.UltimateBypassContext;

/**
 * Client -> Server: create a skill instance for the sending player.
 */
public record ServerboundCreateSkillPacket(ResourceLocation skillId,
                                           boolean bypassMp,
                                           boolean autoMastery) {

    /**
     * Writes the id first and the two flags after it; decode reads them in the same order, so
     * adding a field means changing both methods together.
     */
    public static void encode(ServerboundCreateSkillPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.skillId);
        buf.writeBoolean(packet.bypassMp);
        buf.writeBoolean(packet.autoMastery);
    }

    public static ServerboundCreateSkillPacket decode(FriendlyByteBuf buf) {
        return new ServerboundCreateSkillPacket(
                buf.m_130281_(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    /**
     * A rejected sender still has the packet marked handled, but no work is queued for it.
     */
    public static void handle(ServerboundCreateSkillPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        // Only an operator may create skills this way.
        if (player == null || !player.m_20310_(2)) {
            ctx.setPacketHandled(true);
            return;
        }

        // Storage and capability edits run inside enqueueWork so they happen on the main server
        // thread rather than on the network thread.
        ctx.enqueueWork(() -> {
            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(packet.skillId);
            // An id unknown to the registry ends the task silently, leaving both the skill storage
            // and the admin data untouched.
            if (skill == null) return;

            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            ManasSkillInstance instance = skill.createDefaultInstance();

            if (packet.autoMastery) {
                instance.setMastery(skill.getMaxMastery());
            }

            // Only Tensura Skill instances get the MP bypass marker; other ManasSkill kinds ignore
            // bypassMp here, though the flag is still saved to admin data below.
            if (packet.bypassMp && skill instanceof Skill) {
                MpBypassHelper.flag(instance);
            }

            // When learnSkill returns false, updateSkill is used instead so the new instance with
            // its mastery and marker is still written; both calls run under UltimateBypassContext.
            UltimateBypassContext.runWithBypass(() -> {
                if (!storage.learnSkill(instance)) {
                    storage.updateSkill(instance);
                }
            });
            // syncChanges is called once, after whichever branch ran, to send the learned or
            // updated skill out.
            storage.syncChanges();

            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                data.setBypassMpCost(packet.bypassMp);
                data.setAutoMastery(packet.autoMastery);
                ClientboundSyncAdminDataPacket.sync(player, data);
            });

            player.m_5661_(Component.m_237110_("skill.shadowfall.admin_overseer.skill_created", skill.getName()), true);
        });

        ctx.setPacketHandled(true);
    }
}
