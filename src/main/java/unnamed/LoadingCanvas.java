package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a loading screen while a billing request runs on its own thread, then switches to
 * nextScreen.
 */
public final class LoadingCanvas extends Canvas implements Runnable {
    private Display display;
    private Displayable nextScreen;
    private int width;
    private int height;
    /**
     * State 1 means billing is pending, 3 means done and about to switch, and 0 means finished; it
     * is static, so it is shared by all instances.
     */
    private static byte state = -1;
    private int result;
    public static int lastResult = -1;
    public static int feeIndex;
    private MIDlet midlet;

    public LoadingCanvas(MIDlet midlet, Display display, Displayable displayable, int indexOfStringToStrInt, int offsetToByteArray, String data, int keyBytes, int importLength) {
        // The returned font is discarded.
        Font.getFont(0, 0, 8);
        setFullScreenMode(true);
        this.display = display;
        nextScreen = displayable;
        width = getWidth();
        height = getHeight();
        this.midlet = midlet;
        DeviceTable.buildSortOrder();
        lastResult = -1;
        // feeIndex is 1-based, and every fee table wraps every 10 entries.
        feeIndex = indexOfStringToStrInt;
        result = 0;
        state = (byte) 1;
    }

    public final void a() {
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            System.out.println("GameState == " + ((int) state));
            repaint();
            if (state == 1) {
                // Example: feeIndex 1 and feeIndex 11 both select entry 0; feeIndex 0 gives index
                // -1.
                boolean paid = Billing.request(this.midlet, this, TextTables.messages[(feeIndex - 1) % 10], "152", "20", TextTables.codes[(feeIndex - 1) % 10], "01", TextTables.slotSizes[(feeIndex - 1) % 10]);
                if (paid) {
                    Billing.confirm(TextTables.codes[(feeIndex - 1) % 10], 0);
                    // 2 means paid and 0 means not paid; lastResult is what other code reads.
                    result = 2;
                    lastResult = 2;
                    state = (byte) 3;
                } else {
                    result = 0;
                    lastResult = 0;
                    state = (byte) 3;
                }
            } else if (state == 3) {
                lastResult = result;
                // Returns to the next screen and ends the thread; the loop polls every 100 ms
                // until then.
                display.setCurrent(nextScreen);
                state = (byte) 0;
                return;
            }
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                System.out.println("短代线程休息错误" + e);
            }
        }
    }

    protected final void paint(Graphics graphics) {
        this.width = getWidth();
        this.height = getHeight();
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.setColor(0);
        // Anchor 33 is HCENTER|BOTTOM, so the text sits just above the screen centre.
        graphics.drawString("加载中...", this.width / 2, this.height / 2, 33);
    }

    protected final void keyPressed(int i) {
    }

    protected final void keyReleased(int i) {
    }
}
