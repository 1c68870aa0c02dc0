// Stand-in for Minecraft's Component (host stand-in, not the game's code).
package net.minecraft.network.chat;

/** A piece of chat text: literal or translatable, with a style and appended siblings. */
public interface Component {
    /** The plain text, siblings included (a translatable shows its key: the stand-in has no language files). */
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    static MutableComponent m_237115_(String key) { return new MutableComponent(key); }
}
