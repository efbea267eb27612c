package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import cat.platform.j2me.MainLet;

/** The one running game of the test JVM, driven by keys. */
public final class Game {
    public interface Cond {
        boolean ok();
    }

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    public static GameCanvas canvas;
    public static GameCanvas2 g;
    private static Field elapsed;

    /** Starts the game once and waits until its loop runs. */
    public static synchronized GameCanvas2 start() {
        if (g == null) {
            Emulator.start();
            waitFor(new Cond() {
                public boolean ok() {
                    return MainLet.instance != null && MainLet.instance.canvas != null && GameCanvas2.instance != null;
                }
            }, 20000);
            canvas = MainLet.instance.canvas;
            g = GameCanvas2.instance;
            try {
                elapsed = GameCanvas.class.getDeclaredField("frameClock");
                elapsed.setAccessible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            waitFrames(1);
        }
        return g;
    }

    /** Game frames run so far (GameCanvas.run adds 1000 to frameClock each frame). */
    public static long frames() {
        try {
            return elapsed.getLong(null) / 1000;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFrames(int n) {
        final long end = frames() + n;
        waitFor(new Cond() {
            public boolean ok() {
                return frames() >= end;
            }
        }, 20000);
    }

    /** Presses a key, holds it across at least one whole frame, releases it. */
    public static void press(int key) {
        hold(key, 1);
    }

    public static void hold(int key, int frames) {
        canvas.keyPressed(key);
        waitFrames(frames + 1);
        canvas.keyReleased(key);
        waitFrames(1);
    }

    /** Polls c until true; fails the test after timeoutMs. */
    public static void waitFor(Cond c, long timeoutMs) {
        assertTrue("timed out", poll(c, timeoutMs));
    }

    public static boolean poll(Cond c, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Presses key until c holds (one press per try). */
    public static void pressUntil(int key, Cond c, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.ok()) {
            assertTrue("timed out pressing " + key, System.currentTimeMillis() < end);
            press(key);
        }
    }

    public static TitleScreen title() {
        return g.currentState == g.menuState ? g.menuState : null;
    }

    public static boolean atTitleMenu() {
        TitleScreen t = title();
        return t != null && t.screenState == 2 && t.cursor != 255 && GameCanvas2.loadProgress >= 100
                && !(Boolean) get(t, "confirmPending");
    }

    /** How many pixels of colour rgb the canvas would show now in the rectangle. */
    public static int pixels(int rgb, int x, int y, int w, int h) {
        Image shot = Image.createImage(240, 320);
        canvas.paint(shot.getGraphics());
        int[] p = new int[w * h];
        shot.getRGB(p, 0, w, x, y, w, h);
        int n = 0;
        for (int i = 0; i < p.length; i++) {
            n += (p[i] & 0xffffff) == rgb ? 1 : 0;
        }
        return n;
    }

    /** Reads a field, private ones too. */
    public static Object get(Object o, String name) {
        try {
            Class c = o instanceof Class ? (Class) o : o.getClass();
            while (!hasField(c, name)) {
                c = c.getSuperclass();
            }
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o instanceof Class ? null : o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean hasField(Class c, String name) {
        try {
            return c.getDeclaredField(name) != null;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** The title menu item under the cursor (0 new game, 1 continue, 2 help, 3 sound, 4 about, 5 exit). */
    public static int menuItem() {
        TitleScreen t = g.menuState;
        return ((int[][]) get(t, "menuOrder"))[(Integer) get(t, "menuVariant")][t.cursor];
    }

    /** No dialogue, caption, choice, popup, cut-scene or loading bar is up. */
    public static boolean noOverlay() {
        return !GameGlobals.dialogPageOpen && !GameGlobals.menuOpen && !GameGlobals.choiceOpen && !GameGlobals.creditsOpen
                && !GameCanvas2.scrolling && !GameScreen.introPlaying && GameCanvas2.loadProgress >= 100
                && !(GameGlobals.popupOpen && GameGlobals.currentPopup.waitsForKey) && g.currentState != g.cutsceneState;
    }

    /** Brings the game to the title menu: by keys on the title screen, else by the game-over path. */
    public static void toTitleMenu() {
        start();
        if ((Boolean) get(canvas, "paused")) {
            press(FIRE);
        }
        long end = System.currentTimeMillis() + 60000;
        while (!(atTitleMenu() && noOverlay())) {
            assertTrue("title menu not reached: " + g.currentState + " " + g.menuState.screenState + " " + noOverlay(),
                    System.currentTimeMillis() < end);
            int s = g.menuState.screenState;
            if (g.currentState != g.menuState || g.menuState.cursor == 255) {
                GameGlobals.dialogPageOpen = GameGlobals.menuOpen = GameGlobals.choiceOpen = GameGlobals.creditsOpen = false;
                GameCanvas2.scrolling = GameScreen.introPlaying = false;
                GameCanvas2.clearPopupQueue();
                g.menuState.resetMenu(2);
                g.setState(g.menuState, true, true, true);
            } else if (s == 0 || s == 1) {
                waitFrames(1);
            } else {
                // fire leaves game over (10, 16) and closes popups; the right soft key backs out elsewhere
                boolean fire = (s == 10 || s == 16 || !noOverlay()) && !(Boolean) get(g.menuState, "confirmPending");
                press(fire ? FIRE : RSOFT);
            }
        }
    }

    /** Selects a title menu item by moving right. */
    public static void selectMenu(final int item) {
        pressUntil(RIGHT, new Cond() {
            public boolean ok() {
                return menuItem() == item;
            }
        }, 20000);
    }

    /** From the title menu: new game, story skipped by fire, until the first room is playable. */
    public static void newGame() {
        toTitleMenu();
        selectMenu(0);
        pressUntil(FIRE, new Cond() {
            public boolean ok() {
                return g.currentState == g.mapState && g.mapState.state == 0 && hero() instanceof GameState;
            }
        }, 60000);
        // level 0's monsters must not end the run while fire closes the prologue's pages
        ((GameState) hero()).invincibleTimer = 1 << 30;
        toPlay();
    }

    /** Enters a level the way the world map does on fire (WorldMap.update), until it is playable. */
    public static void enterLevel(int level) {
        toTitleMenu();
        GameGlobals.worldMapPhase = 0;
        GameMap.loadLevel(level);
        g.mapState.resetHeroes();
        g.setState(g.mapState, true, true, true);
        g.mapState.state = 2;
        g.mapState.suppressShow = true;
        toPlay();
    }

    public static Character hero() {
        return g.mapState.getMainHero();
    }

    /** Walks the hero by arrow keys until it is within 8 px of (x, y) on each axis or stops moving. */
    public static void walkTo(int x, int y) {
        for (int tries = 0; tries < 60; tries++) {
            Character h = hero();
            int dx = x - h.x, dy = y - h.y;
            if (Math.abs(dx) <= 8 && Math.abs(dy) <= 8) {
                return;
            }
            int key = Math.abs(dx) > 8 ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
            int d = Math.max(Math.abs(dx) > 8 ? Math.abs(dx) : Math.abs(dy), 4);
            int ox = h.x, oy = h.y;
            hold(key, Math.min(d / 4, 8));
            if (hero().x == ox && hero().y == oy) {
                return;
            }
        }
    }

    /** The text of the popup on screen, or null. */
    public static String popupText() {
        if (!GameGlobals.popupOpen || GameGlobals.currentPopup == null || !GameGlobals.currentPopup.waitsForKey) {
            return null;
        }
        StringBuffer b = new StringBuffer();
        String[] lines = (String[]) get(GameGlobals.currentPopup, "lines");
        for (int i = 0; lines != null && i < lines.length; i++) {
            b.append(lines[i]);
        }
        return b.toString();
    }

    /** GameScreen in play with no overlay for 20 frames; fire closes what the level's scripts show. */
    public static void toPlay() {
        pressUntil(FIRE, new Cond() {
            public boolean ok() {
                for (int i = 0; i < 20; i++) {
                    if (g.currentState != g.mapState || g.mapState.state != 0 || !noOverlay()) {
                        return false;
                    }
                    waitFrames(1);
                }
                return true;
            }
        }, 60000);
    }

}
