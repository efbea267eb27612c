package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PngLoaderTest {
    @Test
    public void paletteAndDataFilesBecomeImageOfStoredSize() throws Exception {
        Emulator.start();
        assertEquals(0xAE426082, Checksum.compute("IEND".getBytes("ISO-8859-1"), 0, 4));
        DataOutputStream p = Emulator.resource("h1test/PIC.p");
        p.write(new byte[] {0, 2, 8, 0, 0, 0, (byte) 0xff, 0, 0});
        p.close();
        // 5x3, 8-bit indices; each row is a filter byte then the pixels. Pixel (1,0) is red.
        byte[] rows = {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        Deflater d = new Deflater();
        d.setInput(rows);
        d.finish();
        byte[] z = new byte[256];
        int n = d.deflate(z);
        DataOutputStream i = Emulator.resource("h1test/PIC.i");
        i.writeInt(5);
        i.writeInt(3);
        i.writeBoolean(true);
        i.write(z, 0, n);
        i.close();

        Image img = GameUtil.loadImage("/h1test/PIC");
        assertEquals(5, img.getWidth());
        assertEquals(3, img.getHeight());
        int[] px = new int[2];
        img.getRGB(px, 0, 2, 0, 0, 2, 1);
        assertEquals(0, px[0] >>> 24);
        assertEquals(0xffff0000, px[1]);
    }
}
