// Stand-in for Minecraft's double NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
