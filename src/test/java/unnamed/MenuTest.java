package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class MenuTest {
    @Test
    public void menuUsesItemUpgradesSkillListsTasks() {
        Play.level(19);
        AiController c = GameGlobals.playerStats;
        int peaches = GameGlobals.inventory.groupSlots[0].count;
        c.hp = c.getStat(7) / 2;
        Game.press(Game.LSOFT);
        assertSame(Game.g.gameMenuState, Game.g.currentState);
        Game.press(Game.FIRE);
        Play.closePopup();
        assertEquals(c.getStat(7) / 2 + c.getStat(7) * 20 / 100, c.hp);
        assertEquals(peaches - 1, GameGlobals.inventory.groupSlots[0].count);

        AiController.essence = AiController.gold = 100000;
        int gold = AiController.gold - SkillTable.getMaxValue(0, 0);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        Play.closePopup();
        assertEquals(1, GameGlobals.skillLevels[0]);
        assertEquals(gold, AiController.gold);

        RecordEntry task = GameGlobals.taskStates[0];
        task.value = 1;
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.waitFrames(2);
        assertTrue(((Vector) Game.get(Game.g.gameMenuState, "names")).contains(task.name));
        Game.press(Game.RSOFT);
        assertSame(Game.g.mapState, Game.g.currentState);
    }

    @Test
    public void portableShopSellsAt120Percent() {
        Play.level(19);
        Game.press(Game.RSOFT);
        Game.press(Game.RSOFT);
        assertEquals(6, Play.s().state);
        Game.press(Game.FIRE);
        assertSame(Game.g.gameMenuState, Game.g.currentState);
        int peaches = GameGlobals.inventory.groupSlots[0].count;
        int gold = AiController.gold;
        Game.press(Game.FIRE);
        Play.closePopup();
        assertEquals(gold - 96, AiController.gold);
        assertEquals(peaches + 1, GameGlobals.inventory.groupSlots[0].count);
    }
}
