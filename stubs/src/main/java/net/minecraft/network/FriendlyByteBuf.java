// Stand-in for Minecraft's packet buffer: not the real library, only what the mod calls.
package net.minecraft.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer with a read and a write position (big-endian, like Netty). */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) {
        this.data = Arrays.copyOf(bytes, Math.max(bytes.length, 1));
        this.writerIndex = bytes.length;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public int readerIndex() {
        return readerIndex;
    }

    public int writerIndex() {
        return writerIndex;
    }

    /** The bytes written and not yet read. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    // ---- raw bytes

    private void ensure(int more) {
        if (writerIndex + more > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + more));
        }
    }

    private void need(int n) {
        if (readableBytes() < n) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    public FriendlyByteBuf writeByte(int value) {
        ensure(1);
        data[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        need(1);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public byte[] readBytes(int length) {
        need(length);
        byte[] out = Arrays.copyOfRange(data, readerIndex, readerIndex + length);
        readerIndex += length;
        return out;
    }

    // ---- primitives

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        writeByte(value >>> 24);
        writeByte(value >>> 16);
        writeByte(value >>> 8);
        return writeByte(value);
    }

    public int readInt() {
        return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public FriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    // ---- Minecraft encodings

    /** writeVarInt: 7 bits per byte, high bit = more follows. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeUtf: varint byte length then UTF-8 bytes. */
    public FriendlyByteBuf m_130070_(String s) {
        return m_130072_(s, MAX_STRING);
    }

    /** writeUtf(s, maxLength). */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // A string over maxLength throws IllegalArgumentException in this stub, whereas Minecraft
        // throws Netty's EncoderException.
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        return writeBytes(bytes);
    }

    /** readUtf. */
    public String m_130277_() {
        return m_130136_(MAX_STRING);
    }

    /** readUtf(maxLength). */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Out-of-range lengths throw IllegalArgumentException here, unlike Minecraft, which throws
        // Netty's DecoderException, so a catch written for the game's exception type won't match
        // in this stub.
        if (length < 0 || length > maxLength * 4) {
            throw new IllegalArgumentException("The received encoded string buffer length is out of range: " + length);
        }
        String s = new String(readBytes(length), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /** writeResourceLocation. */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    /** readResourceLocation. */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING));
    }

    /** writeComponent (as JSON text). */
    public FriendlyByteBuf m_130083_(Component c) {
        return m_130072_(Component.Serializer.toJson(c), 262144);
    }

    /** readComponent. */
    public Component m_130238_() {
        return Component.Serializer.fromJson(m_130136_(262144));
    }

    /** writeEnum (ordinal as varint). */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeNbt (null allowed). */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            NbtIo.write(tag, out);
        } catch (IOException e) {
            // An IOException is rethrown as UncheckedIOException in this stub, where Minecraft
            // wraps it in Netty's EncoderException.
            throw new UncheckedIOException(e);
        }
        return writeBytes(bytes.toByteArray());
    }

    /** readNbt: the compound, or null when null was written. */
    public CompoundTag m_130260_() {
        // The compound is read with no size limit in this stub, unlike Minecraft's readNbt, which
        // reads through an NbtAccounter capped at 2097152 bytes, so oversized NBT the game would
        // reject is accepted here.
        InputStream in = new InputStream() {
            @Override
            public int read() {
                return readableBytes() > 0 ? readByte() & 0xFF : -1;
            }
        };
        try {
            Tag t = NbtIo.read(new DataInputStream(in));
            if (t != null && !(t instanceof CompoundTag)) throw new IllegalStateException("Not a compound tag: " + t);
            return (CompoundTag) t;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
