/*
 * Builds the entity array from a stream: a count byte, then per entity a type byte (1 makes a
 * LinearSegment, any other value a SimpleEntity) whose load reads the rest.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EntityList
{
	public Element[] entities;
	GameMap2 world;
	StageScene context;

	public final void read(final DataInputStream dataInputStream, final StageScene context) throws IOException {
		this.context = context;
		this.world = context.world;
		// Signed read, so a stored count above 127 is negative and the array allocation throws.
		final int count = dataInputStream.readByte();
		this.entities = new Element[count];
		for (int i = 0; i < count; ++i) {
			Element e = null;
			switch (dataInputStream.readByte()) {
				case 1: {
					e = new LinearSegment();
					break;
				}
				default: {
					e = new SimpleEntity();
					break;
				}
			}
			e.load(dataInputStream, context);
			this.entities[i] = e;
		}
	}
}
