package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FightTest {
    @Test
    public void fightWonGivesExpDropAndLevelUp() {
        Play.level(0);
        final Effect e = Play.monsterBeside();
        e.controller.attack = 1;
        AiController c = GameGlobals.tileRenderer;
        c.experience = c.levelUpExp - 1;
        int level = c.level;
        final int essence = AiController.maxCoins;
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return e.waitCount == 12;
            }
        }, 20000);
        assertTrue(c.level > level);
        assertTrue(c.experience > 0);
        assertFalse(Play.s().dropsList.isEmpty());
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return AiController.maxCoins > essence;
            }
        }, 20000);
    }

    static void dieBeside() {
        Play.level(0);
        Play.monsterBeside();
        GameGlobals.inventory = new Inventory();
        GameGlobals.tileRenderer.attack = 1;
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Play.s().state == 7;
            }
        }, 20000);
    }

    @Test
    public void fightLostRevivesForEssenceOnly() {
        dieBeside();
        final GameState h = (GameState) Play.s().getMainHero();
        AiController.maxCoins = 1199;
        Game.press(Game.FIRE);
        Play.purchaseDone();
        assertEquals(7, Play.s().state);
        assertTrue(h.dead);
        assertEquals(1199, AiController.maxCoins);
        AiController.maxCoins = 1200;
        int level = h.controller.level;
        Game.press(Game.FIRE);
        assertEquals(0, Play.s().state);
        assertFalse(h.dead);
        assertEquals(0, AiController.maxCoins);
        assertEquals(level + 1, h.controller.level);
        assertEquals(h.controller.getStat(7), h.controller.attack);
    }

    @Test
    public void fightLostEndsAtTitleMenu() {
        dieBeside();
        Game.press(Game.RSOFT);
        assertTrue(Game.g.currentState == Game.g.menuState);
        assertEquals(0, Play.s().state);
    }
}
