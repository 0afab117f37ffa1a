// Stand-in for Minecraft's numeric NBT tags: not the real library, only what the mod calls.
package net.minecraft.nbt;

/** Common base of the number tags: one Number value plus its type id. */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }

    @Override
    public Tag m_6426_() {
        return this; // immutable
    }

    @Override
    public String m_7916_() {
        return String.valueOf(getAsNumber());
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }
}
