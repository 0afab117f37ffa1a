// Stand-in for Tensura's mob effects: not the real library, only what the mod calls.
package com.github.manasmods.tensura.registry.effects;

import com.github.manasmods.tensura.effect.template.SkillMobEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Tensura's effects (plain markers with a category; they count down like any effect). */
public class TensuraMobEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tensura");

    public static final RegistryObject<MobEffect> ANTI_SKILL = skill("anti_skill", MobEffectCategory.HARMFUL, 0x4B0082);
    public static final RegistryObject<MobEffect> AURA_SWORD = skill("aura_sword", MobEffectCategory.BENEFICIAL, 0xFFD700);
    public static final RegistryObject<MobEffect> BATS_MODE = skill("bats_mode", MobEffectCategory.BENEFICIAL, 0x2F2F2F);
    public static final RegistryObject<MobEffect> DIAMOND_PATH = skill("diamond_path", MobEffectCategory.BENEFICIAL, 0xB9F2FF);
    public static final RegistryObject<MobEffect> OGRE_GUILLOTINE = skill("ogre_guillotine", MobEffectCategory.BENEFICIAL, 0x8B0000);
    public static final RegistryObject<MobEffect> MAGICULE_REGENERATION = skill("magicule_regeneration", MobEffectCategory.BENEFICIAL, 0x00BFFF);
    public static final RegistryObject<MobEffect> PRESENCE_CONCEALMENT = skill("presence_concealment", MobEffectCategory.BENEFICIAL, 0x555555);
    public static final RegistryObject<MobEffect> RAMPAGE = skill("rampage", MobEffectCategory.BENEFICIAL, 0xFF4500);
    public static final RegistryObject<MobEffect> DISINTEGRATING = skill("disintegrating", MobEffectCategory.HARMFUL, 0x777777);
    public static final RegistryObject<MobEffect> SOUL_DRAIN = skill("soul_drain", MobEffectCategory.HARMFUL, 0x6A0DAD);
    public static final RegistryObject<MobEffect> LUST_DRAIN = skill("lust_drain", MobEffectCategory.HARMFUL, 0xFF69B4);

    private static RegistryObject<MobEffect> skill(String name, MobEffectCategory category, int color) {
        return EFFECTS.register(name, () -> new SkillMobEffect(category, color));
    }

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
