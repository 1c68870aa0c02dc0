package net.valnotia.hud.client;

import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Клиентский state death-spectator-overlay.
 *
 * Используется {@link DeathSpectatorOverlay} для рендеринга экрана смерти
 * и кнопок R / H / Q / E. Хранится в статических полях, чтобы обновления
 * были видны рендереру без ссылки на экземпляр.
 */
@OnlyIn(Dist.CLIENT)
public final class DeathSpectatorState {

    /** Активирован ли overlay. */
    public static volatile boolean active = false;

    /**
     * Есть ли у спектатора команда (когда true — показываем клавишу R
     * «возродиться». В одиночку R недоступен, покажется только H «лобби»).
     */
    public static volatile boolean hasTeam = false;

    /** UUID игрока, на которого смотрит спектатор, или null. */
    public static volatile UUID targetUuid = null;

    /** Имя игрока-цели. Пусто если цель не выбрана. */
    public static volatile String targetName = "";

    /**
     * Время активации в {@link System#currentTimeMillis()}. Используется для
     * анимации появления overlay'а и pulse'а главной надписи.
     */
    public static volatile long activatedAtMs = 0L;

    /**
     * Only static access; no instances.
     */
    private DeathSpectatorState() {}

    /** Взводит (или сбрасывает) state. */
    public static void setActive(boolean newActive, boolean teamPresent) {
        // The old value must be read before the write so the false-to-true edge can be detected.
        boolean wasActive = active;
        active = newActive;
        // hasTeam is overwritten on every call, including repeat activations and deactivation.
        hasTeam = teamPresent;
        if (newActive && !wasActive) {
            // Время фиксируется только при переходе false→true, чтобы
            // повторные вызовы не перезапускали анимацию.
            activatedAtMs = System.currentTimeMillis();
        }
        // Each field is written on its own, so the render thread can briefly see a new active
        // together with an old target or team flag.
        if (!newActive) {
            // Сбрасываем target чтобы при следующем входе в spectator'а
            // не подхватить «старое» значение с прошлой сессии.
            targetUuid = null;
            targetName = "";
        }
    }

    /** Обновляет только цель, не трогая active. */
    public static void setTarget(UUID uuid, String name) {
        targetUuid = uuid;
        // Null is stored as "" because the overlay calls isEmpty() on this field without a null
        // check.
        targetName = name == null ? "" : name;
    }
}
