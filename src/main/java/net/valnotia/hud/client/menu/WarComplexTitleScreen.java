package net.valnotia.hud.client.menu;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

/**
 * Главное меню War Complex. Заменяет ванильный TitleScreen.
 *
 * <p><b>Кнопка «Играть»</b> — главное действие. Клик сразу коннектится на игровой сервер
 * ({@link #serverAddressString()}), без промежуточных серверных списков. Адрес жёстко
 * прошит в константах {@link #SERVER_HOST}/{@link #SERVER_PORT}.
 *
 * <p><b>Стиль</b>:
 * <ul>
 *   <li>Тёмная заливка, поверх — текстура фона и вертикальное затемнение.</li>
 *   <li>«WAR COMPLEX» — крупный текст с тенью (масштаб 4), центрирован по X, на ~18 % высоты.</li>
 *   <li>Большая кнопка «ИГРАТЬ» — 300×36, чуть ниже центра.</li>
 *   <li>«Настройки» и «Выйти» под основной — 145+145.</li>
 *   <li>Снизу серым: адрес сервера и версия мода.</li>
 * </ul>
 *
 * <p>Кнопок «Один игрок / Мультиплеер / Realms» нет — меню только для игры на сервере.
 */
public class WarComplexTitleScreen extends Screen {

    /** Жёстко прошитый адрес игрового сервера. Менять — пересобирать мод. */
    public static final String SERVER_HOST  = "play.host.example";
    /**
     * SERVER_HOST and this port are joined only in serverAddressString(), which feeds both the
     * connect call and the bottom label, so the two always match.
     */
    public static final int    SERVER_PORT  = 25858;

    /** Имя сервера, для записи в {@link ServerData} и заголовка. */
    public static final String SERVER_NAME  = "War Complex";

    /** {@code host:port} — единый источник адреса. */
    public static String serverAddressString() {
        return SERVER_HOST + ":" + SERVER_PORT;
    }

    /** Текстура фона меню. */
    private static final ResourceLocation BACKGROUND =
            new ResourceLocation("solomonwarhud", "textures/gui/menu_bg.png");

    /** Цвет заголовка. Чистый белый. */
    private static final int TITLE_COLOR = 0xFFFFFFFF;
    /** Подзаголовок — светлый серо-голубой, читаемый поверх фона и затемнения. */
    private static final int SUBTITLE_COLOR = 0xFFB7C2D6;
    /** Нижние подписи — приглушённый серый, чтобы не отвлекать. */
    private static final int FOOTER_COLOR = 0xFF8FA0B8;

    public WarComplexTitleScreen() {
        super(Component.m_237113_(SERVER_NAME));
    }

