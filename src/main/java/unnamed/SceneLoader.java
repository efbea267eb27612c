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

	public SceneLoader(GameCanvas2 gameCanvas) {
		canvas = gameCanvas;
	}

	/** Forgets the cached programs and the queue; a running script goes on. */
	public static void reset() {
		cache.clear();
		queue.removeAllElements();
	}

	public static ItemLoader load(String path, Character owner, boolean repeatable) {
		Object[] program = (Object[]) cache.get(path);
		if (program == null) {
			program = parse(path);
			cache.put(path, program);
		}
		ItemLoader script = new ItemLoader();
		script.path = path;
		script.owner = owner;
		script.repeatable = repeatable;
		String[] names = (String[]) program[0];
		int[] values = (int[]) program[1];
		for (int i = 0; i < names.length; i++) {
			script.loadedItems.addElement(new CachedItem(names[i], values[i]));
		}
		script.ops = (byte[]) program[2];
		script.args = (Object[][]) program[3];
		return script;
	}

	private static Object[] parse(String path) {
		Object[] program = new Object[]{new String[0], new int[0], new byte[0], new Object[0][]};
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
			program[0] = names;
			program[1] = values;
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
			program[2] = ops;
			program[3] = args;
			in.close();
		} catch (Exception e) {
			if (GameConfig.debug) {
				System.out.println("script " + file + " " + e);
			}
		}
		return program;
	}

	/**
	 * Starts script, or queues it behind the running one. A forced or standalone run interrupts
	 * the running script, which resumes after it.
	 */
	public static void run(ItemLoader script) {
		if (script == null) {
			return;
		}
		if (!script.repeatable && !script.standalone && !script.forced && value(script, "#" + script.path) != 0) {
			return;
		}
		if (current == null) {
			start(script);
		} else if (script.forced || script.standalone) {
			queue.insertElementAt(current, 0);
			current.running = false;
			start(script);
		} else {
			queue.addElement(script);
		}
	}

	private static void start(ItemLoader script) {
		current = script;
		script.running = true;
	}

	private static void finish(ItemLoader script) {
		if (!script.repeatable && !script.standalone) {
			set(script, "#" + script.path, 1);
		}
		script.running = false;
		if (current == script) {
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
		ItemLoader script = current;
		if (script.wait > 0) {
			script.wait--;
			return;
		}
		for (int steps = 0; steps < 64 && script == current; steps++) {
			if (script.pc >= script.ops.length) {
				finish(script);
				return;
			}
			script.current = script.args[script.pc];
			if (execute(script, script.ops[script.pc++])) {
				return;
			}
		}
	}

	/**
	 * An unknown name reads as 0, or as the live value of a reserved name (SaveKeys); writing it
	 * creates a global flag, so reserved names then write through.
	 */
	private static int value(ItemLoader script, String name) {
		CachedItem item = GameHelper.resolveItem(script, name);
		return (item == null ? new CachedItem(name, 0) : item).getValue();
	}

	private static void set(ItemLoader script, String name, int newValue) {
		CachedItem item = GameHelper.resolveItem(script, name);
		if (item == null) {
			item = new CachedItem(name, 0);
			GameGlobals.flagTable.put(name, item);
		}
		item.setValue(newValue);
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

	private static Character role(ItemLoader script, int id) {
		return id == -1 ? script.owner : canvas.mapState.map.sprites.findById(id);
	}

	/** The ask/menu answer goes into the flag ActionNames.names[2], which must exist. */
	private static void clearChoice(ItemLoader script) {
		set(script, ActionNames.names[2], 0);
	}

	/** Runs one command; true = wait for the next frame. */
	private static boolean execute(ItemLoader script, int op) {
		switch (op) {
		case 0:
			finish(script);
			return true;
		case 1:
			script.wait = script.getInt(0);
			return true;
		case 2:
			script.pc = script.getInt(0);
			break;
		case 3:
			if (compare(value(script, script.getText(0)), script.getInt(0), script.getInt(1))) {
				script.pc = script.getInt(2);
			}
			break;
		case 4:
			set(script, script.getText(0), script.getInt(0));
			break;
		case 5:
			set(script, script.getText(0), value(script, script.getText(0)) + script.getInt(0));
			break;
		case 6:
			script.items.addElement(new CachedItem(script.getText(0), script.getInt(0)));
			break;
		case 7:
			GameHelper.findByName(script.getText(0)).value = script.getInt(0);
			break;
		case 8:
			if (compare(GameHelper.findByName(script.getText(0)).value, script.getInt(0), script.getInt(1))) {
				script.pc = script.getInt(2);
			}
			break;
		case 9:
			GameHelper.callScript(script.getText(0));
			return true;
		case 10:
			if (canvas.currentState == canvas.cutsceneState) {
				script.pc--;
				return true;
			}
			break;
		case 11: {
			Character actor = role(script, script.getInt(0));
			if (actor != null && actor.hasPathRemaining()) {
				script.pc--;
				return true;
			}
			break;
		}
		case 12:
			GameGlobals.cameraTargetId = script.getInt(0);
			break;
		case 16:
			GameHelper.showPage(script, script.getInt(0), script.getInt(1), script.getText(0));
			return true;
		case 17:
			GameHelper.showCaption(script.getInt(0), script.getInt(1), script.getText(0));
			break;
		case 18:
			clearChoice(script);
			GameHelper.showQuestion(script, script.getText(0), script.getText(1), script.getText(2));
			return true;
		case 19: {
			clearChoice(script);
			String[] options = new String[script.textCount() - 1];
			for (int i = 0; i < options.length; i++) {
				options[i] = script.getText(i + 1);
			}
			GameHelper.showOptions(script, script.getText(0), options);
			return true;
		}
		case 20:
			GameHelper.showCredits(canvas, script);
			return true;
		case 21:
			GameHelper.queueDialog(script.getText(0), script.getInt(0) != 0, script.getInt(1) != 0);
			return true;
		case 22:
			GameHelper.addMessage(script.getText(0));
			break;
		case 32:
			GameHelper.enterMap(canvas, script.getText(0), script.getInt(0), script.getInt(1));
			return true;
		case 33:
			GameHelper.loadGame(canvas, script.getInt(0));
			return true;
		case 34:
			GameHelper.saveEmptySlots(canvas, 0);
			break;
		case 35:
			GameHelper.setMainHero(canvas.mapState, script.getInt(0));
			break;
		case 36:
			if (!script.waiting) {
				script.waiting = true;
				GameHelper.loadSceneFile(canvas, script.getText(0));
			}
			if (canvas.currentState == canvas.cutsceneState) {
				script.pc--;
				return true;
			}
			script.waiting = false;
			break;
		case 37:
			GameHelper.callRoleAction(role(script, script.getInt(0)), script.getInt(1), script.getInt(2));
			break;
		case 38:
			GameHelper.spawnMonster(canvas.mapState, script.getInt(0), script.getInt(1), script.getInt(2));
			break;
		case 39:
			GameHelper.endGame(canvas);
			return true;
		case 40:
			GameHelper.skipNextMapSwitch(canvas);
			break;
		case 41:
			GameHelper.startShake(script.getInt(0), script.getInt(1));
			break;
		case 42:
			GameHelper.startFlashSprite(script.getInt(0), script.getInt(1));
			break;
		case 43:
			GameHelper.startFlashScreen(script.getInt(0), script.getInt(1), script.getInt(2));
			break;
		case 44:
			GameHelper.setWaitTicks(script.getInt(0));
			break;
		case 45:
			GameHelper.setDrawSuspended(canvas, script.getInt(0) != 0);
			break;
		case 46:
			GameHelper.setShowEntitiesOnly(canvas, script.getInt(0) != 0);
			break;
		case 47:
			GameHelper.setCurtains(canvas, script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3));
			break;
		case 48:
			GameHelper.showEmote(canvas, script.getInt(0), script.getInt(1));
			break;
		case 49:
			GameHelper.playMusic(canvas, script.getText(0), script.getInt(0));
			break;
		case 50:
			GameHelper.stopMusic(canvas);
			break;
		case 51:
			GameHelper.setLayerObjectVisible(canvas, script.getInt(0), script.getInt(1), script.getInt(2) != 0);
			break;
		case 52:
			GameHelper.addMapSprite(canvas, script.getText(0), script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3), script.getInt(4));
			break;
		case 53:
			GameHelper.addOverlay(script.getText(0), script.getText(1), script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3));
			break;
		case 54:
			GameHelper.setViewOffset(canvas, script.getInt(0), script.getInt(1));
			break;
		case 55:
			GameHelper.moveRole(role(script, script.getInt(0)), script.getInt(1), script.getInt(2));
			break;
		case 56:
			GameHelper.centerCamera(canvas, script.getInt(0), script.getInt(1));
			break;
		case 57:
			GameHelper.setWeather(canvas.mapState, script.getInt(0), script.getInt(1), script.getInt(2));
			break;
		case 58:
			canvas.mapState.startTransition(script.getInt(0));
			break;
		case 59:
			canvas.mapState.setEffectsEnabled(script.getInt(0) != 0);
			break;
		case 60:
			canvas.mapState.startIntro();
			break;
		case 61:
			GameHelper.notYetWritten();
			break;
		case 62:
			GameGlobals.setInIllusion(script.getInt(0) != 0);
			break;
		case 63:
			canvas.mapState.state = 3;
			return true;
		case 64:
			GameGlobals.hudVisible = script.getInt(0) != 0;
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
