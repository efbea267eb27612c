package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import cat.platform.j2me.MainLet;

public class QuitTest {
    private static volatile int destroyed;

    /** MicroEmulator's notifyDestroyed is only counted while the test runs; the loop restarts after it. */
    private static void run(Runnable action) throws Exception {
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletContext context = MIDletBridge.getMIDletContext(MainLet.instance);
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(QuitTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("notifyDestroyed")) {
                            destroyed++;
                            return null;
                        }
                        return m.getName().equals("destroyMIDletContext") ? null : m.invoke(emulator, a);
                    }
                }));
        Field quit = GameCanvas.class.getDeclaredField("quit");
        quit.setAccessible(true);
        Field game = MainLet.class.getDeclaredField("game");
        game.setAccessible(true);
        Field loop = MainLet.class.getDeclaredField("loop");
        loop.setAccessible(true);
        destroyed = 0;
        try {
            action.run();
            ((Thread) loop.get(MainLet.instance)).join(20000);
            assertFalse(((Thread) loop.get(MainLet.instance)).isAlive());
            assertTrue(quit.getBoolean(null));
        } finally {
            Game.canvas.keyReleased(Game.FIRE);
            MIDletBridge.setMicroEmulator(emulator);
            MIDletBridge.registerMIDletContext(context);
            quit.setBoolean(null, false);
            game.set(MainLet.instance, Game.g);
            loop.set(MainLet.instance, new Thread(Game.canvas));
            ((Thread) loop.get(MainLet.instance)).start();
        }
    }

    /** The exit is confirmed by keys: the loop ends and the app tells the host once. */
    @Test
    public void confirmedExitEndsTheLoopAndNotifiesDestroyed() throws Exception {
        Game.toTitleMenu();
        Game.selectMenu(5);
        Game.press(Game.FIRE);
        assertEquals(9, Game.g.menuState.screenState);
        run(new Runnable() {
            public void run() {
                Game.canvas.keyPressed(Game.FIRE);
            }
        });
        assertEquals(1, destroyed);
        Game.press(Game.RSOFT);
        assertTrue(Game.atTitleMenu());
    }

    /** The host's close (destroyApp) ends the loop too, and the app does not destroy itself again. */
    @Test
    public void hostCloseEndsTheLoopWithoutASecondDestroy() throws Exception {
        Game.toTitleMenu();
        run(new Runnable() {
            public void run() {
                try {
                    Method m = MIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
                    m.setAccessible(true);
                    m.invoke(MainLet.instance, true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(0, destroyed);
        Game.waitFrames(2);
        assertTrue(Game.atTitleMenu());
    }
}
