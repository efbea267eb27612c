package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.Test;

public class HitBoxTest {
    /** A one-frame sprite: box 0 = body x 0..10, y -20..0; box 1 = weapon x 20..30, y -10..0. */
    private static Character actor() throws Exception {
        DataOutputStream out = Emulator.resource("t3/HIT");
        out.writeByte(0);
        out.writeShort(1);
        out.writeByte(3);
        out.writeInt(0xffffff);
        out.writeShort(8);
        out.writeShort(8);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(2);
        short[] boxes = {0, 0, -20, 10, 20, 0, 20, -10, 10, 10};
        for (short v : boxes) {
            out.writeShort(v);
        }
        out.writeShort(1);
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(0);
        out.writeByte(1);
        out.close();
        Character c = new Character(-1, null, null, null);
        c.animation = new SpritePlayer("/t3/HIT");
        c.animation.advanceFrame(0, -1);
        return c;
    }

    private static void at(Character c, int x, int y) {
        c.x = x;
        c.y = y;
    }

    @Test
    public void theChosenBoxHitsOnTheFacingSide() throws Exception {
        Emulator.start();
        Character a = actor();
        Character b = actor();
        at(a, 100, 100);
        at(b, 122, 100);
        assertTrue(a.collidesWith(b, 1, 0));
        assertFalse(a.collidesWith(b, 0, 0));
        assertTrue(b.collidesWith(a, 0, 1));
        at(b, 122, 131);
        assertFalse(a.collidesWith(b, 1, 0));
        at(b, 122, 105);
        assertTrue(a.collidesWith(b, 1, 0));
        a.mirror = 1;
        assertFalse(a.collidesWith(b, 1, 0));
        at(b, 68, 100);
        assertTrue(a.collidesWith(b, 1, 0));
    }
}
