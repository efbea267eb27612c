package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoomExitTest {
    private static GameCanvas2 g;

    private static void waitRoom(final String name) {
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return (name + ".map").equals(g.mapState.map.mapName) && g.currentState == g.mapState && Game.noOverlay();
            }
        }, 20000);
    }

    /** A playable room with an invincible hero: the current one, or a new game's first room. */
    static GameCanvas2 inRoom() {
        GameCanvas2 c = Game.start();
        if (!(c.currentState == c.mapState && c.mapState.state == 0 && Game.noOverlay())) {
            Game.newGame();
        }
        ((GameState) c.mapState.getMainHero()).invincibleTimer = 1 << 30;
        return c;
    }

    /** Puts the hero in the exit zone of a side (0 bottom, 1 top, 2 left, 3 right). */
    static void toZone(int side) {
        Box z = ((Box[]) Game.get(Game.g.mapState.map, "exitZones"))[side];
        Game.hero().setPosition(z.left + z.width / 2, z.top + z.height / 2);
    }

    @Test
    public void everyLiveExitLeadsToARoomOfTheGrid() {
        Game.toTitleMenu();
        int levels = ((Object[]) Game.get(GameMap.class, "levelLayouts")).length;
        int[][] step = {{1, 0}, {-1, 0}, {0, -1}, {0, 1}};
        int[] was = {GameMap.currentLevel, GameMap.row, GameMap.col, GameMap.prevRow, GameMap.prevCol};
        for (int l = 0; l < levels; l++) {
            GameMap.loadLevel(l);
            MapZone[][] t = GameMap.tiles;
            for (int r = 0; r < t.length; r++) {
                for (int c = 0; c < t[r].length; c++) {
                    for (int i = 0; i < 4 && t[r][c] != null; i++) {
                        int nr = r + step[i][0], nc = c + step[i][1];
                        if (t[r][c].exits[i] == 1 && !(l == 0 && i == 3)) {
                            String at = "level " + l + " " + t[r][c].mapName + " side " + i;
                            assertTrue(at, nr >= 0 && nr < t.length && nc >= 0 && nc < t[r].length && t[nr][nc] != null);
                        }
                    }
                }
            }
        }
        GameMap.loadLevel(was[0]);
        GameMap.row = was[1];
        GameMap.col = was[2];
        GameMap.prevRow = was[3];
        GameMap.prevCol = was[4];
        GameMap.syncCurrentTile();
    }

    @Test
    public void liveExitsLoadTheNextRoomDeadOnesDoNot() throws Exception {
        g = inRoom();
        // Level 1 is one row: bigmap, SL_1 (start), SL_1_0, ...; exits = bottom, top, left, right exit.
        GameMap.loadLevel(1);
        assertEquals("SL_1", GameMap.currentTile.mapName);
        assertEquals("0 0 1 1", GameMap.currentTile.exits[0] + " " + GameMap.currentTile.exits[1] + " "
                + GameMap.currentTile.exits[2] + " " + GameMap.currentTile.exits[3]);
        GameMap.peekTile(2);
        assertEquals("bigmap", GameMap.targetTile.mapName);
        GameMap.move(3);
        assertEquals("SL_1_0", GameMap.currentTile.mapName);
        ScriptTest.run(ScriptTest.script("room", new Object[0], new Object[]{32, "SL_1_0", -1, -1}), true);
        waitRoom("SL_1_0");

        toZone(1);
        Game.hold(Game.UP, 5);
        waitRoom("SL_1_0");
        assertEquals(2, GameMap.col);

        toZone(2);
        Game.hold(Game.LEFT, 2);
        waitRoom("SL_1");
        assertEquals(1, GameMap.col);
        assertEquals(2, GameMap.prevCol);

        toZone(2);
        Game.pressUntil(Game.LEFT, new Game.Cond() {
            public boolean ok() {
                return g.mapState.state == 3 || g.currentState != g.mapState;
            }
        }, 20000);
        assertEquals(0, GameMap.col);
    }

    @Test
    public void theBossRoomDoorWarnsOnceThenOpens() throws Exception {
        g = inRoom();
        GameMap.loadLevel(1);
        GameMap.move(3);
        GameMap.move(3);
        GameMap.move(3);
        ScriptTest.run(ScriptTest.script("room4", new Object[0], new Object[]{32, "SL_0", -1, -1}), true);
        waitRoom("SL_0");
        boolean autoSave = GameGlobals.autoSave, illusion = GameGlobals.inIllusion;
        GameGlobals.autoSave = true;
        GameGlobals.inIllusion = false;
        try {
            toZone(3);
            Game.hold(Game.RIGHT, 2);
            Game.pressUntil(Game.FIRE, new Game.Cond() {
                public boolean ok() {
                    return Game.noOverlay() && GameGlobals.messageQueue.isEmpty();
                }
            }, 20000);
            assertEquals("SL_0.map", g.mapState.map.mapName);
            toZone(3);
            Game.hold(Game.RIGHT, 2);
            waitRoom("SL_0_1");
            assertEquals(5, GameMap.col);
        } finally {
            GameGlobals.autoSave = autoSave;
            GameGlobals.inIllusion = illusion;
        }
    }
}
