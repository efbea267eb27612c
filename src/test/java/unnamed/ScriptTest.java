package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

public class ScriptTest {
    /** Writes script "/t3/" + name: file variables {name, value, ...}, then commands {op, args...}. */
    static String script(String name, Object[] vars, Object[]... cmds) throws Exception {
        DataOutputStream out = Emulator.resource("t3/" + name + ".scr");
        out.writeShort(vars.length / 2);
        for (int i = 0; i < vars.length; i += 2) {
            out.writeUTF((String) vars[i]);
            out.writeInt((Integer) vars[i + 1]);
        }
        out.writeShort(cmds.length);
        for (Object[] c : cmds) {
            out.writeByte((Integer) c[0]);
            out.writeByte(c.length - 1);
            for (int i = 1; i < c.length; i++) {
                out.writeByte(c[i] instanceof String ? 1 : 0);
                if (c[i] instanceof String) {
                    out.writeUTF((String) c[i]);
                } else {
                    out.writeInt((Integer) c[i]);
                }
            }
        }
        out.close();
        return "/t3/" + name;
    }

    static void run(String path, boolean repeatable) {
        SceneLoader.run(SceneLoader.load(path, null, repeatable));
    }

    static int flag(String name) {
        CachedItem c = GameHelper.getCached(name);
        return c == null ? -1 : c.getValue();
    }

    static void waitFlag(final String name, final int v) {
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return flag(name) == v;
            }
        }, 20000);
    }

    @Before
    public void atTitle() {
        Game.toTitleMenu();
    }

    @Test
    public void branchesLoopOverLocalAndFileVariables() throws Exception {
        String p = script("vars", new Object[]{"fv", 10},
                new Object[]{6, "n", 0},
                new Object[]{5, "n", 1},
                new Object[]{5, "fv", 1},
                new Object[]{3, "n", 2, 3, 1},
                new Object[]{3, "fv", 1, 13, 8},
                new Object[]{3, "n", 0, 3, 7},
                new Object[]{2, 8},
                new Object[]{4, "t3vars", 1},
                new Object[]{7, "任务3", 2},
                new Object[]{8, "任务3", 1, 2, 11},
                new Object[]{4, "t3task", 1},
                new Object[]{5, "t3runs", 1});
        GameGlobals.flagTable.remove("t3runs");
        for (int run = 1; run <= 2; run++) {
            GameGlobals.flagTable.remove("t3vars");
            GameGlobals.flagTable.remove("t3task");
            GameHelper.findByName("任务3").value = 0;
            run(p, true);
            waitFlag("t3runs", run);
            assertEquals(1, flag("t3vars"));
            assertEquals(1, flag("t3task"));
            assertEquals(2, GameHelper.findByName("任务3").value);
        }
        GameHelper.findByName("任务3").value = 0;
        assertNull(GameHelper.getCached("n"));
        assertNull(GameHelper.getCached("fv"));
    }

    @Test
    public void aSecondCaptionStaysUpLikeTheFirst() throws Exception {
        String p = script("caption", new Object[0], new Object[]{17, 3, 0, "D山下有妖怪。"});
        for (int i = 0; i < 2; i++) {
            run(p, true);
            Game.waitFor(new Game.Cond() {
                public boolean ok() {
                    return GameCanvas2.scrolling;
                }
            }, 20000);
            Game.waitFrames(5);
            assertTrue(GameCanvas2.scrolling);
            Game.waitFor(new Game.Cond() {
                public boolean ok() {
                    return !GameCanvas2.scrolling;
                }
            }, 20000);
        }
    }

    @Test
    public void aOneOffScriptRunsOnceButCallStillRunsIt() throws Exception {
        String once = script("once", new Object[0], new Object[]{5, "t3once", 1});
        String caller = script("caller", new Object[0], new Object[]{9, "t3/once"}, new Object[]{4, "t3called", 1});
        GameGlobals.flagTable.remove("t3once");
        GameGlobals.flagTable.remove("t3called");
        GameGlobals.flagTable.remove("#" + once);
        run(once, false);
        waitFlag("t3once", 1);
        assertEquals(1, flag("#" + once));
        run(once, false);
        run(caller, true);
        waitFlag("t3called", 1);
        assertEquals(2, flag("t3once"));
    }

    @Test
    public void choicesLandInResultAndTextShowsVariables() throws Exception {
        String p = script("ask", new Object[0],
                new Object[]{19, "D选哪个", "甲", "乙", "丙"},
                new Object[]{3, "result", 0, 2, 3},
                new Object[]{2, 4},
                new Object[]{4, "t3menu", 1},
                new Object[]{18, "D确定吗", "是", "否"},
                new Object[]{3, "result", 0, 1, 7},
                new Object[]{2, 8},
                new Object[]{4, "t3ask", 1},
                new Object[]{16, 0, 0, "D有[t3v]两[5]"},
                new Object[]{4, "t3talk", 1});
        for (String f : new String[]{"t3menu", "t3ask", "t3talk"}) {
            GameGlobals.flagTable.remove(f);
        }
        GameGlobals.flagTable.put("t3v", new CachedItem("t3v", 42));
        run(p, true);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.menuOpen;
            }
        }, 20000);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.choiceOpen;
            }
        }, 20000);
        assertEquals(1, flag("t3menu"));
        Game.press(Game.RSOFT);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return GameGlobals.dialogPageOpen;
            }
        }, 20000);
        assertEquals(1, flag("t3ask"));
        StringBuilder text = new StringBuilder();
        for (String line : GameGlobals.textLines) {
            text.append(line);
        }
        assertTrue(text.toString(), text.toString().contains("有42两"));
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return flag("t3talk") == 1;
            }
        }, 20000);
    }

    @Test
    public void theRightCurtainClosesOverTheWholeHeight() throws Exception {
        Play.level(19);
        run(script("curtain", new Object[0], new Object[]{47, 0, 0, 50, 100}), true);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.curtainRight == 120;
            }
        }, 20000);
        assertEquals(100 * 320, Game.pixels(0, 130, 0, 100, 320));
        run(script("open", new Object[0], new Object[]{47, 0, 0, 100, 100}), true);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.g.curtainRight == 240;
            }
        }, 20000);
    }
}
