package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Repaintable, Runnable {
  private boolean paused;
  private GameCanvas2 screen;
  private static long frameClock = 0L;
  private static boolean quit;

  public GameCanvas() {
    setFullScreenMode(true);
  }

  public final void hideNotify() {
    super.hideNotify();
    // The screen is paused only while the game runs; key state is cleared either way.
    if(GameCanvas2.canPause) {
      screen.pause();
      paused = true;
    }
    GameGlobals.clearKeys();
  }

  protected final void showNotify() {
    super.showNotify();
  }

  public final void paint(Graphics g) {
    if(paused) {
      g.setColor(0);
      g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
      g.setColor(0xFFFFFF);
      // Anchor HCENTER | BASELINE centres the text horizontally, its baseline at mid-screen.
      g.drawString("按任意键继续", GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
    } else {
      screen.paint(g);
    }
  }

  public final void setScreen(GameCanvas2 screen) {
    this.screen = screen;
  }

  protected final void keyPressed(int keyCode) {
    if(paused)
      paused = false;
    screen.keyPressed(keyCode);
  }

  protected final void keyReleased(int keyCode) {
    // While paused, the first release both resumes the game and is sent to the screen as a press.
    if(paused) {
      paused = false;
      screen.keyPressed(keyCode);
    } else {
      screen.keyReleased(keyCode);
    }
  }

  protected final void pointerReleased(int x, int y) {
    screen.pointerReleased(x, y);
  }

  protected final void pointerDragged(int x, int y) {
  }

  protected final void pointerPressed(int x, int y) {
    if(paused) {
      // A tap while paused only dismisses and resumes; it is not sent on as a press.
      screen.resume();
      paused = false;
    } else {
      screen.pointerPressed(x, y);
    }
  }

  public final void run() {
    while(!quit) {
      frameClock += 1000L;
      long startTime = System.currentTimeMillis() - 1L;
      screen.update();
      screen.dropReleasedKeys();
      repaint();
      serviceRepaints();
      long frameTime;
      // Each frame aims to last GameConfig.frameMillis milliseconds: a 30 ms frame with a target of
      // 50 sleeps 20 ms, while an overlong frame just yields.
      if((frameTime = System.currentTimeMillis() - startTime) >= GameConfig.frameMillis) {
        Thread.yield();
      } else {
        try {
          Thread.sleep(GameConfig.frameMillis - frameTime);
        } catch(InterruptedException e) {
        }
      }
    }
    // quit the application once the loop ends
    MainLet.quitApp();
  }

  public final void requestQuit() {
    // The loop checks quit once per frame, so the app quits after the current frame ends.
    quit = true;
  }
}
