package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 滚动文本框的状态（由PromoScreen排版并绘制）。
 */
public final class ScrollText {
	public static ScrollText instance;
	public Font font;
	public int mode;
	public int topLine;
	public int typingLine;
	public int typedChars;
	public int boxWidth;
	public int boxHeight;
	public int visibleLines;
	public int lineCount;
	public int tick;
	public boolean finished;
	public String[] lines;

	public ScrollText() {
		instance = this;
	}

	public void scroll(int n) {
		topLine += n;
		if (topLine < 0) {
			topLine = 0;
		}
	}
}
