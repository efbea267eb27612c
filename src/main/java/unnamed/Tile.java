package unnamed;

import javax.microedition.lcdui.Image;

/** One cell of a tile layer: the cut tile image and its global index. */
public final class Tile {
   public Image image;
   public int index;

   public Tile(Image image, int index) {
      this.image = image;
      this.index = index;
   }
}
