// Stand-in for Brigadier's command tree node: a literal word or a typed argument (host stand-in, not Brigadier's code).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final boolean literal;
    private final ArgumentType<?> type;           // null for a literal
    private final Predicate<S> requirement;
    private final Command<S> command;              // null when the line can't end here
    private final SuggestionProvider<S> suggests;  // null: the type's own suggestions
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, boolean literal, ArgumentType<?> type, Predicate<S> requirement,
                       Command<S> command, SuggestionProvider<S> suggests, List<CommandNode<S>> children) {
        this.name = name;
        this.literal = literal;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggests = suggests;
        this.children.addAll(children);
    }

    public String getName() { return name; }
    public boolean isLiteral() { return literal; }
    public Command<S> getCommand() { return command; }
    public List<CommandNode<S>> getChildren() { return children; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Literal: matches the whole next word or throws. Argument: the parsed value. */
    public Object parse(StringReader r) throws CommandSyntaxException {
        if (!literal) return type.parse(r);
        String s = r.getString();
        int end = r.getCursor() + name.length();
        if (s.startsWith(name, r.getCursor()) && (end == s.length() || s.charAt(end) == ' ')) {
            r.setCursor(end);
            return null;
        }
        // Brigadier's literal reports "Expected literal" with its name here, but this stub uses
        // the generic incorrect-argument text.
        throw r.error("Incorrect argument for command", r.getCursor());
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder b) throws CommandSyntaxException {
        // Offers the name whatever has been typed, where Brigadier's literal offers it only when
        // it starts with the typed text.
        if (literal) return b.suggest(name).buildFuture();
        if (suggests != null) return suggests.getSuggestions(ctx, b);
        return type.listSuggestions(ctx, b);
    }
}
