// Stand-in for Tensura's EP update event: not the real library, only what the mod calls.
package com.github.manasmods.tensura.event;

import net.minecraft.world.entity.LivingEntity;

/** Posted by TensuraEPCapability.updateEP before the new EP is stored; cancel = EP stays. */
public class UpdateEPEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final double oldEP;
    private double newEP;

    public UpdateEPEvent(LivingEntity entity, double oldEP, double newEP) {
        super(entity);
        this.oldEP = oldEP;
        this.newEP = newEP;
    }

    public double getOldEP() {
        return oldEP;
    }

    public double getNewEP() {
        return newEP;
    }

    public void setNewEP(double newEP) {
        this.newEP = newEP;
    }
}
