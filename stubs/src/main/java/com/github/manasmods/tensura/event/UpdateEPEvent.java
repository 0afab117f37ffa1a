// Stand-in for Tensura's EP update event: not the real library, only what the mod calls.
package com.github.manasmods.tensura.event;

import net.minecraft.world.entity.LivingEntity;

/** Posted by TensuraEPCapability.updateEP before the new EP is stored; cancel = EP stays. */
public class UpdateEPEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private double newEP;

    public UpdateEPEvent(LivingEntity entity, double oldEP, double newEP) {
        super(entity);
        this.newEP = newEP;
    }

    public double getNewEP() {
        return newEP;
    }
}
