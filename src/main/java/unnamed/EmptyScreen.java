package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 空状态：GameCanvas2启动前的占位。
 */
public final class EmptyScreen implements Screen2 {
	public void init() {
	}

	public void release() {
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void readState(DataInputStream in) {
	}

	public void writeState(RecordWriter out) {
	}
}
