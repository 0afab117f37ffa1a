// Stand-in for Minecraft's player inventory: not the real library, only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/** The player's carried items. */
public class Inventory {
    /** items: the main inventory's stacks. */
    public final List<ItemStack> f_35974_ = new ArrayList<>();
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
