/*
 * Defines an ultimate skill that can only be learned while UltimateBypassContext reports a bypass,
 * and that drives an admin panel through a per-player capability. Learning the skill clamps the
 * stored EP bonus and leaves EP configuration off. Toggling flips the enabled flag, syncs the
 * capability to the client and sends a chat message. Pressing the skill sends a packet that opens
 * the client screen in the mode picked from the skill's current mode, together with the stored EP
 * bonus, MP-bypass and auto-mastery values. Modes cycle between 1 and 2.
 */
package org.fenvadex.shadowfall.ability.skill.admin;

import com.github.manasmods.manascore.api.skills.ManasSkillInstance;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.TensuraSkillInstance;
import com.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

import org.fenvadex.shadowfall.capability.AdminOverseerData;
import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.network.ClientboundOpenAdminScreenPacket;
import org.fenvadex.shadowfall.network.ClientboundSyncAdminDataPacket;
import org.fenvadex.shadowfall.network.ShadowfallNetwork;
import org.fenvadex.shadowfall.util.UltimateBypassContext;

/**
 * 管理员监管者技能。
 *
 * 仅在 UltimateBypassContext 处于绕过状态时才能学习，
 * 其他途径均无法获得该技能。
 *
 * 模式：
 * - 模式1：定制创建 (Creation)
 * - 模式2：EP配置 (Growth)
 */
public class AdminOverseerSkill extends Skill {

    public AdminOverseerSkill() {
        super(SkillType.ULTIMATE);
    }

    public boolean canBeSlotted(ManasSkillInstance instance) {
        return true;
    }

    /**
     * 仅在 UltimateBypassContext 绕过时允许学习本技能。
     */
    @Override
    public boolean canLearnSkill(ManasSkillInstance instance, LivingEntity livingEntity) {
        // The bypass check comes first, so the base rules are never consulted outside a bypass.
        // Inside one, the base class still decides.
        if (!UltimateBypassContext.isBypassing()) {
            return false;
        }
        return super.canLearnSkill(instance, livingEntity);
    }

    @Override
    public double getObtainingEpCost() {
        // The largest double is reported as the EP cost of obtaining this skill.
        return Double.MAX_VALUE;
    }

    /**
     * 获得时EP加成不低于0，且EP配置保持关闭。
     */
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity livingEntity, UnlockSkillEvent event) {
        // Only players are handled here, and a player without the capability is skipped by
        // ifPresent.
        if (livingEntity instanceof Player player) {
            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                // A negative stored bonus is raised to 0, so -50 becomes 0 while 30 is kept. The
                // flag is forced off so EP configuration stays disabled until the skill is toggled
                // on.
                data.setEpBonus(Math.max(data.getEpBonus(), 0.0));
                data.setEpEnabled(false);
            });
        }
    }

    /**
     * 开启技能时开启 EP 配置并同步到客户端。
     */
    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity livingEntity) {
        // The base toggle logic runs first. Then the flag is set and sent, so the client copy
        // matches the server.
        super.onToggleOn(instance, livingEntity);
        // Only a ServerPlayer gets the flag change, the sync and the message. Any other entity is
        // left as it was.
        if (livingEntity instanceof ServerPlayer player) {
            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                data.setEpEnabled(true);
                ClientboundSyncAdminDataPacket.sync(player, data);
                player.m_213846_(Component.m_237115_("skill.shadowfall.admin_overseer.ep.enabled"));
            });
        }
    }

    /**
     * 关闭技能时关闭 EP 配置并同步到客户端。
     */
    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity livingEntity) {
        super.onToggleOff(instance, livingEntity);
        if (livingEntity instanceof ServerPlayer player) {
            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                data.setEpEnabled(false);
                ClientboundSyncAdminDataPacket.sync(player, data);
                player.m_213846_(Component.m_237115_("skill.shadowfall.admin_overseer.ep.disabled"));
            });
        }
    }

    /**
     * 按下技能时按当前模式打开管理界面。
     */
    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity) {
        super.onPressed(instance, livingEntity);

        if (livingEntity instanceof ServerPlayer player) {
            player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                // Mode 1 maps to CREATION, and every other value, including 2, maps to EP_CONFIG.
                ClientboundOpenAdminScreenPacket.Mode mode =
                    instance.getMode() == 1
                        ? ClientboundOpenAdminScreenPacket.Mode.CREATION
                        : ClientboundOpenAdminScreenPacket.Mode.EP_CONFIG;

                // The packet goes only to the pressing player and carries the three stored values
                // as they are at this moment, plus the chosen mode.
                ShadowfallNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new ClientboundOpenAdminScreenPacket(data.getEpBonus(), data.isBypassMpCost(), data.isAutoMastery(), mode)
                );
            });
        }
    }

    public int modes() {
        return 2;
    }

    /**
     * Wraps within 1..modes(): forward from 2 gives 1, and backward from 1 gives 2. An
     * out-of-range current such as 0 also wraps, to 1 going forward or to 2 going backward.
     */
    public int nextMode(LivingEntity livingEntity, TensuraSkillInstance instance, boolean backwards) {
        int current = instance.getMode();
        if (backwards) {
            return current <= 1 ? modes() : current - 1;
        }
        return current >= modes() ? 1 : current + 1;
    }

    @Override
    public Component getModeName(int mode) {
        return switch (mode) {
            case 1 -> Component.m_237115_("skill.shadowfall.admin_overseer.mode.creation");
            case 2 -> Component.m_237115_("skill.shadowfall.admin_overseer.mode.growth");
            // Any mode other than 1 or 2 gets an empty component.
            default -> Component.m_237119_();
        };
    }

    /**
     * Returns true for any player and value, so this check never blocks on EP.
     */
    public boolean meetEPRequirement(Player player, double value) {
        return true;
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity livingEntity) {
        return true;
    }

    /**
     * MP 消耗豁免标记的 NBT key。
     */
    public static final String NBT_BYPASS_MP = "shadowfall_bypass_mp";
}
