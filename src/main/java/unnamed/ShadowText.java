package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏内菜单：open(14)为物品/技能/武器/任务四页，open(28)为随身商店。
 */
public final class ShadowText implements Screen2 {
	private static String[] tabNames = {"物品", "技能", "武器", "任务"};
	public boolean fromMenu;           // 从暂停菜单打开的随身商店，价格120%
	private GameCanvas2 gc;
	private SpritePlayer uiSheet;
	private CollisionBox[] rects;      // 0-1 说明行，2 金钱，3-7 列表行
	private int mode = 14;
	private int tab;
	private int cursor;
	private int top;                   // 首个可见行
	private int ticks;
	private boolean dirty = true;      // 列表与说明需要重建
	private Vector names = new Vector();
	private Vector values = new Vector();
	private Vector entries = new Vector();
	private TextBox info;

	public ShadowText(GameCanvas2 gc) {
		this.gc = gc;
	}

	public static String getTipText() {
		String[] tips = GameCanvas2.instance.tips;
		return tips[GameUtil.nextPositiveInt() % tips.length];
	}

	public void open(int mode) {
		this.mode = mode;
		tab = 0;
		cursor = 0;
		dirty = true;
	}

	public void init() {
		uiSheet = new SpritePlayer("/UI_JFD");
		rects = uiSheet.getFrame(1).getRects();
		dirty = true;
	}

	public void release() {
		if (uiSheet != null) {
			uiSheet.release();
			uiSheet = null;
		}
		info = null;
	}

	private void addRow(String name, String value, Object entry) {
		names.addElement(name);
		values.addElement(value);
		entries.addElement(entry);
	}

	private void refresh() {
		names.removeAllElements();
		values.removeAllElements();
		entries.removeAllElements();
		if (mode == 28) {
			for (int i = 0; i <= 12; i++) {
				Item item = new Item(i);
				addRow(item.name, String.valueOf(item.getPrice(fromMenu)), item);
			}
		} else if (tab == 0) {
			Inventory inv = GameGlobals.inventory;
			FrameRef[][] groups = {inv.groupSlots, inv.typeOneSlots, inv.typeTwoSlots};
			for (int i = 0; i < groups.length; i++) {
				for (int j = 0; j < groups[i].length; j++) {
					addRow(groups[i][j].item.name, "x" + groups[i][j].count, groups[i][j]);
				}
			}
		} else if (tab == 1) {
			for (int i = 0; i < 3; i++) {
				int lvl = GameGlobals.skillLevels[i];
				addRow(SkillTable.getSkillName(i), lvl < 0 ? "未学习" : "Lv" + (lvl + 1), new Integer(i));
			}
		} else if (tab == 2) {
			addRow(AiController.getWeaponName(), "", null);
		} else {
			for (int i = 0; i < GameGlobals.taskStates.length; i++) {
				if (GameGlobals.taskStates[i].value == 1) {
					addRow(GameGlobals.taskStates[i].name, "", GameGlobals.taskStates[i]);
				}
			}
		}
		if (cursor >= names.size()) {
			cursor = names.size() > 0 ? names.size() - 1 : 0;
		}
		if (cursor < top) {
			top = cursor;
		} else if (cursor > top + 4) {
			top = cursor - 4;
		}
		info = new TextBox(names.size() == 0 ? "无" : infoText(entries.elementAt(cursor)), rects[0].width, -1);
		ticks = 0;
		dirty = false;
	}

	private String infoText(Object o) {
		if (mode == 28) {
			return ((Item) o).describePrice(fromMenu);
		}
		switch (tab) {
			case 0:
				return ((FrameRef) o).item.summary();
			case 1: {
				int i = ((Integer) o).intValue();
				int lvl = GameGlobals.skillLevels[i];
				String s = SkillTable.getSkillName(i) + "|" + (lvl < 0 && i == 0 ? "未学习" : SkillTable.getDescription(i, lvl));
				if (lvl >= 0 && lvl < 4) {
					s += "|L升级需精元" + SkillTable.getMinValue(i, lvl) + ",金钱" + SkillTable.getMaxValue(i, lvl) + "D,现有精元" + AiController.essence;
				}
				return s;
			}
			case 2: {
				String s = AiController.getWeaponName() + "|" + AiController.getWeaponDescription() + "|";
				if (AiController.stageIndex + 1 >= AiController.weaponData.length) {
					s += "等级已满";
				} else if (AiController.stageIndex % 3 == 2) {
					s += AiController.getEvolveHint();
				} else {
					s += "L强化需金钱" + AiController.applyEnhance(AiController.getPrice(), 0) + "D";
				}
				return s + "|价值" + AiController.getSellValue();
			}
			default:
				return ((RecordEntry) o).text;
		}
	}

	public void update() {
		ticks++;
		if (dirty) {
			refresh();
		}
		int n = names.size();
		if (GameGlobals.isRightSoftKey()) {
			fromMenu = false;
			gc.setState(gc.mapState, true, false, false);
			return;
		}
		if (mode != 28 && (GameGlobals.isMoveLeft() || GameGlobals.isMoveRight())) {
			tab = (tab + (GameGlobals.isMoveLeft() ? 3 : 1)) % 4;
			cursor = 0;
			top = 0;
			dirty = true;
		} else if (n > 0 && GameGlobals.isMoveUp()) {
			cursor = (cursor + n - 1) % n;
			dirty = true;
		} else if (n > 0 && GameGlobals.isMoveDown()) {
			cursor = (cursor + 1) % n;
			dirty = true;
		} else if (n > 0 && GameGlobals.isFireKey()) {
			act(entries.elementAt(cursor));
			dirty = true;
		}
		if (GameGlobals.isAnyKey()) {
			GameGlobals.clearKeys();
		}
	}

