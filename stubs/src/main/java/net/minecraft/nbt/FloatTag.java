// Stand-in for Minecraft's float NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
