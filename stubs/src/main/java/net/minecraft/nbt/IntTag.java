// Stand-in for Minecraft's int NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
