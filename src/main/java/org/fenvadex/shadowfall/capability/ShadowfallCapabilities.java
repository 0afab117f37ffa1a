/*
 * Registers the two capability types with Forge, attaches a provider for each to every Player
 * entity, and carries state across when Forge clones a player, such as on respawn. Admin values
 * are copied field by field on each clone. Analysis data is copied only when the new player's
 * skill storage holds the EGO skill; otherwise the new player keeps the analysis data it was given
 * at attachment.
 */
package org.fenvadex.shadowfall.capability;

import com.github.manasmods.manascore.api.skills.SkillAPI;
import com.github.manasmods.manascore.api.skills.capability.SkillStorage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.registry.skill.UniqueSkills;

@Mod.EventBusSubscriber(modid = "shadowfall")
public final class ShadowfallCapabilities {

    /**
     * Resolved from the token's generic type; usable only after register below has run.
     */
    public static final Capability<AdminOverseerData> ADMIN_OVERSEER_CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final Capability<PassiveAnalysisData> PASSIVE_ANALYSIS_CAPABILITY =
            CapabilityManager.get(new CapabilityToken<>() {});

    private static final ResourceLocation ADMIN_KEY =
            new ResourceLocation("shadowfall", "admin_overseer");
    private static final ResourceLocation ANALYSIS_KEY =
            new ResourceLocation("shadowfall", "passive_analysis");

    private ShadowfallCapabilities() {
    }

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(AdminOverseerData.class);
        event.register(PassiveAnalysisData.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the data; other entities are left without it.
        if (event.getObject() instanceof Player) {
            event.addCapability(ADMIN_KEY, new AdminOverseerCapabilityProvider());
            event.addCapability(ANALYSIS_KEY, new PassiveAnalysisCapabilityProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The original player's capabilities are already invalidated when Clone fires, so they
        // must be revived before getCapability returns anything.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(ADMIN_OVERSEER_CAPABILITY)
                .ifPresent(oldCap -> event.getEntity().getCapability(ADMIN_OVERSEER_CAPABILITY)
                        .ifPresent(newCap -> {
                            // Copied through the setters; a value added to AdminOverseerData needs
                            // a line here too, or it resets on clone.
                            newCap.setEpBonus(oldCap.getEpBonus());
                            newCap.setEpEnabled(oldCap.isEpEnabled());
                            newCap.setBypassMpCost(oldCap.isBypassMpCost());
                            newCap.setAutoMastery(oldCap.isAutoMastery());
                        }));

        // Analysis data is carried over only if the new player has the EGO skill.
        event.getOriginal().getCapability(PASSIVE_ANALYSIS_CAPABILITY)
                .ifPresent(oldCap -> event.getEntity().getCapability(PASSIVE_ANALYSIS_CAPABILITY)
                        .ifPresent(newCap -> {
                            // Checked on the new entity, not the original; a null storage counts
                            // as having no EGO skill.
                            SkillStorage storage = SkillAPI.getSkillsFrom(event.getEntity());
                            boolean hasEgo = storage != null
                                    && storage.getSkill(UniqueSkills.EGO.get()).isPresent();
                            if (hasEgo) {
                                // Passing the data through NBT copies all four collections and
                                // replaces whatever the new player held.
                                newCap.deserializeNBT(oldCap.serializeNBT());
                            }
                        }));

        // Invalidate the original player's capabilities again after copying
        event.getOriginal().invalidateCaps();
    }
}
