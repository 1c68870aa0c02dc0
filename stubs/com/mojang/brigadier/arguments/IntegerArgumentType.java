// Stand-in for Brigadier's IntegerArgumentType (host stand-in, not Brigadier's code).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads up to the next space, where Brigadier reads only number characters, so 12abc fails
        // here as an invalid integer.
        String token = reader.readToSpace();
        if (token.isEmpty()) throw reader.error("Expected integer", start);
        int v;
        try {
            v = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw reader.error("Invalid integer '" + token + "'", start);
        }
        if (v < min) throw reader.error("Integer must not be less than " + min + ", found " + v, start);
        if (v > max) throw reader.error("Integer must not be more than " + max + ", found " + v, start);
        return v;
    }
}
