/*
 * A fixed list of game modes, each carrying a display name and description, with lookup by
 * declaration index.
 */
package net.valnotia.hud;

public enum GameMode {
    DEATHMATCH  ("Командный бой",       "2 команды. У кого больше киллов за 30 минут — побеждает."),
    CAPTURE_FLAG("Захват флага",         "2 команды. Унеси флаг противника к своему."),
    PAYLOAD     ("Перевозка",            "Сопровождай payload к точке. Атака давит, защита держит.");

    public final String displayName;
    public final String description;

    GameMode(String name, String desc) {
        this.displayName = name;
        this.description = desc;
    }

    /**
     * values() returns a new array on every call, so it is cached once for fromIndex and COUNT.
     */
    public static final GameMode[] ALL = GameMode.values();
    public static final int COUNT = ALL.length;

    /**
     * Negative or too-large indexes return null instead of throwing.
     */
    public static GameMode fromIndex(int i) {
        return (i >= 0 && i < ALL.length) ? ALL[i] : null;
    }
}
