package unnamed;

/**
 * 文本颜色码：文本中的这些大写字母切换其后文字的颜色（D默认色）。
 */
public final class Palette {
	public static char[] codes = {'D', 'R', 'G', 'L'};
	public static int[] colors = {0xFFFFFF, 0xFF0000, 0x00FF00, 0xFFFF00};

	public static int indexOf(char c) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
