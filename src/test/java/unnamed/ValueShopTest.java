package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ValueShopTest {
    @Test
    public void smsItemsStayUnboughtThenPauseMenu() {
        Play.level(19);
        // the spirit readout lies outside the HUD band
        assertTrue(Game.pixels(0xffffff, 60, 300, 120, 20) > 0);
        Game.press(Game.RSOFT);
        assertEquals(5, Play.s().state);
        // the selected row's name is white on the highlight
        CollisionBox row = ((CollisionBox[]) Game.get(Play.s(), "buttonRects"))[2];
        assertTrue(Game.pixels(0xffffff, 120 + row.x, 160 + row.y, row.width / 2, row.height) > 0);
        int essence = AiController.essence;
        Game.press(Game.FIRE);
        Play.purchaseDone();
        assertEquals(essence, AiController.essence);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Play.purchaseDone();
        assertFalse(AiController.boostTen);
        assertEquals(5, Play.s().state);

        Game.press(Game.RSOFT);
        assertEquals(6, Play.s().state);
        boolean music = GameGlobals.musicEnabled;
        for (int i = 0; i < 3; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.FIRE);
        Play.closePopup();
        assertEquals(!music, GameGlobals.musicEnabled);
        Game.press(Game.FIRE);
        Play.closePopup();
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertEquals(0, Play.s().state);
    }
}
