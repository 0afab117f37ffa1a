/*
 * Toggles a temporary unique skill for the sender: asking for one they hold as temporary removes
 * it, and asking for any other creates it. Temporary instances are recognised by the boolean
 * EgoTempUnique entry in the instance tag. This handler writes that entry, and the forget and Ego
 * Creator request packets read it. Creation is capped at three, must name a registered UNIQUE
 * Tensura skill and must pass the ShadowfallSkillsConfig allow list.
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

import org.fenvadex.shadowfall.config.ShadowfallSkillsConfig;
import org.fenvadex.shadowfall.util.UltimateBypassContext;

public record ServerboundEgoCreateTempUniquePacket(ResourceLocation id) {
    public static void encode(ServerboundEgoCreateTempUniquePacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.id);
    }

    public static ServerboundEgoCreateTempUniquePacket decode(FriendlyByteBuf buf) {
        return new ServerboundEgoCreateTempUniquePacket(buf.m_130281_());
    }

    public static void handle(ServerboundEgoCreateTempUniquePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer player = ctx.getSender();
        if (player == null) { ctx.setPacketHandled(true); return; }
        ctx.enqueueWork(() -> {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            // Enforce cap: max 3 temporary unique skills
            int ownedTemp = 0;
            ManasSkillInstance existingSame = null;
            for (ManasSkillInstance inst : storage.getLearnedSkills()) {
                if (inst.getTag() != null && inst.getTag().m_128471_("EgoTempUnique")) {
                    ownedTemp++;
                    if (inst.getSkillId().equals(packet.id)) existingSame = inst;
                }
            }
            // The cap blocks only new creation, so with three held, asking for one of those three
            // still gets past here and toggles it off. Example: three held and a fourth id
            // requested gives ownedTemp 3 and existingSame null, so the limit message ends the
            // task.
            if (ownedTemp >= 3 && existingSame == null) {
                player.m_5661_(Component.m_237115_("screen.shadowfall.ego.creator.limit"), true);
                return;
            }
            ManasSkill skill = SkillAPI.getSkillRegistry().getValue(packet.id);
            // Unregistered ids also fail this check, since a null skill is never an instance of
            // Skill.
            if (!(skill instanceof Skill ts) || ts.getType() != Skill.SkillType.UNIQUE) return;
            // Whitelist check
            if (!ShadowfallSkillsConfig.get().isUniqueAllowed(packet.id)) {
                // When the skill has no name, the raw id string is shown in its place.
                player.m_5661_(Component.m_237110_("screen.shadowfall.ego.creator.not_allowed", skill.getName() == null ? Component.m_237113_(packet.id.toString()) : skill.getName()), true);
                return;
            }
            if (existingSame != null) {
                // Toggle off: remove the existing one
                storage.forgetSkill(skill);
                storage.syncChanges();
                player.m_5661_(Component.m_237110_("screen.shadowfall.ego.creator.removed", skill.getName()), true);
                return;
            }
            // Create new temp slot
            ManasSkillInstance instance = skill.createDefaultInstance();
            instance.setRemoveTime(-1); // no expiry
            instance.getOrCreateTag().m_128379_("EgoTempUnique", true);
            // Record the tick at which the temporary skill was granted
            instance.getOrCreateTag().m_128405_("EgoTempLast", player.f_19797_);
            // Marks the instance as changed after both tag edits and before it is learned.
            instance.markDirty();
            UltimateBypassContext.runWithBypass(() -> {
                // As in the admin create path, a false result from learnSkill falls back to
                // updateSkill, with both inside UltimateBypassContext.
                if (!storage.learnSkill(instance)) storage.updateSkill(instance);
            });
            storage.syncChanges();
            player.m_5661_(Component.m_237110_("screen.shadowfall.ego.creator.created", skill.getName()), true);
        });
        ctx.setPacketHandled(true);
    }
}