	private void act(Object o) {
		String msg = null;
		AiController hero = GameGlobals.playerStats;
		if (mode == 28) {
			Item item = (Item) o;
			int price = item.getPrice(fromMenu);
			if (AiController.gold >= price) {
				AiController.gold -= price;
				GameGlobals.inventory.addItem(new Item(item.index));
				msg = "购买" + item.name + "成功";
			} else {
				msg = "金钱不足";
			}
		} else if (tab == 0) {
			Item item = ((FrameRef) o).item;
			if (item.category == 0 && ((FrameRef) o).count > 0) {
				if (item.lifeRestore != 0) {
					hero.hp = Math.min(hero.hp + hero.getStat(7) * item.lifeRestore / 100, hero.getStat(7));
				}
				if (item.mpRestore != 0) {
					hero.mp = Math.min(hero.mp + hero.getStat(8) * item.mpRestore / 100, hero.getStat(8));
				}
				if (item.spiritAmount != 0) {
					hero.spirit = Math.min(hero.spirit + item.spiritAmount, hero.maxSpirit);
				}
				msg = item.useResult();
				GameGlobals.inventory.removeItem(item);
			} else {
				msg = item.summary();
			}
		} else if (tab == 1) {
			int i = ((Integer) o).intValue();
			int lvl = GameGlobals.skillLevels[i];
			if (lvl < 0) {
				msg = "尚未学会";
			} else if (lvl >= 4) {
				msg = "等级已满";
			} else if (AiController.essence >= SkillTable.getMinValue(i, lvl) && AiController.gold >= SkillTable.getMaxValue(i, lvl)) {
				AiController.essence -= SkillTable.getMinValue(i, lvl);
				AiController.gold -= SkillTable.getMaxValue(i, lvl);
				GameGlobals.skillLevels[i]++;
				msg = SkillTable.getSkillName(i) + "升级成功";
			} else {
				msg = "精元或金钱不足";
			}
		} else if (tab == 2) {
			if (AiController.stageIndex + 1 >= AiController.weaponData.length) {
				msg = "等级已满";
			} else if (AiController.stageIndex % 3 == 2) {
				if (hero.level >= AiController.getRequiredLevel()) {
					AiController.upgradeWeapon();
					msg = "进化为" + AiController.getWeaponName();
				} else {
					msg = "等级不足";
				}
			} else {
				int cost = AiController.applyEnhance(AiController.getPrice(), 0);
				if (AiController.gold >= cost) {
					AiController.gold -= cost;
					AiController.upgradeWeapon();
					msg = AiController.getWeaponName() + "强化成功";
				} else {
					msg = "金钱不足";
				}
			}
		}
		if (msg != null) {
			GameHelper.queueDialog(msg, true, false);
		}
	}

	public void paint(Graphics g) {
		SpritePlayer ui = uiSheet;
		TextBox box = info;
		if (ui == null || box == null) {
			return;
		}
		int cx = GameGlobals.screenWidth / 2;
		int cy = GameGlobals.screenHeight / 2;
		int fh = GameGlobals.fontHeight;
		g.setColor(0xffffff);
		g.drawString("返回", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		ui.getFrame(1).draw(g, cx, cy);
		// 顶部页签
		int ty = cy + rects[0].y - fh - 10;
		if (mode == 28) {
			g.setColor(0xffff00);
			g.drawString("随身商店", cx, ty, Graphics.TOP | Graphics.HCENTER);
		} else {
			for (int i = 0; i < tabNames.length; i++) {
				g.setColor(i == tab ? 0xffff00 : 0x808080);
				g.drawString(tabNames[i], cx + (2 * i - 3) * rects[0].width / 8, ty, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// 说明文字超过两行时逐行滚动
		int lines = box.height / fh;
		int first = lines > 2 ? ticks / 40 % (lines - 1) : 0;
		for (int i = 0; i < 2; i++) {
			box.drawPart(g, cx + rects[i].x, cy + rects[i].y + (rects[i].height - fh) / 2, first + i);
		}
		for (int i = 0; i < 5 && top + i < names.size(); i++) {
			CollisionBox r = rects[i + 3];
			int y = cy + r.y + (r.height - fh) / 2;
			if (top + i == cursor) {
				ui.getFrame(2).draw(g, cx + r.x, cy + r.y);
			}
			g.setColor(0xffffff);
			g.drawString((String) names.elementAt(top + i), cx + r.x + 4, y, Graphics.TOP | Graphics.LEFT);
			g.drawString((String) values.elementAt(top + i), cx + r.x + r.width - 4, y, Graphics.TOP | Graphics.RIGHT);
		}
		TextRenderer.drawSymbolText(g, String.valueOf(AiController.gold), cx + rects[2].x + rects[2].width / 2, cy + rects[2].y + rects[2].height / 2, Graphics.HCENTER, Graphics.VCENTER, 0);
	}

	public void onPointerReleased(int x, int y) {
	}

	public void readState(DataInputStream in) {
	}

	public void writeState(RecordWriter out) {
	}
}
