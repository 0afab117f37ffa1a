// Stand-in for Minecraft's list NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<net.minecraft.nbt.Tag> implements net.minecraft.nbt.Tag {
    private final List<Tag> items = new ArrayList<>();
    /** Type id of the elements (0 while empty). */
    private byte elementType;

    public ListTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    /** Element type id (0 when empty). */
    public byte getElementType() {
        return items.isEmpty() ? 0 : elementType;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) {
            copy.add(t.m_6426_());
        }
        return copy;
    }

    private void checkType(Tag tag) {
        if (tag == null) {
            throw new NullPointerException("null tag in ListTag");
        }
        if (!items.isEmpty() && elementType != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + elementType);
        }
        elementType = tag.m_7060_();
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        // On a list of one element this accepts a tag of any type, and that tag's type becomes the
        // element type. Minecraft instead rejects a type other than the list's with
        // UnsupportedOperationException.
        if (items.size() > 1) checkType(tag); else elementType = tag.m_7060_();
        return items.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        items.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return items.remove(index);
    }

    /** getCompound(index): the compound at index, or a new empty one. */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) b.append(',');
            b.append(items.get(i));
        }
        return b.append(']').toString();
    }
}
