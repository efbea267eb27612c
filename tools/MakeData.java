import java.io.*;
import java.util.zip.*;

/** Writes the game's data files into src/main/resources. Run from the project's root: java tools/MakeData.java */
public class MakeData {
	static final String OUT = "src/main/resources/";
	static ByteArrayOutputStream buf;
	static DataOutputStream o;

	static DataOutputStream open() {
		buf = new ByteArrayOutputStream();
		return o = new DataOutputStream(buf);
	}

	static void save(String name) throws IOException {
		FileOutputStream f = new FileOutputStream(OUT + name);
		o.flush();
		buf.writeTo(f);
		f.close();
	}

	static void ints(int... v) throws IOException {
		for (int x : v) o.writeInt(x);
	}

	static void utf(String... v) throws IOException {
		for (String s : v) o.writeUTF(s);
	}

	/** Table header: field count, one type byte per field, row count. */
	static void head(int fields, int rows) throws IOException {
		o.writeInt(fields);
		o.write(new byte[fields]);
		o.writeInt(rows);
	}

	static final String[] WEAPONS = {"精铁棍", "青光棍", "玲珑玉棍", "辉龙圣棒", "混天灭魔棒", "乾坤无双棒", "真如意棒", "齐天降龙棒"};
	static final int ENEMIES = 71;

