// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/** Values are String, Integer, Long, Byte (booleans), Double or nested tags; toString() writes SNBT that TagParser reads. */
public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();
    void set(String k, Object v) { map.put(k, v); }
    private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }
    public void m_128359_(String k, String v) { map.put(k, v); }
    public void m_128405_(String k, int v) { map.put(k, v); }
    public void m_128356_(String k, long v) { map.put(k, v); }
    public void m_128379_(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public Tag m_128365_(String k, Tag v) { return map.put(k, v) instanceof Tag t ? t : null; }
    public String m_128461_(String k) { return map.get(k) instanceof String s ? s : ""; }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    /** A new empty tag (not attached) when absent. */
    public CompoundTag m_128469_(String k) { return map.get(k) instanceof CompoundTag t ? t : new CompoundTag(); }
    public Set<String> m_128431_() { return map.keySet(); }
    public boolean m_128441_(String k) { return map.containsKey(k); }
    public void m_128473_(String k) { map.remove(k); }
    public CompoundTag copy() { var c = new CompoundTag(); map.forEach((k, v) -> c.map.put(k, v instanceof CompoundTag t ? t.copy() : v)); return c; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() {
        var j = new StringJoiner(",", "{", "}");
        map.forEach((k, v) -> j.add((k.matches("[A-Za-z0-9._+-]+") ? k : quote(k)) + ":" + (v instanceof String s ? quote(s) : v instanceof Byte ? v + "b" : v instanceof Long ? v + "L" : v instanceof Double ? v + "d" : v)));
        return j.toString();
    }
    /**
     * Strings always get double quotes here; Minecraft switches to single quotes when a string
     * contains a double quote.
     */
    private static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
