package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A camera path piece of a cut-scene, covering frames startFrame..endFrame. startFps and endFps are
 * the frame rates at its ends.
 */
public abstract class Element {
	public int startFrame;
	public int endFrame;
	public int startFps;
	public int endFps;
	public int widthPercent;
	public int heightPercent;

	public void load(DataInputStream stream, StageScene scene) throws IOException {
		startFrame = stream.readShort();
		endFrame = stream.readShort();
		startFps = stream.readShort();
		endFps = stream.readShort();
		widthPercent = stream.readByte();
		heightPercent = stream.readByte();
	}

	/** The point the view is centred on at the given scene frame. */
	public abstract Point pointAt(int frame);
}