	static void tables() throws IOException {
		open().write("debug false\r\n".getBytes());
		save("setting.ini");
		open();
		utf("Mission");
		o.writeInt(43);
		for (int i = 0; i < 43; i++) {
			ints(i, i == 0 ? 1 : 0);
			utf("任务" + (i + 1), "第" + (i + 1) + "个任务");
		}
		save("Mission.bin");
		open();
		utf("Npc");
		o.writeInt(35);
		for (int i = 0; i < 35; i++)
			utf(i == 0 ? "悟空" : i == 3 ? "老人" : i == 11 ? "商人" : i == 12 ? "樵夫" : i == 34 ? "宝箱" : "路人" + i,
					i == 0 ? "" : "H_0" + (1 + i % 5), i == 0 ? "N_00-0" : i == 34 ? "BOX" : "N_0" + (1 + i % 6));
		save("Npc.bin");
		open();
		head(7, 99);
		for (int l = 1; l <= 99; l++)
			ints(l, 20 + l * 6, 10 + l, 5 + l * 3, 300 + l * 60, 100 + l * 20, 40 + l * l * 8);
		save("ZHUJIAOSHUZHI.bin");
		open();
		head(11, 24);
		for (int s = 0; s < 24; s++) {
			String n = WEAPONS[s / 3] + (s % 3 + 1) + "级";
			utf(n);
			ints(s * 40, s * 15, 10 + s * 12, s * 5, s * 2, 1 + s * 4, 100 + s * 150, 300 + s * 500);
			utf("一根" + n + "。");
			o.writeInt(10);
		}
		save("WUQI.bin");
		open();
		head(14, ENEMIES);
		for (int i = 0; i < ENEMIES; i++) {
			o.writeInt(i);
			utf(enemyName(i));
			ints(5 + i * 2, 30, 15 + i * 8, 3 + i * 3, 5 + i, (80 + i * 50) * (i > 45 ? 4 : 1), 10 + i * 4, 2 + i / 5, 1, 2, 10);
			utf("");
		}
		save("enemyshuzhi.bin");
		open();
		head(0, ENEMIES);
		for (int i = 0; i < ENEMIES; i++) {
			o.writeInt(i);
			utf(enemyName(i).substring(3));
			ints(0, 0, 0);
			utf("", "");
			ints(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			utf("", "");
		}
		save("EnemPro.bin");
		open();
		head(0, 1);
		o.writeInt(0);
		for (int i = 0; i < 4; i++) o.writeShort(0);
		o.writeByte(0);
		o.writeShort(0);
		o.writeInt(0);
		save("Hero.bin");
		open();
		head(0, 3);
		for (int i = 0; i < 3; i++) {
			o.writeInt(i);
			utf("法术" + (i + 1), "");
			ints(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			o.write(new byte[3]);
			ints(0, 0);
			o.write(new byte[2]);
		}
		save("Magic.bin");
	}

	/** The first 3 characters name the family sprite; families 01..10 (bosses 03..10, which have gauges). */
	static String enemyName(int i) {
		int f = i > 45 ? 3 + i % 8 : 1 + i % 10;
		return "E" + (f < 10 ? "0" : "") + f + (i > 45 ? "魔王" : "小妖") + i;
	}

	// ---- sprites: a frame is {x,y,w,h,colour,...} filled rectangles, boxes {x,y,w,h,...},
	// a sequence {loops, frame, ticks, frame, ticks...}
	static void spr(String name, int[][] fr, int[][] bx, int[][] sq) throws IOException {
		open().writeByte(0);
		int np = 0;
		for (int[] f : fr) np += f.length / 5;
		o.writeShort(np);
		for (int[] f : fr)
			for (int i = 0; i < f.length; i += 5) {
				o.writeByte(3);
				o.writeInt(f[i + 4]);
				o.writeShort(f[i + 2]);
				o.writeShort(f[i + 3]);
			}
		o.writeShort(fr.length);
		int p = 0;
		for (int k = 0; k < fr.length; k++) {
			o.writeShort(fr[k].length / 5);
			for (int i = 0; i < fr[k].length; i += 5) {
				o.writeShort(p++);
				o.writeShort(fr[k][i]);
				o.writeShort(fr[k][i + 1]);
				o.writeByte(0);
			}
			int[] b = bx[Math.min(k, bx.length - 1)];
			o.writeByte(b.length / 4);
			for (int i = 0; i < b.length; i++) {
				if (i % 4 == 0) o.writeShort(0);
				o.writeShort(b[i]);
			}
		}
		o.writeShort(sq.length);
		for (int[] s : sq) {
			o.writeByte(s[0]);
			o.writeShort(s.length / 2);
			for (int i = 1; i < s.length; i += 2) {
				o.writeShort(s[i]);
				o.writeByte(s[i + 1]);
			}
		}
		save(name);
	}

	static final int[] NONE = {};

	/** n frames all drawn as f, or as g on odd frames. */
	static int[][] same(int n, int[] f, int[] g) {
		int[][] r = new int[n][];
		for (int i = 0; i < n; i++) r[i] = i % 2 == 1 && g != null ? g : f;
		return r;
	}

	/** n sequences, sequence i showing frame i (mod frames) for t ticks, or blinking with frame b. */
	static int[][] seqs(int n, int frames, int loops, int t, int b) {
		int[][] r = new int[n][];
		for (int i = 0; i < n; i++) r[i] = b < 0 ? new int[] {loops, i % frames, t} : new int[] {loops, i % frames, t, b, t};
		return r;
	}

	/** A w x h panel centred on (cx,cy) with n boxes stacked in rows inside it. */
	static int[] panel(int cx, int cy, int w, int h, int c) {
		return new int[] {cx - w / 2, cy - h / 2, w, h, c, cx - w / 2 + 2, cy - h / 2 + 2, w - 4, 3, c + 0x303030};
	}

	static int[] rows(int cx, int cy, int w, int h, int n) {
		int[] b = new int[n * 4];
		int rh = (h - 16) / Math.max(n, 1);
		for (int i = 0; i < n; i++) {
			b[i * 4] = cx - w / 2 + 10;
			b[i * 4 + 1] = cy - h / 2 + 8 + i * rh;
			b[i * 4 + 2] = w - 20;
			b[i * 4 + 3] = rh - 4;
		}
		return b;
	}

	/**
	 * An actor standing on its origin, facing left (unmirrored): body and an eye; frames 0-4 (idle,
	 * walk, hurt, down, dying) hold the body box only, the attack frames 5+ also 4 reach boxes.
	 */
	static void actor(String name, int w, int h, int c) throws IOException {
		int[] f = {-w / 2, -h, w, h, c, 2 - w / 2, -h + 4, 4, 4, 0};
		int[] g = {-w / 2, -h + 2, w, h - 2, c, 2 - w / 2, -h + 6, 4, 4, 0};
		int[] body = {-w / 2, -h, w, h}, b = body;
		for (int i = 0; i < 4; i++) b = cat(b, new int[] {-w / 2 - 20, -h, w / 2 + 20, h});
		spr(name, same(32, f, g), new int[][] {body, body, body, body, body, b}, seqs(32, 32, 1, 4, -1));
	}

	static int[] cat(int[] a, int[] b) {
		int[] r = new int[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static final String[] REGIONS = {"TT", "SD", "SL", "DX", "HS", "ZC"};
	static final int[] GROUND = {0x8080b0, 0x708050, 0x3f6a2a, 0x5a4a38, 0x7a3a28, 0x9a8060};
	static final int[] SKY = {0xc0d0ff, 0x80a0d0, 0x204020, 0x201810, 0x401010, 0x90b0e0};
	static final int[] TONES = {0xe04040, 0x40a0e0, 0xe0c040, 0x60c060, 0xc060c0, 0xe08030, 0xa0a0a0, 0x4060c0};

	static void sprites() throws IOException {
		int[] dot = {0, 0, 0, 0, 0};
		spr("EG13", new int[][] {{-120, -160, 240, 320, 0xffffff}}, new int[][] {NONE}, new int[][] {{0, 0, 2}});
		// HUD: boxes 0-3 skill slots (1,0,9,7), 4 level, 5 HP, 6 MP, 7 EXP bars, 8 banner
		int[] hudBox = {-116, 128, 18, 18, -94, 128, 18, 18, 76, 128, 18, 18, 98, 128, 18, 18,
				-116, -157, 24, 24, -88, -155, 110, 6, -88, -146, 110, 6, -88, -137, 110, 3, -60, -118, 120, 16};
		int[] hud = {-120, -160, 240, 30, 0x202040, -88, -155, 110, 6, 0xe03030, -88, -146, 110, 6, 0x3060e0, -88, -137, 110, 3, 0xe0c040};
		int[][] hf = new int[23][];
		for (int i = 0; i < 23; i++) hf[i] = i < 2 ? hud : new int[] {0, 0, 16, 16, i < 17 ? 0x606060 : TONES[i % 8]};
		// frame 1: the illusion HUD and the boss gauge (box 0)
		hf[1] = new int[] {-120, -160, 240, 30, 0x202040, -80, -122, 160, 6, 0xc02020};
		spr("UI_ZD", hf, new int[][] {hudBox, {-80, -122, 160, 6}, NONE}, new int[][] {{0, 0, 2}});
		spr("LOADING", new int[][] {{-100, 40, 200, 10, 0x40c040}, {-102, 38, 204, 2, 0xffffff}, {-100, 40, 200, 10, 0x404040}},
				new int[][] {NONE}, new int[][] {{0, 0, 2}});
		spr("JIANTOU", new int[][] {{-4, -40, 8, 12, 0xffe000}, {-4, -44, 8, 12, 0xffe000}}, new int[][] {NONE}, new int[][] {{0, 0, 4, 1, 4}});
		// dialogue portraits: 4 poses; box 0 speaker name, boxes 1-2 text lines
		int[] talkBox = {-70, 62, 120, 16, -112, 84, 224, 18, -112, 106, 224, 18};
		for (int i = 0; i < 7; i++) {
			int[] f = {-120, 56, 240, 104, 0x102040, -116, 12, 40, 40, TONES[i]};
			spr(i == 6 ? "CHIFAN" : "H_0" + (i + 1), same(4, f, null), new int[][] {talkBox}, seqs(4, 4, 1, 2, -1));
		}
		// UI_JFD: 0 panel, 1 pause (8 boxes), 2 highlight, 3 help (3), 4 confirm, 5 shop (7), 6 gift (5), 7 popup (2);
		// the highlight ends on an empty white part, so text drawn after it is white, as after an image part
		int[][] jf = new int[8][], jb = new int[8][];
		int[] jn = {3, 8, 0, 3, 2, 7, 5, 2}, jh = {260, 240, 0, 280, 100, 240, 240, 160};
		for (int i = 0; i < 8; i++) {
			jf[i] = i == 2 ? new int[] {0, 0, 180, 22, 0x806020, 0, 0, 0, 0, 0xffffff} : panel(0, 0, 220, jh[i], 0x283050);
			// the gift list (6) keeps the shop's row pitch: its labels take their y from the shop's boxes
			jb[i] = java.util.Arrays.copyOf(rows(0, 0, 220, jh[i], i == 6 ? 7 : jn[i]), jn[i] * 4);
		}
		spr("UI_JFD", jf, jb, new int[][] {{0, 0, 2}});
		spr("A_05", new int[][] {{-90, -140, 2, 6, 0xffffff, 30, -60, 2, 6, 0xffffff}, {-60, -100, 2, 6, 0xffffff, 70, 20, 2, 6, 0xffffff}},
				new int[][] {NONE}, new int[][] {{0, 0, 3, 1, 3}});
		// world map: frame 0 the map with one box per node, 3-9 node icons by region, 10 cursor, 11 target
		int[][] df = new int[12][];
		int[] nodes = new int[80];
		for (int i = 0; i < 20; i++) {
			nodes[i * 4] = 30 + (i % 5) * 70 + (i / 5 % 2) * 20;
			nodes[i * 4 + 1] = 30 + (i / 5) * 85;
			nodes[i * 4 + 2] = 20;
			nodes[i * 4 + 3] = 12;
		}
		df[0] = new int[] {0, 0, 360, 360, 0x406040};
		for (int i = 1; i < 12; i++) df[i] = i < 3 ? dot : i < 10 ? new int[] {0, 0, 20, 12, TONES[i - 3]} : i == 10 ? new int[] {-14, -10, 28, 3, 0xffffff, -14, 8, 28, 3, 0xffffff} : new int[] {-4, -20, 8, 8, 0xff2020};
		spr("DDT", df, new int[][] {nodes, NONE}, new int[][] {{0, 0, 2}, {0, 10, 6, 1, 4}, {0, 11, 6, 1, 4}});
		// world map panels: 0-1 node info (5 boxes), 2-3 hint (2 boxes), 4-9 region icons; the even ones
		// (cursor in the upper map) lie at the bottom of the screen, the odd ones at the top
		int[][] xf = new int[10][], xb = new int[10][];
		for (int i = 0; i < 10; i++) {
			int side = i % 2 == 0 ? 1 : -1;
			xf[i] = i < 2 ? panel(0, 105 * side, 220, 100, 0x283050) : i < 4 ? panel(0, 130 * side, 220, 56, 0x283050) : new int[] {0, 0, 16, 16, TONES[i - 4]};
			xb[i] = i < 2 ? rows(0, 105 * side, 220, 100, 5) : i < 4 ? rows(0, 130 * side, 220, 56, 2) : NONE;
		}
		spr("UI_xdt", xf, xb, new int[][] {{0, 0, 2}});
		// title: sequences 0 and 1 each run one short pass; frames 11,17,19-21 are the load screen,
		// frame 11's boxes its title, the two slots (frames 17-21 fill one) and the slot's details
		int[][] tf = new int[22][], tb = new int[22][];
		for (int i = 0; i < 22; i++) {
			tf[i] = i < 2 ? new int[] {-120, -160, 240, 320, 0x202050, -80, -110, 160, 40, i == 0 ? 0xc08020 : 0xe0a040} : i == 11 ? panel(0, 0, 200, 200, 0x283050) : i > 16 ? new int[] {0, 0, 180, 42, TONES[i % 8]} : dot;
			tb[i] = i == 11 ? rows(0, 0, 200, 200, 4) : NONE;
		}
		spr("240", tf, tb, new int[][] {{0, 0, 10, 1, 10}, {0, 1, 10, 0, 10}});
		spr("5JIAN", new int[][] {{-4, -8, 8, 8, 0xffffff}, dot}, new int[][] {NONE}, new int[][] {{0, 0, 6, 1, 6}});
		int[][] ef = new int[8][];
		for (int i = 0; i < 8; i++) ef[i] = new int[] {-4, -12, 8, 8, TONES[i]};
		spr("task", ef, new int[][] {NONE}, seqs(8, 8, 0, 8, -1));
		for (int i = 0; i < 8; i++) ef[i] = new int[] {-8, -16, 16, 14, TONES[i]};
		spr("UI_bq", ef, new int[][] {NONE}, seqs(8, 8, 1, 16, -1));
		// doors (bottom, top, left, right), blinking
		int[][] door = {{-40, -8, 80, 8, 0xffe000}, {-40, 0, 80, 8, 0xffe000}, {-16, -40, 8, 80, 0xffe000}, {8, -40, 8, 80, 0xffe000}, dot};
		spr("XDT", door, new int[][] {NONE}, seqs(4, 4, 0, 8, 4));
		for (String n : new String[] {"EG07", "EG08", "EG10", "EG11", "EG15"})
			spr(n, new int[][] {{-8, -16, 16, 16, 0xffffff}, {-6, -14, 12, 12, 0xffe080}, {-4, -12, 8, 8, 0xff8040}}, new int[][] {{-8, -16, 16, 16}},
					same(4, new int[] {1, 0, 2, 1, 2, 2, 2}, null));
		// map art: backdrops (actions 0 back, 1 front) and decorations (tree, rock, bush, house)
		for (int i = 0; i < 6; i++) {
			int[] g = {-384, -288, 768, 288, GROUND[i]};
			for (int k = 0; k < 16; k++) g = cat(g, new int[] {-360 + k * 47, -250 + k * 61 % 230, 12, 6, GROUND[i] - 0x101010});
			// the front parallax strips (action 1) are drawn over everything: keep them empty
			spr("BG_" + REGIONS[i], new int[][] {g, {-384, 0, 768, 0, 0}}, new int[][] {NONE}, new int[][] {{0, 0, 8}, {0, 1, 8}});
		}
		spr("DECO", new int[][] {{-3, -30, 6, 30, 0x604020, -12, -44, 24, 22, 0x208030}, {-10, -12, 20, 12, 0x808080},
				{-10, -10, 20, 10, 0x30a040}, {-20, -30, 40, 30, 0xa06040, -24, -40, 48, 12, 0x803020}},
				new int[][] {NONE}, seqs(4, 4, 0, 8, -1));
		// actors: hero and its forms, roles, chest, enemies
		for (String n : new String[] {"N_00-0", "E05-1", "E07-1"}) actor(n, 20, 36, 0xd09030);
		for (int i = 1; i <= 6; i++) actor("N_0" + i, 18, 34, TONES[i]);
		actor("BOX", 16, 14, 0x8a5a20);
		// enemy families E01..E10 (E05-E07 are also the hero's forms)
		for (int i = 1; i <= 10; i++) actor((i < 10 ? "E0" : "E") + i, 16 + i * 2, 20 + i * 2, 0x600000 + TONES[i % 8] / 2);
	}

	// ---- room maps
	static final int W = 48, H = 20;

	static void map(String name, int[] chars, Object[] events) throws IOException {
		int r = "TT SD SL DX HS ZC".indexOf(name.substring(0, 2)) / 3;
		open().writeByte(0);
		utf("");
		ints(16, 16, W, H);
		o.writeByte(0);
		for (int c = 0; c < W; c++)
			for (int y = 0; y < H; y++) o.writeByte(y < 2 || y == H - 1 ? 1 : 0);
		o.writeBoolean(false);
		o.writeInt(1);
		o.writeBoolean(true);
		o.writeInt(0);
		utf("BG_" + REGIONS[r]);
		ints(0, 32, W * 16, H * 16 - 32);
		o.writeInt(0);
		// layer 1: a row of decorations along the top wall and a few along the bottom
		o.writeInt(12);
		for (int i = 0; i < 12; i++) {
			o.writeBoolean(true);
			o.writeInt(i < 8 ? (i + r) % 4 == 1 ? 0 : (i + r) % 4 : 1);
			utf("DECO");
			ints(i < 8 ? 24 + i * 96 + (name.hashCode() >>> i) % 40 : 80 + (i - 8) * 190, i < 8 ? 4 : 266, 24, 40);
			o.writeInt(0);
		}
		ints(0, chars.length / 3);
		for (int i = 0; i < chars.length; i += 3) {
			ints(chars[i] * 16 + 8, chars[i + 1] * 16 + 8, chars[i + 2]);
			o.writeShort(0);
		}
		// events {x,y,w,h (tiles), triggerType, script, npc, repeatable}
		o.writeInt(events.length / 8);
		for (int i = 0; i < events.length; i += 8) {
			for (int k = 0; k < 4; k++) o.writeShort((Integer) events[i + k] * 16);
			o.writeByte((Integer) events[i + 4]);
			o.writeBoolean(false);
			utf((String) events[i + 5]);
			o.writeShort((Integer) events[i + 6]);
			o.writeBoolean((Boolean) events[i + 7]);
		}
		o.writeShort(0);
		o.writeInt(SKY[r]);
		save(name + ".map");
	}

	static void maps() throws IOException {
		for (String m : ("TT_0_1 TT_0_2 TT_0_3 TT_1 TT_1_0 TT_1_1 TT_1_2 TT_2 TT_2_0 TT_2_1 TT_2_2 SD_0_0 SD_0_1 SD_0_2 SD_0_3"
				+ " SD_0_4 SD_1 SD_1_0 SD_1_1 SD_1_2 SL_0 SL_0_0 SL_0_1 SL_0_2 SL_0_3 SL_0_4 SL_1_0 SL_1_1 SL_1_2 DX_0 DX_0_0 DX_0_1 DX_0_2"
				+ " DX_0_3 DX_1 DX_1_0 DX_1_1 DX_1_2 HS_0 HS_0_0 HS_0_1 HS_0_2 HS_0_3 HS_0_4 HS_1 HS_1_0 HS_1_1 HS_1_2 ZC_2 ZC_3").split(" "))
			map(m, NONE, new Object[0]);
		map("SD_0", NONE, new Object[] {0, 0, 1, 1, 1, "prologue", 0, false});
		// TT_0 serves 方寸山5 and the boss room 方寸山8; 方寸山7 (TT_0_0), the room before the boss, marks the way
		map("TT_0_0", NONE, new Object[] {0, 0, 1, 1, 1, "fangcun7", 0, false});
		map("TT_0", NONE, new Object[] {0, 2, W, 17, 0, "fangcun", 0, true});
		map("SL_1", new int[] {12, 14, 12}, new Object[] {10, 12, 5, 5, 2, "talk3", 12, true});
		map("ZC_1", new int[] {5, 15, -2, 10, 15, 3, 18, 11, 11, 25, 15, 34},
				new Object[] {8, 13, 5, 5, 2, "talk1", 3, true, 16, 9, 5, 5, 2, "talk2", 11, true, 23, 13, 5, 5, 2, "chest", 34, true,
						35, 2, 2, 17, 4, "story1", 0, false});
	}

	// ---- scripts (op, args...) and the cut-scene; page texts start with a colour code (D = default)
	static Object[] c(Object... a) {
		return a;
	}

	static void scr(String name, Object[]... cmds) throws IOException {
		open().writeShort(0);
		o.writeShort(cmds.length);
		for (Object[] k : cmds) {
			o.writeByte((Integer) k[0]);
			o.writeByte(k.length - 1);
			for (int i = 1; i < k.length; i++) {
				o.writeByte(k[i] instanceof String ? 1 : 0);
				if (k[i] instanceof String) utf((String) k[i]);
				else o.writeInt((Integer) k[i]);
			}
		}
		save(name + ".scr");
	}

	static void scripts() throws IOException {
		scr("init", c(64, 1), c(3, "seen", 1, 0, 4), c(4, "seen", 1), c(21, "欢迎！方向键移动，5键对话。", 1, 1), c(0));
		scr("prologue", c(16, 0, 0, "D妖怪作乱，下山看看。"), c(0));
		scr("fangcun7", c(4, "bossAhead", 1), c(0));
		scr("fangcun", c(3, "allBossDead", 1, 1, 5), c(3, "bossAhead", 1, 1, 5), c(16, 0, 0, "D幻境已破，回到现实。"), c(62, 0), c(63), c(0));
		scr("talk1", c(16, 3, 0, "D年轻人，你好。"), c(18, "听我讲个故事吗？", "是", "否"), c(3, "result", 1, 0, 5),
				c(16, 3, 1, "D从前有座山，山上有座庙。"), c(2, 6), c(16, 3, 0, "D那下次再说。"), c(7, "任务1", 2), c(0));
		scr("talk2", c(19, "要点什么？", "金钱", "心情", "离开"), c(3, "result", 0, 0, 4), c(3, "result", 0, 1, 7), c(0),
				c(5, "money", 100), c(21, "得到100金钱。", 1, 1), c(0), c(48, 11, 2), c(21, "今天天气不错。", 1, 1), c(0));
		scr("chest", c(3, "chest1", 1, 0, 5), c(4, "chest1", 1), c(5, "money", 200), c(21, "打开宝箱，得到200金钱。", 1, 1), c(0),
				c(22, "宝箱是空的。"), c(0));
		scr("story1", c(36, "intro"), c(16, 0, 1, "D刚才好像做了个梦。"), c(0));
		scr("talk3", c(48, 12, 1), c(17, 12, 0, "D前方妖怪出没，小心！"), c(0));
		// 60 frames on a black stage: the hero walks across, says a line at frame 30, fixed camera
		open().writeShort(60);
		utf("");
		o.write(new byte[] {1, 1});
		utf("N_00-0");
		o.writeByte(2);
		for (int k = 0; k < 2; k++) {
			for (int s : new int[] {k * 60, k * 120 - 60, 40}) o.writeShort(s);
			o.writeByte(0);
		}
		o.write(new byte[] {1, 0});
		for (int s : new int[] {30, 0, 0}) o.writeShort(s);
		utf("D出发！");
		o.write(new byte[] {1, 0});
		for (int s : new int[] {0, 60, 12, 12, 100 * 257, 0, 0}) o.writeShort(s);
		save("intro.scene");
	}

	// ---- images: one transparent (or translucent) colour, as PNG or as the .p/.i split
	static void chunk(String t, byte[] d) throws IOException {
		CRC32 c = new CRC32();
		c.update(t.getBytes());
		c.update(d);
		o.writeInt(d.length);
		o.writeBytes(t);
		o.write(d);
		o.writeInt((int) c.getValue());
	}

	static byte[] pixels(int w, int h) throws IOException {
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(new byte[((w + 7) / 8 + 1) * h]);
		d.close();
		return z.toByteArray();
	}

	static void png(String name, int w, int h, int argb) throws IOException {
		open().write(new byte[] {-119, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk("IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 1, 3, 0, 0, 0});
		chunk("PLTE", new byte[] {(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb});
		chunk("tRNS", new byte[] {(byte) (argb >>> 24)});
		chunk("IDAT", pixels(w, h));
		chunk("IEND", new byte[0]);
		save(name + ".png");
	}

	static void images() throws IOException {
		for (String s : new String[] {"DDT 200 120", "UI_02 60 60"}) {
			String[] a = s.split(" ");
			int w = Integer.parseInt(a[1]), h = Integer.parseInt(a[2]);
			open().write(new byte[] {0, 1, 1, 0, 0, 0});
			save(a[0] + ".p");
			open();
			ints(w, h);
			o.writeBoolean(true);
			o.write(pixels(w, h));
			save(a[0] + ".i");
		}
		png("heipingtu", 60, 80, 0x80000000);
		for (String s : ("fog01 120 60,fog02 120 60,wenzi 99 150,jiantou 20 21,c1 200 100,c2 200 100,US0 104 10,US1 104 10,US2 104 10,"
				+ "US3 80 10,US4 80 10,word 238 42,rcd1 60 60,rcd2 60 60,rcd3 60 60,logo0 120 60,logo1 120 60").split(",")) {
			String[] a = s.split(" ");
			png(a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]), 0);
		}
	}

	public static void main(String[] args) throws IOException {
		new File(OUT).mkdirs();
		tables();
		sprites();
		maps();
		scripts();
		images();
		// empty MIDI tracks: header chunk, one track holding only end-of-track
		for (String m : "fengmian ZC_2 TT_1 SL_1 SD_1 DX_1 HS_1 DDT".split(" ")) {
			open().writeBytes("MThd");
			ints(6, 1);
			o.writeShort(96);
			o.writeBytes("MTrk");
			ints(4, 0xff2f00);
			save(m + ".mid");
		}
	}
}
