package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏状态（场景），由GameCanvas2.setState切换。
 */
public interface Screen2 extends Saveable {
	void init();

	void release();

	void update();

	void paint(Graphics g);

	void onPointerReleased(int x, int y);
}
