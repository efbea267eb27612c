package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class FightTest {
    @Test
    public void fightWonGivesExpDropAndLevelUp() {
        Play.level(0);
        final Effect e = Play.monsterBeside();
        e.unitStats.hp = 1;
        AiController c = GameGlobals.playerStats;
        c.experience = c.levelUpExp - 1;
        int level = c.level;
        final int essence = AiController.essence;
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return e.actionState == 12;
            }
        }, 20000);
        assertTrue(c.level > level);
        assertTrue(c.experience > 0);
        assertFalse(Play.s().dropsList.isEmpty());
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return AiController.essence > essence;
            }
        }, 20000);
    }

    static void dieBeside() {
        Play.level(0);
        Play.monsterBeside();
        GameGlobals.inventory = new Inventory();
        GameGlobals.playerStats.hp = 1;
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
        AiController.essence = 1199;
        Game.press(Game.FIRE);
        Play.purchaseDone();
        assertEquals(7, Play.s().state);
        assertTrue(h.dead);
        assertEquals(1199, AiController.essence);
        AiController.essence = 1200;
        int level = h.unitStats.level;
        Game.press(Game.FIRE);
        assertEquals(0, Play.s().state);
        assertFalse(h.dead);
        assertEquals(0, AiController.essence);
        assertEquals(level + 1, h.unitStats.level);
        assertEquals(h.unitStats.getStat(7), h.unitStats.hp);
    }

    @Test
    public void fightLostEndsAtTitleMenu() {
        dieBeside();
        Game.press(Game.RSOFT);
        assertTrue(Game.g.currentState == Game.g.menuState);
        assertEquals(0, Play.s().state);
    }
}
