// Stand-in for Minecraft's non-null list: not the real library, only what the mod calls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A list that refuses nulls; a sized one is filled with a default value and cannot grow. */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;

    private NonNullList(List<E> list, E defaultValue) {
        this.list = list;
        this.defaultValue = defaultValue;
    }

    /** create: an empty growable list. */
    public static <E> NonNullList<E> m_122779_() {
        return new NonNullList<>(new ArrayList<>(), null);
    }

    /** withSize: size copies of the default, fixed size. */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        List<E> l = new ArrayList<>(Collections.nCopies(size, defaultValue));
        return new NonNullList<>(l, defaultValue);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        if (defaultValue != null) throw new UnsupportedOperationException("fixed-size list");
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int index) {
        if (defaultValue != null) throw new UnsupportedOperationException("fixed-size list");
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    /** clear: a sized list goes back to its default values. */
    @Override
    public void clear() {
        if (defaultValue == null) {
            list.clear();
        } else {
            for (int i = 0; i < list.size(); i++) list.set(i, defaultValue);
        }
    }
}
