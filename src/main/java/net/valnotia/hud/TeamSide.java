package net.valnotia.hud;

/**
 * Одна из двух фиксированных команд матча. Порядок объявления задаёт индекс команды,
 * по которому она ищется в {@link #fromIndex(int)}.
 */
public enum TeamSide {
    /** ARGB 0xFFDC3C3C (красный). */
    RED("Красная команда", "red", 0xFFDC3C3C),
    /** ARGB 0xFF3C82DC (синий). */
    BLUE("Синяя команда", "blue", 0xFF3C82DC);

    /** Название для UI и чата. */
    public final String displayName;
    /** Имя {@code PlayerTeam} в scoreboard — lowercase. */
    public final String scoreboardName;
    /** ARGB-цвет команды. */
    public final int color;

    TeamSide(String displayName, String scoreboardName, int color) {
        this.displayName = displayName;
        this.scoreboardName = scoreboardName;
        this.color = color;
    }

    /**
     * Indices are declaration order: 0 is RED, 1 is BLUE, anything else, negatives included, gives
     * null rather than throwing.
     */
    public static TeamSide fromIndex(int i) {
        if (i < 0 || i >= ALL.length) return null;
        return ALL[i];
    }

    /** Кэш {@link #values()}. */
    public static final TeamSide[] ALL = values();

    /** Количество команд. */
    public static final int COUNT = ALL.length;
}
