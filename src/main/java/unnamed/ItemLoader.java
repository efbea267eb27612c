package unnamed;

import java.util.Vector;

/**
 * One run of a script: its owner, its variables and its position in the program.
 */
public final class ItemLoader {
	public String path;
	public Character owner;
	public boolean repeatable;
	public boolean forced;
	public boolean standalone;
	public boolean running;
	/** Variables made by LOCAL during this run. */
	public Vector items = new Vector();
	/** The file's own variables, fresh for each run. */
	public Vector loadedItems = new Vector();
	byte[] ops;
	Object[][] args;
	Object[] current = new Object[0];
	int pc;
	int wait;
	boolean waiting;

	/** The i-th string argument of the current command, or "" when there is none. */
	public String getText(int i) {
		for (int k = 0; k < current.length; k++) {
			if (current[k] instanceof String && i-- == 0) {
				return (String) current[k];
			}
		}
		return "";
	}

	/** The i-th int argument of the current command, or 0 when there is none. */
	public int getInt(int i) {
		for (int k = 0; k < current.length; k++) {
			if (current[k] instanceof Integer && i-- == 0) {
				return ((Integer) current[k]).intValue();
			}
		}
		return 0;
	}

	/** Number of string arguments of the current command. */
	int textCount() {
		int n = 0;
		for (int k = 0; k < current.length; k++) {
			if (current[k] instanceof String) {
				n++;
			}
		}
		return n;
	}
}
