package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * 按键状态：GameGlobals.lastKey为最近一次按下的键（一次性），pressedKeys为按住的键位。
 * 松开的键先记入releasedKeys，本帧处理完后再清掉，以免短于一帧的点按丢失。
 */
public abstract class KeyState {
	public static int pressedKeys;
	public static Vector releasedKeys = new Vector();

	// 数字键n占第n位，方向键-1..-4占第12..15位
	private static int keyBit(int key) {
		if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
			return 1 << (key - Canvas.KEY_NUM0);
		}
		if (key <= -1 && key >= -4) {
			return 1 << (11 - key);
		}
		return 0;
	}

	public void keyPressed(int keyCode) {
		int key = GameGlobals.normalizeKey(keyCode);
		if (key != 0) {
			GameGlobals.pressKey(key);
			pressedKeys |= keyBit(key);
		}
	}

	public void keyReleased(int keyCode) {
		int key = GameGlobals.normalizeKey(keyCode);
		if (key != 0) {
			pressedKeys &= ~keyBit(key);
			releasedKeys.addElement(new Integer(key));
		}
	}

	/**
	 * 每帧更新后调用：仍停留在lastKey里的已松开键被清除。
	 */
	public final void dropReleasedKeys() {
		synchronized (releasedKeys) {
			if (releasedKeys.contains(new Integer(GameGlobals.lastKey)) && (pressedKeys & keyBit(GameGlobals.lastKey)) == 0) {
				GameGlobals.clearLastKey();
			}
			releasedKeys.removeAllElements();
		}
	}
}
