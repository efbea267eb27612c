package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest {
    private static int count(int index) {
        int n = 0;
        for (int i = 0; i < GameGlobals.inventory.items.size(); i++) {
            n += ((Item) GameGlobals.inventory.items.elementAt(i)).index == index ? 1 : 0;
        }
        return n;
    }

    private static void buyAndClosePopup() {
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.popupOpen && GameGlobals.currentPopup.waitsForKey;
            }
        }, 20000);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return !GameGlobals.popupOpen && GameGlobals.messageQueue.isEmpty();
            }
        }, 20000);
    }

    @Test
    public void portableShopChargesOneFifthMoreAndRefusesWhenShort() {
        final GameCanvas2 g = RoomExitTest.inRoom();
        // As the pause menu's shop entry opens it.
        g.setState(g.gameMenuState, false, true, true);
        g.gameMenuState.open(28);
        g.gameMenuState.fromMenu = true;
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return g.currentState == g.gameMenuState && Game.noOverlay();
            }
        }, 20000);
        int base = new Item(0).getPrice(false);
        int price = base * 120 / 100;
        assertTrue(price > base);
        int had = count(0);
        int gold = AiController.gold;
        try {
            AiController.gold = price + 5;
            buyAndClosePopup();
            assertEquals(5, AiController.gold);
            assertEquals(had + 1, count(0));
            buyAndClosePopup();
            assertEquals(5, AiController.gold);
            assertEquals(had + 1, count(0));
        } finally {
            AiController.gold = gold;
        }
    }
}
