/*
 * Base for drawable objects: position, size, shadow height, a visibility flag and an index
 * starting at -1, with release and draw left to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
   public int index = -1;
   public int x;
   public int y;
   public int width;
   public int height;
   public int shadowHeight;
   public boolean visible = true;

   public abstract void release();

   public abstract void draw(Graphics g, int offsetX, int offsetY);

   public int getBottom() {
      return this.y + this.height + this.shadowHeight;
   }

   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public boolean isInArea(int x, int y, int w, int h) {
      // Widened by 20 on the left only. Touching edges count as inside.
      return this.x + this.width >= x - 20 && this.x <= x + w && this.y + this.height >= y && this.y <= y + h;
   }
}
