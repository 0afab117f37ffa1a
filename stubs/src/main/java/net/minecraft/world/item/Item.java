// Stand-in for Minecraft's item: not the real library, only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

/** An item kind, known by its id. */
public class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
