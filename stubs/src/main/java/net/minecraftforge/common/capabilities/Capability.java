// Stand-in for Forge's capability: not the real library, only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** One capability per interface type name; providers answer for it by identity. */
public class Capability<T> {

    private final String name;

    Capability(String name) {
        this.name = name;
    }

    /** The interface's type name. */
    public String getName() {
        return name;
    }

    /** The given optional if the asked capability is this one, else nothing. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
