/*
 * Wires the mod at load time. It binds the deferred sound, item and creative-tab registers and the
 * common-setup listener to the mod bus, registers the COMMON config, and puts itself, MatchEvents
 * and NpcMenuListener on the Forge event bus. Network registration waits for common setup, and
 * commands are added when the dispatcher event arrives. MatchEvents routes game events into the
 * match, vote, team, shop, spectator and profile services, and its tick handler drives those
 * services in a fixed order.
 */
package net.valnotia.hud;

import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.valnotia.hud.item.ModItems;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.shop.PlayerProfileStore;
import net.valnotia.hud.shop.ShopService;
import net.valnotia.hud.shop.SkinCreativeTab;

import org.slf4j.Logger;

/**
 * Solomon War HUD — mod entry point. Registers sounds, items, the creative
 * tab, the config and the server-side event listeners.
 */
@Mod(ValnoTiaHud.MODID)
public class ValnoTiaHud {

    public static final String MODID = "solomonwarhud";
    public static final Logger LOG = LogUtils.getLogger();

    public ValnoTiaHud() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);
        Sounds.SOUND_EVENTS.register(modBus);
        ModItems.ITEMS.register(modBus);
        SkinCreativeTab.CREATIVE_MODE_TABS.register(modBus);

        // Reading ServerConfig.SPEC here runs ServerConfig's static initializer, so the spec is
        // fully built by the time it is registered as a COMMON config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC);

        // Registering this instance subscribes its onCommands handler. MatchEvents and
        // NpcMenuListener are registered as new instances because their handlers are instance
        // methods.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new MatchEvents());
        MinecraftForge.EVENT_BUS.register(new NpcMenuListener());
    }

    /**
     * Runs from the mod bus listener added in the constructor, so Network.register happens during
     * common setup and not while the constructor is running.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        Network.register();
        LOG.info("[Solomon War HUD] common setup complete");
    }

    @SubscribeEvent
    public void onCommands(RegisterCommandsEvent event) {
        Commands.register(event.getDispatcher());
    }

    public static class MatchEvents {

        /**
         * Counts END ticks between match-state broadcasts. The counter belongs to the single
         * MatchEvents instance created in the constructor.
         */
        private int tick = 0;

        /** Records the death; during a match, a player killing another
         *  player gets 5 shop tokens. */
        @SubscribeEvent
        public void onLivingDeath(LivingDeathEvent event) {
            // Every death is recorded, for any entity and in any phase, before the filters below
            // decide whether a reward applies.
            MatchState.recordDeath(event);
            if (MatchOrchestrator.currentPhase() != MatchOrchestrator.Phase.INGAME) return;
            if (!(event.getEntity() instanceof ServerPlayer)) return;
            // Only pays out when the source's m_7639_ value is a ServerPlayer other than the
            // victim. Self-kills and non-player sources earn nothing.
            if (event.getSource().m_7639_() instanceof ServerPlayer killer && killer != event.getEntity()) {
                ShopService.grantTokens(killer, 5);
            }
        }

        /** Once the server starts, kick off the match cycle. */
        @SubscribeEvent
        public void onServerStarted(ServerStartedEvent event) {
            MatchOrchestrator.onServerStarted();
        }

        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            // Server tick events fire in both START and END phases. Keeping only END makes each
            // service tick once per server tick.
            if (event.phase != TickEvent.Phase.END) return;
            // The order is fixed: match state, votes and the phase service tick before the
            // orchestrator, and pending spectator work runs last with the server handed in.
            MatchState.tick();
            VoteState.tick();
            MatchPhase.tick();
            MatchOrchestrator.tick();
            SpectatorService.tickPending(event.getServer());
            // The pre-increment fires on every 20th END tick. For example, ticks 1–19 only count
            // and tick 20 broadcasts and resets to 0, so the counter stays between 0 and 19.
            if (++tick >= 20) {
                tick = 0;
                MatchState.broadcast();
            }
        }

        @SubscribeEvent
        public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                MatchPhase.sendTo(sp);
                VoteState.sendStateTo(sp);
                // A player who joins during TEAM_PICK gets the team menu opened straight away, so
                // late joiners can still choose a side.
                if (MatchOrchestrator.currentPhase() == MatchOrchestrator.Phase.TEAM_PICK) {
                    TeamState.openFor(sp);
                }
                ShopService.sync(sp);
                if (MatchOrchestrator.currentPhase() == MatchOrchestrator.Phase.INGAME) {
                    MatchOrchestrator.broadcastBases(sp.m_20194_());
                }
            }
        }

        /** Persist the profile on disconnect. */
        @SubscribeEvent
        public void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                // Saves the profile under the player's m_20148_ value on every logout.
                PlayerProfileStore.save(sp.m_20148_());
            }
        }

        @SubscribeEvent
        public void onServerStopping(ServerStoppingEvent event) {
            // saveAll runs before clear so that held profiles are written out before the store is
            // emptied.
            PlayerProfileStore.saveAll();
            PlayerProfileStore.clear();
        }

        /** Clear the player's inventory when they move from the arena dimension to a non-arena one. */
        @SubscribeEvent
        public void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                // Returns early when m_20194_ is null, because both arena checks below need that
                // value.
                if (sp.m_20194_() == null) return;
                // The inventory is cleared only when moving from an arena dimension to a non-arena
                // one. Moving into the arena or between two arena dimensions keeps it.
                if (MatchOrchestrator.isArenaDimension(sp.m_20194_(), event.getFrom())
                        && !MatchOrchestrator.isArenaDimension(sp.m_20194_(), event.getTo())) {
                    sp.m_150109_().m_6211_();
                }
            }
        }

        @SubscribeEvent
        public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
            // Respawns outside INGAME are left alone. During a match, each respawning ServerPlayer
            // is put into death spectate.
            if (MatchOrchestrator.currentPhase() != MatchOrchestrator.Phase.INGAME) return;
            if (event.getEntity() instanceof ServerPlayer sp) {
                SpectatorService.enterDeathSpectate(sp);
            }
        }
    }
}
