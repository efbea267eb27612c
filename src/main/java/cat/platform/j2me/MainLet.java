package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameCanvas2;
import unnamed.GameGlobals;

/**
 * 程序入口：首次启动时建立画布与游戏并启动主循环线程。
 */
public final class MainLet extends MIDlet {
	public static MainLet instance;
	public Display display;
	public GameCanvas canvas;
	private GameCanvas2 game;
	private Thread loop;

	protected void startApp() {
		if (canvas == null) {
			instance = this;
			display = Display.getDisplay(this);
			canvas = new GameCanvas();
			// 画布尺寸须在GameCanvas2构造前设定
			GameGlobals.canvasWidth = GameGlobals.screenWidth;
			GameGlobals.canvasHeight = GameGlobals.screenHeight;
			game = new GameCanvas2();
			canvas.setScreen(game);
			game.setDisplay(canvas);
			display.setCurrent(canvas);
			loop = new Thread(canvas);
			loop.start();
		} else {
			display.setCurrent(canvas);
		}
	}

	/** The host's pause is the canvas's own: the game stops until the next key. */
	protected void pauseApp() {
		canvas.hideNotify();
	}

	/**
	 * Ends the game loop. The interrupt frees it from a repaint wait that a closed display never
	 * answers; once game is gone, quitApp at the loop's end destroys nothing again.
	 */
	protected void destroyApp(boolean unconditional) {
		if (game != null) {
			game.stopSound();
			game = null;
			canvas.requestQuit();
			loop.interrupt();
		}
	}

	public static void quitApp() {
		if (instance.game != null) {
			instance.destroyApp(true);
			instance.notifyDestroyed();
		}
	}
}
