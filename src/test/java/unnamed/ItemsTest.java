package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest {
    @Test
    public void potionIsUsedAtLowHp() {
        Play.level(19);
        final AiController c = GameGlobals.playerStats;
        final int peaches = GameGlobals.inventory.groupSlots[0].count;
        c.hp = c.getStat(7) / 10;
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return c.hp >= c.getStat(7) * 35 / 100;
            }
        }, 20000);
        assertEquals(c.getStat(7) / 10 + 2 * (c.getStat(7) * 20 / 100), c.hp);
        assertEquals(peaches - 2, GameGlobals.inventory.groupSlots[0].count);
    }

    @Test
    public void dropIsPickedUp() {
        Play.level(19);
        Character h = Play.s().getMainHero();
        Play.s().map.insertSorted(new Projectile(Play.s().map, new Item("77\u4e24"), h.x + 60, h.y));
        final int gold = AiController.gold;
        Game.waitFrames(20);
        Game.pressUntil(Game.RIGHT, new Game.Cond() {
            public boolean ok() {
                return AiController.gold == gold + 77;
            }
        }, 20000);
        assertTrue(Play.s().dropsList.isEmpty());
    }

    @Test
    public void chestIsOpenedOnce() {
        Play.level(19);
        final int peaches = GameGlobals.inventory.groupSlots[0].count;
        Game.press(Game.UP);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return GameGlobals.inventory.groupSlots[0].count == peaches + 1;
            }
        }, 20000);
        Game.press(Game.FIRE);
        Game.waitFrames(3);
        assertEquals(peaches + 1, GameGlobals.inventory.groupSlots[0].count);
    }
}
