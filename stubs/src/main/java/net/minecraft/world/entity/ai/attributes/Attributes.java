// Stand-in for Minecraft's attributes: not the real library, only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla attributes, registered in ForgeRegistries.ATTRIBUTES when this class is first used. */
public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health",
            new RangedAttribute("attribute.name.generic.max_health", 20.0D, 1.0D, 1024.0D));

    private static Attribute register(String path, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", path), attribute);
        return attribute;
    }

    /** Makes sure the vanilla attributes above are registered (called when the server is made). */
    public static void bootstrap() {
    }
}
