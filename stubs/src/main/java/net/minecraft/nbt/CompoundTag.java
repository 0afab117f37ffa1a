// Stand-in for Minecraft's compound NBT tag: not the real library, only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class CompoundTag implements net.minecraft.nbt.Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    /** copy: a deep copy. */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    /** getAllKeys (live view). */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public Set<String> getAllKeys() {
        return m_128431_();
    }

    /** isEmpty. */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put: stores the tag, returns the previous one. */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putInt. */
    public void m_128405_(String key, int value) { tags.put(key, IntTag.valueOf(value)); }
    /** putLong. */
    public void m_128356_(String key, long value) { tags.put(key, LongTag.valueOf(value)); }
    /** putDouble. */
    public void m_128347_(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); }
    /** putString. */
    public void m_128359_(String key, String value) { tags.put(key, StringTag.valueOf(value)); }
    /** putBoolean (stored as a byte 0/1). */
    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0))); }

    /** putUUID (as two longs under key+"Most"/key+"Least"). */
    public void m_128362_(String key, UUID id) {
        m_128356_(key + "Most", id.getMostSignificantBits());
        m_128356_(key + "Least", id.getLeastSignificantBits());
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return m_128425_(key + "Most", TAG_LONG) && m_128425_(key + "Least", TAG_LONG);
    }

    /** getUUID. */
    public UUID m_128342_(String key) {
        return new UUID(m_128454_(key + "Most"), m_128454_(key + "Least"));
    }

    /** get: the stored tag or null. */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** contains(key). */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): 99 means any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        if (type == 99) return t instanceof NumericTag;
        return t.m_7060_() == type;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** getByte. */
    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsByte(); }
    /** getInt. */
    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.getAsInt(); }
    /** getLong. */
    public long m_128454_(String key) { NumericTag n = number(key); return n == null ? 0L : n.getAsLong(); }
    /** getDouble. */
    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0d : n.getAsDouble(); }
    /** getBoolean. */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    /** getString: "" when absent or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** getCompound: the stored compound, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList(key, elementType): the stored list when its elements have that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) {
            return l;
        }
        return new ListTag();
    }

    /** remove. */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** merge: copies other's entries in; compounds merge recursively. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag mine = tags.get(e.getKey());
            if (e.getValue() instanceof CompoundTag c && mine instanceof CompoundTag m) {
                m.m_128391_(c);
            } else {
                tags.put(e.getKey(), e.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** Compact SNBT-like text: {Key:1,Name:"x",List:[...]}. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) b.append(',');
            first = false;
            String k = e.getKey();
            b.append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
