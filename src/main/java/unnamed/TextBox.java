package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 带颜色码的多行文本：'|'强制换行，颜色码(Palette)不占宽度，按宽度自动换行。
 */
public final class TextBox {
	private String[] lines;   // 各行文字（含颜色码）
	private int[] lineColors; // 各行起始颜色
	public int height;

	public TextBox(String text, int width, int maxLines) {
		Vector texts = new Vector();
		Vector startColors = new Vector();
		StringBuffer cur = new StringBuffer();
		int lineWidth = 0;
		int color = Palette.colors[0];
		int startColor = color;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int code = Palette.indexOf(ch);
			if (code != -1) {
				color = Palette.colors[code];
				cur.append(ch);
				continue;
			}
			int w = GameGlobals.smallFont.charWidth(ch);
			if (ch == '|' || (lineWidth + w > width && lineWidth > 0)) {
				texts.addElement(cur.toString());
				startColors.addElement(new Integer(startColor));
				cur.setLength(0);
				lineWidth = 0;
				startColor = color;
				if (ch == '|') {
					continue;
				}
			}
			cur.append(ch);
			lineWidth += w;
		}
		texts.addElement(cur.toString());
		startColors.addElement(new Integer(startColor));
		int count = maxLines < 0 || maxLines > texts.size() ? texts.size() : maxLines;
		lines = new String[count];
		lineColors = new int[count];
		for (int i = 0; i < count; i++) {
			lines[i] = (String) texts.elementAt(i);
			lineColors[i] = ((Integer) startColors.elementAt(i)).intValue();
		}
		height = count * GameGlobals.fontHeight;
	}

	private static int lineWidth(String line) {
		int w = 0;
		for (int i = 0; i < line.length(); i++) {
			if (Palette.indexOf(line.charAt(i)) == -1) {
				w += GameGlobals.smallFont.charWidth(line.charAt(i));
			}
		}
		return w;
	}

	public void drawPart(Graphics g, int x, int y, int line) {
		if (line < 0 || line >= lines.length) {
			return;
		}
		g.setFont(GameGlobals.smallFont);
		g.setColor(lineColors[line]);
		String text = lines[line];
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int code = Palette.indexOf(ch);
			if (code != -1) {
				g.setColor(Palette.colors[code]);
			} else {
				g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
				x += GameGlobals.smallFont.charWidth(ch);
			}
		}
	}

	public void draw(Graphics g, int x, int y) {
		for (int i = 0; i < lines.length; i++) {
			drawPart(g, x, y + i * GameGlobals.fontHeight, i);
		}
	}

	/**
	 * 在宽width的框内逐行绘制；mode为1时每行水平居中。
	 */
	public void drawInBox(Graphics g, int x, int y, int width, int mode) {
		for (int i = 0; i < lines.length; i++) {
			int dx = mode == 1 ? (width - lineWidth(lines[i])) / 2 : 0;
			drawPart(g, x + dx, y + i * GameGlobals.fontHeight, i);
		}
	}
}
