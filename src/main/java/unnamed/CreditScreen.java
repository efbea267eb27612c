package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 地图界面（3键）：当前关卡的房间格，当前所在房间闪烁标出。
 */
public final class CreditScreen implements Screen2 {
	private static int[] typeColors = {0x40a040, 0x4060a0, 0x808080, 0xc08020}; // b m r e
	private GameCanvas2 gc;
	private int ticks;

	public CreditScreen(GameCanvas2 gc) {
		this.gc = gc;
	}

	public void init() {
		ticks = 0;
	}

	public void release() {
	}

	public void update() {
		ticks++;
		if (GameGlobals.isRightSoftKey() || GameGlobals.isFireKey() || GameGlobals.keyToDigit() == 3) {
			gc.setState(gc.mapState, false, false, false);
		}
	}

	public void paint(Graphics g) {
		int w = GameGlobals.screenWidth;
		int h = GameGlobals.screenHeight;
		g.setColor(0x101828);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		if (GameMap.currentLevel < GameMap.levelNames.length) {
			g.drawString(GameMap.levelNames[GameMap.currentLevel], w / 2, 10, Graphics.TOP | Graphics.HCENTER);
		}
		g.drawString("返回", w, h, Graphics.BOTTOM | Graphics.RIGHT);
		MapZone[][] tiles = GameMap.tiles;
		if (tiles == null) {
			return;
		}
		int rows = tiles.length;
		int cols = tiles[0].length;
		int cell = Math.min(Math.min((w - 20) / cols, (h - 60) / rows), 40);
		int x0 = (w - cols * cell) / 2;
		int y0 = (h - rows * cell) / 2;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				MapZone z = tiles[r][c];
				if (z == null) {
					continue;
				}
				int x = x0 + c * cell;
				int y = y0 + r * cell;
				// 通道：exits为出口（0下 1上 2左 3右）
				g.setColor(0x6080a0);
				if (c + 1 < cols && tiles[r][c + 1] != null && (z.exits[3] == 1 || tiles[r][c + 1].exits[2] == 1)) {
					g.fillRect(x + cell / 2, y + cell / 2 - 1, cell, 3);
				}
				if (r + 1 < rows && tiles[r + 1][c] != null && (z.exits[0] == 1 || tiles[r + 1][c].exits[1] == 1)) {
					g.fillRect(x + cell / 2 - 1, y + cell / 2, 3, cell);
				}
			}
		}
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				MapZone z = tiles[r][c];
				if (z == null) {
					continue;
				}
				int x = x0 + c * cell + 3;
				int y = y0 + r * cell + 3;
				if (r == GameMap.row && c == GameMap.col) {
					g.setColor(ticks % 10 < 5 ? 0xff2020 : 0xffa0a0);
				} else {
					g.setColor(z.type == 500 ? 0x8040a0 : typeColors[z.type]);
				}
				g.fillRect(x, y, cell - 6, cell - 6);
				g.setColor(0xffffff);
				g.drawRect(x, y, cell - 7, cell - 7);
			}
		}
	}

	public void onPointerReleased(int x, int y) {
	}

	public void readState(DataInputStream in) {
	}

	public void writeState(RecordWriter out) {
	}
}
