/*
 * Shows a centred text or image bubble that fades in and out by painting a translucent dark
 * overlay fewer or more times. show and hide set the direction, update steps the counter once per
 * call, and paint draws the overlay fadeSteps minus step times. fullyShown and fullyHidden report
 * the end of each fade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToastBubble {
    public static int fadeSteps = 10;
    private int kind = 0;
    private String text;
    public Image image;
    private int x;
    private int y;
    private int width;
    private int height;
    private static int[] shadowPixels = new int[59696];
    private int step;
    private boolean growing = false;
    public boolean fullyShown = false;
    private boolean shrinking = false;
    public boolean fullyHidden = false;
    private boolean visible = false;

    static {
        for (int i = 0; i < shadowPixels.length; ++i) {
            // 855638016 is 0x33000000, a black pixel with alpha 0x33; drawRGB with processAlpha
            // true blends it, so layered copies darken the bubble. width times height must not
            // exceed the array length, or drawRGB throws.
            shadowPixels[i] = 855638016;
        }
    }

    public ToastBubble(String text, int topY) {
        this.kind = 0;
        this.text = text;
        this.width = GameGlobals.smallFont.stringWidth(this.text) + 4;
        this.height = GameGlobals.fontHeight + 4;
        // Centres the bubble: with screenWidth 240 and a text width of 50, width is 54 and x is
        // 120 - 27 - 2 = 91.
        this.x = GameGlobals.screenWidth / 2 - this.width / 2 - 2;
        this.y = topY - 2;
    }

    public ToastBubble(Image image, int topY) {
        this.kind = 1;
        this.image = image;
        this.width = this.image.getWidth() + 4;
        this.height = this.image.getHeight() + 4;
        this.x = GameGlobals.screenWidth / 2 - this.width / 2 - 2;
        this.y = 8;
    }

    public final void update() {
        if (this.growing) {
            ++this.step;
            if (this.step > fadeSteps) {
                this.step = fadeSteps;
                this.fullyShown = true;
                this.growing = false;
            }
        }

        if (this.shrinking) {
            // Fading out is twice as fast: from 10 the step goes 8, 6, 4, 2, 0, then -2 is clamped
            // to 0 on the sixth call, when the bubble is marked hidden.
            this.step -= 2;
            if (this.step < 0) {
                this.step = 0;
                this.fullyHidden = true;
                this.shrinking = false;
                this.visible = false;
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (!this.visible) {
            return;
        }

        if (this.kind == 0) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString(this.text, this.x + 2, this.y + 2, 0);
        } else {
            graphics.drawImage(this.image, this.x + 2, this.y + 2, 0);
        }

        // At step 0 the overlay is drawn fadeSteps times, darkest; at step fadeSteps it is not
        // drawn at all.
        for (int i = 0; i < fadeSteps - this.step; ++i) {
            graphics.drawRGB(shadowPixels, 0, this.width, this.x, this.y, this.width, this.height, true);
        }
    }

    public final void show() {
        this.visible = true;
        this.growing = true;
        this.shrinking = false;
    }

    public final void showInstant() {
        this.visible = true;
        this.step = fadeSteps;
        this.fullyShown = true;
        this.growing = false;
        this.shrinking = false;
    }

    /**
     * Leaves visible true; update clears it once the step falls below 0.
     */
    public final void hide() {
        this.growing = false;
        this.shrinking = true;
        this.fullyHidden = false;
    }
}
