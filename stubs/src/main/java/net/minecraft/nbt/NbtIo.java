// Stand-in for Minecraft's NBT reader/writer: not the real library, only what the mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Binary NBT: a type byte, then the payload (compounds: type, name, payload per entry, 0 at the end). */
public final class NbtIo {
    private NbtIo() {
    }

    /** Writes a whole tag (type byte then payload); null is written as type 0. */
    public static void write(Tag tag, DataOutput out) throws IOException {
        if (tag == null) {
            out.writeByte(0);
            return;
        }
        // No name follows the type byte here, unlike Minecraft, whose root tag carries an empty
        // name string. So the bytes written here do not match Minecraft's binary form.
        out.writeByte(tag.m_7060_());
        writePayload(tag, out);
    }

    /** Reads what write wrote; type 0 gives null. */
    public static Tag read(DataInput in) throws IOException {
        byte type = in.readByte();
        // Expects no root name after the type byte, so data written by Minecraft's NbtIo would be
        // misread here.
        return type == 0 ? null : readPayload(type, in, 0);
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).getAsByte());
            case Tag.TAG_INT -> out.writeInt(((NumericTag) tag).getAsInt());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).getAsLong());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).getAsFloat());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).getAsDouble());
            case Tag.TAG_STRING -> out.writeUTF(tag.m_7916_());
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.getElementType());
                out.writeInt(list.size());
                for (Tag t : list) writePayload(t, out);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = (CompoundTag) tag;
                for (String key : c.m_128431_()) {
                    Tag t = c.m_128423_(key);
                    out.writeByte(t.m_7060_());
                    out.writeUTF(key);
                    writePayload(t, out);
                }
                out.writeByte(0);
            }
            // Short, byte-array, int-array and long-array tags are not handled here, although
            // Minecraft's NbtIo reads and writes them.
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT tree too deep");
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte elem = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(elem, in, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    c.m_128365_(key, readPayload(t, in, depth + 1));
                }
                return c;
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }

    /** Saves a compound to a gzip file (parent folders are made). */
    public static void writeFile(CompoundTag tag, Path file) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (OutputStream os = new GZIPOutputStream(Files.newOutputStream(file));
             DataOutputStream out = new DataOutputStream(os)) {
            write(tag, out);
        }
    }

    /** Loads a compound saved by writeFile; null when the file does not exist. */
    public static CompoundTag readFile(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (InputStream is = new GZIPInputStream(Files.newInputStream(file));
             DataInputStream in = new DataInputStream(is)) {
            Tag t = read(in);
            return t instanceof CompoundTag c ? c : null;
        }
    }
}
