package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A fixed camera point. */
public final class SimpleEntity extends Element {
	private int x;
	private int y;

	public final void load(DataInputStream stream, StageScene scene) throws IOException {
		super.load(stream, scene);
		x = stream.readShort();
		y = stream.readShort();
	}

	public final Point pointAt(int frame) {
		return new Point(x, y);
	}
}
