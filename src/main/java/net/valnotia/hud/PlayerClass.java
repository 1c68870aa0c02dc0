/*
 * Defines four fixed player classes in declaration order, each carrying a display name, a
 * description and base hp, speed and damage values. ALL and COUNT cache that order so that a class
 * can be found by its index.
 */
package net.valnotia.hud;

/**
 * Per-player class choice, each with a display name, a description and
 * base stats (hp, speed, damage).
 */
public enum PlayerClass {
    ASSAULT("Штурмовик", "Универсальный солдат. Подходит для любого боя.",  20, 100,  7),
    GRENADIER("Гренадёр", "Взрывная мощь. Гранаты и подствольник.",         20,  90,  9),
    HEAVY   ("Пулемётчик", "Подавляет огнём, идёт впереди штурма.",         28,  70,  6),
    SNIPER  ("Снайпер", "Дальний бой. Один выстрел — один кадр.",            16,  95, 12);

    public final String displayName;
    public final String description;
    public final int    hp;
    public final int    speed;
    public final int    damage;

    PlayerClass(String name, String desc, int hp, int speed, int damage) {
        this.displayName = name;
        this.description = desc;
        this.hp = hp;
        this.speed = speed;
        this.damage = damage;
    }

    public static final PlayerClass[] ALL = values();
    public static final int COUNT = ALL.length;

    /**
     * Out-of-range indexes return null rather than throwing. For example, fromIndex(4) and
     * fromIndex(-1) both give null, so callers must check the result.
     */
    public static PlayerClass fromIndex(int i) {
        if (i < 0 || i >= ALL.length) return null;
        return ALL[i];
    }
}
