package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The script interpreter. Scripts are read once into a cache; every run gets its own ItemLoader.
 * One script runs at a time, the others wait in the queue. The script file layout is
 * "short nVars, nVars x {UTF name, int value}, short nCmds, nCmds x {byte op, byte nArgs,
 * nArgs x {byte tag, tag 0: int, else UTF}}"; jumps are command indices.
 */
public final class SceneLoader implements Saveable {
	private static GameCanvas2 canvas;
	private static Hashtable cache = new Hashtable();
	private static Vector queue = new Vector();
	private static ItemLoader current;

	public SceneLoader(GameCanvas2 g) {
		canvas = g;
	}

	/** Forgets the cached programs and the queue; a running script goes on. */
	public static void reset() {
		cache.clear();
		queue.removeAllElements();
	}

	public static ItemLoader load(String path, Character owner, boolean repeatable) {
		Object[] p = (Object[]) cache.get(path);
		if (p == null) {
			p = parse(path);
			cache.put(path, p);
		}
		ItemLoader s = new ItemLoader();
		s.path = path;
		s.owner = owner;
		s.repeatable = repeatable;
		String[] names = (String[]) p[0];
		int[] values = (int[]) p[1];
		for (int i = 0; i < names.length; i++) {
			s.loadedItems.addElement(new CachedItem(names[i], values[i]));
		}
		s.ops = (byte[]) p[2];
		s.args = (Object[][]) p[3];
		return s;
	}

