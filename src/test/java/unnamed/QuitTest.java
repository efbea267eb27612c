package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import cat.platform.j2me.MainLet;

public class QuitTest {
    private static volatile boolean destroyed;

    /** The exit is confirmed by keys; MicroEmulator's notifyDestroyed is only recorded, then the loop restarts. */
    @Test
    public void confirmedExitEndsTheLoopAndNotifiesDestroyed() throws Exception {
        Game.toTitleMenu();
        Game.selectMenu(5);
        Game.press(Game.FIRE);
        assertEquals(9, Game.g.menuState.screenState);
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletContext context = MIDletBridge.getMIDletContext(MainLet.instance);
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        if (m.getName().equals("notifyDestroyed")) {
                            destroyed = true;
                            return null;
                        }
                        return m.getName().equals("destroyMIDletContext") ? null : m.invoke(emulator, a);
                    }
                }));
        Field quit = GameCanvas.class.getDeclaredField("quit");
        quit.setAccessible(true);
        try {
            Game.canvas.keyPressed(Game.FIRE);
            Game.waitFor(new Game.Cond() {
                public boolean ok() {
                    return destroyed;
                }
            }, 20000);
            assertTrue(quit.getBoolean(null));
        } finally {
            Game.canvas.keyReleased(Game.FIRE);
            MIDletBridge.setMicroEmulator(emulator);
            MIDletBridge.registerMIDletContext(context);
            quit.setBoolean(null, false);
            new Thread(Game.canvas).start();
        }
        Game.press(Game.RSOFT);
        assertTrue(Game.atTitleMenu());
    }
}
