// Stand-in for Tensura's spiritual hurt event: not the real library, only what the mod calls.
package com.github.manasmods.tensura.event;

import net.minecraft.world.entity.LivingEntity;

/** Posted before spiritual damage lowers spiritual health; cancel = no damage. */
public class SpiritualHurtEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private float amount;

    public SpiritualHurtEvent(LivingEntity entity, LivingEntity attacker, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
