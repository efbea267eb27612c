package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class WorldMapTest {
    /** Pause menu, "back to the world map" (150 gold), confirmed: autosave, then the world map. */
    static void leaveLevel() {
        Play.level(0);
        Game.press(Game.RSOFT);
        Game.press(Game.RSOFT);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.shopState && GameGlobals.justSaved;
            }
        }, 20000);
    }

    @Test
    public void leaveLevelSavesThenEnterAnother() {
        leaveLevel();
        assertEquals(850, AiController.maxValue);
        final WorldMap w = Game.g.shopState;
        for (int i = 0; i < 20 && !(Boolean) Game.get(w, "nodeSelected"); i++) {
            Game.press(Game.UP);
            Game.waitFrames(2);
        }
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.mapState && Play.s().state == 0 && Game.noOverlay();
            }
        }, 20000);
        int node = (Integer) Game.get(w, "selectedNode");
        assertEquals(WorldMap.nodeInfo[node][4], GameMap.currentLevel);
        assertTrue(GameMap.currentLevel != 0);
    }

    @Test
    public void continueFromAutosave() {
        leaveLevel();
        int gold = AiController.maxValue;
        AiController.maxValue = 1;
        Game.toTitleMenu();
        Game.selectMenu(1);
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.shopState && Game.noOverlay();
            }
        }, 20000);
        assertEquals(gold, AiController.maxValue);
    }
}
