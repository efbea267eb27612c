package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
   private static char[] wordChars;
   private static Image wordImage;
   private static int wordCharSize = 14;
   private static char[] symbolChars;
   private static Image[] symbolImages;
   private static char[] digitChars;
   private static Image digitImage;
   private static char[] smallDigitChars;
   private static Image smallDigitImage;

   public static void drawSymbolText(Graphics var0, String var1, int var2, int var3, int var4, int var5, int var6) {
      // The three sheets US0 to US2 are loaded once, on first use. var6 picks one and must be in 0
      // to 2.
      if(symbolImages == null) {
         symbolChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#', '/'};
         symbolImages = new Image[3];

         for(int var7 = 0; var7 < 3; ++var7) {
            symbolImages[var7] = GameUtil.loadImage("/US" + var7 + ".png");
         }
      }

      // Each cell is the sheet width divided by the 13 characters, so the sheet must hold them in
      // one row in this order.
      int var8 = symbolImages[var6].getWidth() / symbolChars.length;
      int var9 = symbolImages[var6].getHeight();
      drawCharGlyphs(var0, symbolImages[var6], symbolChars, var8, var9, var1, var2, var3, var4, var5);
   }

   public static void drawDigitText(Graphics var0, String var1, int var2, int var3, int var4, int var5) {
      if(digitImage == null) {
         digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
         digitImage = GameUtil.loadImage("/US4.png");
      }

      int var6 = digitImage.getWidth() / digitChars.length;
      int var7 = digitImage.getHeight();
      // Right- and bottom-anchored, whatever var4 and var5 are.
      drawCharGlyphs(var0, digitImage, digitChars, var6, var7, var1, var2, var3, 8, 32);
   }

   public static void drawSmallDigitText(Graphics var0, String var1, int var2, int var3, int var4, int var5) {
      if(smallDigitImage == null) {
         smallDigitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
         smallDigitImage = GameUtil.loadImage("/US3.png");
      }

      int var6 = smallDigitImage.getWidth() / smallDigitChars.length;
      int var7 = smallDigitImage.getHeight();
      drawCharGlyphs(var0, smallDigitImage, smallDigitChars, var6, var7, var1, var2, var3, 0, 0);
   }

   // Draws each character from its cell in the glyph sheet; characters not in the sheet are drawn in yellow with the current font.
   private static void drawCharGlyphs(Graphics var0, Image var1, char[] var2, int var3, int var4, String var5, int var6, int var7, int var8, int var9) {
      int var10 = var0.getClipX();
      int var11 = var0.getClipY();
      int var12 = var0.getClipWidth();
      int var13 = var0.getClipHeight();
      // Number of cells per sheet row; a character's cell is found by its index modulo this count
      // and its index divided by it.
      int var14 = var1.getWidth() / var3;
      char[] var15 = var5.toCharArray();
      int var16 = var7;
      int var17 = 0;
      // 1 centers the text, 8 right-aligns it; anything else leaves it left-aligned.
      switch(var8) {
      case 1:
         var6 -= var15.length * var3 / 2;
         break;
      case 8:
         var6 -= var15.length * var3;
      }

      // 2 centers it vertically, 32 anchors the bottom; otherwise the top is at var7.
      switch(var9) {
      case 2:
         var17 = var4 >> 1;
         var16 = var7 - var17;
         break;
      case 32:
         var17 = var4;
         var16 = var7 - var17;
      }

      for(int var18 = 0; var18 < var15.length; ++var18) {
         char var19 = var15[var18];
         boolean var20 = false;

         for(int var21 = 0; var21 < var2.length; ++var21) {
            if(var2[var21] == var19) {
               var0.setClip(var6 + var18 * var3, var16, var3, var4);
               // The clip shows one cell; the sheet is shifted so that the wanted cell lands in
               // it.
               var0.drawImage(var1, var6 + var18 * var3 - var21 % var14 * var3, var7 - var21 / var14 * var4 - var17, 20);
               var20 = true;
               break;
            }
         }

         if(!var20) {
            var0.setClip(var6 + var18 * var3, var16, var3, var4);
            var0.setColor(16776960);
            var0.drawChar(var19, var6 + var18 * var3, var16, 20);
         }
      }

      // The caller's clip is restored.
      var0.setClip(var10, var11, var12, var13);
   }

   public static void drawWordText(Graphics var0, String var1, int var2, int var3, CollisionBox var4) {
      // The text is centered on the collision box.
      var2 += var4.x + var4.width / 2;
      var3 += var4.y + var4.height / 2;
      byte var5 = 2;
      byte var6 = 1;
      int var7 = var3;
      int var8 = var2;
      String var9 = var1;
      Graphics var10 = var0;
      if(wordImage == null) {
         // The order of the characters must match their cells in word.png, which has 14x14-pixel
         // cells.
         wordChars = new char[]{'\u751f', '\u547d', '\u6012', '\u6c14', '\u653b', '\u51fb', '\u9632', '\u5fa1', '\u66b4', '\u7b49', '\u7ea7', '\u7ecf', '\u9a8c', '\u8865', '\u8840', '\u5347', '\u8bbe', '\u7f6e', '\u7ee7', '\u7eed', '\u6e38', '\u620f', '\u5b58', '\u6863', '\u97f3', '\u4e50', '\u5e2e', '\u52a9', '\u8fd4', '\u56de', '\u4e3b', '\u83dc', '\u5355', '\u5b9d', '\u77f3', '\u4e00', '\u4e8c', '\u81ea', '\u52a8', '\u51fa', '\u552e', '\u8d2d', '\u4e70', '\u5582', '\u517b', '\u88c5', '\u5907', '\u662f', '\u5426', '\u5f00', '\u5173'};
         wordImage = GameUtil.loadImage("/word.png");
      }

      drawCharGlyphs(var10, wordImage, wordChars, wordCharSize, wordCharSize, var9, var8, var7, var6, var5);
   }
}
