package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 可存档对象：SaveManager按顺序写入/读回各条目。
 */
public interface Saveable {
	void readState(DataInputStream in) throws IOException;

	void writeState(RecordWriter out);
}