    @Override
    protected void m_7856_() {
        // The layout is a 300 px row centred on cx. The play button spans cx-150..cx+150. The two
        // 145 px buttons below fill cx-150..cx-5 and cx+5..cx+150, leaving a 10 px gap.
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Главная кнопка — коннект на сервер.
        Button play = Button.m_253074_(Component.m_237113_("ИГРАТЬ на " + SERVER_NAME),
                btn -> connectToServer())
                .m_252987_(cx - 150, cy + 8, 300, 36)
                .m_253136_();
        m_142416_(play);

        // Маленькие вспомогательные. Настройки — обычная ванильная, Выйти — сразу закрывает игру.
        int sm = 20;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"),
                btn -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)))
                .m_252987_(cx - 150, cy + 50, 145, sm).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"),
                btn -> f_96541_.m_91395_())
                .m_252987_(cx + 5, cy + 50, 145, sm).m_253136_());
    }

    /**
     * Прямой коннект на {@link #serverAddressString()}. Создаём временный {@link ServerData}
     * и открываем экран соединения через {@link ConnectScreen#m_278792_} с этим меню в
     * качестве родительского экрана.
     */
    private void connectToServer() {
        Minecraft mc = this.f_96541_;
        if (mc == null) return;
        String hostPort = serverAddressString();
        // A fresh ServerData is built on every click. This class never stores it anywhere.
        ServerData data = new ServerData(SERVER_NAME, hostPort, false);
        ServerAddress addr = ServerAddress.m_171864_(hostPort);
        // This menu is passed as the parent screen, so backing out of the connection returns here.
        ConnectScreen.m_278792_(this, mc, addr, data, false);
    }

    @Override
    public void m_88315_(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        // Тёмная подложка под текстурой.
        gui.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF101418);

        // Рисуем текстуру поверх. enableBlend нужен, чтобы прозрачность PNG (если есть)
        // смешивалась с подложкой.
        RenderSystem.enableBlend();
        // The region size and the texture size are both the screen size, so the whole image is
        // stretched once over the screen with no tiling, whatever its pixel size.
        gui.m_280163_(
                BACKGROUND,
                0, 0, 0.0F, 0.0F,
                this.f_96543_, this.f_96544_,
                this.f_96543_, this.f_96544_);
        // Blend is switched off again so the gradient and text below start from the default state.
        RenderSystem.disableBlend();

        // Вертикальное затемнение: сверху слабее, снизу сильнее.
        gui.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0x60000000, 0xC0000000);

        // ——— Заголовок ———
        PoseStack pose = gui.m_280168_();
        // The 4× scale only applies between this push and the pop after the title. Anything drawn
        // outside that pair uses normal pixels.
        pose.m_85836_();
        float scale = 4.0F;
        pose.m_85841_(scale, scale, scale);
        Component title = Component.m_237113_("WAR COMPLEX");
        int titleW = this.f_96547_.m_92852_(title);
        // The position is in scaled space, so the screen position is divided by scale. Example:
        // width 854 and title width 60 give (427 - 120) / 4 = 76.75, truncated to 76, which draws
        // at 304 px.
        int tx = (int) ((this.f_96543_ / 2.0F - (titleW * scale) / 2.0F) / scale);
        // Example: height 480 gives 86.4 / 4 = 21.6, truncated to 21, which draws at 84 px on
        // screen.
        int ty = (int) ((this.f_96544_ * 0.18F) / scale);
        gui.m_280614_(this.f_96547_, title, tx, ty, TITLE_COLOR | 0xFF000000, true);
        pose.m_85849_();

        // ——— Подзаголовок ———
        Component subtitle = Component.m_237113_("Minecraft 1.20.1 · Forge");
        int subW = this.f_96547_.m_92852_(subtitle);
        // The fixed +36 px offset sits below the 4× title. Changing the title scale means
        // revisiting this offset.
        gui.m_280614_(this.f_96547_, subtitle,
                this.f_96543_ / 2 - subW / 2, (int) (this.f_96544_ * 0.18F) + 36, SUBTITLE_COLOR | 0xFF000000, true);

        // ——— Подпись "сервер:" + адрес — чтобы игрок видел куда идёт ———
        Component ip = Component.m_237113_("сервер: " + serverAddressString());
        // Both bottom labels use height - 18, so they share one baseline at the left and right
        // edges.
        gui.m_280614_(this.f_96547_, ip,
                8, this.f_96544_ - 18, FOOTER_COLOR | 0xFF000000, false);

        // ——— Нижняя панель: версия мода ———
        Component build = Component.m_237113_("solomonwarhud · v" + getModVersion());
        int bw = this.f_96547_.m_92852_(build);
        gui.m_280614_(this.f_96547_, build,
                this.f_96543_ - bw - 8, this.f_96544_ - 18, FOOTER_COLOR | 0xFF000000, false);

        // super is called last so the buttons draw above the background, the gradient and all
        // labels.
        super.m_88315_(gui, mouseX, mouseY, partialTick);
    }

    /** Версия мода через {@link ModList}; {@code "?"}, если её не удалось получить. */
    private static String getModVersion() {
        try {
            return ModList.get()
                    .getModContainerById("solomonwarhud")
                    .map(c -> c.getModInfo().getVersion().toString())
                    .orElse("?");
        } catch (Throwable t) {
            return "?";
        }
    }

    /** Главное меню нельзя закрыть Esc. */
    @Override
    public boolean m_6913_() {
        return false;
    }

    /**
     * Закрытие экрана. Спрашиваем, точно ли выйти из игры; при отказе возвращаемся в меню.
     */
    @Override
    public void m_7379_() {
        // On refusal the same instance is set again rather than a new one.
        f_96541_.m_91152_(new ConfirmScreen(
                yes -> {
                    if (yes) f_96541_.m_91395_();
                    else f_96541_.m_91152_(this);
                },
                Component.m_237113_("Выйти из игры?"),
                Component.m_237113_("Точно выйти из War Complex?")));
    }
}
