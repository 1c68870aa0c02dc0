/*
 * Carries a class index from client to server. On the main server thread the handler looks the
 * index up in PlayerClass, swaps the sender's swhud_class_ tag for the chosen class, confirms in
 * chat, and may re-apply the loadout at once. The loadout is re-applied only when the match is in
 * its INGAME phase, an arena level resolves, and the player is in that level. encode and decode
 * move the single int field in the same order.
 */
package net.valnotia.hud.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.valnotia.hud.ClassLoadoutService;
import net.valnotia.hud.MatchOrchestrator;
import net.valnotia.hud.PlayerClass;

/** Client → сервер: игрок выбрал класс. Сохраняем через scoreboard tag + перевыдаём лоадаут, если игрок в арене. */
public class SelectClassPacket {

    public final int classIdx;

    public SelectClassPacket(int idx) { this.classIdx = idx; }

    public void encode(FriendlyByteBuf buf) { buf.m_130130_(classIdx); }

    public static SelectClassPacket decode(FriendlyByteBuf buf) {
        return new SelectClassPacket(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            ServerPlayer sp = c.getSender();
            if (sp == null) return;
            PlayerClass pc = PlayerClass.fromIndex(classIdx);
            // When fromIndex gives null, the packet is ignored: no tag change and no message.
            if (pc == null) return;
            // Снимаем все класс-теги и ставим новый
            sp.m_19880_().removeIf(t -> t.startsWith("swhud_class_"));
            // The new tag is the same swhud_class_ prefix plus the lower-cased name(), so the
            // removeIf on the next selection matches it too and the classes do not stack.
            sp.m_20049_("swhud_class_" + pc.name().toLowerCase());
            sp.m_213846_(Component.m_237113_("[SW HUD] Класс выбран: " + pc.displayName));
            // Если матч идёт и игрок уже в арене — перевыдать лоадаут сразу
            MinecraftServer server = sp.m_20194_();
            if (server != null && MatchOrchestrator.currentPhase() == MatchOrchestrator.Phase.INGAME) {
                ServerLevel arena = MatchOrchestrator.resolveArenaLevel(server);
                if (arena != null) {
                    ResourceLocation arenaDim = arena.m_46472_().m_135782_();
                    // Compares the ResourceLocation of the player's level with the arena's. Only a
                    // player in the arena level gets the loadout now; anyone else keeps just the
                    // new tag.
                    if (sp.m_284548_().m_46472_().m_135782_().equals(arenaDim)) {
                        // Runs after the new tag is set, so it sees the class chosen by this
                        // packet.
                        ClassLoadoutService.applyToPlayerByTag(sp);
                    }
                }
            }
        });
        // Marked handled right away; the queued lambda runs afterwards on the main thread.
        c.setPacketHandled(true);
    }
}
