package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A dialogue page shown by a cut-scene; the scene waits while it is open. */
public final class TriggerA extends SceneTrigger {
	private int npc;
	private int frame;
	private String text;

	public final void load(DataInputStream stream) throws IOException {
		super.load(stream);
		npc = stream.readShort();
		frame = stream.readShort();
		text = stream.readUTF();
	}

	public final void apply() {
		GameHelper.showPage(null, npc, frame, text);
	}
}
