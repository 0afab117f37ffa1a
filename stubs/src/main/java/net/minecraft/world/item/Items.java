// Stand-in for Minecraft's items: not the real library, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Items {
    /** AIR (what an empty stack holds). */
    public static final Item f_41852_ = of("air");
    /** BEDROCK. */
    public static final Item f_41829_ = of("bedrock");
    /** BARRIER. */
    public static final Item f_42127_ = of("barrier");

    private static Item of(String path) {
        return new Item(new ResourceLocation("minecraft", path));
    }

    /** The item with that id among these, or null. */
    public static Item byId(ResourceLocation id) {
        for (Item i : new Item[]{f_41852_, f_41829_, f_42127_}) {
            if (i.getId().equals(id)) return i;
        }
        return null;
    }
}
