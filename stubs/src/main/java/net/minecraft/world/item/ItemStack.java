// Stand-in for Minecraft's item stack: not the real library, only what the mod calls.
package net.minecraft.world.item;

/** An item and a count. */
public class ItemStack {
    /** EMPTY. */

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    /** getItem (air when empty). */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item). */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == Items.f_41852_ || count <= 0;
    }

    /** getCount. */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
