// Stand-in for Minecraft's EntityArgument for players: a name, @a, @s or @p (host stand-in, not the game's code).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** What was typed: a selector letter ('a', 's', 'p') or a player name. */
    public record Selector(char kind, String name) {}

    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    /** player() */
    public static EntityArgument m_91466_() { return new EntityArgument(true); }

    /** players() */
    public static EntityArgument m_91470_() { return new EntityArgument(false); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return find(ctx, name).get(0);
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return find(ctx, name);
    }

    private static List<ServerPlayer> find(CommandContext<CommandSourceStack> ctx, String arg) throws CommandSyntaxException {
        Selector sel = ctx.getArgument(arg, Selector.class);
        CommandSourceStack src = ctx.getSource();
        MinecraftServer server = src.hostServer();
        List<ServerPlayer> online = new ArrayList<>();
        if (server != null) for (ServerPlayer p : server.m_6846_().m_11314_()) online.add(p);
        List<ServerPlayer> found = new ArrayList<>();
        ServerPlayer self = src.hostPlayer();
        switch (sel.kind()) {
            case 'a' -> found.addAll(online);
            case 's' -> { if (self != null) found.add(self); }
            // nearest player: the source's own player; a console source has no place, so the first one online
            case 'p' -> { if (self != null) found.add(self); else if (!online.isEmpty()) found.add(online.get(0)); }
            default -> {
                for (ServerPlayer p : online)
                    if (p.m_36316_().getName().equalsIgnoreCase(sel.name())) { found.add(p); break; }
            }
        }
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override public Selector parse(StringReader r) throws CommandSyntaxException {
        int start = r.getCursor();
        if (r.canRead() && r.peek() == '@') {
            String token = r.readToSpace();
            // Any other token starting with @ fails as an unknown selector, including @r, @e and
            // bracketed forms such as @a[limit=1], all of which Minecraft accepts.
            if (!token.equals("@a") && !token.equals("@s") && !token.equals("@p"))
                throw r.error("Unknown selector type '" + token + "'", start);
            if (single && token.equals("@a"))
                throw r.error("Only one player is allowed, but the provided selector allows more than one", start);
            return new Selector(token.charAt(1), null);
        }
        // Everything up to the next space is taken as a name, so a UUID is matched only as a
        // player name here; Minecraft also resolves a UUID to its player.
        String name = r.readToSpace();
        if (name.isEmpty()) throw r.error("Invalid name or UUID", start);
        return new Selector('n', name);
    }

    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder b) {
        if (!single) b.suggest("@a");
        b.suggest("@p").suggest("@s");
        if (ctx.getSource() instanceof CommandSourceStack src && src.hostServer() != null)
            for (ServerPlayer p : src.hostServer().m_6846_().m_11314_()) b.suggest(p.m_36316_().getName());
        return b.buildFuture();
    }
}
