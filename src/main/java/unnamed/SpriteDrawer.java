package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteDrawer
{
    /**
     * Every entry holds the same value.
     */
    public static int[] shadeColors = new int[256];

    static 
    {
        for (int i = 0; i < shadeColors.length; i++)
        {
            shadeColors[i] = -2013265920;
        }
    }

    /**
     * Draws the region at screenX/screenY inside the caller's clip, which is restored afterwards.
     */
    public static void drawImageAt(Graphics g, Image image, int regionX, int regionY, int regionW, int regionH, int screenX, int screenY, int anchor)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(screenX, screenY, regionW, regionH);
        g.drawImage(image, screenX - regionX, screenY - regionY, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Clips to the destination rectangle and shifts the image by xSrc/ySrc so that point lands at
     * xDest/yDest. The caller's clip is restored afterwards.
     */
    public static void drawImageClipped(Graphics g, Image image, int xSrc, int ySrc, int w, int h, int xDest, int yDest, int anchor)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.setClip(xDest, yDest, w, h);
        g.drawImage(image, xDest - xSrc, yDest - ySrc, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Transforms above 7 fall back to 0. Transforms 4–7 rotate, so the clip swaps width and height.
     */
    public static void drawRotatedRegion(Graphics g, Image image, int xSrc, int ySrc, int w, int h, int transform, int xDest, int yDest, int anchor)
    {
        if(transform > 7) transform = 0;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        if (transform < 4)
        {
            g.setClip(xDest, yDest, w, h);
        } 
        else
        {
            g.setClip(xDest, yDest, h, w);
        }
        g.drawRegion(image, xSrc, ySrc, w, h, transform, xDest, yDest, 0);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * On IOException, a 1x1 image is returned in place of null.
     */
    public static Image loadImage(String path)
    {
    	Image image = null;
        try 
        {
        	image = Image.createImage(path);
        } 
        catch (IOException ex)
        {
            image = Image.createImage(1, 1);
        }
        return image;
    }
}
