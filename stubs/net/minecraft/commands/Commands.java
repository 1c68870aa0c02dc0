// Stand-in for Minecraft's Commands: the server's command dispatcher and its builder helpers (host stand-in, not the game's code).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> hostDispatcher() { return dispatcher; }

    /** performPrefixedCommand: runs a line, with or without its leading slash. */
    public int m_230957_(CommandSourceStack source, String line) {
        return hostExecute(dispatcher, source, line.startsWith("/") ? line.substring(1) : line);
    }

    /** Host hook: parse and run; on error the source gets the message (red) and 0 is returned. */
    public static int hostExecute(CommandDispatcher<CommandSourceStack> d, CommandSourceStack source, String line) {
        try {
            return d.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getContext() != null) source.m_81352_(Component.m_237113_(e.getContext()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }

    /** Host hook: completions for the word being typed at the end of the line (no leading slash). */
    public static List<String> hostComplete(CommandDispatcher<CommandSourceStack> d, CommandSourceStack source, String line) {
        return d.complete(line, source);
    }
}
