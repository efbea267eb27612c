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
                return Game.g.currentState == Game.g.worldMapState && GameGlobals.justSaved;
            }
        }, 20000);
    }

    @Test
    public void leaveLevelSavesThenEnterAnother() {
        leaveLevel();
        assertEquals(850, AiController.gold);
        final WorldMap w = Game.g.worldMapState;
        // up at the top row of places, the hint panel leaves the cursor free
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return !(Boolean) Game.get(w, "revealing") && !(Boolean) Game.get(w, "scrollingBack") && Game.noOverlay();
            }
        }, 20000);
        Game.pressUntil(Game.UP, new Game.Cond() {
            public boolean ok() {
                return (Integer) Game.get(w, "cursorY") < 40;
            }
        }, 20000);
        Box hint = ((SpritePlayer) Game.get(w, "uiSprites")).getFrame(2 + (Integer) Game.get(w, "panelVariant")).getBounds();
        int x = (Integer) Game.get(w, "offsetX") + (Integer) Game.get(w, "cursorX");
        int y = (Integer) Game.get(w, "offsetY") + (Integer) Game.get(w, "cursorY");
        assertFalse(hint.contains(x - 120, y - 160));
        for (int i = 0; i < 20 && !(Boolean) Game.get(w, "nodeSelected"); i++) {
            Game.press(Game.DOWN);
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
        int gold = AiController.gold;
        AiController.gold = 1;
        Game.toTitleMenu();
        Game.selectMenu(1);
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.worldMapState && Game.noOverlay();
            }
        }, 20000);
        assertEquals(gold, AiController.gold);
    }
}
