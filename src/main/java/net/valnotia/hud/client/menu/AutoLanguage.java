package net.valnotia.hud.client.menu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.valnotia.hud.ValnoTiaHud;

/**
 * Автоматически выставляет русский язык Minecraft при первом запуске мода.
 *
 * <p><b>Как работает:</b>
 * <ul>
 *   <li>На {@link FMLClientSetupEvent} проверяем флаг-файл {@code config/warcomplex_lang_set.flag}.</li>
 *   <li>Если файла нет — это первый запуск. Если язык не задан или равен {@code en_us}, ставим
 *       {@code ru_ru} через {@link net.minecraft.client.Options#f_92075_}, сохраняем настройки и
 *       создаём флаг.</li>
 *   <li>Если файл уже есть — пользователь мог сам поменять язык. Не трогаем.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "solomonwarhud", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AutoLanguage {

    private static final String TARGET_LANG = "ru_ru";
    private static final String FLAG_FILE   = "warcomplex_lang_set.flag";

    private AutoLanguage() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The work is queued through enqueueWork instead of running directly in the setup handler,
        // so the options field is read and written from the queued task.
        event.enqueueWork(() -> {
            try {
                Minecraft mc = Minecraft.m_91087_();
                if (mc == null) return;
                Path gameDir = mc.f_91069_.toPath();
                Path flag = gameDir.resolve("config").resolve(FLAG_FILE);
                if (Files.exists(flag)) return; // уже принудительно ставили — не трогаем

                String current = mc.f_91066_.f_92075_;
                // Only a null value or exactly "en_us" (case-sensitive) is replaced. Any other
                // language the player already has is left alone.
                if (current == null || "en_us".equals(current)) {
                    mc.f_91066_.f_92075_ = TARGET_LANG;
                    mc.f_91066_.m_92169_();
                    ValnoTiaHud.LOG.info("[AutoLanguage] forced language to {}", TARGET_LANG);
                }
                // Маркер создаём в любом случае — даже если язык уже был не en_us, повторный
                // запуск больше не должен ничего менять, даже если пользователь потом поменяет
                // его на английский.
                try {
                    // If the flag cannot be written, only a warning is logged, and the same check
                    // and override run again on the next launch.
                    Files.createDirectories(flag.getParent());
                    Files.writeString(flag, "lang preset by War Complex on first run\n");
                } catch (IOException ioe) {
                    ValnoTiaHud.LOG.warn("[AutoLanguage] could not write flag file: {}", ioe.getMessage());
                }
            } catch (Throwable t) {
                // Catching Throwable keeps any failure here from breaking client setup. The flag
                // may then be missing, so the step is retried next launch.
                ValnoTiaHud.LOG.warn("[AutoLanguage] failed: {}", t.toString());
            }
        });
    }
}
