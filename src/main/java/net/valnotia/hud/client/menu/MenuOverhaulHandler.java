package net.valnotia.hud.client.menu;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Перехват главного меню. На {@link ScreenEvent.Opening} проверяем: если открывается
 * {@link TitleScreen} (именно {@code TitleScreen}, а не его наследник),
 * заменяем на {@link WarComplexTitleScreen}.
 *
 * <p>Сравнение по {@code getClass() == TitleScreen.class} — это намеренно: подклассы
 * из других модов мы не трогаем, только ванильный экран.
 *
 * <p>Подписчик регистрируется только на клиенте ({@code value = Dist.CLIENT}).
 */
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MenuOverhaulHandler {

    private MenuOverhaulHandler() {}

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // A null new screen is passed through unchanged.
        Screen current = event.getNewScreen();
        if (current == null) return;
        // Точное равенство класса (не instanceof) — исключаем наследников сторонних модов.
        if (current.getClass() == TitleScreen.class) {
            // A new instance is built every time the vanilla title screen would open, so no menu
            // state carries over between visits.
            event.setNewScreen(new WarComplexTitleScreen());
        }
    }
}
