// Stand-in for Tensura's capability and damage listeners: not the real library, only what the mod calls.
package com.github.manasmods.tensura.handler;

import com.github.manasmods.tensura.ability.SkillUtils;
import com.github.manasmods.tensura.capability.effects.TensuraEffectsCapability;
import com.github.manasmods.tensura.capability.ep.TensuraEPCapability;
import com.github.manasmods.tensura.capability.race.ITensuraPlayerCapability;
import com.github.manasmods.tensura.capability.race.TensuraPlayerCapability;
import com.github.manasmods.tensura.capability.skill.TensuraSkillCapability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Attaches Tensura's capabilities (EP, effects, slots to every living entity; magicule/aura to
 * players), copies them to the new player on respawn, and applies severance from severing hits.
 */
public class CapabilityHandler {

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<?> event) {
        if (!(event.getObject() instanceof LivingEntity living)) return;
        event.addCapability(new ResourceLocation("tensura", "ep"), new TensuraEPCapability(living));
        event.addCapability(new ResourceLocation("tensura", "effects"), new TensuraEffectsCapability());
        event.addCapability(new ResourceLocation("tensura", "skill"), new TensuraSkillCapability());
        if (living instanceof Player player) {
            event.addCapability(new ResourceLocation("tensura", "player"), new TensuraPlayerCapability(player));
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        Player player = event.getEntity();
        original.reviveCaps();
        ITensuraPlayerCapability oldCap = TensuraPlayerCapability.getFrom(original).orElse(null);
        TensuraPlayerCapability.getFrom(player).ifPresent(cap -> {
            if (oldCap instanceof TensuraPlayerCapability from && cap instanceof TensuraPlayerCapability to) {
                to.deserializeNBT(from.serializeNBT());
            }
        });
        TensuraEPCapability.getFrom(original).ifPresent(from ->
                TensuraEPCapability.getFrom(player).ifPresent(to -> to.deserializeNBT(from.serializeNBT())));
        TensuraSkillCapability.getFrom(original).ifPresent(from ->
                TensuraSkillCapability.getFrom(player).ifPresent(to -> to.deserializeNBT(from.serializeNBT())));
        original.invalidateCaps();
    }

    /** A severing hit adds half its damage as severance. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.f_19853_.f_46443_ || event.getAmount() <= 0) return;
        if (SkillUtils.haveSeveranceAttack(event.getSource(), target)) {
            TensuraEffectsCapability.addSeverance(target, event.getAmount() * 0.5);
        }
    }
}
