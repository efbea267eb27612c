/*
 * Shows a scrollable world map of level nodes, moves a cursor with the direction keys, snaps it
 * onto an unlocked node and loads that node's level on the fire key. init() loads the sprite sets,
 * turns the tab-padded nodeData rows into nodeNames and nodeInfo, wraps the hint text, and sets
 * the unlocked and target nodes from GameGlobals.findActiveEntry() through levelTable. update()
 * runs one of three modes per call: blinking a newly unlocked node, scrolling the view back, or
 * handling cursor input. paint() draws the nodes and effects, then either the hint panel or the
 * selected node's panel. readState() and writeState() store the cursor and selection, and a
 * restored selection gets its description scroller only if readState() runs before init().
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WorldMap implements Screen2 {
	/**
	 * Owning canvas; used to switch to game.mapState on travel and to clear the notice flag on
	 * game.worldMapState.
	 */
	private GameCanvas2 game;
	/**
	 * Map sprite set: frame 0 is the background, and its rects give node positions; frame 4 plus a
	 * node's region index draws that node's icon.
	 */
	private SpritePlayer mapSprites;
	/**
	 * Separate player over the same "/DDT" data, drawn at the cursor or the selected node.
	 */
	private SpritePlayer selectEffect;
	/**
	 * Another player over "/DDT", drawn only on the node whose index equals
	 * GameGlobals.targetNode.
	 */
	private SpritePlayer targetEffect;
	/**
	 * UI sprite set: frames 0 and 1 are the selected-node panels, 2 and 3 the hint panels, and 4
	 * plus a region index is the region icon.
	 */
	private SpritePlayer uiSprites;
	/**
	 * Either 0 or 1; chosen from the cursor's y in update() and used to pick panel frames and
	 * uiFrames rows.
	 */
	private int panelVariant = 0;

	/**
	 * Camera offset added to every map coordinate when drawing; init() and readState() clamp it to
	 * [canvas size - view size, 0].
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Cursor position in map coordinates, not screen coordinates; it starts at (68, 159).
	 */
	private int cursorX = 160 - 92;
	private int cursorY = 280 - 121;
	/**
	 * init() replaces this table with one row of six values per nodeData row: index, x, y, region
	 * index, level id, extra value. Until then it holds these four-column rows.
	 */
	public static int[][] nodeInfo = { {0, 121, 236, 0}, {1, 66, 267, 1}, {2, 166, 192, 3}, {3, 193, 107, 1}, {4, 266, 141, 3}, {5, 216, 182, 2}, {6, 225, 323, 1}, {7, 244, 280, 1}, {8, 299, 252, 2}, {9, 188, 260, 1}, {10, 122, 184, 2}, {11, 153, 134, 1}, {12, 246, 103, 1}, {13, 121, 236, 2}};
	/**
	 * Filled by init(): column 0 holds the node name and column 1 the description, both with tabs
	 * removed.
	 */
	private static String[][] nodeNames;
	// Tab-padded columns: index, name, level id, region, description, extra value
	private static String[][] nodeData = { 
		{"\t0\t", "\t\u957f\u5bff\u6751\t", "\t19\t", "\t\u4e3b\u57ce\t", "\t\u4e00\u5ea7\u98ce\u666f\u79c0\u4e3d\u8457\u79f0\uff0c\u662f\u4e00\u4e2a\u98ce\u666f\u65d6\u65ce\u3001\u6c11\u98ce\u6df3\u6734\u7684\u5c0f\u6751\u5e84\u3002\t", "\t0\t"}, 
		{"\t1\t", "\t\u53cc\u53c9\u5cad\t", "\t1\t", "\t\u68ee\u6797\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u5a9a\u5996\uff0c\u55bd\u5570\u5c0f\u5996\u3002R\u5934\u76eeD\uff1a\u7070\u718a\u7cbe\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a0\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u7cbe\u94c1\u68cd\t", "\t0\t"}, 
		{"\t2\t", "\t\u9ed1\u98ce\u5c71\t", "\t2\t", "\t\u5c71\u9876\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7070\u718a\u602a\uff0c\u5a9a\u5996\uff0c\u767e\u866b\u738b\uff1bR\u5934\u76eeD\uff1a\u65e0\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a10\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u9752\u5149\u68cd\t", "\t0\t"}, 
		{"\t3\t", "\t\u9ec4\u98ce\u6d1e\t", "\t3\t", "\t\u5c71\u6d1e\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u767e\u866b\u738b\uff0c\u5a9a\u5996\uff0c\u55bd\u5570\u5c0f\u5996\uff1bR\u5934\u76eeD\uff1a\u8718\u86db\u7cbe\uff08\u53ef\u6389\u843d\uff1aG\u8718\u86db\u4e1dD\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a14\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9752\u5149\u68cd\t", "\t0\t"}, 
		{"\t4\t", "\t\u6c5f\u5dde\u57ce\t", "\t20\t", "\t\u4e3b\u57ce\t", "\t\u65b9\u5706\u767e\u91cc\u6700\u5927\u7684\u4e00\u5ea7\u57ce\u9547\uff0c\u57ce\u4e2d\u8f66\u6c34\u9a6c\u9f99\uff0c\u5546\u4e1a\u7e41\u8363\u3002\t", "\t0\t"}, 
		{"\t5\t", "\t\u9e70\u6101\u6da7\t", "\t4\t", "\t\u68ee\u6797\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u5a9a\u5996\uff0c\u767e\u866b\u738b\uff0c\u7070\u718a\u602a\uff1bR\u5934\u76eeD\uff1a\u65e0\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a20\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u73b2\u73d1\u7389\u68d2\t", "\t0\t"}, 
		{"\t6\t", "\t\u7435\u7436\u6d1e\t", "\t5\t", "\t\u5c71\u6d1e\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7070\u718a\u602a\uff0c\u5a9a\u5996\uff0c\u767e\u866b\u738b\uff1bR\u5934\u76eeD\uff1a\u8718\u86db\u7cbe\uff08\u53ef\u6389\u843d\uff1aG\u7409\u7483\u86db\u4e1dD\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a24\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a2\u7ea7\u73b2\u73d1\u7389\u68d2\t", "\t0\t"}, 
		{"\t7\t", "\t\u706b\u4e91\u6d1e\t", "\t6\t", "\t\u706b\u5c71\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u79c3\u9e6b\uff0c\u7cbe\u7ec6\u9b3c\uff0c\u767e\u866b\u738b\uff1bR\u5934\u76eeD\uff1a\u65e0\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a30\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u8f89\u9f99\u5723\u68d2\t", "\t0\t"}, 
		{"\t8\t", "\t\u79ef\u96f7\u5c71\t", "\t7\t", "\t\u5c71\u9876\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7070\u718a\u602a\uff0c\u79c3\u9e6b\uff0c\u55bd\u5570\u5c0f\u5996\uff1bR\u5934\u76eeD\uff1a\u5927\u9e4f\uff08\u53ef\u6389\u843d\uff1aG\u5927\u9e4f\u7fbdD\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a34\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a2\u7ea7\u8f89\u9f99\u5723\u68d2\t", "\t0\t"}, 
		{"\t9\t", "\t\u67f3\u6797\u5761\t", "\t9\t", "\t\u68ee\u6797\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7cbe\u7ec6\u9b3c\uff0c\u79c3\u9e6b\uff0c\u7070\u718a\u602a\uff1bR\u5934\u76eeD\uff1a\u65e0\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a40\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u6df7\u5929\u706d\u9b54\u68d2\t", "\t0\t"}, 
		{"\t10\t", "\t\u7d2b\u4e91\u5c71\t", "\t10\t", "\t\u706b\u5c71\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u79c3\u9e6b\uff0c\u7070\u718a\u602a\uff0c\u7cbe\u7ec6\u9b3c\uff1bR\u5934\u76eeD\uff1a\u4e8c\u90ce\u795e\uff08\u53ef\u6389\u843d\uff1aG\u795e\u541b\u5143\u7075D\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a44\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a2\u7ea7\u6df7\u5929\u706d\u9b54\u68d2\t", "\t0\t"}, 
		{"\t11\t", "\t\u91d1\u5e73\u5e9c\t", "\t21\t", "\t\u4e3b\u57ce\t", "\t\u4e00\u5ea7\u5efa\u5728\u534a\u5c71\u8170\u7684\u5c0f\u9547\uff0c\u4eba\u70df\u7a00\u5c11\uff0c\u6c11\u98ce\u6df3\u6734\u3002\t", "\t0\t"}, 
		{"\t12\t", "\t\u72ee\u9a7c\u5cad\t", "\t11\t", "\t\u5c71\u9876\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u79c3\u9e6b\uff0c\u7cbe\u7ec6\u9b3c\uff0c\u5a9a\u5996\uff1bR\u5934\u76eeD\uff1a\u5927\u9e4f\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a50\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a1\u7ea7\u4e7e\u5764\u65e0\u53cc\u68d2\t", "\t0\t"}, 
		{"\t13\t", "\t\u76d8\u4e1d\u6d1e\t", "\t12\t", "\t\u5c71\u6d1e\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u79c3\u9e6b\uff0c\u767e\u866b\u738b\uff0c\u7070\u718a\u602a\uff1bR\u5934\u76eeD\uff1a\u8718\u86db\u7cbe\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a54\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u4e7e\u5764\u65e0\u53cc\u68d2\t", "\t0\t"}, 
		{"\t14\t", "\t\u706b\u7130\u5c71\t", "\t13\t", "\t\u706b\u5c71\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u767e\u866b\u738b\uff0c\u7070\u718a\u602a\uff0c\u5a9a\u5996\uff1bR\u5934\u76eeD\uff1a\u4e8c\u90ce\u795e\uff08\u53ef\u6389\u843d\uff1aG\u771f\u795e\u541b\u5143\u7075D\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a60\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u771f\u5982\u610f\u68d2\t", "\t0\t"}, 
		{"\t15\t", "\t\u5929\u5ead\t", "\t14\t", "\t\u5929\u5ead\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u767e\u866b\u738b\uff0c\u79c3\u9e6b\uff0c\u7cbe\u7ec6\u9b3c\uff1bR\u5934\u76eeD\uff1a\u7389\u5e1d\uff08\u53ef\u6389\u843d\uff1aG\u521b\u4e16\u820d\u5229D\uff09\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a75\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\t", "\t0\t"}, 
		{"\t16\t", "\t\u4e94\u884c\u5c71\t", "\t15\t", "\t\u5c71\u9876\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7070\u718a\u602a\uff0c\u79c3\u9e6b\uff0c\u55bd\u5570\u5c0f\u5996\uff1bR\u5934\u76eeD\uff1a\u4e8c\u90ce\u795e\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a75\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\t", "\t0\t"}, 
		{"\t17\t", "\t\u51cc\u4e91\u5ea6\t", "\t16\t", "\t\u68ee\u6797\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7cbe\u7ec6\u9b3c\uff0c\u79c3\u9e6b\uff0c\u5a9a\u5996\uff1bR\u5934\u76eeD\uff1a\u5927\u9e4f\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a75\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\t", "\t0\t"}, 
		{"\t18\t", "\t\u9e92\u9e9f\u5c71\t", "\t17\t", "\t\u706b\u5c71\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u7070\u718a\u602a\uff0c\u79c3\u9e6b\uff0c\u55bd\u5570\u5c0f\u5996\uff1bR\u5934\u76eeD\uff1a\u8718\u86db\u7cbe\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a78\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\t", "\t0\t"}, 
		{"\t19\t", "\t\u7384\u82f1\u6d1e\t", "\t18\t", "\t\u5c71\u6d1e\t", "\tR\u4e3b\u8981\u654c\u4ebaD\uff1a\u767e\u866b\u738b\uff0c\u79c3\u9e6b\uff0c\u7cbe\u7ec6\u9b3c\uff1bR\u5934\u76eeD\uff1a\u7389\u5e1d\u3002G\u5efa\u8bae\u7b49\u7ea7D\uff1a80\u7ea7\u4ee5\u4e0a\uff1bG\u5efa\u8bae\u6b66\u5668D\uff1a3\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\t", "\t0\t"} 
	};
	/**
	 * Rects of map frame 0; rect i gives node i's position, so there must be at least
	 * nodeData.length of them.
	 */
	private CollisionBox[] nodeFrames;
	/**
	 * Rects of UI frames 0 to 3. For a selected panel, [variant][1] is the description box, [2]
	 * the name, [3] the travel label and [4] the region icon; for a hint panel, [variant + 2][0]
	 * is the text area and [1] the title line.
	 */
	private CollisionBox[][] uiFrames;
	/**
	 * Scrolling text built from the selected node's description, as wide as the description box.
	 */
	private TextBox descriptionScroller;
	private boolean nodeSelected = false;
	/**
	 * Keeps the last snapped node even after movement clears nodeSelected; -1 until the first
	 * snap.
	 */
	private int selectedNode = -1;
	/**
	 * Wrapped into pageLines by init() and drawn on the hint panel.
	 */
	private String mapHint = "2、4、6、8移动 5键进入";
	private String travelLabel = "5键进入";
	/**
	 * Indexed by GameGlobals.findActiveEntry(). Column 0 becomes lastUnlockedNode, the highest
	 * node index shown, and column 1 becomes targetNode, the node marked as the current target.
	 */
	private int[][] levelTable = { {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 1}, {1, 0}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {3, 3}, {3, 3}, {3, 3}, {4, 4}, {5, 5}, {5, 5}, {6, 6}, {6, 6}, {6, 4}, {6, 4}, {7, 7}, {7, 7}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {9, 9}, {9, 9}, {9, 9}, {10, 10}, {11, 11}, {12, 12}, {13, 13}, {14, 14}, {15, 15}, {15, 15}, {15, 15} };
	/**
	 * Value of GameGlobals.lastUnlockedNode before init() recomputes it; nodes above this index
	 * blink during the reveal.
	 */
	private int lastLevel = 0;
	private boolean revealing = false;
	/**
	 * Counts down once per update while revealing; paint() draws the new nodes only on odd values,
	 * so they flash on and off.
	 */
	private int blinkTimer = 18;
	/**
	 * Map size in pixels; it bounds the cursor and the lower offset limit.
	 */
	private int viewWidth = 360;
	private int viewHeight = 360;
	/**
	 * Offset in use before the reveal jump; scrollingBack moves the view back to it.
	 */
	private int targetX;
	private int targetY;
	private boolean scrollingBack = false;
	/**
	 * Vertical position of the description inside its box; it starts at half the box height and
	 * falls 2 per paint.
	 */
	private int scrollOffset;
	/**
	 * Set by readState() when a saved selection exists, so that init() can rebuild the description
	 * scroller.
	 */
	private boolean restoreSelection = false;
	private Vector pageLines = new Vector();
	/**
	 * When true, the next init() queues a dialog and resets the flag on game.worldMapState.
	 */
	public boolean clearedNotice = false;

	/**
	 * Stores the canvas only; sprites and tables are built in init(), which must run before
	 * update() or paint().
	 */
	public WorldMap(GameCanvas2 game) {
		this.game = game;
	}

	/**
	 * Only valid after init(), since every SpritePlayer is created there and nulled here.
	 */
	public final void release() {
		mapSprites.release();
		mapSprites = null;
		selectEffect.release();
		selectEffect = null;
		targetEffect.release();
		targetEffect = null;
		uiSprites.release();
		uiSprites = null;
	}

	/**
	 * Linear search on the level-id column of nodeData, returning the row index or -1. For
	 * example, indexOfId(19) returns 0, because row 0 holds id 19, and indexOfId(8) returns -1,
	 * because no row holds 8. It reads nodeData directly, so it works before init().
	 */
	public static int indexOfId(int id) {
		for (int j = 0; j < nodeData.length; j++) {
			if (Integer.valueOf(stripTabs(nodeData[j][2])).intValue() == id) {
				return j;
			}
		}
		return -1;
	}

	public final void init() {
		// Sprites load first because the node positions in nodeInfo come from the rects of map
		// frame 0.
		this.mapSprites = new SpritePlayer("/DDT");
		this.selectEffect = new SpritePlayer("/DDT");
		this.targetEffect = new SpritePlayer("/DDT");
		this.uiSprites = new SpritePlayer("/UI_xdt");
		this.nodeFrames = this.mapSprites.getFrame(0).getRects();
		this.uiFrames = new CollisionBox[4][];
		this.uiFrames[0] = this.uiSprites.getFrame(0).getRects();
		this.uiFrames[1] = this.uiSprites.getFrame(1).getRects();
		this.uiFrames[2] = this.uiSprites.getFrame(2).getRects();
		this.uiFrames[3] = this.uiSprites.getFrame(3).getRects();
		// The shared static table is replaced, so node positions now come from the sprite rects,
		// not from the initial literal rows.
		nodeInfo = new int[nodeData.length][6];
		nodeNames = new String[nodeData.length][4];
		for (int index = 0; index < nodeData.length; index++) {
			nodeNames[index][0] = stripTabs(nodeData[index][1]);
			nodeNames[index][1] = stripTabs(nodeData[index][4]);
			nodeInfo[index][0] = index;
			nodeInfo[index][1] = this.nodeFrames[index].x;
			nodeInfo[index][2] = this.nodeFrames[index].y;
			// A region label that matches none of the six leaves -1, and paint() then draws frame
			// 4 + -1 = 3 for that node.
			int regionIndex = -1;
			if (stripTabs(nodeData[index][3]).equals("主城")) {
				regionIndex = 0;
			} else if (stripTabs(nodeData[index][3]).equals("森林")) {
				regionIndex = 1;
			} else if (stripTabs(nodeData[index][3]).equals("山顶")) {
				regionIndex = 2;
			} else if (stripTabs(nodeData[index][3]).equals("山洞")) {
				regionIndex = 3;
			} else if (stripTabs(nodeData[index][3]).equals("火山")) {
				regionIndex = 4;
			} else if (stripTabs(nodeData[index][3]).equals("天庭")) {
				regionIndex = 5;
			}
			nodeInfo[index][3] = regionIndex;
			// Level id column, for example "\t19\t" becomes "19" and then 19 for row 0; update()
			// passes this value to GameMap.loadLevel().
			nodeInfo[index][4] = parseNumber(stripTabs(nodeData[index][2]));
			nodeInfo[index][5] = parseNumber(stripTabs(nodeData[index][5]));
		}
		// A character is appended while the width of the buffer so far is at most 65511 pixels;
		// the check runs before the append, so a line can pass that width by one character.
		String text = this.mapHint;
		int maxWidth = 65536;
		pageLines.removeAllElements();
		StringBuffer buffer = new StringBuffer();
		// Wrap the hint into lines; '|' forces a line break
		for (int charIndex = 0; charIndex < text.length(); charIndex++) {
			if (GameGlobals.smallFont.stringWidth(buffer.toString()) <= maxWidth - 25 && text.charAt(charIndex) != '|') {
				buffer.append(text.charAt(charIndex));
			} else {
				pageLines.addElement(buffer.toString());
				buffer.delete(0, buffer.toString().length());
				if (text.charAt(charIndex) != '|') {
					buffer.append(text.charAt(charIndex));
				}
			}
		}
		// Flushes the last line, so pageLines holds at least one entry even for an empty hint.
		pageLines.addElement(buffer.toString());
		pageLines.size();
		revealing = false;
		// Captured before the recompute so that a change in the unlocked node can be detected
		// below.
		lastLevel = GameGlobals.lastUnlockedNode;
		int entry;
		// With no active entry, row 19 (the last row) becomes the highest unlocked node, so all 20
		// nodes show; targetNode 100 matches no row, so no target marker is drawn.
		if ((entry = GameGlobals.findActiveEntry()) == -1) {
			GameGlobals.targetNode = 100;
			GameGlobals.lastUnlockedNode = 19;
		} else {
			// For example, entry 11 gives {1, 0}: nodes 0 and 1 are shown, and node 0 is marked as
			// the target.
			GameGlobals.targetNode = levelTable[entry][1];
			GameGlobals.lastUnlockedNode = levelTable[entry][0];
		}
		// A newly unlocked node: blink it, then scroll the view back to where it was
		if (lastLevel < GameGlobals.lastUnlockedNode) {
			// Raising a negative previous value to 0 means node 0 never blinks.
			if (lastLevel < 0) {
				lastLevel = 0;
			}
			revealing = true;
			blinkTimer = 18;
			int nodeIndex = GameGlobals.lastUnlockedNode;
			// The current offset becomes the return point before the view jumps to the new node.
			targetX = offsetX;
			targetY = offsetY;
			// Indexes nodeInfo with the unlocked node, which must therefore be below
			// nodeData.length.
			int nodeX = nodeInfo[nodeIndex][1]; 
			int nodeY = nodeInfo[nodeIndex][2];
			// Centre the node, then clamp the offset to [GameGlobals.canvasWidth - viewWidth, 0].
			// For example, with a 240-wide screen and viewWidth 360 the range is -120..0, and a
			// node at x 200 gives 120 - 200 = -80.
			offsetX = (GameGlobals.canvasWidth / 2 - nodeX);
			offsetY = (GameGlobals.canvasHeight / 2 - nodeY);
			if (offsetX > 0) {
				offsetX = 0;
			}
			if (offsetY > 0) {
				offsetY = 0;
			}
			if (offsetX < GameGlobals.canvasWidth - viewWidth) {
				offsetX = (GameGlobals.canvasWidth - viewWidth);
			}
			if (offsetY < GameGlobals.canvasHeight - viewHeight) {
				offsetY = (GameGlobals.canvasHeight - viewHeight);
			}
		}
		// Set by readState when a saved selection exists, so the description scroller is rebuilt
		// here. This means readState must run before init.
		if (restoreSelection) {
			// Uses the selectedNode value loaded by readState().
			descriptionScroller = new TextBox(nodeNames[selectedNode][1], uiFrames[panelVariant][1].width, -1);
			scrollOffset = uiFrames[panelVariant][1].height / 2;
		}
		// The dialog is queued once, because the flag is reset right after.
		if (clearedNotice) {
			GameHelper.queueDialog("恭喜通关，开启二周目", true, false);
			game.worldMapState.clearedNotice = false;
		}
	}

	/**
	 * The three branches are exclusive, so direction and fire keys are ignored while a node blinks
	 * or the view scrolls back.
	 */
	public final void update() {
		if (revealing) {
			// Starting from 18, the timer needs 19 updates to drop below 0 and end the blink.
			blinkTimer--;
			if (blinkTimer < 0) {
				revealing = false;
				scrollingBack = true;
			}
		} else if (scrollingBack) {
			// Moves 3 pixels per axis per update and snaps once within 3. For example, going from
			// -80 to 0 passes -77 down to -2, then snaps to 0, taking 27 updates in all.
			if (targetX > offsetX) {
				offsetX += 3;
			} else if (targetX < offsetX) {
				offsetX -= 3;
			}
			if (targetY > offsetY) {
				offsetY += 3;
			} else if (targetY < offsetY) {
				offsetY -= 3;
			}
			if (Math.abs(offsetX - targetX) < 3) {
				offsetX = targetX;
			}
			if (Math.abs(offsetY - targetY) < 3) {
				offsetY = targetY;
			}
			if (offsetX == targetX && offsetY == targetY) {
				scrollingBack = false;
			}
		} else if (!GameGlobals.isMoveUp() && !GameGlobals.isMoveDown() && !GameGlobals.isMoveLeft() && !GameGlobals.isMoveRight()) {
			if (!nodeSelected) {
				// Snap the cursor onto the first unlocked node within 25 pixels
				for (int index = 0; index < nodeInfo.length && index <= GameGlobals.lastUnlockedNode; index++) {
					int nodeX = nodeInfo[index][1];
					int nodeY = nodeInfo[index][2];
					int cursorLocalX = cursorX;
					int cursorLocalY = cursorY;
					// The squared distance is computed in int and then widened for isqrt. For
					// example, a node at (100, 100) and the cursor at (115, 110) give 225 + 100 =
					// 325, whose root is 18, below 25, so the cursor snaps.
					if ((int) GameUtil.isqrt((long)(((nodeX - cursorLocalX) * (nodeX - cursorLocalX)) + ((nodeY - cursorLocalY) * (nodeY - cursorLocalY)))) < 25) {
						// The cursor moves to the node plus (10, 5), the same offset paint() uses
						// for the node effects.
						cursorX = nodeInfo[index][1] + 10;
						cursorY = nodeInfo[index][2] + 5;
						nodeSelected = true;
						selectedNode = index;
						descriptionScroller = new TextBox(nodeNames[index][1], uiFrames[panelVariant][1].width, -1);
						scrollOffset = uiFrames[panelVariant][1].height / 2;
						break;
					}
				}
			}
			// The level is loaded by level id, not by row index, before the heroes are reset and
			// the canvas switches to mapState; the mapState fields are set after setState().
			if (nodeSelected && GameGlobals.isFireKey()) {
				GameGlobals.worldMapPhase = 0;
				GameMap.loadLevel(nodeInfo[selectedNode][4]);
				game.mapState.resetHeroes();
				game.mapState.getMainHero().hasTarget = false;
				game.setState(game.mapState, true, true, true);
				game.mapState.state = 2;
				game.mapState.suppressShow = true;
				GameGlobals.clearKeys();
			}
			// Keys are cleared on each idle update, whether or not a node was selected.
			GameGlobals.clearKeys();
		} else {
			// Any movement clears the selection. The cursor steps 5 pixels, and the view scrolls 5
			// pixels once the cursor passes the screen centre, while the offset is still inside
			// its range.
			if (GameGlobals.isMoveUp()) {
				nodeSelected = false;
				if (cursorY > 6) {
					cursorY -= 5;
					if (cursorY + offsetY < GameGlobals.canvasHeight / 2 && offsetY < 0) {
						offsetY += 5;
					}
				}
				// Below y 200 the panel switches to variant 1. panelVariant picks both the UI part
				// and its uiFrames row.
				if (cursorY > 200) {
					panelVariant = 1;
				} else {
					panelVariant = 0;
				}
			}
			if (GameGlobals.isMoveDown()) {
				nodeSelected = false;
				// Keeps the cursor below 354, which is 6 pixels inside the 360 map height.
				if (cursorY < viewHeight - 6) {
					cursorY += 5;
					if (cursorY + offsetY > GameGlobals.canvasHeight / 2 && offsetY > GameGlobals.canvasHeight - viewHeight) {
						offsetY -= 5;
					}
				}
				if (cursorY > 200) {
					panelVariant = 1;
				} else {
					panelVariant = 0;
				}
			}
			// Horizontal movement does not change panelVariant; only vertical movement updates it.
			if (GameGlobals.isMoveLeft()) {
				nodeSelected = false;
				if (cursorX > 6) {
					cursorX -= 5;
					if (cursorX + offsetX < GameGlobals.canvasWidth / 2 && offsetX < 0) {
						offsetX += 5;
					}
				}
			}
			if (GameGlobals.isMoveRight()) {
				nodeSelected = false;
				// Keeps the cursor below 354, which is 6 pixels inside the 360 map width.
				if (cursorX < viewWidth - 6) {
					cursorX += 5;
					if (cursorX + offsetX > GameGlobals.canvasWidth / 2 && offsetX > GameGlobals.canvasWidth - viewWidth) {
						offsetX -= 5;
					}
				}
			}
		}
	}

	public final void paint(Graphics graphics) {
		// The map background is drawn first so that the node icons and effects appear on top.
		mapSprites.paint(graphics, offsetX, offsetY);
		// Only rows up to the highest unlocked node are drawn.
		for (int index = 0; index < nodeInfo.length && index <= GameGlobals.lastUnlockedNode; index++) {
			if (revealing && index > lastLevel) {
				if (blinkTimer % 2 != 0) {
					mapSprites.getFrame(4 + nodeInfo[index][3]).draw(graphics, offsetX + nodeInfo[index][1], offsetY + nodeInfo[index][2]);
				}
			} else {
				mapSprites.getFrame(4 + nodeInfo[index][3]).draw(graphics, offsetX + nodeInfo[index][1], offsetY + nodeInfo[index][2]);
			}
			// targetNode is compared with the row index here, so it marks a node only when it
			// falls within the drawn rows.
			if (GameGlobals.targetNode == index) {
				targetEffect.advanceFrame(2, -1);
				targetEffect.paint(graphics, offsetX + nodeInfo[index][1] + 10, offsetY + nodeInfo[index][2] + 5);
			}
			if (nodeSelected && selectedNode == index) {
				selectEffect.advanceFrame(1, -1);
				selectEffect.paint(graphics, offsetX + nodeInfo[index][1] + 10, offsetY + nodeInfo[index][2] + 5);
			}
		}
		// Without a selection, the cursor effect follows the free cursor, and the hint panel
		// replaces the node panel.
		if (!nodeSelected) {
			selectEffect.advanceFrame(1, -1);
			selectEffect.paint(graphics, (offsetX + cursorX), (offsetY + cursorY));
			// Without a selection, the hint panel uses parts and frames 2 + panelVariant.
			uiSprites.getFrame(2 + panelVariant).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
			for (int index = 0; index < pageLines.size(); index++) {
				String line = (String)pageLines.elementAt(index);
				graphics.setFont(GameGlobals.smallFont);
				graphics.setColor(Palette.colors[0]);
				// Each line is centred in the text area as area.x + (area.width - textWidth) / 2
				// and stacked by fontHeight.
				graphics.drawString(line, GameGlobals.screenWidth / 2 + uiFrames[panelVariant + 2][0].x + (uiFrames[panelVariant + 2][0].width - GameGlobals.smallFont.stringWidth(line)) / 2, GameGlobals.screenHeight / 2 + uiFrames[panelVariant + 2][0].y + (index * GameGlobals.fontHeight), 0);
			}
			// The title is centred horizontally and also vertically within the title rect.
			graphics.drawString("当前任务地点", GameGlobals.screenWidth / 2 + uiFrames[panelVariant + 2][0].x + (uiFrames[panelVariant + 2][0].width - GameGlobals.smallFont.stringWidth("当前任务地点")) / 2, GameGlobals.screenHeight / 2 + uiFrames[panelVariant + 2][1].y + (uiFrames[panelVariant + 2][1].height - GameGlobals.fontHeight) / 2, 0);
		} else {
			// The selected panel shows the region icon, the node name, the travel label and the
			// scrolling description.
			uiSprites.getFrame(panelVariant).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
			uiSprites.getFrame(4 + nodeInfo[selectedNode][3]).draw(graphics, GameGlobals.screenWidth / 2 + uiFrames[panelVariant][4].x, GameGlobals.screenHeight / 2 + uiFrames[panelVariant][4].y);
			graphics.setColor(Palette.colors[0]);
			graphics.drawString(nodeNames[selectedNode][0], GameGlobals.screenWidth / 2 + uiFrames[panelVariant][2].x + (uiFrames[panelVariant][2].width - GameGlobals.smallFont.stringWidth(nodeNames[selectedNode][0])) / 2, GameGlobals.screenHeight / 2 + uiFrames[panelVariant][2].y, 0);
			graphics.drawString(travelLabel, GameGlobals.screenWidth / 2 + uiFrames[panelVariant][3].x + (uiFrames[panelVariant][3].width - GameGlobals.smallFont.stringWidth(travelLabel)) / 2, GameGlobals.screenHeight / 2 + uiFrames[panelVariant][3].y, 0);
			// Description scrolls upwards inside its clipped box and wraps around
			graphics.setClip(GameGlobals.screenWidth / 2 + uiFrames[panelVariant][1].x, GameGlobals.screenHeight / 2 + uiFrames[panelVariant][1].y, uiFrames[panelVariant][1].width, uiFrames[panelVariant][1].height);
			// For example, with a box 60 high and text 100 high, the text starts at 30, rises 2
			// pixels per paint, and restarts at 60 once below -100.
			descriptionScroller.draw(graphics, (GameGlobals.screenWidth / 2 + uiFrames[panelVariant][1].x), (GameGlobals.screenHeight / 2 + uiFrames[panelVariant][1].y + scrollOffset));
			scrollOffset -= 2;
			if (scrollOffset < -descriptionScroller.height) {
				scrollOffset = uiFrames[panelVariant][1].height;
			}
			// Resets the clip to the full screen so that later drawing is not cut to the
			// description box.
			graphics.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
		}
	}

	/**
	 * Reads the four values in the same order writeState() writes them: cursor x, cursor y, the
	 * selected flag and the node index.
	 */
	public final void readState(DataInputStream stream) throws IOException {
		cursorX = stream.readInt();
		cursorY = stream.readInt();
		nodeSelected = stream.readBoolean();
		selectedNode = stream.readInt();
		// Cleared first, so a load without a selection does not rebuild the scroller for an
		// earlier node.
		restoreSelection = false;
		if (nodeSelected) {
			restoreSelection = true;
		}
		// The camera is centred on the restored cursor, using the same clamp as the reveal jump in
		// init().
		offsetX = (GameGlobals.canvasWidth / 2 - cursorX);
		offsetY = (GameGlobals.canvasHeight / 2 - cursorY);
		if (offsetX > 0) {
			offsetX = 0;
		}
		if (offsetY > 0) {
			offsetY = 0;
		}
		if (offsetX < GameGlobals.canvasWidth - viewWidth) {
			offsetX = (GameGlobals.canvasWidth - viewWidth);
		}
		if (offsetY < GameGlobals.canvasHeight - viewHeight) {
			offsetY = (GameGlobals.canvasHeight - viewHeight);
		}
	}

	/**
	 * The write order must stay in step with readState().
	 */
	public final void writeState(RecordWriter writer) {
		writer.writeInt(cursorX);
		writer.writeInt(cursorY);
		writer.writeBoolean(nodeSelected);
		writer.writeInt(selectedNode);
	}

	/**
	 * Touch input is ignored; the map responds only to keys.
	 */
	public final void onPointerReleased(int x, int y) {}

	/**
	 * Removes every tab, including any inside the text, not only the padding.
	 */
	private static String stripTabs(String s) {
		char[] chars = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < chars.length; index++) {
			if (chars[index] != '\t') {
				buffer.append(chars[index]);
			}
		}
		return buffer.toString();
	}

	/**
	 * Keeps only '-' and digits wherever they occur, so "a-1b2" becomes -12; a string with neither
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private static int parseNumber(String s) {
		char[] chars = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < chars.length; index++) {
			if (chars[index] == '-' || (chars[index] >= '0' && chars[index] <= '9')) {
				buffer.append(chars[index]);
			}
		}
		return Integer.valueOf(buffer.toString()).intValue();
	}
}
