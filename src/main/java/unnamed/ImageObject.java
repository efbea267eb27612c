package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A still image placed on a map layer. */
public final class ImageObject extends GameObject {
   public byte kind;
   public String imagePath;
   public Image image;

   public void draw(Graphics g, int offsetX, int offsetY) {
      if (this.visible && this.image != null) {
         g.drawImage(this.image, this.x - offsetX, this.y - offsetY, Graphics.TOP | Graphics.LEFT);
      }
   }

   /** Releases the image; GameMap2.reloadImages loads it again from imagePath. */
   public void release() {
      this.image = null;
   }
}
