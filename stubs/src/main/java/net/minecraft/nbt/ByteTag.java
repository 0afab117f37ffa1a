// Stand-in for Minecraft's byte NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
