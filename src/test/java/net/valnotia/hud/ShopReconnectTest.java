package net.valnotia.hud;

import static net.valnotia.hud.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.valnotia.hud.shop.CaseTier;
import net.valnotia.hud.shop.PlayerProfileStore;

/** J23 toasts: the client's shop state is reset on leaving, so a rejoin's first sync is a baseline. */
class ShopReconnectTest {

    @BeforeAll
    static void boot() {
        startIdle();
        join();
    }

    @Test
    void rejoiningRaisesNoPurchaseToastForCasesAlreadyOwned() {
        UUID dev = game.local.m_20148_();
        run("leave Dev");
        PlayerProfileStore.get(dev).ownedCases.put(CaseTier.WOOD, 1); // owned while away, not bought now
        join();
        ticks(2);
        String f = frame();
        assertFalse(f.contains("Куплено"), f);
    }
}
