package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpritePlayerTest {
    private static SpritePlayer player;

    /**
     * Sprite file with one fill part and three frames; frame k has one box at x = 10 + k, 10 wide.
     * Sequence 0 loops over frames 0..2, sequence 1 plays them once.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        Emulator.start();
        DataOutputStream out = Emulator.resource("h1test/SEQ");
        out.writeByte(0);
        out.writeShort(1);
        out.writeByte(3);
        out.writeInt(0xffffff);
        out.writeShort(8);
        out.writeShort(8);
        out.writeShort(3);
        for (int k = 0; k < 3; k++) {
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(0);
            out.writeByte(1);
            short[] box = {0, (short) (10 + k), 0, 10, 10};
            for (short v : box) {
                out.writeShort(v);
            }
        }
        out.writeShort(2);
        for (int loops = 0; loops < 2; loops++) {
            out.writeByte(loops);
            out.writeShort(3);
            for (int k = 0; k < 3; k++) {
                out.writeShort(k);
                out.writeByte(1);
            }
        }
        out.close();
        player = new SpritePlayer("/h1test/SEQ");
    }

    private static int step() {
        return player.currentFrame().getRects()[0].x - 10;
    }

    @Test
    public void oneShotStopsOnLastStepWhileLoopingWraps() {
        player.advanceFrame(0, -1);
        int[] seen = new int[5];
        for (int i = 0; i < 5; i++) {
            seen[i] = step();
            player.advanceFrame(0, -1);
        }
        assertEquals("0 1 2 0 1", join(seen));
        assertFalse(player.isStopped());

        player.advanceFrame(1, -1);
        for (int i = 0; i < 5; i++) {
            seen[i] = step();
            player.advanceFrame(1, -1);
        }
        assertEquals("0 1 2 2 2", join(seen));
        assertTrue(player.isStopped());
    }

    @Test
    public void mirroredBoxesCollideOnTheMirroredSide() {
        // Box of frame 0 spans x+10..x+20, or x-20..x-10 when mirrored.
        CollisionBox[] a = player.getFrame(0).getRects();
        CollisionBox[] b = {new CollisionBox()};
        b[0].width = 4;
        b[0].height = 10;
        assertTrue(SpritePlayer.collides(a, 0, 0, 0, b, 12, 0, 0, 0, 0));
        assertFalse(SpritePlayer.collides(a, 0, 0, 0, b, -16, 0, 0, 0, 0));
        assertTrue(SpritePlayer.collides(a, 0, 0, 0, b, -16, 0, 0, 1, 0));
        assertFalse(SpritePlayer.collides(a, 0, 0, 0, b, 12, 0, 0, 1, 0));
        // b mirrored spans bx-4..bx.
        assertTrue(SpritePlayer.collides(a, 0, 0, 0, b, 14, 0, 0, 0, 1));
        assertFalse(SpritePlayer.collides(a, 0, 0, 0, b, 14, 30, 0, 0, 1));
    }

    @Test
    public void regionsDrawOnlyTheirSourceRectangle() {
        // a 4x4 source whose pixel (x, y) has colour 1 + x + 4y; the target is white
        int[] rgb = new int[16];
        for (int i = 0; i < 16; i++) {
            rgb[i] = 0xff000000 | (1 + i);
        }
        Image src = Image.createRGBImage(rgb, 4, 4, false);
        Image dst = Image.createImage(30, 30);
        Graphics g = dst.getGraphics();
        SpriteDrawer.drawImageAt(g, src, 1, 2, 2, 1, 5, 5, 0);
        SpriteDrawer.drawImageClipped(g, src, 1, 2, 2, 1, 5, 10, 0);
        SpriteDrawer.drawRotatedRegion(g, src, 1, 2, 2, 1, 0, 5, 15, 0);
        // rotated a quarter turn, the 2x1 region stands 1 wide and 2 tall
        SpriteDrawer.drawRotatedRegion(g, src, 1, 2, 2, 1, 5, 5, 20, 0);
        assertEquals("10 11 0 0 0 0", row(dst, 5));
        assertEquals("10 11 0 0 0 0", row(dst, 10));
        assertEquals("10 11 0 0 0 0", row(dst, 15));
        assertEquals("10 0 0 0 0 0", row(dst, 20));
        assertEquals("11 0 0 0 0 0", row(dst, 21));
        assertEquals("0 0 0 0 0 0", row(dst, 6));
    }

    /** Colours of pixels 5..10 of a row, with white as 0. */
    private static String row(Image img, int y) {
        int[] p = new int[6];
        img.getRGB(p, 0, 6, 5, y, 6, 1);
        for (int i = 0; i < p.length; i++) {
            p[i] = (p[i] & 0xffffff) == 0xffffff ? 0 : p[i] & 0xffffff;
        }
        return join(p);
    }

    private static String join(int[] v) {
        StringBuilder s = new StringBuilder();
        for (int x : v) {
            s.append(s.length() > 0 ? " " : "").append(x);
        }
        return s.toString();
    }
}
