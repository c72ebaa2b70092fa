// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

/** Reads SNBT compounds: quoted or bare keys and strings, numbers with b/s/L/f/d suffixes, true/false, nested compounds. */
public class TagParser {
    private static final Pattern NUM = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:e[-+]?\\d+)?)([bslfd]?)", Pattern.CASE_INSENSITIVE);
    private final String s; private int i;
    private TagParser(String s) { this.s = s; }
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        var p = new TagParser(text); var t = p.compound(); p.ws();
        if (p.i < text.length()) throw p.error("Unexpected trailing data"); return t;
    }
    private CommandSyntaxException error(String m) { return new CommandSyntaxException(m + " at position " + i + ": " + s.substring(0, Math.min(i, s.length())) + "<--[HERE]"); }
    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private boolean eat(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
    private void expect(char c) throws CommandSyntaxException { if (!eat(c)) throw error("Expected '" + c + "'"); }
    /**
     * No lists or arrays can be read here, unlike Minecraft's parser.
     */
    private CompoundTag compound() throws CommandSyntaxException {
        expect('{'); var t = new CompoundTag();
        if (eat('}')) return t;
        do { String k = string(); expect(':'); t.set(k, value()); } while (eat(','));
        expect('}'); return t;
    }
    private String string() throws CommandSyntaxException {
        ws(); int start = i;
        if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
            char q = s.charAt(i++); var b = new StringBuilder();
            while (i < s.length() && s.charAt(i) != q) { if (s.charAt(i) == '\\') i++; if (i < s.length()) b.append(s.charAt(i++)); }
            if (i++ >= s.length()) throw error("Unclosed quoted string");
            return b.toString();
        }
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
        if (i == start) throw error("Expected value"); return s.substring(start, i);
    }
    private Object value() throws CommandSyntaxException {
        ws(); if (i < s.length() && s.charAt(i) == '{') return compound();
        boolean quoted = i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\''); String v = string();
        if (quoted) return v;
        if (v.equals("true") || v.equals("false")) return (byte) (v.equals("true") ? 1 : 0);
        var m = NUM.matcher(v);
        if (m.matches()) try {
            String n = m.group(1);
            return switch (m.group(2).toLowerCase()) {
                // Short values become Integer and f values become Double, so they are written back
                // as int and d, unlike Minecraft, which keeps short and float tags.
                case "b" -> Byte.parseByte(n); case "s" -> (int) Short.parseShort(n); case "l" -> Long.parseLong(n); case "f", "d" -> Double.parseDouble(n);
                default -> n.matches("[-+]?\\d+") ? (Object) Integer.parseInt(n) : Double.parseDouble(n);
            };
        } catch (NumberFormatException e) { return v; }
        return v;
    }
}