	private static Object[] parse(String path) {
		Object[] p = new Object[]{new String[0], new int[0], new byte[0], new Object[0][]};
		String file = path;
		if (file.substring(file.lastIndexOf('/') + 1).indexOf('.') == -1) {
			file = file + ".scr";
		}
		try {
			DataInputStream in = GameUtil.openResourceStream(file);
			String[] names = new String[in.readShort()];
			int[] values = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = in.readUTF();
				values[i] = in.readInt();
			}
			p[0] = names;
			p[1] = values;
			byte[] ops = new byte[in.readShort()];
			Object[][] args = new Object[ops.length][];
			for (int i = 0; i < ops.length; i++) {
				ops[i] = in.readByte();
				args[i] = new Object[in.readByte()];
				for (int j = 0; j < args[i].length; j++) {
					if (in.readByte() == 0) {
						args[i][j] = new Integer(in.readInt());
					} else {
						args[i][j] = in.readUTF();
					}
				}
			}
			p[2] = ops;
			p[3] = args;
			in.close();
		} catch (Exception e) {
			if (GameConfig.debug) {
				System.out.println("script " + file + " " + e);
			}
		}
		return p;
	}

	/**
	 * Starts s, or queues it behind the running script. A forced or standalone run interrupts the
	 * running script, which resumes after it.
	 */
	public static void run(ItemLoader s) {
		if (s == null) {
			return;
		}
		if (!s.repeatable && !s.standalone && !s.forced && value(s, "#" + s.path) != 0) {
			return;
		}
		if (current == null) {
			start(s);
		} else if (s.forced || s.standalone) {
			queue.insertElementAt(current, 0);
			current.running = false;
			start(s);
		} else {
			queue.addElement(s);
		}
	}

	private static void start(ItemLoader s) {
		current = s;
		s.running = true;
	}

	private static void finish(ItemLoader s) {
		if (!s.repeatable && !s.standalone) {
			set(s, "#" + s.path, 1);
		}
		s.running = false;
		if (current == s) {
			current = null;
		}
	}

	public final void update() {
		if (current == null) {
			if (queue.isEmpty()) {
				return;
			}
			start((ItemLoader) queue.elementAt(0));
			queue.removeElementAt(0);
		}
		ItemLoader s = current;
		if (s.wait > 0) {
			s.wait--;
			return;
		}
		for (int n = 0; n < 64 && s == current; n++) {
			if (s.pc >= s.ops.length) {
				finish(s);
				return;
			}
			s.current = s.args[s.pc];
			if (execute(s, s.ops[s.pc++])) {
				return;
			}
		}
	}

	/**
	 * An unknown name reads as 0, or as the live value of a reserved name (SaveKeys); writing it
	 * creates a global flag, so reserved names then write through.
	 */
	private static int value(ItemLoader s, String name) {
		CachedItem c = GameHelper.resolveItem(s, name);
		return (c == null ? new CachedItem(name, 0) : c).getValue();
	}

	private static void set(ItemLoader s, String name, int v) {
		CachedItem c = GameHelper.resolveItem(s, name);
		if (c == null) {
			c = new CachedItem(name, 0);
			GameGlobals.flagTable.put(name, c);
		}
		c.setValue(v);
	}

	private static boolean compare(int a, int cmp, int b) {
		switch (cmp) {
		case 0:
			return a == b;
		case 1:
			return a != b;
		case 2:
			return a < b;
		case 3:
			return a <= b;
		case 4:
			return a > b;
		default:
			return a >= b;
		}
	}

	private static Character role(ItemLoader s, int id) {
		return id == -1 ? s.owner : canvas.mapState.worldMap.sprites.findById(id);
	}

	/** The ask/menu answer goes into the flag ActionNames.names[2], which must exist. */
	private static void clearChoice(ItemLoader s) {
		set(s, ActionNames.names[2], 0);
	}

	/** Runs one command; true = wait for the next frame. */
	private static boolean execute(ItemLoader s, int op) {
		switch (op) {
		case 0:
			finish(s);
			return true;
		case 1:
			s.wait = s.getInt(0);
			return true;
		case 2:
			s.pc = s.getInt(0);
			break;
		case 3:
			if (compare(value(s, s.getText(0)), s.getInt(0), s.getInt(1))) {
				s.pc = s.getInt(2);
			}
			break;
		case 4:
			set(s, s.getText(0), s.getInt(0));
			break;
		case 5:
			set(s, s.getText(0), value(s, s.getText(0)) + s.getInt(0));
			break;
		case 6:
			s.items.addElement(new CachedItem(s.getText(0), s.getInt(0)));
			break;
		case 7:
			GameHelper.findByName(s.getText(0)).value = s.getInt(0);
			break;
		case 8:
			if (compare(GameHelper.findByName(s.getText(0)).value, s.getInt(0), s.getInt(1))) {
				s.pc = s.getInt(2);
			}
			break;
		case 9:
			GameHelper.openScene(s.getText(0));
			return true;
		case 10:
			if (canvas.currentState == canvas.loadState) {
				s.pc--;
				return true;
			}
			break;
		case 11: {
			Character c = role(s, s.getInt(0));
			if (c != null && c.hasPathRemaining()) {
				s.pc--;
				return true;
			}
			break;
		}
		case 12:
			GameGlobals.spriteCount = s.getInt(0);
			break;
		case 16:
			GameHelper.showPage(s, s.getInt(0), s.getInt(1), s.getText(0));
			return true;
		case 17:
			GameHelper.showMenuText(s.getInt(0), s.getInt(1), s.getText(0));
			break;
		case 18:
			clearChoice(s);
			GameHelper.showRoleMessage(s, s.getText(0), s.getText(1), s.getText(2));
			return true;
		case 19: {
			clearChoice(s);
			String[] options = new String[s.textCount() - 1];
			for (int i = 0; i < options.length; i++) {
				options[i] = s.getText(i + 1);
			}
			GameHelper.showMessageLines(s, s.getText(0), options);
			return true;
		}
		case 20:
			GameHelper.initPlayerScene(canvas, s);
			return true;
		case 21:
			GameHelper.queueDialog(s.getText(0), s.getInt(0) != 0, s.getInt(1) != 0);
			return true;
		case 22:
			GameHelper.addMessage(s.getText(0));
			break;
		case 32:
			GameHelper.startMusic(canvas, s.getText(0), s.getInt(0), s.getInt(1));
			return true;
		case 33:
			GameHelper.setCurrentMap(canvas, s.getInt(0));
			return true;
		case 34:
			GameHelper.hideNonVisible(canvas, 0);
			break;
		case 35:
			GameHelper.removeSprite(canvas.mapState, s.getInt(0));
			break;
		case 36:
			if (!s.waiting) {
				s.waiting = true;
				GameHelper.loadSceneFile(canvas, s.getText(0));
			}
			if (canvas.currentState == canvas.loadState) {
				s.pc--;
				return true;
			}
			s.waiting = false;
			break;
		case 37:
			GameHelper.callRoleAction(role(s, s.getInt(0)), s.getInt(1), s.getInt(2));
			break;
		case 38:
			GameHelper.setPlayerFlag(canvas.mapState, s.getInt(0), s.getInt(1), s.getInt(2));
			break;
		case 39:
			GameHelper.resetPlayer(canvas);
			return true;
		case 40:
			GameHelper.setPlayerFlagB(canvas);
			break;
		case 41:
			GameHelper.setViewParams(s.getInt(0), s.getInt(1));
			break;
		case 42:
			GameHelper.setScreenPosition(s.getInt(0), s.getInt(1));
			break;
		case 43:
			GameHelper.setFadeParams(s.getInt(0), s.getInt(1), s.getInt(2));
			break;
		case 44:
			GameHelper.setState(s.getInt(0));
			break;
		case 45:
			GameHelper.setFlagEnabled(canvas, s.getInt(0) != 0);
			break;
		case 46:
			GameHelper.setMapLocked(canvas, s.getInt(0) != 0);
			break;
		case 47:
			GameHelper.setRectangle(canvas, s.getInt(0), s.getInt(1), s.getInt(2), s.getInt(3));
			break;
		case 48:
			GameHelper.setRoleIndex(canvas, s.getInt(0), s.getInt(1));
			break;
		case 49:
			GameHelper.playEffect(canvas, s.getText(0), s.getInt(0));
			break;
		case 50:
			GameHelper.stopEffect(canvas);
			break;
		case 51:
			GameHelper.setMonsterFlag(canvas, s.getInt(0), s.getInt(1), s.getInt(2) != 0);
			break;
		case 52:
			GameHelper.createButton(canvas, s.getText(0), s.getInt(0), s.getInt(1), s.getInt(2), s.getInt(3), s.getInt(4));
			break;
		case 53:
			GameHelper.createSprite(s.getText(0), s.getText(1), s.getInt(0), s.getInt(1), s.getInt(2), s.getInt(3));
			break;
		case 54:
			GameHelper.setRoleIndexB(canvas, s.getInt(0), s.getInt(1));
			break;
		case 55:
			GameHelper.moveRole(role(s, s.getInt(0)), s.getInt(1), s.getInt(2));
			break;
		case 56:
			GameHelper.centerCamera(canvas, s.getInt(0), s.getInt(1));
			break;
		case 57:
			GameHelper.moveSprite(canvas.mapState, s.getInt(0), s.getInt(1), s.getInt(2));
			break;
		case 58:
			canvas.mapState.startTransition(s.getInt(0));
			break;
		case 59:
			canvas.mapState.setEffectsEnabled(s.getInt(0) != 0);
			break;
		case 60:
			canvas.mapState.startIntro();
			break;
		case 61:
			GameHelper.notYetWritten();
			break;
		case 62:
			GameGlobals.setDarkMode(s.getInt(0) != 0);
			break;
		case 63:
			canvas.mapState.state = 3;
			return true;
		case 64:
			GameGlobals.shopOpen = s.getInt(0) != 0;
			break;
		}
		return false;
	}

	/** Scripts keep no state in a save; a loaded game starts with none running. */
	public final void writeState(RecordWriter out) {
	}

	public final void readState(DataInputStream in) throws IOException {
		current = null;
		queue.removeAllElements();
	}
}
