package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cat.platform.j2me.MainLet;

public class PlayTest {
    private static final Game.Cond PLAYABLE = new Game.Cond() {
        public boolean ok() {
            return Game.g.currentState == Game.g.mapState && Game.g.mapState.state == 0 && Game.noOverlay();
        }
    };

    @Test
    public void walkingThroughTheLeftDoorChangesRoom() {
        Game.newGame();
        ((GameState) Game.hero()).invincibleTimer = 100000;
        int y = Game.hero().y;
        Game.hold(Game.UP, 28);
        assertTrue(Game.hero().y < y);
        for (int i = 0; i < 40 && GameMap.col == 9; i++) {
            Game.hold(Game.LEFT, 10);
        }
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return "TT_1.map".equals(Game.g.mapState.map.mapName) && PLAYABLE.ok();
            }
        }, 20000);
        assertEquals(8, GameMap.col);
        assertTrue(Game.hero().x > 600);
    }

    /** Leaves the room by its left door, and waits until the next one is playable. */
    private static void leftDoor(final String next) {
        RoomExitTest.toZone(2);
        Game.pressUntil(Game.LEFT, new Game.Cond() {
            public boolean ok() {
                return next.equals(Game.g.mapState.map.mapName);
            }
        }, 20000);
        Game.waitFor(PLAYABLE, 20000);
    }

    /** A new game's invincible hero in 方寸山5. */
    private static void toRoom5() throws Exception {
        Game.newGame();
        ((GameState) Game.hero()).invincibleTimer = 1 << 30;
        for (int i = 0; i < 5; i++) {
            GameMap.move(2);
        }
        ScriptTest.run(ScriptTest.script("toRoom5", new Object[0], new Object[]{32, "TT_0", -1, -1}), true);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return "TT_0.map".equals(Game.g.mapState.map.mapName) && PLAYABLE.ok();
            }
        }, 20000);
    }

    /** Holds 0 over several frames and gives the form it leaves; the form may not change while held. */
    private static boolean holdZero() {
        Game.canvas.keyPressed(Canvas.KEY_NUM0);
        Game.waitFrames(2);
        boolean form = AiController.transformed;
        for (int i = 0; i < 6; i++) {
            Game.waitFrames(1);
            assertEquals(form, AiController.transformed);
        }
        Game.canvas.keyReleased(Canvas.KEY_NUM0);
        Game.waitFrames(2);
        return AiController.transformed;
    }

    @Test
    public void onePressOfZeroTransformsOnceFromTheSixthRoom() throws Exception {
        toRoom5();
        // the forms the game's start gives; an earlier test's prologue end took them
        for (int i = 1; i < AiController.formLevels.length; i++) {
            AiController.formLevels[i] = 4;
        }
        assertFalse(holdZero());
        leftDoor("TT_0_1.map");
        assertTrue(holdZero());
        assertFalse(holdZero());
    }

    @Test
    public void beatingTheLastPrologueBossEndsTheIllusion() throws Exception {
        toRoom5();
        // 方寸山5 shares the boss room's map and script: clearing it only opens the way on
        for (int i = 0; i < Game.g.mapState.monsters.size(); i++) {
            ((Effect) Game.g.mapState.monsters.elementAt(i)).visible = false;
        }
        Game.hold(Game.UP, 4);
        Game.hold(Game.DOWN, 4);
        Game.waitFrames(5);
        assertTrue(GameGlobals.allMonstersHidden && GameGlobals.inIllusion && PLAYABLE.ok());
        leftDoor("TT_0_1.map");
        leftDoor("TT_0_0.map");
        leftDoor("TT_0.map");
        assertEquals("TT_0 8", GameMap.currentTile.mapName + " " + GameMap.currentTile.depth);
        final Effect boss = Game.g.mapState.map.boss;
        for (int i = 0; i < Game.g.mapState.monsters.size(); i++) {
            if (Game.g.mapState.monsters.elementAt(i) != boss) {
                ((Effect) Game.g.mapState.monsters.elementAt(i)).visible = false;
            }
        }
        Character h = Game.hero();
        boss.setPosition(h.x - 20, h.y);
        h.setDirection(2);
        boss.unitStats.hp = 1;
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return boss.finished;
            }
        }, 20000);
        // the boss's body stays a while, then goes, and the next step ends the illusion
        assertTrue(boss.visible && !GameGlobals.allMonstersHidden);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return !boss.visible;
            }
        }, 20000);
        Game.pressUntil(Game.DOWN, new Game.Cond() {
            public boolean ok() {
                return GameGlobals.dialogPageOpen;
            }
        }, 20000);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.worldMapState;
            }
        }, 20000);
        assertFalse(GameGlobals.inIllusion);
        assertEquals(1, GameGlobals.playerStats.level);
        assertTrue(GameGlobals.slotValid[0]);
    }

    @Test
    public void talkingToAnNpcOffersAChoiceAndAPopup() {
        Game.enterLevel(19);
        Game.walkTo(296, 208);
        int money = AiController.gold;
        Game.press(Game.FIRE);
        assertTrue(GameGlobals.menuOpen);
        assertEquals(3, GameGlobals.menuOptions.length);
        Game.press(Game.DOWN);
        assertEquals(1, GameHelper.getCached(ActionNames.names[2]).getValue());
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertFalse(GameGlobals.menuOpen);
        assertEquals("得到100金钱。", Game.popupText());
        assertEquals(money + 100, AiController.gold);
        Game.press(Game.FIRE);
        assertTrue(PLAYABLE.ok());
    }

    @Test
    public void walkingIntoTheZonePlaysTheCutScene() {
        Game.enterLevel(19);
        GameGlobals.flagTable.remove("#/story1");
        Game.walkTo(296, 120);
        Game.walkTo(576, 120);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.cutsceneState;
            }
        }, 20000);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.dialogPageOpen;
            }
        }, 20000);
        assertSame(Game.g.cutsceneState, Game.g.currentState);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.mapState;
            }
        }, 30000);
        Game.toPlay();
        assertEquals("ZC_1.map", Game.g.mapState.map.mapName);
    }

    @Test
    public void hidingPausesUntilAKeyIsPressed() {
        Game.enterLevel(19);
        MainLet.instance.display.setCurrent(new Form("call"));
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return (Boolean) Game.get(Game.g, "suspended");
            }
        }, 20000);
        MainLet.instance.display.setCurrent(Game.canvas);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.canvas.isShown();
            }
        }, 20000);
        int x = Game.hero().x;
        Game.canvas.keyPressed(Game.RIGHT);
        Game.waitFrames(5);
        assertFalse((Boolean) Game.get(Game.g, "suspended"));
        assertFalse((Boolean) Game.get(Game.canvas, "paused"));
        Game.hold(Game.RIGHT, 10);
        assertTrue(Game.hero().x > x);
        // the host's pause (a minimised window) leads to the same pause
        MIDletBridge.getMIDletAccess(MainLet.instance).pauseApp();
        assertTrue((Boolean) Game.get(Game.canvas, "paused"));
        Game.waitFrames(3);
        assertTrue((Boolean) Game.get(Game.g, "suspended"));
        Game.press(Game.FIRE);
        assertFalse((Boolean) Game.get(Game.g, "suspended"));
    }

    @Test
    public void aLaterCameraPieceRunsFromItsOwnFirstRate() {
        Game.start();
        StageScene s = new StageScene(Game.g);
        s.items = s.players = s.props = new RouteSprite[0];
        SimpleEntity e = new SimpleEntity();
        e.startFrame = 30;
        e.endFrame = 60;
        e.startFps = 10;
        e.endFps = 20;
        e.widthPercent = e.heightPercent = 100;
        s.cameraPath = new EntityList();
        s.cameraPath.entities = new Element[] {e};
        s.cameraPath.context = s;
        int period = GameConfig.frameMillis;
        try {
            s.frame = 30;
            s.paint(Image.createImage(240, 320).getGraphics());
            assertEquals(1000 / 10, GameConfig.frameMillis);
            s.frame = 60;
            s.paint(Image.createImage(240, 320).getGraphics());
            assertEquals(1000 / 20, GameConfig.frameMillis);
        } finally {
            GameConfig.frameMillis = period;
        }
    }

    @Test
    public void aFlakeHeldAtTheTopStaysOnItsLastPixel() {
        Game.start();
        Projectile2 p = new Projectile2();
        p.launch(GameGlobals.canvasWidth + 20, 10, 0);
        for (int i = 0; i < 200; i++) {
            int y = (Integer) Game.get(p, "y");
            p.update();
            assertTrue((Integer) Game.get(p, "y") <= y);
        }
        assertEquals(0, Game.get(p, "y"));
    }
}
