// Stand-in for Minecraft's NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** Type id (getId). */
    byte m_7060_();

    /** Deep copy. */
    Tag m_6426_();

    /** Plain value text (getAsString). */
    default String m_7916_() {
        return toString();
    }

    default byte getId() {
        return m_7060_();
    }
}
