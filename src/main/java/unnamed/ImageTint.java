package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageTint {
   /** Copy of src with every pixel's alpha set to alpha (0..255). */
   public static Image tint(Image src, int alpha) {
      int w = src.getWidth();
      int h = src.getHeight();
      int[] rgb = new int[w * h];
      src.getRGB(rgb, 0, w, 0, 0, w, h);

      for(int i = 0; i < rgb.length; ++i) {
         rgb[i] = rgb[i] & 0xFFFFFF | alpha << 24;
      }

      return Image.createRGBImage(rgb, w, h, true);
   }
}
