/*
 * Holds an opening story as pages of text lines, plus two pictures and an animated hint sprite.
 * The constructor builds one ToastBubble for every line and one for each of the images /c1.png and
 * /c2.png. drawScene clears the screen to black, paints both pictures, then paints every line
 * bubble of every page, and draws the hint sprite only while showCursor is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoryScene {

  int revealTick = 0;
  int step = 0;
  boolean finished = false;
  SpritePlayer hintSprite;
  private String[][][] storyLines = {{{"我", "60"}, {"即为顽石转世者！", "110"}},
      {{"天为父，", "60"}, {"地为母，", "110"},
       {"石为胎。", "160"}},
      {{"我甘愿，", "60"}, {"压在五行山下，", "110"},
       {"五百个", "160"}, {"春夏秋冬，严寒酷暑。", "210"}},
      {{"300年前，", "185"}, {"灵台方寸山。", "210"}},
      {{"为求长生，", "185"}, {"我来到这里。", "210"},
       {"也是在这里，", "235"},
       {"我开始拜师学艺。", "260"}},
      {{"7年后，", "185"}, {"讲禅会中，", "210"},
       {"师父暗示我，", "235"},
       {"三更时分前去拜访。", "260"}},
      {{"照此提示，", "185"}, {"我终学得绝技，", "210"},
       {"七十二变。", "235"}},
      {{"可轻狂的我却不知，", "60"},
       {"现在的这一切，", "110"}, {"从那时起，", "160"},
       {"都已经注定……", "210"}}};
  ToastBubble lineLabels[][];
  ToastBubble firstPicture;
  ToastBubble secondPicture;
  int pageIndex = 0;
  int lineIndex = 0;
  boolean showCursor = false;

  public StoryScene() {
    hintSprite = new SpritePlayer(null, "/5JIAN");
    lineLabels = new ToastBubble[storyLines.length][];
    for(int i = 0; i < storyLines.length; i++) {
      lineLabels[i] = new ToastBubble[storyLines[i].length];
      for(int j = 0; j < storyLines[i].length; j++) {
        // The second string of each line is parsed to an int and passed to the ToastBubble
        // constructor, so it must hold only a decimal integer or the constructor throws.
        lineLabels[i][j] = new ToastBubble(storyLines[i][j][0], Integer.valueOf(storyLines[i][j][1]).intValue());
      }
    }
    Image firstImage = GameUtil.loadImage("/c1.png");
    Image secondImage = GameUtil.loadImage("/c2.png");
    firstPicture = new ToastBubble(firstImage, 10);
    secondPicture = new ToastBubble(secondImage, 10);
  }

  public final void drawScene(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
    firstPicture.paint(g);
    secondPicture.paint(g);
    // Every bubble on every page is painted on each call; what each bubble actually shows is
    // decided inside ToastBubble.paint.
    for(int i = 0; i < lineLabels.length; i++) {
      for(int j = 0; j < lineLabels[i].length; j++) {
        lineLabels[i][j].paint(g);
      }
    }
    if(showCursor) {
      // The sprite's frame advances only on draws where the cursor is shown, so its animation
      // pauses while the cursor is hidden; it is drawn at the horizontal centre, 35 pixels above
      // the bottom edge.
      hintSprite.advanceFrame(0, -1);
      hintSprite.paint(g, GameGlobals.screenWidth / 2, GameGlobals.screenHeight - 35);
    }
  }
}
