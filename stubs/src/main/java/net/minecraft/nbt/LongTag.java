// Stand-in for Minecraft's long NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    public LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
