// Stand-in for Tensura's attributes: not the real library, only what the mod calls.
package com.github.manasmods.tensura.registry.attribute;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Tensura's attributes; every living entity has them at their defaults until changed. */
public class TensuraAttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "tensura");

    /** Barrier points soaking damage (modifiers add barriers). */
    public static final RegistryObject<Attribute> BARRIER = ATTRIBUTES.register("barrier",
            () -> new RangedAttribute("tensura.attribute.barrier", 0, 0, Double.MAX_VALUE));
    /** Follows the player's base magicule. */
    public static final RegistryObject<Attribute> MAX_MAGICULE = ATTRIBUTES.register("max_magicule",
            () -> new RangedAttribute("tensura.attribute.max_magicule", 1000, 0, Double.MAX_VALUE));
    /** Follows the player's base aura. */
    public static final RegistryObject<Attribute> MAX_AURA = ATTRIBUTES.register("max_aura",
            () -> new RangedAttribute("tensura.attribute.max_aura", 1000, 0, Double.MAX_VALUE));
    public static final RegistryObject<Attribute> MAX_SPIRITUAL_HEALTH = ATTRIBUTES.register("max_spiritual_health",
            () -> new RangedAttribute("tensura.attribute.max_spiritual_health", 100, 0, Double.MAX_VALUE));

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
    }
}
