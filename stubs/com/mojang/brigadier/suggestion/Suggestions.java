// Stand-in for Brigadier's Suggestions (host stand-in, not Brigadier's code).
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The texts offered for the part of the line starting at {@code start}. */
public record Suggestions(int start, List<String> texts) {}
