/*
 * Draws text from bitmap glyph sheets. Each public method loads its sheet and character list once,
 * on first use. drawCharGlyphs then clips to one cell per character and shifts the sheet so that
 * character's glyph shows through. Characters missing from a sheet fall back to the device font in
 * yellow, and the caller's clip is restored at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
   private static char[] wordChars;
   private static Image wordImage;
   /**
    * Cell width and height, in pixels, of the glyphs in word.png.
    */
   private static int wordCharSize = 14;
   private static char[] symbolChars;
   private static Image[] symbolImages;
   private static char[] digitChars;
   private static Image digitImage;
   private static char[] smallDigitChars;
   private static Image smallDigitImage;

   public static void drawSymbolText(Graphics g, String text, int x, int y, int hAnchor, int vAnchor, int sheet) {
      // The three sheets US0 to US2 are loaded once, on first use. sheet picks one and must be in 0
      // to 2.
      if(symbolImages == null) {
         symbolChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#', '/'};
         symbolImages = new Image[3];

         for(int i = 0; i < 3; ++i) {
            symbolImages[i] = GameUtil.loadImage("/US" + i + ".png");
         }
      }

      // The sheet width is split over the 13 characters, so each symbol sheet is read as a single
      // row in that order.
      int cellWidth = symbolImages[sheet].getWidth() / symbolChars.length;
      int cellHeight = symbolImages[sheet].getHeight();
      drawCharGlyphs(g, symbolImages[sheet], symbolChars, cellWidth, cellHeight, text, x, y, hAnchor, vAnchor);
   }

   public static void drawDigitText(Graphics g, String text, int x, int y, int hAnchor, int vAnchor) {
      if(digitImage == null) {
         digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
         digitImage = GameUtil.loadImage("/US4.png");
      }

      int cellWidth = digitImage.getWidth() / digitChars.length;
      int cellHeight = digitImage.getHeight();
      // Right- and bottom-anchored, whatever hAnchor and vAnchor are.
      drawCharGlyphs(g, digitImage, digitChars, cellWidth, cellHeight, text, x, y, Graphics.RIGHT, Graphics.BOTTOM);
   }

   public static void drawSmallDigitText(Graphics g, String text, int x, int y, int hAnchor, int vAnchor) {
      if(smallDigitImage == null) {
         smallDigitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
         smallDigitImage = GameUtil.loadImage("/US3.png");
      }

      int cellWidth = smallDigitImage.getWidth() / smallDigitChars.length;
      int cellHeight = smallDigitImage.getHeight();
      // Anchors 0 and 0 match neither switch in drawCharGlyphs, so the text is drawn left- and
      // top-aligned at x, y.
      drawCharGlyphs(g, smallDigitImage, smallDigitChars, cellWidth, cellHeight, text, x, y, 0, 0);
   }

   // Draws each character from its cell in the glyph sheet; characters not in the sheet are drawn in yellow with the current font.
   private static void drawCharGlyphs(Graphics g, Image sheet, char[] sheetChars, int cellWidth, int cellHeight, String text, int x, int y, int hAnchor, int vAnchor) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // For the digit and symbol sheets this equals the character count, giving one row. word.png
      // may wrap into several rows of 14-pixel cells.
      int cellsPerRow = sheet.getWidth() / cellWidth;
      char[] chars = text.toCharArray();
      int top = y;
      int yShift = 0;
      // HCENTER centers the text, RIGHT right-aligns it; anything else leaves it left-aligned.
      switch(hAnchor) {
      case Graphics.HCENTER:
         // For example, 3 characters in 10-wide cells move x left by 15.
         x -= chars.length * cellWidth / 2;
         break;
      case Graphics.RIGHT:
         x -= chars.length * cellWidth;
      }

      // VCENTER centers it vertically, BOTTOM anchors the bottom; otherwise the top is at y.
      switch(vAnchor) {
      case Graphics.VCENTER:
         yShift = cellHeight >> 1;
         top = y - yShift;
         break;
      case Graphics.BOTTOM:
         yShift = cellHeight;
         top = y - yShift;
      }

      for(int i = 0; i < chars.length; ++i) {
         char c = chars[i];
         boolean found = false;

         for(int j = 0; j < sheetChars.length; ++j) {
            if(sheetChars[j] == c) {
               g.setClip(x + i * cellWidth, top, cellWidth, cellHeight);
               // The sheet is shifted so that cell j, at column j % cellsPerRow and row j /
               // cellsPerRow, lands in the clip. y - yShift equals top, so the vertical anchor
               // applies here too.
               g.drawImage(sheet, x + i * cellWidth - j % cellsPerRow * cellWidth, y - j / cellsPerRow * cellHeight - yShift, Graphics.TOP | Graphics.LEFT);
               found = true;
               break;
            }
         }

         if(!found) {
            g.setClip(x + i * cellWidth, top, cellWidth, cellHeight);
            // This color stays set on g after the method returns, because only the clip is
            // restored.
            g.setColor(0xFFFF00);
            g.drawChar(c, x + i * cellWidth, top, Graphics.TOP | Graphics.LEFT);
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public static void drawWordText(Graphics g, String text, int x, int y, CollisionBox box) {
      // The text is centred on the middle of the box, offset by x and y.
      x += box.x + box.width / 2;
      y += box.y + box.height / 2;
      if(wordImage == null) {
         wordChars = new char[]{'\u751f', '\u547d', '\u6012', '\u6c14', '\u653b', '\u51fb', '\u9632', '\u5fa1', '\u66b4', '\u7b49', '\u7ea7', '\u7ecf', '\u9a8c', '\u8865', '\u8840', '\u5347', '\u8bbe', '\u7f6e', '\u7ee7', '\u7eed', '\u6e38', '\u620f', '\u5b58', '\u6863', '\u97f3', '\u4e50', '\u5e2e', '\u52a9', '\u8fd4', '\u56de', '\u4e3b', '\u83dc', '\u5355', '\u5b9d', '\u77f3', '\u4e00', '\u4e8c', '\u81ea', '\u52a8', '\u51fa', '\u552e', '\u8d2d', '\u4e70', '\u5582', '\u517b', '\u88c5', '\u5907', '\u662f', '\u5426', '\u5f00', '\u5173'};
         wordImage = GameUtil.loadImage("/word.png");
      }

      drawCharGlyphs(g, wordImage, wordChars, wordCharSize, wordCharSize, text, x, y, Graphics.HCENTER, Graphics.VCENTER);
   }
}
