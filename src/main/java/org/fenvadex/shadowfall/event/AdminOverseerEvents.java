/*
 * Server-side Forge listeners for the Admin Overseer skill. When a player who holds that skill
 * kills another living entity, the death handler adds a percentage of the victim's EP to the
 * player's base magicule and aura. That bonus is limited to the room the game-rule caps leave
 * after the normal kill gain, and the handler then syncs the player and recomputes EP. On login
 * the player's admin data is sent to the client, and any unlock of the skill is canceled unless
 * the bypass context is active.
 */
package org.fenvadex.shadowfall.event;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;
import com.github.manasmods.manascore.api.skills.event.UnlockSkillEvent;
import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.capability.ShadowfallCapabilities;
import org.fenvadex.shadowfall.network.ClientboundSyncAdminDataPacket;
import org.fenvadex.shadowfall.registry.skill.AdminSkills;
import org.fenvadex.shadowfall.util.UltimateBypassContext;

@Mod.EventBusSubscriber(modid = "shadowfall")
public final class AdminOverseerEvents {
    private AdminOverseerEvents() {}

    /**
     * Lowest priority makes this run after the other listeners. A death that any of them canceled
     * is skipped below, as is anything on the client side.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityKill(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (event.isCanceled() || victim.f_19853_.m_5776_()) {
            return;
        }

        LivingEntity sourceEntity =
                (event.getSource().m_7639_() instanceof LivingEntity source) ? source : null;

        // Only a player killer counts, taken from the damage source's causing entity, and
        // self-kills give nothing.
        if (!(sourceEntity instanceof Player player) || player == victim) {
            return;
        }

        // Requires Admin skill unlocked
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage.getSkill(AdminSkills.ADMIN_OVERSEER.get()).isEmpty()) {
            return;
        }

        // Scale additional EP into Magicule/Aura base stats, capped by gamerules
        player.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
            if (!data.isEpEnabled()) return;
            // Negative bonus values are clamped to zero, so the next check also ends the handler
            // for them.
            double percent = Math.max(0.0D, data.getEpBonus());
            if (percent <= 0.0D) return;

            // EP gained from this victim
            double totalEp = SkillUtils.getEPGain(victim, player, false);
            if (totalEp <= 0.0D) return;
            // Kills whose EP drop Tensura skips give no bonus, even though an EP gain was
            // computed.
            if (TensuraEPCapability.isSkippingEPDrop(victim)) return;

            // Base stat gains from this kill, capped by gamerules
            double bonusRatio = percent / 100.0D;
            boolean majin = TensuraEPCapability.isMajin(player);
            int maxMp = player.m_9236_().m_46469_().m_46215_(TensuraGameRules.MAX_MP_GAIN);
            int maxAp = player.m_9236_().m_46469_().m_46215_(TensuraGameRules.MAX_AP_GAIN);
            // The base gain mirrors the normal kill reward: victim EP times the player's magicule
            // or aura gain rate, clipped to the game-rule maximum.
            double baseMp = Math.min(totalEp * SkillUtils.getMagiculeGain(player, majin), maxMp);
            double baseAp = Math.min(totalEp * SkillUtils.getAuraGain(player, majin), maxAp);

            // Remaining room before hitting caps
            double remainingMp = Math.max(0.0D, maxMp - baseMp);
            double remainingAp = Math.max(0.0D, maxAp - baseAp);

            // Apply percentage bonus of this victim's EP-equivalent, but never exceed remaining room
            double extraMp = Math.min(totalEp * bonusRatio, remainingMp);
            double extraAp = Math.min(totalEp * bonusRatio, remainingAp);
            if (extraMp <= 0.0D && extraAp <= 0.0D) return;

            TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
                boolean changed = false;

                if (extraMp > 0.0D) {
                    cap.setBaseMagicule(cap.getBaseMagicule() + extraMp, player);
                    changed = true;
                }
                if (extraAp > 0.0D) {
                    cap.setBaseAura(cap.getBaseAura() + extraAp, player);
                    changed = true;
                }
                // The sync and EP recompute run once, and only when at least one base stat
                // actually grew.
                if (changed) {
					TensuraPlayerCapability.sync(player);
                    TensuraEPCapability.updateEP(player);
                }
            });
        });
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players have data to send, and the whole admin capability goes in the packet
        // so the client starts with current settings.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(ShadowfallCapabilities.ADMIN_OVERSEER_CAPABILITY).ifPresent(data -> {
                ClientboundSyncAdminDataPacket.sync(serverPlayer, data);
            });
        }
    }

    @SubscribeEvent
    public static void onSkillUnlock(UnlockSkillEvent event) {
        // Only the Admin Overseer skill is guarded, and every other unlock passes untouched.
        if (event.getSkillInstance().getSkill() != AdminSkills.ADMIN_OVERSEER.get()) return;
        // allow our own permit path
        if (UltimateBypassContext.isBypassing()) return;
        // Any unlock outside the bypass context is canceled whatever its source, so the skill can
        // be granted only through code that sets that context.
        event.setCanceled(true);
    }
}
