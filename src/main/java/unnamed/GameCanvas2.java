/*
 * Runs the game's top-level screen: it owns every game screen, switches between them, and layers
 * shared effects and text over the active one each frame. paint clears to black, applies any
 * shake, and shows only the loading bar while loading. Otherwise it draws the current screen,
 * curtains, scrolling or paged text, a choice, menu or credits, overlay animations, popups and the
 * blinking banner. update first settles a pending purchase, pause, loading or wait, then advances
 * text pages and menus or runs the scene loader, and ends with updateState, which passes control
 * to the current screen. Most of this state lives in static fields here and in GameGlobals, so
 * other classes open dialogs or start effects by setting those values; unlock flags and purchase
 * totals are kept in two record stores.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Key events reach the inherited KeyState handlers, which the GameGlobals key queries read.
 */
public final class GameCanvas2 extends KeyState {
	/**
	 * Starts as an EmptyScreen so the constructor's first setState has a non-null screen to record
	 * as previous; that call passes doDispose false, so the placeholder is never released.
	 */
	public Screen2 currentState = new EmptyScreen();
	/**
	 * Set by setState just before each switch; playMusicForState reads it, and setState releases
	 * it when doDispose is true.
	 */
	public Screen2 previousState;
	public TitleScreen menuState;
	public GameScreen mapState;
	public WorldMap worldMapState;
	public CreditScreen mapViewState;
	public ShadowText gameMenuState;
	public SceneLoader scriptInterpreter;
	public SaveManager saveManager;
	public StageScene cutsceneState;
	public PromoScreen promoState;
	/**
	 * Holds the map and cutscene screens, added by the constructor.
	 */
	public Vector pendingStates = new Vector();

	/**
	 * Rectangles from frame 0 of the UI sprite; paint places the banner text with entry 8, so that
	 * frame must hold at least nine rectangles.
	 */
	private CollisionBox[] menuButtons;

	// ========== 渲染相关 ==========
	public static SpritePlayer portrait;
	/**
	 * Offsets from the canvas centre: box 0 places the title text, and drawTypedTitle gives each
	 * shown text line its own box starting from box 1.
	 */
	public static CollisionBox[] portraitBoxes;
	public static String titleText;

	// 帘幕动画（上下左右从0/屏幕边缘 向中心收拢/复原）
	public int curtainLeftTarget, curtainTopTarget, curtainRightTarget, curtainBottomTarget;
	/**
	 * Current curtain edges, moved one pixel per paintCurtains call toward the targets; left and
	 * top at 0 with right and bottom at the screen size means no curtain is drawn.
	 */
	public int curtainLeft, curtainTop, curtainRight, curtainBottom;

	// ========== 闪光精灵 ==========
	public static int flashTicks = 0;
	/**
	 * Loaded once when the class initialises and drawn by paintFlashSprite while flashTicks is
	 * positive.
	 */
	private static SpritePlayer flashSprite = new SpritePlayer("/EG13");

	// ========== 等待计数 ==========
	public static int waitTicks = 0;

	public static int flashCount = 0;
	/**
	 * Frames of shake left; paint uses one per frame and stops offsetting at zero.
	 */
	public static int shakeTicks = 0;

	// ========== 屏幕震动 ==========
	public static byte shakeMode = 0;
	/**
	 * Vertical shake offset; it flips between +shakeStep and -shakeStep with the parity of the
	 * remaining ticks.
	 */
	public static int shakeOffset = 0;
	public static byte shakeStep = 1; // 震动像素幅度
	/**
	 * Changes only in shake mode 1, so mode 0 shakes vertically only.
	 */
	private static int shakeX = 0;    // 当前X轴偏移
	private boolean shakeRight = true; // 震动方向标记
	private boolean shakeFlip = true;  // 方向取反标记

	// ========== 全屏彩色闪光 ==========
	public static int flashMode;
	/**
	 * Counts down in paintFlashScreen; odd values fill with flashColorB and even values with
	 * flashColorA.
	 */
	public static int flashTick;
	public static int flashColorA;
	public static int flashColorB;

	// 场景触发器(TriggerB)记下的关卡与起点
	public static int stage, startX, startY, level, levelPending;

	// ========== 资源加载相关 ==========
	public static int loadProgress = 100; // 当前加载进度百分比（0-100）
	/**
	 * loadProgress climbs 5 per frame only while it is below this target; from 0 with a target of
	 * 100 the bar takes 20 frames.
	 */
	public static int loadTarget = 0;     // 目标进度
	private SpritePlayer loadingSprite;   // 加载动画精灵
	private int tipIndex = 0;             // 当前提示文本索引
	/**
	 * One tip is picked at random and wrapped into loadLines, which the loading screen prints
	 * above its centre.
	 */
	String[] tips;
	/**
	 * Set by playMusicForState to the chosen track name plus the new Dialog's string form.
	 */
	public static String musicName = "";

	// ========== 对话/滚动文本 ==========
	private boolean drawSuspended;      // 为true时只绘制StageScene
	private int lineHeight = 24;

	/**
	 * Index of the first line on the current page; it grows by maxLine per page and goes back to 0
	 * when the text closes.
	 */
	private int topLine;                // 当前页的首行下标
	/**
	 * Lines shown per page; drawOptions widens it for one call and then sets it back to 2.
	 */
	private static int maxLine = 2;     // 每页显示的行数
	/**
	 * drawTypedLines and drawTypedTitle add one per draw, so text appears one character per frame;
	 * update sets it to the page length to show the whole page at once.
	 */
	public static int revealCount;      // 已显示的字符数

	/**
	 * Stored with bonusPoints in the "lj" record store; entry 0 is set by the story purchase, and
	 * entries 4 and 5 mirror the five- and ten-fold experience boosts.
	 */
	public boolean[] unlockFlags = new boolean[8]; // 解锁标记：8项解锁状态
	public int bonusPoints = 0;                    // 储蓄积分

	private static int bottomPad = 5;                          // 底部内边距
	// 底栏高度（3行文字+上下内边距）
	private static int bottomOffset = GameGlobals.fontHeight * 3 + (bottomPad << 1);
	public static int margin = 25;                             // 文字左右边距
	public static boolean scrolling = false;     // 是否正在滚动文本
	/**
	 * False while pages are still being revealed; true once the last page is out, after which
	 * holdTicks counts down to closing.
	 */
	private static boolean scrollDoneFlag = false;
	/**
	 * Starts at 10 and is tested after a decrement, so scrolling text closes on the 11th update
	 * after its last page.
	 */
	public static int holdTicks = 10;             // 全部显示后的停留计数
	/**
	 * After a page is fully shown it waits for this counter to drop below zero, so six updates
	 * pass before the next page.
	 */
	private static int lineTicks = 5;            // 翻页前的停留计数
	/**
	 * Must be set through setDisplay before requestQuit or repaintNow are called.
	 */
	private Repaintable display;      // 游戏画面引用
	/**
	 * While true, update only waits for any key to resume, and playMusicForState builds players
	 * without starting them.
	 */
	private boolean suspended;          // 暂停标记

