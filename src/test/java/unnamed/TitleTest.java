package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TitleTest {
    private static TitleScreen t() {
        return Game.g.menuState;
    }

    private static void open(int item, int state) {
        Game.selectMenu(item);
        Game.press(Game.FIRE);
        assertEquals(state, t().screenState);
    }

    @Test
    public void helpAboutSoundAndExitBack() {
        Game.toTitleMenu();
        open(2, 7);
        int page = (Integer) Game.get(t(), "helpPage");
        Game.press(Game.RIGHT);
        assertEquals((page + 1) % 5, Game.get(t(), "helpPage"));
        Game.press(Game.LEFT);
        Game.press(Game.LEFT);
        assertEquals((page + 4) % 5, Game.get(t(), "helpPage"));
        Game.press(Game.RSOFT);
        assertEquals(2, t().screenState);

        open(4, 8);
        Game.press(Game.RSOFT);
        assertEquals(2, t().screenState);

        boolean music = GameGlobals.musicEnabled;
        open(3, 2);
        assertEquals(!music, GameGlobals.musicEnabled);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return (music ? "音乐关闭" : "音乐开启").equals(Game.popupText());
            }
        }, 20000);
        Game.press(Game.FIRE);
        assertEquals(null, Game.popupText());
        Game.press(Game.FIRE);
        assertEquals(music, GameGlobals.musicEnabled);
        Game.waitFor(new Game.Cond() {
            public boolean ok() {
                return Game.popupText() != null;
            }
        }, 20000);
        Game.press(Game.FIRE);

        open(5, 9);
        Game.press(Game.RSOFT);
        assertTrue(Game.atTitleMenu());
    }

    @Test
    public void moreGamesBrowseAndBack() {
        Game.toTitleMenu();
        Game.press(Game.RSOFT);
        assertSame(Game.g.promoState, Game.g.currentState);
        byte first = (Byte) Game.get(Game.g.promoState, "current");
        Game.press(Game.RIGHT);
        assertNotEquals(first, Game.get(Game.g.promoState, "current"));
        Game.press(Game.RSOFT);
        assertSame(Game.g.menuState, Game.g.currentState);
        assertTrue(Game.atTitleMenu());
    }

    @Test
    public void newGameWarnsThenTellsTheStoryAndEntersTheFirstRoom() {
        Game.newGame();
        Game.g.saveManager.saveSlot(0);
        Game.toTitleMenu();
        Game.selectMenu(0);
        Game.press(Game.FIRE);
        assertTrue((Boolean) Game.get(t(), "confirmPending"));
        Game.press(Game.RSOFT);
        assertFalse((Boolean) Game.get(t(), "confirmPending"));
        assertEquals(0, Game.menuItem());
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        assertEquals(255, t().cursor);
        StoryScene story = (StoryScene) Game.get(t(), "scene");
        int step = story.step;
        Game.press(Game.FIRE);
        assertTrue(story.step > step);
        Game.pressUntil(Game.FIRE, new Game.Cond() {
            public boolean ok() {
                return Game.g.currentState == Game.g.mapState;
            }
        }, 30000);
        assertTrue(story.finished);
        assertEquals(0, GameMap.currentLevel);
        assertTrue(GameGlobals.inIllusion);
        Game.toPlay();
        assertEquals("SD_0.map", Game.g.mapState.map.mapName);
        assertTrue(Game.hero().visible);
    }

    @Test
    public void withoutALogoTheMusicQuestionComesAndTheLoadScreenDraws() throws Exception {
        Game.toTitleMenu();
        TitleScreen fresh = new TitleScreen(Game.g);
        File[] logos = {new File(Emulator.class.getResource("/logo0.png").toURI()),
                new File(Emulator.class.getResource("/logo1.png").toURI())};
        for (File logo : logos) {
            assertTrue(logo.renameTo(new File(logo.getPath() + ".away")));
        }
        try {
            fresh.paint(Image.createImage(240, 320).getGraphics());
        } finally {
            for (File logo : logos) {
                new File(logo.getPath() + ".away").renameTo(logo);
            }
        }
        assertEquals(14, fresh.screenState);

        t().screenState = 6;
        try {
            Game.press(Game.RIGHT);
            assertEquals(6, t().screenState);
            assertTrue(Game.pixels(0x283050, 0, 0, 240, 320) > 0);
        } finally {
            t().screenState = 2;
        }
    }

    @Test
    public void settingsLinesKeepTheirLastLine() {
        assertArrayEquals(new String[] {"debug false", "usePng true"}, GameUtil.split("debug false\r\nusePng true", "\r\n"));
        assertArrayEquals(new String[] {"debug false"}, GameUtil.split("debug false", "\r\n"));
    }
}
