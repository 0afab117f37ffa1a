// Stand-in for Forge's registries: not the real library, only what the mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class ForgeRegistries {

    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            ForgeRegistry.get(new ResourceLocation("minecraft", "mob_effect"));

    public static final IForgeRegistry<Attribute> ATTRIBUTES =
            ForgeRegistry.get(new ResourceLocation("minecraft", "attribute"));

    private ForgeRegistries() {
    }
}