	/**
	 * 构造函数。创建各游戏状态，加载界面按钮与解锁记录。
	 */
	public GameCanvas2() {
		Runtime rt = Runtime.getRuntime();
		int codeUrl[] = {27, 31, 182, 26}; 

		// The curtains start fully open: right and bottom, current and target, sit on the screen
		// edges.
		curtainRightTarget = GameGlobals.screenWidth;
		curtainBottomTarget = GameGlobals.screenHeight;
		curtainRight = GameGlobals.screenWidth;
		curtainBottom = GameGlobals.screenHeight;
		
		shakeRight = true; // 震动向右
		shakeFlip = true;
		tips = new String[]{
			"敌人处于眩晕状态时，攻击它可以获得更多奖励。", "想让敌人眩晕，只有合理的使用七十二变攻击。",
			"变身为灰熊怪攻击，可以让地下的百虫王眩晕。", "变身为媚妖攻击，可以让浑身铠甲的灰熊怪眩晕。",
			"变身为精细鬼攻击，可以让天上的秃鹫眩晕。", "变身成长的最关键之处在于天赋，要多多炼制。",
			"想炼制极品变身天赋，只有积少成多，别无他法。", "只有转职后，才能将更强的敌人打入眩晕状态。",
			"对待头目，要看清其特征，合理利用变身。", "多使用3键查看地图，就不会迷路了。",
			"点击左软键可以直接查看当前任务，十分方便。"
		};
		String[] offerTexts = {
			"菩提老祖的交待意味着什么？悟空又是为何大闹天宫进而改变三界的？开启全部后续剧情！只需支付信息费4元，需发送2条短信，2元/条（不含通信费）。点击确定开始享受服务，返回则不扣费。",
			"精元不够用？没问题！只需要一条短信即可轻松获得2000精元，立刻解决这个麻烦！只需信息费2元，需发送1条短信，2元/条（不含通信费）。点击确定开始享受服务，返回则不扣费。",
			"想成为富豪吗？想获得5000金钱吗？只需信息费2元，需发送1条短信，2元/条（不含通信费）。点击确定开始享受服务，返回则不扣费。",
			"直接获得武器XXXXX，瞬间击杀面前一切敌人！还犹豫什么！资费2元，需要发送1条短信，2元/条（不含通信费）",
			"升级太慢？只需要一条短信即可让获得的经验变成5倍！资费2元，需要发送1条短信，2元/条（不含通信费）",
			"升级太慢？只需要一条短信即可让获得的经验变成10倍！只需信息费2元，需发送1条短信，2元/条（不含通信费）。点击确定开始享受服务，返回则不扣费。",
			"耗费1200精元即可原地满血满怒复活！并升级1次，是否复活？"
		};
		// startPurchase reads these texts at index - levelBase, the same offset it uses for prices
		// and purchaseTexts.
		PayConfig.feeHints = offerTexts;

		purchasing = false;
		menuState = new TitleScreen(this);
		mapState = new GameScreen(this);
		gameMenuState = new ShadowText(this);
		saveManager = new SaveManager(this);
		cutsceneState = new StageScene(this);
		scriptInterpreter = new SceneLoader(this);
		worldMapState = new WorldMap(this);
		mapViewState = new CreditScreen(this);
		promoState = new PromoScreen(this);
		pendingStates.addElement(mapState);
		pendingStates.addElement(cutsceneState);
		// The map, script interpreter and world map scenes are listed in the save manager's entries.
		saveManager.entries.addElement(mapState);
		saveManager.entries.addElement(scriptInterpreter);
		saveManager.entries.addElement(worldMapState);
		// Moves to the title screen, running its init, without releasing the placeholder screen
		// and without starting music.
		setState(menuState, false, true, false);
		// instance is assigned only after the screens are built and the title screen's init has
		// run.
		instance = this;
		// Math.abs keeps the remainder, and so the index, within 0..tips.length - 1 even if the
		// remainder is negative.
		tipIndex = Math.abs(GameUtil.nextPositiveInt() % tips.length);
		// wrapLines subtracts another 25 pixels, so tip lines are kept to about canvasWidth - 55
		// pixels.
		wrapLines(tips[tipIndex], GameGlobals.canvasWidth - 30);
		SpritePlayer uiSprite = new SpritePlayer(null, "/UI_ZD");
		// Only the rectangles are kept; the sprite that supplied them is released on the next
		// line.
		menuButtons = uiSprite.getFrame(0).getRects();
		uiSprite.release();
		// Also copies the stored boost flags into AiController.
		loadUnlocks();
	}

	public static GameCanvas2 instance;

