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

   public abstract void update();

   public abstract void draw(Graphics var1, int var2, int var3);

   /**
    * Bottom edge including the shadow; this is used as a depth key.
    */
   public int getBottom() {
      return this.y + this.height + this.shadowHeight;
   }

   public void setPosition(int var1, int var2) {
      this.x = var1;
      this.y = var2;
   }

   public boolean isInArea(int var1, int var2, int var3, int var4) {
      // The left edge gets 20 extra pixels of slack; the other edges are exact.
      return this.x + this.width >= var1 - 20 && this.x <= var1 + var3 && this.y + this.height >= var2 && this.y <= var2 + var4;
   }
}
