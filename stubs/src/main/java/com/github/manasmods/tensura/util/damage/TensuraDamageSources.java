// Stand-in for Tensura's damage source ids: not the real library, only what the mod calls.
package com.github.manasmods.tensura.util.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

/** Tensura's shared damage sources (compared by identity) and a skill-damage factory. */
public class TensuraDamageSources {
    /** Death from spiritual health reaching 0. */
    public static final DamageSource SOUL_SCATTER = new TensuraDamageSource("tensura.soul_scatter").setSpiritual();
    public static final DamageSource BLOOD_DRAIN = new TensuraDamageSource("tensura.blood_drain");

    /** The shared source for a console damage type name ("soul_scatter", "blood_drain"), or null. */
    public static DamageSource byName(String name) {
        return switch (name) {
            case "soul_scatter", "tensura.soul_scatter" -> SOUL_SCATTER;
            case "blood_drain", "tensura.blood_drain" -> BLOOD_DRAIN;
            default -> null;
        };
    }

    /** Skill damage by attacker (direct and causing entity). */
    public static TensuraDamageSource skill(String msgId, Entity attacker) {
        return new TensuraDamageSource(msgId, attacker, attacker);
    }
}
