// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuf buf;
    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }
    public void writeInt(int v) { buf.writeInt(v); }
    public int readInt() { return buf.readInt(); }
    public void writeLong(long v) { buf.writeLong(v); }
    public long readLong() { return buf.readLong(); }
    /** UTF-8 string with its byte length first; refused when longer than max characters. */
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        // The length goes first as a 4-byte int, unlike Minecraft, which writes a VarInt, so these
        // bytes differ from the game's.
        byte[] b = s.getBytes(StandardCharsets.UTF_8); buf.writeInt(b.length).writeBytes(b); return this;
    }
    public String m_130136_(int max) {
        int n = buf.readInt(); if (n < 0 || n > max * 3L) throw new IllegalStateException("Encoded string of " + n + " bytes is longer than allowed (" + max * 3L + ")");
        String s = buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " characters, max " + max + ")"); return s;
    }
}
