/*
 * Forwards each server-side attack on a living entity to the Akashic skill, provided the entity
 * has an Akashic instance whose skill is an AkashicSkill. All handling of the hit, including any
 * change to the event, happens in handleDamageCopy.
 */
package org.fenvadex.shadowfall.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.fenvadex.shadowfall.ability.skill.unique.AkashicSkill;

@Mod.EventBusSubscriber(modid = "shadowfall")
public final class AkashicEvents {
    private AkashicEvents() {}

    @SubscribeEvent
    public static void onLivingAttacked(LivingAttackEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.f_19853_.f_46443_) return;

        // Find Akashic instance and delegate to skill handler
        AkashicSkill.getAkashicInstance(entity).ifPresent(instance -> {
            if (instance.getSkill() instanceof AkashicSkill akashicSkill) {
                akashicSkill.handleDamageCopy(instance, event);
            }
        });
    }
}
