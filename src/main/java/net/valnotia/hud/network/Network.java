/*
 * Builds one SimpleChannel named solomonwarhud:main and registers every message type on it with an
 * encoder, a decoder and a main-thread consumer. Message ids come from a counter that rises by one
 * per registration, so the order of calls in register() decides each packet's id. Both sides must
 * register in the same order for the ids to line up. No builder sets a direction, so each handle
 * decides what it does on the side that receives it.
 */
package net.valnotia.hud.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.valnotia.hud.network.shop.BuyCasePacket;
import net.valnotia.hud.network.shop.EquipSkinPacket;
import net.valnotia.hud.network.shop.MarkInventorySeenPacket;
import net.valnotia.hud.network.shop.OpenCasePacket;
import net.valnotia.hud.network.shop.OpenCaseResultPacket;
import net.valnotia.hud.network.shop.OpenShopPacket;
import net.valnotia.hud.network.shop.SellSkinPacket;
import net.valnotia.hud.network.shop.ShopStateSyncPacket;

public final class Network {

    /**
     * Reported as the protocol version; both accept predicates return true, so a peer with a
     * different value is still accepted.
     */
    private static final String VERSION = "1";

    /**
     * Created during static initialisation of Network, so the channel exists before register()
     * adds any message to it.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("solomonwarhud", "main"))
            .clientAcceptedVersions(s -> true)
            .serverAcceptedVersions(s -> true)
            .networkProtocolVersion(() -> VERSION)
            .simpleChannel();

    private Network() {}

    /** Зарегистрировать все пакеты канала. */
    public static void register() {
        // Ids start at 0: SyncPacket gets 0 and each following message gets the next number, 28
        // messages in all, ending at 27.
        int id = 0;
        CHANNEL.messageBuilder(SyncPacket.class, id++)
                .encoder(SyncPacket::encode)
                .decoder(SyncPacket::decode)
                .consumerMainThread(SyncPacket::handle)
                .add();
        // The voting messages take ids 1 to 4: start 1, update 2, end 3, cast vote 4.
        CHANNEL.messageBuilder(VoteStartPacket.class, id++)
                .encoder(VoteStartPacket::encode)
                .decoder(VoteStartPacket::decode)
                .consumerMainThread(VoteStartPacket::handle)
                .add();
        CHANNEL.messageBuilder(VoteUpdatePacket.class, id++)
                .encoder(VoteUpdatePacket::encode)
                .decoder(VoteUpdatePacket::decode)
                .consumerMainThread(VoteUpdatePacket::handle)
                .add();
        CHANNEL.messageBuilder(VoteEndPacket.class, id++)
                .encoder(VoteEndPacket::encode)
                .decoder(VoteEndPacket::decode)
                .consumerMainThread(VoteEndPacket::handle)
                .add();
        CHANNEL.messageBuilder(CastVotePacket.class, id++)
                .encoder(CastVotePacket::encode)
                .decoder(CastVotePacket::decode)
                .consumerMainThread(CastVotePacket::handle)
                .add();
        // The class menu open and the class selection take ids 5 and 6.
        CHANNEL.messageBuilder(OpenClassMenuPacket.class, id++)
                .encoder(OpenClassMenuPacket::encode)
                .decoder(OpenClassMenuPacket::decode)
                .consumerMainThread(OpenClassMenuPacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectClassPacket.class, id++)
                .encoder(SelectClassPacket::encode)
                .decoder(SelectClassPacket::decode)
                .consumerMainThread(SelectClassPacket::handle)
                .add();
        // OpenWinnerPacket is id 7 and ReturnLobbyPacket is id 8.
        CHANNEL.messageBuilder(OpenWinnerPacket.class, id++)
                .encoder(OpenWinnerPacket::encode)
                .decoder(OpenWinnerPacket::decode)
                .consumerMainThread(OpenWinnerPacket::handle)
                .add();
        CHANNEL.messageBuilder(ReturnLobbyPacket.class, id++)
                .encoder(ReturnLobbyPacket::encode)
                .decoder(ReturnLobbyPacket::decode)
                .consumerMainThread(ReturnLobbyPacket::handle)
                .add();
        // The team menu, team update and team selection take ids 9, 10 and 11.
        CHANNEL.messageBuilder(OpenTeamMenuPacket.class, id++)
                .encoder(OpenTeamMenuPacket::encode)
                .decoder(OpenTeamMenuPacket::decode)
                .consumerMainThread(OpenTeamMenuPacket::handle)
                .add();
        CHANNEL.messageBuilder(TeamUpdatePacket.class, id++)
                .encoder(TeamUpdatePacket::encode)
                .decoder(TeamUpdatePacket::decode)
                .consumerMainThread(TeamUpdatePacket::handle)
                .add();
        CHANNEL.messageBuilder(SelectTeamPacket.class, id++)
                .encoder(SelectTeamPacket::encode)
                .decoder(SelectTeamPacket::decode)
                .consumerMainThread(SelectTeamPacket::handle)
                .add();
        // MatchPhasePacket is id 12 and uses instance encode and handle. MatchBasesPacket below is
        // id 13 and uses static ones. Both forms satisfy the builder's method-reference types.
        CHANNEL.messageBuilder(MatchPhasePacket.class, id++)
                .encoder(MatchPhasePacket::encode)
                .decoder(MatchPhasePacket::decode)
                .consumerMainThread(MatchPhasePacket::handle)
                .add();
        CHANNEL.messageBuilder(MatchBasesPacket.class, id++)
                .encoder(MatchBasesPacket::encode)
                .decoder(MatchBasesPacket::decode)
                .consumerMainThread(MatchBasesPacket::handle)
                .add();
        // The team continue open and reply take ids 14 and 15.
        CHANNEL.messageBuilder(OpenTeamContinuePacket.class, id++)
                .encoder(OpenTeamContinuePacket::encode)
                .decoder(OpenTeamContinuePacket::decode)
                .consumerMainThread(OpenTeamContinuePacket::handle)
                .add();
        CHANNEL.messageBuilder(ContinueTeamPacket.class, id++)
                .encoder(ContinueTeamPacket::encode)
                .decoder(ContinueTeamPacket::decode)
                .consumerMainThread(ContinueTeamPacket::handle)
                .add();
        // DeathOverlayPacket is id 16, followed by the spectator target 17, the spectator cycle 18
        // and the respawn request 19.
        CHANNEL.messageBuilder(DeathOverlayPacket.class, id++)
                .encoder(DeathOverlayPacket::encode)
                .decoder(DeathOverlayPacket::decode)
                .consumerMainThread(DeathOverlayPacket::handle)
                .add();
        CHANNEL.messageBuilder(SpectatorTargetPacket.class, id++)
                .encoder(SpectatorTargetPacket::encode)
                .decoder(SpectatorTargetPacket::decode)
                .consumerMainThread(SpectatorTargetPacket::handle)
                .add();
        CHANNEL.messageBuilder(SpectatorCyclePacket.class, id++)
                .encoder(SpectatorCyclePacket::encode)
                .decoder(SpectatorCyclePacket::decode)
                .consumerMainThread(SpectatorCyclePacket::handle)
                .add();
        CHANNEL.messageBuilder(RespawnRequestPacket.class, id++)
                .encoder(RespawnRequestPacket::encode)
                .decoder(RespawnRequestPacket::decode)
                .consumerMainThread(RespawnRequestPacket::handle)
                .add();
        // --- Скин-шоп (инвентарь, кейсы, экипировка) ---
        CHANNEL.messageBuilder(OpenShopPacket.class, id++)
                .encoder(OpenShopPacket::encode)
                .decoder(OpenShopPacket::decode)
                .consumerMainThread(OpenShopPacket::handle)
                .add();
        // OpenShopPacket, registered just above, is id 20. Then come the shop state sync 21, the
        // open-case result 22, the case purchase 23, the case opening 24, the skin equip 25 and
        // the skin sale 26.
        CHANNEL.messageBuilder(ShopStateSyncPacket.class, id++)
                .encoder(ShopStateSyncPacket::encode)
                .decoder(ShopStateSyncPacket::decode)
                .consumerMainThread(ShopStateSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenCaseResultPacket.class, id++)
                .encoder(OpenCaseResultPacket::encode)
                .decoder(OpenCaseResultPacket::decode)
                .consumerMainThread(OpenCaseResultPacket::handle)
                .add();
        CHANNEL.messageBuilder(BuyCasePacket.class, id++)
                .encoder(BuyCasePacket::encode)
                .decoder(BuyCasePacket::decode)
                .consumerMainThread(BuyCasePacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenCasePacket.class, id++)
                .encoder(OpenCasePacket::encode)
                .decoder(OpenCasePacket::decode)
                .consumerMainThread(OpenCasePacket::handle)
                .add();
        CHANNEL.messageBuilder(EquipSkinPacket.class, id++)
                .encoder(EquipSkinPacket::encode)
                .decoder(EquipSkinPacket::decode)
                .consumerMainThread(EquipSkinPacket::handle)
                .add();
        CHANNEL.messageBuilder(SellSkinPacket.class, id++)
                .encoder(SellSkinPacket::encode)
                .decoder(SellSkinPacket::decode)
                .consumerMainThread(SellSkinPacket::handle)
                .add();
        // The last id, 27. Inserting a message anywhere above shifts every later id, so a new
        // message appended here leaves the existing numbering intact.
        CHANNEL.messageBuilder(MarkInventorySeenPacket.class, id++)
                .encoder(MarkInventorySeenPacket::encode)
                .decoder(MarkInventorySeenPacket::decode)
                .consumerMainThread(MarkInventorySeenPacket::handle)
                .add();
    }
}
