package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Something a cut-scene does when it reaches triggerFrame. */
public abstract class SceneTrigger {
	public int triggerFrame;

	public void load(DataInputStream stream) throws IOException {
		triggerFrame = stream.readShort();
	}

	public abstract void apply();
}
