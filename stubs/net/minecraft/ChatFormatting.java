// Stand-in for Minecraft's ChatFormatting (host stand-in, not the game's code).
package net.minecraft;

/** The chat colours the mod names, with their section-sign codes. */
public enum ChatFormatting {
    GRAY('7'), BLUE('9'), RED('c');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