	// ========== 核心渲染循环 ==========
	/**
	 * 游戏渲染函数。每帧被调用一次。
	 * 渲染流程：背景 → 震动偏移 → 加载画面 → 场景绘制 →
	 * 帘幕过渡 → 滚动文本 → 对话页/是否选择/选项菜单/字幕 → 覆盖动画 → 文本框 → 横幅提示。
	 */
	public final void paint(Graphics g) {
		// The whole screen is filled black first, so anything not redrawn this frame is gone.
		g.setFont(GameGlobals.smallFont);
		g.setColor(0);
		g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
		if (shakeTicks > 0) {
			shakeTicks--;
			// The first translate undoes last frame's vertical offset and the second applies the
			// new one, so the net vertical shift is new minus old: going from -1 to +1 with a step
			// of 1 moves the rest of the frame 2 pixels down.
			g.translate(shakeX, -shakeOffset);
			if (shakeTicks % 2 == 1) {
				shakeOffset = shakeStep;
			} else {
				shakeOffset = -shakeStep;
			}
			// With shakeRight and shakeFlip both true, as the constructor sets them, shakeX simply
			// follows shakeOffset.
			if (shakeMode == 1) {
				if (shakeFlip) {
					shakeX = (shakeRight ? shakeOffset : -shakeOffset);
				} else {
					shakeX = (shakeRight ? -shakeOffset : shakeOffset);
				}
			}
			g.translate(shakeX, shakeOffset);
		}
		/* ---- 加载进度条 ---- */
		if (loadProgress < 100) {
			if (loadProgress < loadTarget) {
				loadProgress += 5;
				if (loadingSprite == null) {
					loadingSprite = new SpritePlayer("/LOADING");
				}
				// Frame 0 is drawn whole, frame 2 only over the part not yet loaded, then frame 1
				// on top; at 40 percent on a 240-pixel screen the frame 2 clip starts at x = 96.
				g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.canvasHeight);
				loadingSprite.getFrame(0).draw(g, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
				g.setClip(loadProgress * GameGlobals.screenWidth / 100, 0, GameGlobals.screenWidth - loadProgress * GameGlobals.screenWidth / 100, GameGlobals.canvasHeight);
				loadingSprite.getFrame(2).draw(g, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
				g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.canvasHeight);
				loadingSprite.getFrame(1).draw(g, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
				g.setColor(0xffffff);
				GraphicsUtil.drawString(g, "载入中" + loadProgress + "%", GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);

				for (int i = 0; i < loadLines.size(); i++) {
					GraphicsUtil.drawString(g, (String) loadLines.elementAt(i), GameGlobals.screenWidth >> 1, (GameGlobals.screenHeight >> 1) - 80 + i * GameGlobals.fontHeight, Graphics.HCENTER | Graphics.BASELINE);
				}
				// On reaching 100 it picks a fresh tip for the next load, clears the target and
				// frees the loading sprite.
				if (loadProgress == 100) {
					tipIndex = Math.abs(GameUtil.nextPositiveInt() % tips.length);
					wrapLines(tips[tipIndex], GameGlobals.canvasWidth - 30);
					loadTarget = 0;
					loadingSprite.release();
					loadingSprite = null;
				}
			}
			return;
		}
		/* ---- 场景渲染 ---- */
		if (currentState.equals(cutsceneState)) {
			currentState.paint(g);
		} else if (!drawSuspended) {
			currentState.paint(g);
		}
		/* ---- 帘幕过渡 ---- */
		if (currentState instanceof GameScreen) {
			paintCurtains(g);
			paintCurtains(g);
			g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
		}
		/* ---- 滚动文本 ---- */
		if (scrolling) {
			if (portrait != null) {
				portrait.tick();
				portrait.paint(g, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1);
			}

			// 4 方向偏移描边
			g.setColor(0xff);
			// The x value centres titleText on box 0: box centre minus half the text width,
			// shifted to the canvas centre.
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2 - 1,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2 + 1,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2 - 1,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2 + 1,
					0);
			// 白色正文
			g.setColor(0xffffff);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			drawTypedTitle(g);
		}
		/* ---- 对话页/是否选择/选项菜单/字幕 ---- */
		if (GameGlobals.dialogPageOpen) {
			if (portrait != null) {
				portrait.tick();
				portrait.paint(g, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1);
			}

			// 4 方向偏移描边
			g.setColor(0xff);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2 - 1,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2 + 1,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2 - 1,
					0);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2 + 1,
					0);
			// 白色正文
			g.setColor(0xffffff);
			g.drawString(titleText,
					portraitBoxes[0].x + portraitBoxes[0].width / 2 - GameGlobals.smallFont.stringWidth(titleText) / 2 + GameGlobals.canvasWidth / 2,
					portraitBoxes[0].y + GameGlobals.canvasHeight / 2,
					0);
			drawTypedTitle(g);
		} else if (GameGlobals.choiceOpen) {
			if (portrait != null) {
				portrait.tick();
				portrait.paint(g, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1);
			}
			int x = margin;
			// bottomOffset is three font heights plus two pads, so the text starts one pad below
			// the top of a three-line footer.
			int y = GameGlobals.screenHeight - bottomOffset + bottomPad;

			drawTypedLines(g, x, y);
			g.setColor(Palette.colors[0]);
			GraphicsUtil.drawString(g, GameGlobals.leftSoftLabel, x, GameGlobals.screenHeight - bottomPad, Graphics.BOTTOM | Graphics.LEFT);
			GraphicsUtil.drawString(g, GameGlobals.rightSoftLabel, GameGlobals.screenWidth - x, GameGlobals.screenHeight - bottomPad, Graphics.BOTTOM | Graphics.RIGHT);
		} else if (GameGlobals.menuOpen) {
			drawOptions(g);
		} else if (GameGlobals.creditsOpen) {
			// Credits clear the screen again, hiding the current screen behind the scrolling text.
			g.setColor(0);
			g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
			drawCredits(g);
		}
		/* ---- 覆盖动画 ---- */
		if (currentState instanceof GameScreen) {
			for (int i = 0; i < GameGlobals.overlayAnimations.size(); i++) {
				AnimationScene e = (AnimationScene) GameGlobals.overlayAnimations.elementAt(i);
				e.draw(g, 0, 0);
			}
		}
		/* ---- 文本框弹窗 ---- */
		if (!GameGlobals.popupOpen) {
			if (GameGlobals.messageQueue.size() > 0) {
				showNextPopup();
			}
		} else {
			TextPopup popup = GameGlobals.currentPopup;
			if (System.currentTimeMillis() - popup.createdTime > popup.displayTime) {
				showNextPopup();
			} else {
				GameGlobals.currentPopup.paint(g);
			}
		}
		/* ---- 横幅提示 ---- */
		if (GameGlobals.bannerShowing) {
			// The banner text blinks for about 30 frames; every fourth frame it is hidden.
			if (++GameGlobals.bannerTicks > 30) {
				// 一条横幅显示完后，取队列中的下一条
				if (GameGlobals.bannerQueue.size() != 0) {
					// The head of the queue becomes the new banner; removeElement drops the first
					// equal string, which is that head.
					GameGlobals.bannerShowing = true;
					GameGlobals.bannerText = (String) GameGlobals.bannerQueue.elementAt(0);
					GameGlobals.bannerQueue.removeElement(GameGlobals.bannerText);
				} else {
					GameGlobals.bannerShowing = false;
					GameGlobals.bannerText = null;
				}
				GameGlobals.bannerTicks = 0;
			} else {
				// The text is skipped whenever the tick count is a multiple of 4, which makes it
				// blink; it is centred on rectangle 8 of the menu buttons.
				if (GameGlobals.bannerTicks % 4 != 0 && GameGlobals.bannerText != null) {
					g.setColor(Palette.colors[0]);
					GraphicsUtil.drawOutlinedString(g, GameGlobals.bannerText,
							GameGlobals.screenWidth / 2 + menuButtons[8].x + (menuButtons[8].width - GameGlobals.smallFont.stringWidth(GameGlobals.bannerText)) / 2,
							GameGlobals.screenHeight / 2 + menuButtons[8].y,
							0, 0xff0000, 0xffffff);
				}
			}
		}
	}

	// ========== 帘幕过渡动画 ==========
	/**
	 * 重置所有帘幕位置与目标值到屏幕边缘。
	 */
	public final void resetCurtains() {
		// Current edges equal their targets, so paintCurtains neither moves them nor paints any
		// band.
		curtainTop = 0;
		curtainLeft = 0;
		curtainTopTarget = 0;
		curtainLeftTarget = 0;
		curtainRight = curtainRightTarget = GameGlobals.screenWidth;
		curtainBottom = curtainBottomTarget = GameGlobals.screenHeight;
	}

	/**
	 * 黑色帘幕过渡效果。
	 * 每次调用渐进移动帘幕边界到目标位置，并绘制上/下/左/右四边的黑色遮罩。
	 */
	private void paintCurtains(Graphics g) {
		// Each edge steps one pixel toward its target; raising curtainTopTarget from 0 to 40 takes
		// 40 calls, or 20 frames since paint calls this twice.
		if (curtainLeft < curtainLeftTarget) {
			curtainLeft++;
		} else if (curtainLeft > curtainLeftTarget) {
			curtainLeft--;
		}
		if (curtainRight > curtainRightTarget) {
			curtainRight--;
		} else if (curtainRight < curtainRightTarget) {
			curtainRight++;
		}
		if (curtainTop < curtainTopTarget) {
			curtainTop++;
		} else if (curtainTop > curtainTopTarget) {
			curtainTop--;
		}
		if (curtainBottom > curtainBottomTarget) {
			curtainBottom--;
		} else if (curtainBottom < curtainBottomTarget) {
			curtainBottom++;
		}
		// Paints a top band, a bottom band, and left and right bands in the strip between them; at
		// the reset edges every band is empty.
		g.setColor(0);
		if (curtainTop > 0) {
			g.fillRect(0, 0, GameGlobals.screenWidth, curtainTop);
		}
		if (GameGlobals.screenHeight - curtainBottom > 0) {
			g.fillRect(0, curtainBottom, GameGlobals.screenWidth, GameGlobals.screenHeight - curtainBottom);
		}
		if (curtainBottom - curtainTop > 0) {
			g.fillRect(0, curtainTop, curtainLeft, curtainBottom - curtainTop);
		}
		if (curtainBottom - curtainTop > 0 && GameGlobals.screenWidth - curtainRight > 0) {
			g.fillRect(curtainRight, curtainTop, GameGlobals.screenWidth - curtainRight, curtainBottom - curtainTop);
		}
	}

	// ========== 文本框弹窗 ==========
	/**
	 * 弹出队列中的下一条文本框。
	 * 如果队列有消息则显示下一条；队列空则隐藏弹窗，popupOpen=false。
	 */
	public static void showNextPopup() {
		// The popup taken is removed from the queue; an empty queue closes the popup.
		if (GameGlobals.messageQueue.size() == 0) {
			GameGlobals.popupOpen = false;
			GameGlobals.currentPopup = null;
		} else {
			GameGlobals.popupOpen = true;
			TextPopup popup = (TextPopup) GameGlobals.messageQueue.elementAt(0);
			GameGlobals.currentPopup = popup;
			GameGlobals.messageQueue.removeElement(popup);
		}
	}

	// ========== 全屏彩色闪光 ==========
	public static void paintFlashScreen(Graphics g) {
		// When flashColorB equals the fixed value tested here, odd ticks draw nothing.
		if (flashTick % 2 != 0) {
			if (flashColorB != 0x654321) {
				g.setColor(flashColorB);
				g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
			}
		} else {
			g.setColor(flashColorA);
			g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
		}
		// Mode 0 subtracts 2, which keeps the parity, so one color shows throughout (from 6: 6, 4,
		// 2, all colorA); other modes subtract 1 and alternate the colors. The count is not
		// stopped at zero here.
		if (flashMode == 0) {
			flashTick -= 2;
			return;
		}
		flashTick--;
	}

	/**
	 * Draws while flashTicks is positive and counts down each call; at zero or below it is reset
	 * to 0 and then decremented, so it rests at -1.
	 */
	public static void paintFlashSprite(Graphics g) {
		if (flashTicks > 0) {
			flashSprite.getFrame(0).draw(g, GameGlobals.canvasWidth / 2, GameGlobals.canvasHeight / 2);
		} else {
			flashTicks = 0;
		}
		flashTicks--;
	}

	// ========== 对话/文本框 ==========
	/**
	 * 按指定像素宽度换行。
	 * 控制字符 '|' 强制换行且不输出。
	 */
	private void wrapLines(String text, int maxWidth) {
		// The width is checked on the text gathered so far, before the current character is added,
		// so a line is cut only after it is already wider than maxWidth - 25.
		loadLines.removeAllElements();
		StringBuffer cur = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (GameGlobals.smallFont.stringWidth(cur.toString()) > maxWidth - 25 || text.charAt(i) == '|') {
				loadLines.addElement(cur.toString());
				cur.delete(0, cur.toString().length());
				// A '|' ends the line and is dropped; any other character that triggered the break
				// starts the next line.
				if (text.charAt(i) != '|') {
					cur.append(text.charAt(i));
				}
			} else {
				cur.append(text.charAt(i));
			}
		}
		// The last buffer is always added, so empty text gives one empty line and a trailing '|'
		// gives an empty last line.
		loadLines.addElement(cur.toString());
	}

	private Vector loadLines = new Vector();

	// ========== 状态切换 ==========
	public final void repaintMap() {
		mapState.gameCanvas.repaintNow();
	}

	/**
	 * 状态切换调度器。
	 * @param target       目标状态
	 * @param doDispose    是否释放旧状态资源
	 * @param doInit       是否初始化新状态
	 * @param playMusic    是否切换背景音乐
	 */
	public final void setState(Screen2 target, boolean doDispose, boolean doInit, boolean playMusic) {
		// Order: record the old screen, switch, release the old one if asked, init the new one,
		// then music and key clearing; if target is already the current screen and doDispose is
		// true, it is released and then initialised.
		if (GameConfig.debug) {
			System.out.print("====SimpleGame.setGameState from" + this.currentState + " ");
		}
		// previousState is recorded before the switch so playMusicForState can tell a return from
		// the game menu to the level.
		previousState = currentState;
		currentState = target;
		if (GameConfig.debug) {
			System.out.println("====to " + this.currentState);
		}
		if (doDispose) {
			if (GameConfig.debug) {
				System.out.println("====" + previousState + " clear");
			}
			previousState.release();
		}
		if (doInit) {
			if (GameConfig.debug) {
				System.out.println("====" + currentState + " init");
			}

			currentState.init();
		}
		scrollDone = false;
		if (playMusic && GameGlobals.musicEnabled) {
			playMusicForState();
		}

		// Keys are cleared so the key that caused the switch is not also seen by the new screen.
		GameGlobals.clearKeys();
	}

	/**
	 * Stops and releases the current player, if any, and leaves music null.
	 */
	public final void stopSound() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	public final void setDrawSuspended(boolean drawSuspended) {
		this.drawSuspended = drawSuspended;
	}
	/**
	 * Current music player; null when nothing has been created or after stopSound.
	 */
	public Dialog music;

	/**
	 * 根据当前场景状态播放对应背景音乐。
	 * 逻辑：所需曲名与当前曲名相同时不切换（避免重复创建Player）。
	 * 地图场景按当前关卡类型（关卡表第3列）选择音乐。
	 * 创建新Player前先stop()+release()旧实例。
	 */
	public final void playMusicForState() {
		// First chooses a track name for the current screen and compares it with Dialog.lastMusic;
		// only when they differ, or nothing is loaded, does the second chain build a new player
		// and record its name.
		Screen2 prev = previousState;
		Screen2 curr = currentState;

		// Going from the game menu back to the level keeps the previous track.
		if (prev != null && prev.equals(gameMenuState) && curr.equals(mapState)) {
			Dialog.currentMusic = Dialog.lastMusic;
		} else if (curr.equals(menuState)) {
			// A cursor value of 255 selects a different title track.
			if (menuState.cursor == 255) {
				Dialog.currentMusic = "ZC_2";
			} else {
				Dialog.currentMusic = "fengmian";
			}
		} else if (curr.equals(mapState) || curr.equals(gameMenuState) || curr.equals(cutsceneState)) {
			if (GameMap.currentLevel == 0) {
				Dialog.currentMusic = "HS_1";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 0){
				Dialog.currentMusic = "ZC_2";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 1){
				Dialog.currentMusic = "SL_1";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 2){
				Dialog.currentMusic = "SD_1";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 3){
				Dialog.currentMusic = "DX_1";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 4){
				Dialog.currentMusic = "HS_1";
			} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 5){
				Dialog.currentMusic = "HS_1";
			} else {
				Dialog.currentMusic = "-1";
			}
		} else if (curr.equals(worldMapState)) {
			Dialog.currentMusic = "DDT";
		} else {
			Dialog.currentMusic = "-1";
		}

		// A player is rebuilt only when the track changes or none exists, so returning to the same
		// music does not restart it.
		if (music == null || !Dialog.currentMusic.equals(Dialog.lastMusic)) {
			if (music != null) {
				music.stop();
				music.release();
				music = null;
			}

			Screen2 state = currentState;
			Dialog newMusic = null;

			if (state.equals(menuState)) {
				if (menuState.cursor == 255) {
					newMusic = new Dialog("ZC_2");
					Dialog.lastMusic = "ZC_2";
				} else {
					newMusic = new Dialog("fengmian");
					Dialog.lastMusic = "fengmian";
				}
			} else if (state.equals(mapState) || state.equals(gameMenuState) || state.equals(cutsceneState)) {
				if (GameMap.currentLevel == 0) {
					newMusic = new Dialog("TT_1");
					Dialog.lastMusic = "TT_1";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 0){
					newMusic = new Dialog("ZC_2");
					Dialog.lastMusic = "ZC_2";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 1){
					newMusic = new Dialog("SL_1");
					Dialog.lastMusic = "SL_1";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 2){
					newMusic = new Dialog("SD_1");
					Dialog.lastMusic = "SD_1";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 3){
					newMusic = new Dialog("DX_1");
					Dialog.lastMusic = "DX_1";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 4){
					newMusic = new Dialog("HS_1");
					Dialog.lastMusic = "HS_1";
				} else if(WorldMap.nodeInfo[WorldMap.indexOfId(GameMap.currentLevel)][3] == 5){
					newMusic = new Dialog("HS_1");
					Dialog.lastMusic = "HS_1";
				} 
			} else if (state.equals(worldMapState)) {
				newMusic = new Dialog("DDT");
				Dialog.lastMusic = "DDT";
			}

			// When no player was created, newMusic is null and the string ends in "null".
			musicName = Dialog.lastMusic + " " + newMusic;
			music = newMusic;
			// While suspended the player is kept but not started; resume calls this method again.
			if (music != null && !suspended) {
				music.play();
			}
			if (GameConfig.debug) {
				System.out.println("play");
			}
		}
	}

	// ========== 菜单/选项面板 ==========

	private void drawOptions(Graphics g) {
		// 菜单矩形 (x, y, width, height)
		int boxHeight = (GameGlobals.textLines.length + GameGlobals.menuOptions.length + 1) * GameGlobals.fontHeight;
		// boxHeight covers the text lines, the options and one spare line: 2 lines and 3 options
		// with a 16-pixel font give 96; the panel is three quarters of the screen wide, starts at
		// one eighth, and is centred vertically.
		GraphicsUtil.fillPanel(g, GameGlobals.screenWidth >> 3, GameGlobals.screenHeight - boxHeight >> 1,
				(GameGlobals.screenWidth >> 2) * 3, boxHeight);

		// maxLine is widened to all of textLines so all lines fit in the panel, then set back
		// to the normal two lines per page.
		maxLine = GameGlobals.textLines.length;
		drawTypedLines(g, (GameGlobals.screenWidth >> 3) + margin, (GameGlobals.screenHeight - boxHeight >> 1) + bottomPad);
		maxLine = 2;

		for (int i = 0; i < GameGlobals.menuOptions.length; i++) {
			// The selected index is the value of the cached item named by ActionNames.names[2];
			// that option is red and the rest white.
			int sel = GameHelper.getCached(ActionNames.names[2]).getValue();
			if (sel == i) {
				g.setColor(0xffff0000);
			} else {
				g.setColor(0xffffffff);
			}
			// Option rows start half a font height below the panel top, after the text lines.
			GraphicsUtil.drawString(g, GameGlobals.menuOptions[i],
					GameGlobals.screenWidth >> 2,
					(GameGlobals.screenHeight - boxHeight >> 1) + GameGlobals.fontHeight / 2
							+ (GameGlobals.textLines.length + i) * GameGlobals.fontHeight,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawCredits(Graphics g) {
		g.setColor(0xffffffff);
		// Only lines whose top lies strictly inside the screen are drawn.
		for (int i = 0; i < GameGlobals.textLines.length; i++) {
			if (GameGlobals.creditsY + i * g.getFont().getHeight() > 0
					&& GameGlobals.creditsY + i * g.getFont().getHeight() < GameGlobals.screenHeight) {
				GraphicsUtil.drawString(g, GameGlobals.textLines[i], GameGlobals.creditsX,
						GameGlobals.creditsY + i * g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		if (creditSprite != null) {
			creditSprite.advanceFrame(0, -1);
			creditSprite.paint(g, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1);
		}

		// With scrollInterval 2 the credits move up scrollSpeed pixels every second frame; a key
		// press sets scrollSpeed to 2.
		frameParity = (frameParity + 1) % scrollInterval;
		if (frameParity == 0) {
			GameGlobals.creditsY -= scrollSpeed;
		}

		// Once the last line has scrolled above the top of the screen, the credits close.
		if (GameGlobals.creditsY + GameGlobals.textLines.length * g.getFont().getHeight() < 0) {
			hideCredits();
		}
		g.setColor(0xffffffff);
		// The skip label sits in the bottom right; update closes the credits on the right soft
		// key.
		GraphicsUtil.drawString(g, "跳过", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private boolean scrollDone;
	private int scrollSpeed = 1;
	private int frameParity;
	private int scrollInterval = 2;
	public SpritePlayer creditSprite;
	private int extraOffset = 0;

	/**
	 * Closes the credits and frees their sprite if one was set.
	 */
	private void hideCredits() {
		GameGlobals.creditsOpen = false;
		if (creditSprite != null) {
			creditSprite.release();
			creditSprite = null;
		}
	}

	/**
	 * 逐字绘制当前页的文本行，颜色按字符下标切换。
	 */
	private void drawTypedLines(Graphics g, int x, int y) {
		// Each call reveals one more character: a page starts with revealCount 0, so the first
		// frame shows one character.
		revealCount++;
		g.setColor(0xffffff);
		int drawX = x;
		int drawY = y;
		int height = g.getFont().getHeight();
		int charIndex = 0;
		int shown = 0;
		// charIndex becomes the running offset of the page's first character in the whole text,
		// which is what colorStops are measured against.
		for (int line = 0; line < topLine; line++) {
			charIndex += GameGlobals.textLines[line].length();
		}
		// colorStops are taken as ascending, with textColors[k] starting at colorStops[k]; past
		// the last stop the last color is used.
		if (charIndex <= GameGlobals.colorStops[GameGlobals.colorStops.length - 1]) {
			for (int k = 0; k < GameGlobals.colorStops.length; k++) {
				// The color in force is the one whose stop came last before charIndex. This
				// assumes colorStops[0] is not above charIndex; otherwise k - 1 would be -1.
				if (charIndex < GameGlobals.colorStops[k]) {
					g.setColor(GameGlobals.textColors[k - 1]);
					break;
				}
			}
		} else {
			g.setColor(GameGlobals.textColors[GameGlobals.colorStops.length - 1]);
		}
		// Draws at most maxLine lines from topLine, each starting back at x.
		for (int line = topLine; line < GameGlobals.textLines.length && line < topLine + maxLine; line++) {
			for (int c = 0; c < GameGlobals.textLines[line].length(); c++) {
				for (int k = 0; k < GameGlobals.colorStops.length; k++) {
					if (charIndex == GameGlobals.colorStops[k]) {
						g.setColor(GameGlobals.textColors[k]);
						break;
					}
				}
				char ch = GameGlobals.textLines[line].charAt(c);
				g.drawChar(ch, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				drawX += g.getFont().charWidth(ch);
				charIndex++;
				shown++;
				// Stops after revealCount characters: with a first line of 8 characters and
				// revealCount 10, the first line and 2 characters of the second are drawn.
				if (shown == revealCount) {
					return;
				}
			}
			drawX = x;
			drawY += height;
		}
	}

	/**
	 * 逐字绘制当前页的文本行，每行画在对应按钮框的位置上。
	 */
	private void drawTypedTitle(Graphics g) {
		// Works like drawTypedLines, but each line starts at its own portrait box, from box 1 up,
		// so maxLine + 1 boxes are needed.
		revealCount++;
		int box = 1;
		g.setColor(0xffffff);
		g.getFont().getHeight();
		int charIndex = 0;
		int shown = 0;
		for (int line = 0; line < topLine; line++) {
			charIndex += GameGlobals.textLines[line].length();
		}
		if (charIndex <= GameGlobals.colorStops[GameGlobals.colorStops.length - 1]) {
			for (int k = 0; k < GameGlobals.colorStops.length; k++) {
				if (charIndex < GameGlobals.colorStops[k]) {
					g.setColor(GameGlobals.textColors[k - 1]);
					break;
				}
			}
		} else {
			g.setColor(GameGlobals.textColors[GameGlobals.colorStops.length - 1]);
		}
		for (int line = topLine; line < GameGlobals.textLines.length && line < topLine + maxLine; line++) {
			int drawY = portraitBoxes[box].y + GameGlobals.canvasHeight / 2;
			int drawX = portraitBoxes[box].x + GameGlobals.canvasWidth / 2;
			for (int c = 0; c < GameGlobals.textLines[line].length(); c++) {
				for (int k = 0; k < GameGlobals.colorStops.length; k++) {
					if (charIndex == GameGlobals.colorStops[k]) {
						g.setColor(GameGlobals.textColors[k]);
						break;
					}
				}
				char ch = GameGlobals.textLines[line].charAt(c);
				g.drawChar(ch, drawX, drawY, Graphics.TOP | Graphics.LEFT);
				drawX += g.getFont().charWidth(ch);
				charIndex++;
				shown++;
				if (shown == revealCount) {
					return;
				}
			}
			box++;
		}
	}

	public final void update() {
		// While a purchase is open, each update only reads LoadingCanvas.lastResult; any result
		// not listed leaves purchasing true, so the check repeats next update and nothing else
		// runs.
		if (purchasing) {

			GameCanvas2 self = this;

			String resultMsg = "";
			switch (LoadingCanvas.lastResult) {
				case 4:
				case 0:
				case 1:
				case 3:
					// Results 0, 1, 3 and 4 end the purchase; only when purchaseIndex is 0 do they
					// also set task states, show the hero and re-enter the map at tile 8.
					switch (purchaseIndex) {
						case 0:
							GameGlobals.taskStates[3].value = 1;
							GameGlobals.taskStates[4].value = 0;
							GameGlobals.taskStates[5].value = 0;
							self.mapState.getMainHero().visible = true;
							GameGlobals.cameraTargetId = 0;
							GameMap.locateTile(8);
							GameHelper.enterMap(self.mapState.gameCanvas, GameMap.currentTile.mapName, -1, -1);
							break;
					}
					self.purchasing = false;
					self.payPage = null;
					canPause = true;
					return;
				case 2:
				case 5:
					// Results 2 and 5 grant by offset: 0 unlocks the story for 4 points, 1 adds
					// 2000 essence, 2 adds 5000 gold, 3 and 4 turn on the five- and ten-fold
					// experience boosts, and 6 revives the hero.
					switch (purchaseIndex - levelBase) {
						case 0:
							self.unlockFlags[0] = true;
							self.bonusPoints += 4;
							resultMsg = self.purchaseTexts[purchaseIndex - levelBase];
							break;
						case 1:
							AiController.essence += 2000;
							self.bonusPoints += 2;
							resultMsg = self.purchaseTexts[purchaseIndex - levelBase];
							break;
						case 2:
							AiController.gold += 5000;
							self.bonusPoints += 2;
							resultMsg = self.purchaseTexts[purchaseIndex - levelBase];
							break;
						case 3:
							AiController.boostFive = true;
							self.unlockFlags[4] = true;
							self.bonusPoints += 2;
							resultMsg = self.purchaseTexts[purchaseIndex - levelBase];
							break;
						case 4:
							AiController.boostTen = true;
							self.unlockFlags[5] = true;
							resultMsg = self.purchaseTexts[purchaseIndex - levelBase];
							break;
						case 6:
							((GameState) self.mapState.getMainHero()).unitStats.levelUp();
							((GameState) self.mapState.getMainHero()).unitStats.recalcBaseStats();
							((GameState) self.mapState.getMainHero()).setAction(0);
							((GameState) self.mapState.getMainHero()).invincibleTimer = 1000;
							GameHelper.addMessage("无敌，持续10秒");
							((GameState) self.mapState.getMainHero()).dead = false;
							self.mapState.state = 0;
							break;
					}
					// Unlock flags and this object's bonusPoints go to "lj"; savePurchases stores
					// gold, essence and AiController.bonusPoints separately in "smswp".
					self.saveUnlocks();
					// From level 19 on, slot 0 is saved automatically; below that the player is
					// asked to save.
					if (GameMap.currentLevel >= 19) {
						self.saveManager.saveSlot(0);
						GameHelper.queueDialog(resultMsg + ",游戏已保存", true, false);
					} else {
						GameHelper.queueDialog(resultMsg + ",请及时保存游戏", true, false);
					}
					savePurchases();
					self.purchasing = false;
					self.payPage = null;
					canPause = true;
					break;
			}
			return;
		}
		// While suspended, any key resumes and is consumed so the screen does not also react to
		// it.
		if (suspended) {
			if (GameGlobals.isAnyKey()) {
				resume();
				GameGlobals.clearKeys();
			}
			return;
		}
		if (loadProgress < 100) {
			return;
		}
		// A positive waitTicks skips all logic for that many updates.
		if (waitTicks > 0) {
			waitTicks--;
			return;
		}
		/* ---- 自动滚屏 ---- */
		if (scrolling) {
			if (!scrollDoneFlag) {
				// The page length sums up to three lines from topLine, and revealCount is capped
				// at it once reached.
				int pageLength = GameGlobals.textLines[topLine].length();
				if (GameGlobals.textLines.length > topLine + 1) {
					pageLength += GameGlobals.textLines[topLine + 1].length();
				}
				if (GameGlobals.textLines.length > topLine + 2) {
					pageLength += GameGlobals.textLines[topLine + 2].length();
				}
				if (revealCount >= pageLength) {
					revealCount = pageLength;
					// With 5 lines and maxLine 2, pages start at 0, 2 and 4; the page at 4 sets
					// scrollDoneFlag.
					if (topLine + maxLine >= GameGlobals.textLines.length) {
						// 所有行显示完毕，进入后半阶段
						scrollDoneFlag = true;
					} else if (--lineTicks < 0) {
						// 翻到下一页
						lineTicks = 5;
						revealCount = 0;
						topLine += maxLine;
					}
				}
			} else {
				// 后半阶段：等待后自动关闭
				if (--holdTicks < 0) {
					topLine = 0;
					scrollDoneFlag = false;
					holdTicks = 10;
					if (portrait != null) {
						portrait.release();
						portrait = null;
					}
					scrolling = false;
				}
			}
		}
		// The scene loader runs only while no intro, dialog page, menu, choice or credits are up,
		// and no open popup is waiting for a key.
		if (!GameScreen.introPlaying && !GameGlobals.dialogPageOpen && !GameGlobals.menuOpen && !GameGlobals.choiceOpen && !GameGlobals.creditsOpen) {
			if (!GameGlobals.popupOpen || !GameGlobals.currentPopup.waitsForKey) {
				scriptInterpreter.update();
			}
		} else {
			if (GameGlobals.dialogPageOpen) {
				boolean confirmed = false;
				// A confirmDigit of 0, 1, 3, 7 or 9 demands that digit key and then resets to 5; 5
				// accepts the fire key; any other value never confirms.
				switch (GameHelper.confirmDigit) {
					case 0:
					case 1:
					case 3:
					case 7:
					case 9:
						if (GameGlobals.keyToDigit() == GameHelper.confirmDigit) {
							GameHelper.confirmDigit = 5;
							confirmed = true;
						}
						break;
					case 5:
						if (GameGlobals.isFireKey()) {
							confirmed = true;
						}
						break;
				}
				// The first confirm shows the rest of the page; the next one turns the page, or
				// closes the dialog and frees the portrait on the last page.
				if (confirmed) {
					// 先显示完当前页，再翻页或关闭
					int pageLength = GameGlobals.textLines[topLine].length();
					if (GameGlobals.textLines.length > topLine + 1) {
						pageLength += GameGlobals.textLines[topLine + 1].length();
					}
					if (GameGlobals.textLines.length > topLine + 2) {
						pageLength += GameGlobals.textLines[topLine + 2].length();
					}
					if (revealCount < pageLength) {
						revealCount = pageLength;
					} else if (topLine + maxLine >= GameGlobals.textLines.length) {
						topLine = 0;
						if (portrait != null) {
							portrait.release();
							portrait = null;
						}
						GameGlobals.dialogPageOpen = false;
					} else {
						revealCount = 0;
						topLine += maxLine;
						if (GameConfig.debug) {
							System.out.println("nextLine maxline=" + maxLine + " start=" + topLine);
						}
					}
				}
			} else if (GameGlobals.creditsOpen) {
				// Any update with the credits open that does not bring the right soft key sets
				// scrollSpeed to 2.
				if (GameGlobals.isRightSoftKey()) {
					hideCredits();
				} else {
					scrollSpeed = 2;
				}
			} else if (GameGlobals.menuOpen) {
				CachedItem hintIndex = GameHelper.getCached(ActionNames.names[2]);
				if (GameGlobals.isMoveUp()) {
					// Movement wraps: with 3 options, up from 0 gives (0 + 3 - 1) % 3 = 2 and down
					// from 2 gives (2 + 3 + 1) % 3 = 0.
					hintIndex.setValue((hintIndex.getValue() + GameGlobals.menuOptions.length - 1) % GameGlobals.menuOptions.length);
				} else if (GameGlobals.isMoveDown()) {
					hintIndex.setValue(((hintIndex.getValue() + GameGlobals.menuOptions.length) + 1) % GameGlobals.menuOptions.length);
				} else if (GameGlobals.isFireKey()) {
					GameGlobals.menuOpen = false;
				}
			} else if (GameGlobals.choiceOpen) {
				CachedItem hintIndex = GameHelper.getCached(ActionNames.names[2]);
				// The answer goes into the same cached item the menu uses: 0 for confirm, 1 for
				// the right soft key.
				if (GameGlobals.isConfirmKey()) {
					hintIndex.setValue(0);
					GameGlobals.choiceOpen = false;
				} else if (GameGlobals.isRightSoftKey()) {
					hintIndex.setValue(1);
					GameGlobals.choiceOpen = false;
				}
			}
			// Keys are cleared after a text UI handles them, so the updateState call below does
			// not see them as well.
			GameGlobals.clearKeys();
		}
		updateState();
	}

	/**
	 * Nothing runs while loading; a popup waiting for a key gets only the confirm key, and any
	 * other open popup holds the current screen.
	 */
	public final void updateState() {
		if (loadProgress >= 100) {
			// While a popup that waits for a key is up, only the confirm key is handled, and it
			// moves to the next popup.
			if (GameGlobals.popupOpen && GameGlobals.currentPopup.waitsForKey) {
				if (GameGlobals.isConfirmKey()) {
					showNextPopup();
					GameGlobals.clearKeys();
				}
			} else if (!GameGlobals.popupOpen) {
				currentState.update();
			}
		}
	}

	/**
	 * 请求退出：画面的主循环在当前帧结束后退出程序。
	 */
	public final void requestQuit() {
		// Needs setDisplay to have been called first.
		display.requestQuit();
	}

	/**
	 * 由启动器调用，注入画面显示依赖。
	 */
	public final void setDisplay(Repaintable display) {
		this.display = display;
	}

	/**
	 * 立即重绘画面。
	 * 先调用repaint标记重绘区域，再调用serviceRepaints实际执行绘制。
	 */
	public final void repaintNow() {
		// repaint only queues the paint; serviceRepaints makes it happen before this returns.
		display.repaint();
		display.serviceRepaints();
	}

	/**
	 * 暂停游戏。
	 * 停止音乐播放并设置暂停标记，update()在suspended为true时不执行逻辑。
	 */
	public final void pause() {
		// Music is stopped only when enabled; the flag is set either way.
		if (GameGlobals.musicEnabled) {
			stopSound();
		}
		this.suspended = true;
	}

	/**
	 * 恢复游戏。
	 * 清除暂停标记后根据状态重新开始播放对应音乐。
	 */
	public final void resume() {
		this.suspended = false;
		if (GameGlobals.musicEnabled) {
			playMusicForState();
		}
	}

	// ========== 输入事件 ==========
	/**
	 * 键盘按下事件。
	 * 直接委托给父类KeyState处理。
	 */
	public final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}

	/**
	 * 键盘释放事件。
	 * 直接委托给父类KeyState处理。
	 */
	public final void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}

	/**
	 * 触屏按下事件。
	 * 重置按键状态。
	 */
	public final void pointerPressed(int x, int y) {
		// A touch press discards the last key.
		GameGlobals.clearLastKey();
	}

	/**
	 * 触屏释放事件。
	 * 委托给当前场景处理点按。弹窗等待按键时写入按键状态-5。
	 */
	public final void pointerReleased(int x, int y) {
		// The current screen gets every release, even while a popup is open.
		currentState.onPointerReleased(x, y);
		if (GameGlobals.popupOpen && GameGlobals.currentPopup.waitsForKey) {
			// A release while a popup waits for a key becomes input code -5.
			GameGlobals.pressKey(-5);
		}
	}

	// ========== 清理 ==========
	/**
	 * 清除所有待显示的文本框。
	 */
	public static void clearPopupQueue() {
		// currentPopup is left as it is but is not drawn while popupOpen is false.
		GameGlobals.messageQueue.removeAllElements();
		GameGlobals.popupOpen = false;
	}

	/**
	 * 清除所有待显示的横幅提示。
	 */
	public static void clearBannerQueue() {
		// bannerText is kept but not drawn, since paint only draws while bannerShowing is true.
		GameGlobals.bannerQueue.removeAllElements();
		GameGlobals.bannerShowing = false;
	}

	/**
	 * 离开关卡时清除弹窗、横幅提示、覆盖动画与帘幕。
	 */
	public final void clearOverlays() {
		// Clears popups, banners and overlay animations and opens the curtains.
		clearPopupQueue();
		clearBannerQueue();
		GameGlobals.overlayAnimations.removeAllElements();
		resetCurtains();
	}

	/**
	 * Record 1 of "lj" holds eight booleans and then an int; an empty store gives all false and 0,
	 * and the store is created if absent. An exception is only printed, leaving the flags and
	 * boosts unchanged.
	 */
	private void loadUnlocks() {
		try {
			RecordStore rs = null;
			byte[] data = null;
			rs = RecordStore.openRecordStore("lj", true);
			data = null;
			if (rs.getNumRecords() == 0) {
				for (int i = 0; i < unlockFlags.length; i++) {
					unlockFlags[i] = false;
				}
				bonusPoints = 0;
			} else {
				data = new byte[rs.getRecordSize(1)];
				rs.getRecord(1, data, 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				for (int i = 0; i < unlockFlags.length; i++) {
					unlockFlags[i] = dis.readBoolean();
				}
				bonusPoints = dis.readInt();
				dis.close();
				bais.close();
			}
			AiController.boostFive = unlockFlags[4];
			AiController.boostTen = unlockFlags[5];
			rs.closeRecordStore();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens without creating, so this depends on loadUnlocks having created the store; the first
	 * save adds record 1 and later ones overwrite it.
	 */
	private void saveUnlocks() {
		try {
			RecordStore rs = RecordStore.openRecordStore("lj", false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for (int i = 0; i < unlockFlags.length; i++) {
				dos.writeBoolean(unlockFlags[i]);
			}
			dos.writeInt(bonusPoints);
			byte[] ret = baos.toByteArray();
			if (rs.getNumRecords() == 0) {
				rs.addRecord(ret, 0, ret.length);
			} else {
				rs.setRecord(1, ret, 0, ret.length);
			}
			dos.close();
			baos.close();
			rs.closeRecordStore();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Record 1 of "smswp" holds gold, essence and bonus points as three ints; an empty store
	 * leaves the current values.
	 */
	public static void loadPurchases() {
		try {
			RecordStore rs = null;
			byte[] data = null;
			rs = RecordStore.openRecordStore("smswp", true);
			data = null;
			if (rs.getNumRecords() != 0) {
				data = new byte[rs.getRecordSize(1)];
				rs.getRecord(1, data, 0);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				AiController.gold = dis.readInt();
				AiController.essence = dis.readInt();
				AiController.bonusPoints = dis.readInt();
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the same three ints in the order loadPurchases reads them.
	 */
	public static void savePurchases() {
		try {
			RecordStore rs = RecordStore.openRecordStore("smswp", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(AiController.gold);
			dos.writeInt(AiController.essence);
			dos.writeInt(AiController.bonusPoints);
			byte[] ret = baos.toByteArray();
			if (rs.getNumRecords() == 0) {
				rs.addRecord(ret, 0, ret.length);
			} else {
				rs.setRecord(1, ret, 0, ret.length);
			}
			dos.close();
			baos.close();
			rs.closeRecordStore();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开计费页面购买指定计费点。
	 */
	public final void startPurchase(int index) {
		// Opens the pay page for an index offset by levelBase: index 1 uses prices[0], feeHints[0]
		// and purchaseTexts[0]; pausing is blocked until update sees a result.
		purchaseIndex = index;
		purchasing = true;
		canPause = false;
		payPage = new LoadingCanvas(MainLet.instance, MainLet.instance.display, MainLet.instance.canvas, index,
				PayConfig.prices[index - levelBase], PayConfig.feeHints[index - levelBase], 1, 0);
		System.out.println("关卡激活价格  =" + PayConfig.prices[index - levelBase]);
		System.out.println("资费提示            =" + PayConfig.feeHints[index - levelBase]);
		System.out.println("CPID      =<CPID>");
		System.out.println("GameID            =<GAME_ID>");
		System.out.println("计费点ID            =" + PayConfig.pointIds[(LoadingCanvas.feeIndex - 1) % 10]);
		System.out.println("购买对象            =01");
		System.out.println("U点数量            =" + PayConfig.prices[(LoadingCanvas.feeIndex - 1) % 10]);
		System.out.println("jifeidian-Num =" + (purchaseIndex - levelBase));
		System.out.println("购买成功保存 =" + purchaseTexts[purchaseIndex - levelBase]);
		payPage.a();
	}

	// ========== 计费 ==========
	// 计费点编号与购买结果文本下标之差
	public static int levelBase = 1;
	/**
	 * Created by startPurchase and cleared when update handles the result.
	 */
	private LoadingCanvas payPage;
	private static int purchaseIndex;
	/**
	 * False while a purchase is pending.
	 */
	public static boolean canPause = true;
	/**
	 * Indexed by purchaseIndex - levelBase; the first five match the order of the fee hints.
	 */
	private String[] purchaseTexts = new String[]{
			"全部剧情已开启",			//剧情
			"获得2000精元",			//精元
			"获得5000金钱",			//金钱
			"开启5倍经验",				//5倍经验
			"开启10倍经验",			//10倍经验
			"原地复活"					//复活
	};
	/**
	 * While true, update only checks the purchase result.
	 */
	private boolean purchasing;
}
