// Stand-in for Brigadier's StringArgumentType (host stand-in, not Brigadier's code).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, STRING, GREEDY }
    private final Kind kind;

    private StringArgumentType(Kind kind) { this.kind = kind; }

    /** One word of letters, digits and _ - . + */
    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }
    /** A word, or a "quoted" / 'quoted' string with backslash escapes. */
    public static StringArgumentType string() { return new StringArgumentType(Kind.STRING); }
    /** Everything left on the line. */
    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public String parse(StringReader r) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            String rest = r.getRemaining();
            r.setCursor(r.getString().length());
            return rest;
        }
        if (kind == Kind.STRING && r.canRead() && (r.peek() == '"' || r.peek() == '\'')) return readQuoted(r);
        StringBuilder sb = new StringBuilder();
        while (r.canRead() && wordChar(r.peek())) sb.append(r.read());
        return sb.toString();
    }

    private static boolean wordChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static String readQuoted(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor();
        char quote = r.read();
        StringBuilder sb = new StringBuilder();
        while (r.canRead()) {
            char c = r.read();
            if (c == quote) return sb.toString();
            if (c == '\\') {
                // A backslash at the very end of the line is reported here as an invalid escape,
                // where Brigadier reports an unclosed quote.
                if (!r.canRead() || (r.peek() != quote && r.peek() != '\\'))
                    throw r.error("Invalid escape sequence in quoted string", r.getCursor());
                c = r.read();
            }
            sb.append(c);
        }
        // This error points at the opening quote; Brigadier reports it at the end of the input.
        throw r.error("Unclosed quoted string", start);
    }
}
