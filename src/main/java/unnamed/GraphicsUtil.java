/*
 * Static drawing helpers over a javax.microedition.lcdui Graphics: plain text, text with a
 * one-pixel outline, a panel fill and a two-colour rounded box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GraphicsUtil {

    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    public static void drawOutlinedString(Graphics g, String text, int x, int y,
            int anchor, int outlineColor, int fillColor) {
        // Eight copies offset by one pixel in each direction form the outline, and the fill-colour
        // copy drawn last sits on top.
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    public static void fillPanel(Graphics g, int x, int y, int w, int h) {
        // Every panel uses the same fixed colour.
        g.setColor(0x391511);
        g.fillRect(x, y, w, h);
    }

    public static void drawRoundedBox(Graphics g, int x, int y, int w, int h,
            int outerColor, int innerColor) {
        // The inner box is inset 2 pixels on each side, leaving a 2-pixel border in outerColor.
        g.setColor(outerColor);
        g.fillRoundRect(x, y, w, h, 5, 5);
        g.setColor(innerColor);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 5, 5);
    }
}
