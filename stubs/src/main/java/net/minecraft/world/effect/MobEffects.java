// Stand-in for Minecraft's vanilla mob effects: not the real library, only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A few vanilla effects, registered in ForgeRegistries.MOB_EFFECTS when this class is first used. */
public class MobEffects {
    public static final MobEffect SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x7CAFC6);
    public static final MobEffect SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    public static final MobEffect REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect POISON = register("poison", MobEffectCategory.HARMFUL, 0x4E9331);
    public static final MobEffect WITHER = register("wither", MobEffectCategory.HARMFUL, 0x352A27);
    public static final MobEffect GLOWING = register("glowing", MobEffectCategory.NEUTRAL, 0x94A061);

    private static MobEffect register(String path, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", path), effect);
        return effect;
    }

    /** Makes sure the vanilla effects above are registered (called when the server is made). */
    public static void bootstrap() {
    }
}
