/*
 * Registers a single command tree, "swhud", whose branches read their arguments from the context
 * and call static services: MatchState, VoteState, MatchPhase, TeamState, ShopService,
 * ClassLoadoutService and SkinRegistry. The branches change or report the score, timer, vote and
 * phase state, send screen packets to chosen players, grant or show tokens, save and apply class
 * loadouts, and hand out skin items. After each call the handler builds a message for the source.
 * The boolean passed with that message is true for most state-changing actions and false for
 * queries, test screens and applying a class to yourself. Handlers return a count of players,
 * slots, items or tokens where one applies, 1 for single actions, and 0 after reporting a failed
 * lookup.
 */
package net.valnotia.hud;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.valnotia.hud.network.Network;
import net.valnotia.hud.network.OpenClassMenuPacket;
import net.valnotia.hud.network.OpenWinnerPacket;
import net.valnotia.hud.shop.PlayerProfileStore;
import net.valnotia.hud.shop.ShopService;
import net.valnotia.hud.shop.Skin;
import net.valnotia.hud.shop.SkinRegistry;

public final class Commands {
    /**
     * Everything here is static, so the private constructor leaves no reason to create an
     * instance.
     */
    private Commands() {}

    /**
     * The whole tree is built in one register call, with the requires predicate attached at the
     * root. Because of that, every branch below it is gated by the same check, which passes 2 to
     * the source. A new subcommand added with another .then on this chain inherits that gate
     * without extra code.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            net.minecraft.commands.Commands.m_82127_("swhud")
                .requires(s -> s.m_6761_(2))
                // ---- match control ----
                .then(net.minecraft.commands.Commands.m_82127_("reset").executes(ctx -> {
                    // Which values a reset clears is decided entirely by MatchState.reset. This
                    // handler only reports that the reset happened.
                    MatchState.reset();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] reset"), true);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("start").executes(ctx -> {
                    // Only the running flag is set here. The status branch reads that same flag
                    // back.
                    MatchState.setRunning(true);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] timer started"), true);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("stop").executes(ctx -> {
                    // Stopping clears the running flag and leaves timeSeconds and the kill counts
                    // as they are.
                    MatchState.setRunning(false);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] timer stopped"), true);
                    return 1;
                }))
                .then(net.minecraft.commands.Commands.m_82127_("setred")
                    .then(net.minecraft.commands.Commands.m_82129_("kills", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            // The parser's integer(0) bound already rejects negatives, so v is 0
                            // or more by the time it reaches MatchState. There is no upper bound,
                            // so any int up to Integer.MAX_VALUE is accepted.
                            int v = IntegerArgumentType.getInteger(ctx, "kills");
                            MatchState.setRed(v);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] RED=" + v), true);
                            return 1;
                        })))
                .then(net.minecraft.commands.Commands.m_82127_("setblue")
                    .then(net.minecraft.commands.Commands.m_82129_("kills", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            // This mirrors setred with the same lower bound of 0, but writes the
                            // blue counter.
                            int v = IntegerArgumentType.getInteger(ctx, "kills");
                            MatchState.setBlue(v);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] BLUE=" + v), true);
                            return 1;
                        })))
                .then(net.minecraft.commands.Commands.m_82127_("status").executes(ctx -> {
                    // The stored seconds are split into minutes and seconds. For example, 754
                    // becomes 12:34. Minutes are not wrapped into hours, so 3725 prints as 62:05.
                    int sec = MatchState.timeSeconds;
                    String t = String.format("%02d:%02d", sec / 60, sec % 60);
                    // The public static fields are read directly at the moment the message is
                    // built. The false flag marks this branch as a read-only query.
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                        "[SW HUD] RED=" + MatchState.redKills
                            + " BLUE=" + MatchState.blueKills
                            + " TIME=" + t + " RUNNING=" + MatchState.running
                    ), false);
                    return 1;
                }))

                // ---- vote control ----
                .then(net.minecraft.commands.Commands.m_82127_("vote")
                    .then(net.minecraft.commands.Commands.m_82127_("start")
                        .executes(ctx -> {
                            // A bare "vote start" defaults to 30 seconds. The optional seconds
                            // branch below overrides that default.
                            VoteState.start(30);
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] vote started (30s)"), true);
                            return 1;
                        })
                        .then(net.minecraft.commands.Commands.m_82129_("seconds", IntegerArgumentType.integer(3, 300))
                            .executes(ctx -> {
                                // The parser bound integer(3, 300) guarantees that VoteState.start
                                // only receives 3 to 300 from this form. Typing 2 or 301 fails at
                                // parse time, and the vote state is not touched.
                                int s = IntegerArgumentType.getInteger(ctx, "seconds");
                                VoteState.start(s);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] vote started (" + s + "s)"), true);
                                return 1;
                            })
                        )
                    )
                    .then(net.minecraft.commands.Commands.m_82127_("end").executes(ctx -> {
                        // Ending is left entirely to VoteState.end. The winner index it leaves
                        // behind is what the status branch prints next.
                        VoteState.end();
                        ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] vote ended"), true);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.m_82127_("status").executes(ctx -> {
                        // counts() gives one int per option, and Arrays.toString renders it as,
                        // for example, [2, 0, 5]. The winner index is printed exactly as
                        // getWinnerIdx returns it.
                        int[] c = VoteState.counts();
                        String s = "[SW HUD] vote active=" + VoteState.isActive()
                            + " left=" + VoteState.secondsRemaining() + "s"
                            + " counts=" + Arrays.toString(c)
                            + " winner=" + VoteState.getWinnerIdx();
                        ctx.getSource().m_288197_(() -> Component.m_237113_(s), false);
                        return 1;
                    }))
                )

                // ---- test visuals ----
                .then(net.minecraft.commands.Commands.m_82127_("test")
                    .then(net.minecraft.commands.Commands.m_82127_("winner").executes(ctx -> {
                        // The screen goes only to the invoking player, because the packet is
                        // addressed through PacketDistributor.PLAYER with that player. The
                        // remaining constructor values are fixed literals.
                        ServerPlayer sp = ctx.getSource().m_81375_();
                        var pkt = new OpenWinnerPacket(
                            true, 0xFFFF6464,
                            sp.m_20148_(), sp.m_7755_().getString(),
                            7, 2,
                            5400, 450,
                            30, 75, 150
                        );
                        // This sends the packet over Network.CHANNEL to the one connection chosen
                        // by the PLAYER distributor.
                        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] winner screen opened"), false);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.m_82127_("winner_levelup").executes(ctx -> {
                        // It uses the same packet type and first flag as the winner test, but with
                        // different fixed numbers in every later numeric slot.
                        ServerPlayer sp = ctx.getSource().m_81375_();
                        var pkt = new OpenWinnerPacket(
                            true, 0xFFFF6464,
                            sp.m_20148_(), sp.m_7755_().getString(),
                            12, 1,
                            8200, 600,
                            88, 25, 220
                        );
                        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] winner screen (level-up) opened"), false);
                        return 1;
                    }))
                    .then(net.minecraft.commands.Commands.m_82127_("loser").executes(ctx -> {
                        // This is the only test variant that passes false as the first constructor
                        // argument. It also uses a different leading int constant from the two
                        // winner tests.
                        ServerPlayer sp = ctx.getSource().m_81375_();
                        var pkt = new OpenWinnerPacket(
                            false, 0xFF6496FF,
                            sp.m_20148_(), sp.m_7755_().getString(),
                            2, 5,
                            1200, 100,
                            30, 45, 30
                        );
                        Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), pkt);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] loser screen opened"), false);
                        return 1;
                    }))
                )

                // ---- menu openers ----
                .then(net.minecraft.commands.Commands.m_82127_("open")
                    .then(net.minecraft.commands.Commands.m_82127_("team")
                        .then(net.minecraft.commands.Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(ctx -> {
                                // The selector can resolve to several players, and each one gets
                                // TeamState.openFor. The number of resolved players becomes the
                                // command's result, so the caller can read how many were affected.
                                Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                for (ServerPlayer target : targets) {
                                    TeamState.openFor(target);
                                }
                                int count = targets.size();
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] team menu opened for " + count + " player(s)"),
                                        true);
                                return count;
                            })))
                    .then(net.minecraft.commands.Commands.m_82127_("class")
                        .then(net.minecraft.commands.Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(ctx -> {
                                // Unlike the team and shop branches, the class menu is opened by
                                // sending a fresh OpenClassMenuPacket straight to each target,
                                // rather than through a service method.
                                Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                for (ServerPlayer target : targets) {
                                    // The supplier captures the loop variable target. That is
                                    // allowed because each iteration's target is effectively
                                    // final.
                                    Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target),
                                            new OpenClassMenuPacket());
                                }
                                int count = targets.size();
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] class menu opened for " + count + " player(s)"),
                                        true);
                                return count;
                            })))
                    .then(net.minecraft.commands.Commands.m_82127_("shop")
                        .then(net.minecraft.commands.Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .executes(ctx -> {
                                // Opening the shop is delegated per player to
                                // ShopService.openShopFor. The result again equals the number of
                                // players the selector matched.
                                Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                for (ServerPlayer target : targets) {
                                    ShopService.openShopFor(target);
                                }
                                int count = targets.size();
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] shop opened for " + count + " player(s)"),
                                        true);
                                return count;
                            })))
                )

                // ---- tokens (shop currency) ----
                .then(net.minecraft.commands.Commands.m_82127_("tokens")
                    .then(net.minecraft.commands.Commands.m_82127_("give")
                        .then(net.minecraft.commands.Commands.m_82129_("targets", EntityArgument.m_91470_())
                            .then(net.minecraft.commands.Commands.m_82129_("amount", IntegerArgumentType.integer(-100000, 100000))
                                .executes(ctx -> {
                                    // The amount may be negative, down to -100000, so the same
                                    // "give" branch also takes tokens away. How a balance below
                                    // zero is handled is decided by ShopService.grantTokens.
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    for (ServerPlayer t : targets) ShopService.grantTokens(t, amount);
                                    int count = targets.size();
                                    // A plus sign is prefixed only for amounts of 0 or more,
                                    // because negative numbers already carry their minus sign. So
                                    // 50 prints "+50", -20 prints "-20" and 0 prints "+0".
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[SW HUD] " + (amount >= 0 ? "+" : "") + amount + " tokens to " + count + " player(s)"),
                                            true);
                                    return count;
                                }))))
                    .then(net.minecraft.commands.Commands.m_82127_("show")
                        .then(net.minecraft.commands.Commands.m_82129_("target", EntityArgument.m_91466_())
                            .executes(ctx -> {
                                // A single-player selector is used here, and the token balance
                                // itself is returned as the command result, not 1.
                                ServerPlayer t = EntityArgument.m_91474_(ctx, "target");
                                int v = PlayerProfileStore.get(t.m_20148_()).tokens;
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] " + t.m_7755_().getString() + " has " + v + " tokens"),
                                        false);
                                return v;
                            }))))

                // ---- class loadouts ----
                .then(net.minecraft.commands.Commands.m_82127_("class")
                    .then(net.minecraft.commands.Commands.m_82127_("snapshot")
                        .then(net.minecraft.commands.Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                // word() limits the id to one unquoted token without spaces. The
                                // same argument type is used by every class branch, so ids saved
                                // here can be typed back into apply, show and clear.
                                String id = StringArgumentType.getString(ctx, "id");
                                ServerPlayer src = ctx.getSource().m_81375_();
                                // snapshot is declared to throw IOException. Catching it turns a
                                // failed save into an error message and a result of 0, instead of
                                // letting the exception escape the command.
                                try {
                                    int n = ClassLoadoutService.snapshot(src, id);
                                    // n is the slot count that snapshot reports for the caller's
                                    // own player. It is echoed in the message and returned.
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[SW HUD] saved class '" + id + "' with " + n + " slots"),
                                            true);
                                    return n;
                                } catch (IOException e) {
                                    ctx.getSource().m_81352_(Component.m_237113_("[SW HUD] save failed: " + e.getMessage()));
                                    return 0;
                                }
                            })))
                    .then(net.minecraft.commands.Commands.m_82127_("apply")
                        .then(net.minecraft.commands.Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                String id = StringArgumentType.getString(ctx, "id");
                                ServerPlayer self = ctx.getSource().m_81375_();
                                // applyToPlayer signals an unknown id with a negative result,
                                // which is why only n < 0 is treated as an error. A result of 0
                                // still counts as success and prints "(0 items)".
                                int n = ClassLoadoutService.applyToPlayer(self, id);
                                if (n < 0) {
                                    ctx.getSource().m_81352_(Component.m_237113_("[SW HUD] no such class: " + id));
                                    return 0;
                                }
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] applied '" + id + "' (" + n + " items)"),
                                        false);
                                return n;
                            })
                            .then(net.minecraft.commands.Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(ctx -> {
                                    // In the bulk form, negative results are skipped instead of
                                    // reported. An unknown id therefore yields total 0 and no
                                    // error message. For example, three players each receiving 5
                                    // items gives a total of 15, while count still counts every
                                    // selected player.
                                    String id = StringArgumentType.getString(ctx, "id");
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(ctx, "targets");
                                    int total = 0;
                                    for (ServerPlayer t : targets) {
                                        int n = ClassLoadoutService.applyToPlayer(t, id);
                                        if (n > 0) total += n;
                                    }
                                    int count = targets.size();
                                    // total is reassigned in the loop, so it is copied into an
                                    // effectively final local that the message lambda is allowed
                                    // to capture.
                                    int totalFinal = total;
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[SW HUD] applied '" + id + "' to " + count + " player(s), " + totalFinal + " items"),
                                            true);
                                    return totalFinal;
                                }))))
                    .then(net.minecraft.commands.Commands.m_82127_("show")
                        .then(net.minecraft.commands.Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                String id = StringArgumentType.getString(ctx, "id");
                                // describe returning null is the only not-found signal here. Any
                                // non-null string, including an empty one, is sent to the source
                                // as is.
                                String desc = ClassLoadoutService.describe(id);
                                if (desc == null) {
                                    ctx.getSource().m_81352_(Component.m_237113_("[SW HUD] no such class: " + id));
                                    return 0;
                                }
                                ctx.getSource().m_288197_(() -> Component.m_237113_(desc), false);
                                return 1;
                            })))
                    .then(net.minecraft.commands.Commands.m_82127_("clear")
                        .then(net.minecraft.commands.Commands.m_82129_("id", StringArgumentType.word())
                            .executes(ctx -> {
                                String id = StringArgumentType.getString(ctx, "id");
                                // clear reports via its boolean whether the id existed. false is
                                // turned into the same "no such class" error used by apply and
                                // show.
                                boolean ok = ClassLoadoutService.clear(id);
                                if (!ok) {
                                    ctx.getSource().m_81352_(Component.m_237113_("[SW HUD] no such class: " + id));
                                    return 0;
                                }
                                ctx.getSource().m_288197_(
                                        () -> Component.m_237113_("[SW HUD] cleared class '" + id + "'"),
                                        true);
                                return 1;
                            })))
                    .then(net.minecraft.commands.Commands.m_82127_("list").executes(ctx -> {
                        // An empty list prints "(none)" instead of a blank line. The result is the
                        // number of saved classes, which can be 0.
                        List<String> all = ClassLoadoutService.listAll();
                        String s = all.isEmpty() ? "(none)" : String.join(", ", all);
                        ctx.getSource().m_288197_(
                                () -> Component.m_237113_("[SW HUD] saved classes: " + s),
                                false);
                        return all.size();
                    }))
                )

                // ---- match phase ----
                .then(net.minecraft.commands.Commands.m_82127_("match")
                    .then(net.minecraft.commands.Commands.m_82127_("state")
                        .then(net.minecraft.commands.Commands.m_82127_("idle").executes(ctx -> {
                            // Each phase subcommand calls the matching MatchPhase setter. Any
                            // phase-specific side effects live inside those setters.
                            MatchPhase.setIdle();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] match phase = IDLE"), true);
                            return 1;
                        }))
                        .then(net.minecraft.commands.Commands.m_82127_("voting").executes(ctx -> {
                            MatchPhase.setVoting();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] match phase = VOTING"), true);
                            return 1;
                        }))
                        .then(net.minecraft.commands.Commands.m_82127_("ingame")
                            .executes(ctx -> {
                                // Without the mode argument, an empty string is passed as the
                                // mode.
                                MatchPhase.setInGame("");
                                ctx.getSource().m_288197_(() -> Component.m_237113_("[SW HUD] match phase = INGAME"), true);
                                return 1;
                            })
                            .then(net.minecraft.commands.Commands.m_82129_("mode", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    // greedyString consumes the rest of the input, spaces
                                    // included, which is why it is the last argument. For example,
                                    // "ingame capture flag" yields the mode "capture flag".
                                    String m = StringArgumentType.getString(ctx, "mode");
                                    MatchPhase.setInGame(m);
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[SW HUD] match phase = INGAME (" + m + ")"),
                                            true);
                                    return 1;
                                }))
                        )
                        .then(net.minecraft.commands.Commands.m_82127_("countdown")
                            .then(net.minecraft.commands.Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 600))
                                .executes(ctx -> {
                                    // The parser limits the countdown to 0 to 600 seconds. This
                                    // form passes an empty mode, just as ingame does without a
                                    // mode.
                                    int s = IntegerArgumentType.getInteger(ctx, "seconds");
                                    MatchPhase.setCountdown(s, "");
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237113_("[SW HUD] match phase = COUNTDOWN " + s + "s"),
                                            true);
                                    return 1;
                                })
                                .then(net.minecraft.commands.Commands.m_82129_("mode", StringArgumentType.greedyString())
                                    .executes(ctx -> {
                                        // This form has both arguments. seconds is read again from
                                        // the shared context because this executes lambda is
                                        // separate from the shorter form's.
                                        int s = IntegerArgumentType.getInteger(ctx, "seconds");
                                        String m = StringArgumentType.getString(ctx, "mode");
                                        MatchPhase.setCountdown(s, m);
                                        ctx.getSource().m_288197_(
                                                () -> Component.m_237113_("[SW HUD] match phase = COUNTDOWN " + s + "s (" + m + ")"),
                                                true);
                                        return 1;
                                    }))))
                    )
                )

                // ---- give a skin (cosmetic item with custom model) ----
                .then(net.minecraft.commands.Commands.m_82127_("giveskin")
                    .then(net.minecraft.commands.Commands.m_82129_("skin_id",
                            StringArgumentType.string())
                        .suggests((ctx, b) -> {
                            // Suggestions list every id from SkinRegistry.all(), but they are only
                            // hints. Any string can still be typed, quoted if it contains spaces,
                            // and is checked in giveSkinExec.
                            for (Skin s : SkinRegistry.all()) b.suggest(s.id);
                            return b.buildFuture();
                        })
                        .executes(ctx -> giveSkinExec(ctx.getSource(),
                                StringArgumentType.getString(ctx, "skin_id"),
                                ctx.getSource().m_81375_()))
                        .then(net.minecraft.commands.Commands.m_82129_("target", EntityArgument.m_91466_())
                            .executes(ctx -> giveSkinExec(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "skin_id"),
                                    EntityArgument.m_91474_(ctx, "target"))))
                    )
                )
        );
    }

    /**
     * Both giveskin forms share this method; they differ only in which player receives the item.
     * It looks up the skin, resolves its item id in the Forge item registry, and builds a one-item
     * stack tagged with the skin's CustomModelData and a rarity-coloured name. The stack then goes
     * into the target's inventory. The method returns 1 on success and 0 after reporting an
     * unknown skin or item id.
     */
    private static int giveSkinExec(CommandSourceStack src, String skinId, ServerPlayer target) {
        Skin skin = SkinRegistry.byId(skinId);
        if (skin == null) {
            src.m_81352_(Component.m_237113_("[SW HUD] неизвестный скин: " + skinId));
            return 0;
        }
        // skin.itemId is read as a namespace:path string. An id with no namespace resolves under
        // the minecraft namespace.
        ResourceLocation rl = new ResourceLocation(skin.itemId);
        // The null check catches an item id that the registry lookup does not resolve, so no stack
        // is built from it.
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        if (item == null) {
            src.m_81352_(Component.m_237113_("[SW HUD] предмет не найден: " + skin.itemId));
            return 0;
        }
        ItemStack stack = new ItemStack(item, 1);
        CompoundTag tag = stack.m_41784_();
        // The skin's CustomModelData int goes into the stack's tag under the standard key, letting
        // a resource pack choose a model for it.
        tag.m_128405_("CustomModelData", skin.customModelData);
        CompoundTag display = new CompoundTag();
        // Name is stored as a JSON text-component string that is non-italic and coloured by
        // rarity. For example, displayName "Blade" with RARE produces
        // {"text":"Blade","italic":false,"color":"#5BAEFF"}.
        display.m_128359_("Name",
                "{\"text\":\"" + skin.displayName + "\",\"italic\":false,\"color\":\"" + rarityHex(skin) + "\"}");
        tag.m_128365_("display", display);

        // drop the item at the player's feet if the inventory is full
        if (!target.m_150109_().m_36054_(stack)) {
            target.m_36176_(stack, false);
        }
        // The display and target names are copied into locals before the message lambda captures
        // them.
        String name = skin.displayName;
        String tname = target.m_36316_().getName();
        src.m_288197_(
                () -> Component.m_237113_("[SW HUD] выдал «" + name + "» -> " + tname),
                true);
        return 1;
    }

    /**
     * This maps each rarity to the hex colour used in the name JSON. The default arm covers any
     * rarity value not listed and yields "#FFFFFF".
     */
    private static String rarityHex(Skin s) {
        return switch (s.rarity) {
            case COMMON    -> "#A0A0A0";
            case UNCOMMON  -> "#3CDC78";
            case RARE      -> "#5BAEFF";
            case EPIC      -> "#C878FF";
            case LEGENDARY -> "#FFC850";
            case MYTHIC    -> "#FF58C0";
            default        -> "#FFFFFF";
        };
    }
}
