// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs typed lines, completes them (host stand-in, not Brigadier's code).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", true, null, s -> true, null, null, List.of());

    public void register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        // Returns nothing and drops an earlier tree with the same root word, where Brigadier
        // returns the node and merges the new children and command into the existing one.
        root.getChildren().removeIf(c -> c.getName().equals(node.getName()));
        root.getChildren().add(node);
    }

    /** Parses the line (no leading slash) and runs the command it names. */
    public int execute(String line, S source) throws CommandSyntaxException {
        Parse<S> p = parse(root, line, 0, source, new HashMap<>());
        if (p.cursor < line.length()) {
            if (p.error != null) throw p.error;
            throw new CommandSyntaxException(p.cursor == 0 ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, line, p.cursor);
        }
        if (p.node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, line, line.length());
        return p.node.getCommand().run(new CommandContext<>(source, p.args, line));
    }

    /** Texts that could stand for the word being typed at the end of the line, sorted. */
    public List<String> complete(String line, S source) {
        TreeSet<String> out = new TreeSet<>();
        complete(root, line, 0, source, new HashMap<>(), out);
        return new ArrayList<>(out);
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor, CommandSyntaxException error) {}

    // Tries every usable child at the cursor; keeps the branch that read the whole line, else the one that got furthest.
    private Parse<S> parse(CommandNode<S> node, String line, int cursor, S source, Map<String, Object> args) {
        if (cursor >= line.length()) return new Parse<>(node, args, cursor, null);
        Parse<S> best = null;
        CommandSyntaxException error = null;
        // Every usable child is tried here, whereas Brigadier tries only the literal when the next
        // word names one, and the arguments otherwise.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(line, cursor);
            Object value;
            try {
                value = child.parse(r);
                if (r.canRead() && r.peek() != ' ')
                    throw r.error("Expected whitespace to end one argument, but found trailing data", r.getCursor());
            } catch (CommandSyntaxException e) {
                if (!child.isLiteral() && error == null) error = e; // a word that isn't this literal is no error by itself
                continue;
            }
            Map<String, Object> a = new HashMap<>(args);
            if (!child.isLiteral()) a.put(child.getName(), value);
            Parse<S> p = parse(child, line, r.canRead() ? r.getCursor() + 1 : r.getCursor(), source, a);
            if (best == null || better(p, best, line.length())) best = p;
        }
        return best != null ? best : new Parse<>(node, args, cursor, error);
    }

    private static boolean better(Parse<?> a, Parse<?> b, int len) {
        boolean aDone = a.cursor >= len && a.node.getCommand() != null, bDone = b.cursor >= len && b.node.getCommand() != null;
        if (aDone != bDone) return aDone;
        return a.cursor > b.cursor;
    }

    private void complete(CommandNode<S> node, String line, int cursor, S source, Map<String, Object> args, TreeSet<String> out) {
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(line, cursor);
            boolean parsed;
            Object value = null;
            try {
                value = child.parse(r);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            Map<String, Object> a = new HashMap<>(args);
            if (parsed && !child.isLiteral()) a.put(child.getName(), value);
            if (parsed && r.canRead() && r.peek() == ' ') {
                complete(child, line, r.getCursor() + 1, source, a, out);
            } else if (!parsed || !r.canRead()) {
                // Each suggestion, a provider's too, is filtered here by the typed remainder of
                // the line, while Brigadier passes argument suggestions on as the provider gives
                // them.
                String typed = line.substring(cursor).toLowerCase(Locale.ROOT);
                try {
                    for (String s : child.listSuggestions(new CommandContext<>(source, a, line), new SuggestionsBuilder(line, cursor)).join().texts())
                        if (s.toLowerCase(Locale.ROOT).startsWith(typed)) out.add(s);
                } catch (CommandSyntaxException ignored) {
                    // a provider that can't suggest here offers nothing
                }
            }
        }
    }
}
