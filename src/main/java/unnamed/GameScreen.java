/*
 * Runs one level of play. Each tick, update dispatches on state to handle hero input, script
 * triggers, chests, skills, automatic potion use and the pause, shop, gift and revive menus.
 * updateEntities then resolves contacts between the main hero, monsters and bullets, and pays out
 * collected drops. paint draws the matching view, mostly on top of paintWorld. A new screen starts
 * in state 2, so its first update calls enterLevel and play then runs in state 0. loadUiResources
 * must run before the shop or pause menu is drawn, and setWeather, setEffectsEnabled,
 * startTransition and startIntro set up overlays that paintWorld draws and advances on each call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen for play inside a level: runs the heroes, enemies, drops and weather each tick, and
 * draws the overlay menus. The value of state picks both the update and the paint branch: 0 play,
 * 1 game over, 2 enter level, 3 leave and autosave, 5 shop, 6 pause menu, 7 revive prompt.
 */
public final class GameScreen implements Screen2 {

    /**
     * The owning canvas. It is used to switch to other screen states, start purchases, save slots
     * and purchases, and read bonusPoints for the gift offers.
     */
    public GameCanvas2 gameCanvas;
    public GameMap2 map;
    /**
     * Index into heroes of the hero that takes input. writeState saves it, readState restores it,
     * and setMainHero chains the other heroes behind it.
     */
    private int mainHeroIndex;
    /**
     * Built by initHeroes with heroCount entries. It stays null until initDefaultStart or
     * resetHeroes runs, and getMainHero returns null until then.
     */
    private Character[] heroes;
    public PathGoal pathGoal;
    public int state;
    /**
     * While true, play in state 0 does nothing but advance transitionAnim. When the animation
     * stops, it is released and map.showEntitiesOnly is cleared.
     */
    public boolean transitionActive = false;
    public SpritePlayer transitionAnim;
    public boolean suppressShow = false;
    private SpriteEffect okButton;
    private SpriteEffect cancelButton;
    private SpriteEffect giftButton;
    private SpriteEffect guideButton;
    private SpriteEffect settingsButton;
    /**
     * Number of heroes that initHeroes builds. With 1, setMainHero finds no followers to chain.
     */
    private int heroCount = 1;
    /**
     * Open help page inside the pause menu. While true, it takes all state 6 input ahead of the
     * menu rows.
     */
    private boolean helpOpen = false;
    /**
     * Open 150-gold return prompt in the pause menu. It is checked before helpOpen, so it takes
     * all input while open.
     */
    private boolean returnConfirmOpen = false;
    private SpritePlayer uiSheet;
    /**
     * Frame rectangles that loadUiResources takes from uiSheet: buttons from frame 5 (shop), gift
     * from 6, popup from 7, panel from 1 (pause menu) and labels from 3 (help). Their x and y are
     * offsets added to centerX and centerY when drawing.
     */
    private CollisionBox[] buttonRects;
    private CollisionBox[] panelRects;
    private CollisionBox[] labelRects;
    private CollisionBox[] giftRects;
    private CollisionBox[] popupRects;
    private TextBox hintText;
    private TextBox giftLabel;
    private TextBox popupText1;
    private TextBox popupText2;
    /**
     * Centre point that every frame rectangle offset is added to. It is computed once, when the
     * screen is built.
     */
    private int centerX = GameGlobals.canvasWidth / 2;
    private int centerY = GameGlobals.screenHeight / 2;
    /**
     * Five shop rows, matched by index to shopIndex and to the purchase switch in updateShop.
     * Paint overwrites entries 2 and 3 on every frame with their current labels.
     */
    private String[] shopItemNames = {"\u7cbe\u51432000", "\u91d1\u94b15000", "5\u500d\u7ecf\u9a8c", "\u6b66\u5668", "\u8d85\u7ea7\u793c\u5305"};
    /**
     * Five pause rows. Their order must match the switch on menuIndex in update state 6.
     */
    private String[] pauseMenuItems = {"\u968f\u8eab\u5546\u5e97", "\u8fd4\u56de\u6e38\u620f", "\u8fd4\u56de\u5927\u5730\u56fe", "\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9"};
    private int menuIndex = 0;
    private int shopIndex = 0;
    private int giftChoice = 0;
    private boolean giftMenuOpen = false;
    /**
     * True while the gift claim popup is open. It is checked ahead of the gift menu in updateShop,
     * and paint draws popupText1 and popupText2 for it.
     */
    private boolean giftConfirmOpen;
    /**
     * True while the weapon purchase popup in the shop is open. It takes all shop input and
     * returns before any other shop layer is checked.
     */
    private boolean purchaseConfirm = false;
    private TextBox purchasePopup;
    /**
     * Pixel height of the current help page: its line count times the small font height. It bounds
     * scrollOffset from above.
     */
    private int helpHeight;
    /**
     * Monsters are stepped and tested against the hero in updateEntities. spriteEffects and
     * bullets are also linked into map.sprites and are removed from both places, while drops live
     * only in dropsList.
     */
    public Vector monsters = new Vector();
    public Vector spriteEffects = new Vector();
    public Vector bullets = new Vector();
    public Vector dropsList = new Vector();
    /**
     * Scratch list reused by each phase of updateEntities to collect entries to drop after that
     * phase's loop, so no Vector changes while it is being walked. It is emptied after every
     * phase.
     */
    private Vector removeQueue = new Vector();
    /**
     * Three-line message log with index 2 as the newest line. Each line shows while its timer,
     * counted down once per paintWorld call, is above zero.
     */
    private String[] messageLines = {"", "", ""};
    private int[] messageTimers = new int[3];
    private int pageIndex;
    /**
     * Wrapped lines for the five help pages. The array is static, so pages filled by one screen's
     * loadUiResources are seen by any other instance.
     */
    private static String[][] helpPages = new String[5][];
    /**
     * Pixel scroll of the current help page. It moves 4 at a time and is reset to 0 when the page
     * changes.
     */
    private int scrollOffset;
    /**
     * Frame counter for the blinking free-gift price. It cycles from 0 to 119.
     */
    private int blinkTick;
    private int giftLabelScroll;
    private String priceText;
    private String giftOptionLabel;
    private int popupLineHeight;
    /**
     * Current weather kind: 1 rain, 2 snow, 3 fog, anything else none. setWeather sets it and
     * paintWorld draws it.
     */
    private int effectType;
    private int effectParam;
    /**
     * Weather speed. For rain it is the slant and shortens the length range. For snow it is the
     * base sideways drift. For fog it is the horizontal step size.
     */
    private int effectSpeed;
    public boolean effectsEnabled;
    /**
     * Forty particles that setEffectsEnabled creates once. paintWorld updates them while
     * effectsEnabled is true, and they are kept when the effects are turned off.
     */
    private Projectile2[] snowflakes;
    private SpritePlayer overlayAnim;
    public boolean drawEnabled;
    /**
     * Chooses the fade direction in paintWorld. Mode 0 removes fade layers as transitionStep falls
     * from 12. Any other mode adds layers and then paints solid black once the step reaches 0.
     */
    public int transitionMode;
    public int transitionStep;
    private Image fadeImage;
    /**
     * Static flag, so the intro state is shared by every instance. While it is set, update in
     * state 0 only counts introTick, and paintWorld covers the screen with the intro.
     */
    public static boolean introPlaying = false;
    /**
     * Ticks since the intro started. A new line appears every 20 ticks.
     */
    private int introTick;
    private Image introImage;
    private String[] introLines;
    private int introTextY;
    /**
     * Number of weather elements: drops for rain, flakes for snow, patches for fog.
     */
    private int effectCount;
    /**
     * Rain lengths fall in rainMinLength to rainMinLength + rainLengthRange - 1. rainSlant shifts
     * each line's top left by length times slant over 10.
     */
    private int rainMinLength;
    private int rainLengthRange;
    private int rainSlant;
    /**
     * Per-drop splash position and countdown. A splash is placed where a drop ends whenever its
     * timer reaches 0, and then shrinks over three frames.
     */
    private int[] splashX;
    private int[] splashY;
    private int[] splashTimer;
    /**
     * Per-flake drift direction, position, sideways drift, fall speed and size (0 or 1).
     */
    private boolean[] snowDriftLeft;
    private int[] snowX;
    private int[] snowY;
    private int[] snowDrift;
    private int[] snowSpeed;
    private int[] snowSize;
    /**
     * Frame counter that goes back to 0 every 19 frames, when some flakes pick a new drift.
     */
    private int snowTick;
    /**
     * Tile that covers the whole screen under the fog patches. setWeather loads it from the map
     * for type 3.
     */
    private Image tileImage;
    private Image fogImageA;
    private Image fogImageB;
    /**
     * Per-patch fog position in map pixels, image choice and signed horizontal speed.
     */
    private int[] fogX;
    private int[] fogY;
    private boolean[] fogFlip;
    private int[] fogSpeed;
    /**
     * Frames left in the current snow gust, and its direction: 0 down, 1 up, 2 left, 3 right.
     */
    private int gustTimer;
    private int gustDir;
    /**
     * Lines of the revive prompt built by wrapText. Paint state 7 centres them vertically using
     * textHeight.
     */
    private Vector wrappedLines;
    /**
     * Total height of wrappedLines: line count times fontHeight, plus 6.
     */
    private int textHeight;
    /**
     * Two touch areas given as {left, top, right, bottom}: a 40 by 30 pixel corner at bottom-left
     * and another at bottom-right. onPointerReleased tests against them.
     */
    private int[][] touchRects;

    /**
     * Builds the path goal and the map, both of which take this screen, and sets the start state.
     * Heroes are not built here: initDefaultStart or resetHeroes must run before anything calls
     * getMainHero.
     */
    public GameScreen(GameCanvas2 gameCanvas) {
        int[] is = new int[]{100, 103, 106, 109, 112, 114, 116};
        pageIndex = 0;
        scrollOffset = 0;
        blinkTick = 0;
        popupLineHeight = 18;
        effectsEnabled = false;
        drawEnabled = true;
        transitionMode = 0;
        transitionStep = 0;
        // Loaded once and tiled in a 60 by 80 grid by the transition fade at the end of
        // paintWorld.
        fadeImage = GameUtil.loadImage("/heipingtu.png");
        introTick = 0;
        introLines = new String[]{"\u6211\u62dc\u522b\u5e08\u7236\uff0c", "\u8e0f\u4e0a\u7b4b\u6597\u4e91\u79bb\u5f00\u65b9\u5bf8\u5c71\uff0c", "\u9a7e\u7740\u7b4b\u6597\u4e91\u4e0d\u77e5\u98de\u4e86\u591a\u4e45\u3002", "\u7ec8\u4e8e\uff0c", "\u773c\u524d\u51fa\u73b0\u4e86\u4e00\u4e2a\u5c0f\u6751\u5e84\uff0c", "\u6211\u51b3\u5b9a\u4e0b\u53bb\u4f11\u606f\u4e00\u756a\u3002", "\u800c\u4ece\u8fd9\u4e2a\u51b3\u5b9a\u5f00\u59cb\uff0c", "\u4e09\u754c\u5373\u5c06\u88ab\u6211\u6539\u53d8\uff01"};
        introTextY = 55;
        wrappedLines = new Vector();
        // Computed from the canvas size at construction time, so later size changes do not move
        // the touch areas.
        touchRects = new int[][]{
            {0, GameGlobals.canvasHeight - 30, 40, GameGlobals.canvasHeight},
            {GameGlobals.canvasWidth - 40, GameGlobals.canvasHeight - 30, GameGlobals.canvasWidth, GameGlobals.canvasHeight}
        };
        this.gameCanvas = gameCanvas;
        pathGoal = new PathGoal(this);
        map = new GameMap2(this);
        // State 2 makes the first update call enterLevel and then switch to play.
        state = 2;
        initButtons();
        // Wraps the revive prompt once, for state 7. The width passed is screenWidth - 20, and
        // wrapText breaks 25 pixels inside that, so lines stay within screenWidth - 45 plus one
        // character.
        wrapText("\u8017\u8d391200\u7cbe\u5143\u5373\u53ef\u539f\u5730\u6ee1\u8840\u6ee1\u6012\u590d\u6d3b\uff01\u5e76\u5347\u7ea71\u6b21\uff08\u6ee1\u7ea799\uff09\uff0c\u662f\u5426\u590d\u6d3b\uff1f", GameGlobals.screenWidth - 20);
    }

    /**
     * Creates the five button effects together. init calls it again after release, which frees all
     * five and nulls okButton.
     */
    private void initButtons() {
        // okButton stands for the whole set: all five are made and freed together, so a null
        // okButton means none exist.
        if (okButton == null) {
            okButton = new SpriteEffect(null, null, null);
            okButton.init(2, 0, 0, 0, 0, "EG10");
            cancelButton = new SpriteEffect(null, null, null);
            cancelButton.init(2, 0, 0, 0, 0, "EG11");
            giftButton = new SpriteEffect(null, null, null);
            giftButton.init(22, 0, 0, 0, 0, "EG15");
            guideButton = new SpriteEffect(null, null, null);
            guideButton.init(2, 0, 0, 0, 0, "EG08");
            settingsButton = new SpriteEffect(null, null, null);
            settingsButton.init(2, 0, 0, 0, 0, "EG07");
        }
    }

    /**
     * Replaces heroes with new GameState instances for indexes 0 to heroCount - 1, all hidden and
     * in movement mode 0. Hero 0 becomes the global player for now. setMainHero must follow to
     * pick the leader and chain the others.
     */
    private void initHeroes() {
        heroes = new Character[heroCount];
        for (int i = 0; i < heroCount; ++i) {
            heroes[i] = new GameState(i, null, pathGoal, map);
            heroes[i].setMovementMode(0);
            heroes[i].visible = false;
        }
        GameGlobals.player = heroes[0];
    }

    /**
     * Returns null while heroes has not been built. Callers in update and updateEntities assume it
     * has been built.
     */
    public final Character getMainHero() {
        if (heroes == null) {
            return null;
        }
        return heroes[mainHeroIndex];
    }

    /**
     * Makes heroes[index] the visible leader with no leader of its own, then walks the array in
     * order so each other hero follows the one chained before it. With three heroes and index 1,
     * hero 0 follows hero 1, then hero 2 follows hero 0. The index must lie within heroes.
     */
    public final void setMainHero(int index) {
        if (GameConfig.debug) {
            System.out.println("==================setMainHero " + index);
        }
        mainHeroIndex = index;
        Character hero = heroes[index];
        // previous is the tail of the chain. It starts at the leader and moves to each hero once
        // that hero has been given its leader.
        Character previous = hero;
        hero.visible = true;
        previous.setMovementMode(0);
        previous.setLeader(null);
        for (int i = 0; i < heroes.length; i++) {
            if (index != i) {
                if (GameConfig.debug) {
                    System.out.println(heroes[i].index + " follow " + previous.index);
                }
                // Followers use movement mode 4; the leader is put back in mode 0 above.
                heroes[i].setMovementMode(4);
                heroes[i].setLeader(previous);
                previous = heroes[i];
            }
        }
        // The global index and player are updated as well, so code reading GameGlobals.player sees
        // the new leader.
        GameGlobals.heroIndex = index;
        GameGlobals.player = heroes[index];
    }

    /**
     * Runs one tick for the current state. Most branches clear keys at the end, so one key press
     * acts only once.
     */
    public final void update() {
        switch (state) {
            case 0: {
                if (introPlaying) {
                    introTick++;
                    // There are eight intro lines, so the skip key works after tick 160 and the
                    // intro ends by itself after tick 220. Both paths drop introImage.
                    if (introTick > introLines.length * 20 && GameGlobals.isRightSoftKey()) {
                        introTick = 0;
                        introPlaying = false;
                        introImage = null;
                        GameGlobals.clearKeys();
                    }
                    if (introTick > introLines.length * 20 + 60) {
                        introTick = 0;
                        introPlaying = false;
                        introImage = null;
                    }
                    break;
                }
                // A running transition animation blocks input and entity updates until it stops.
                if (transitionActive) {
                    transitionAnim.advanceFrame(0, -1);
                    if (transitionAnim.isStopped()) {
                        transitionActive = false;
                        map.showEntitiesOnly = false;
                        transitionAnim.release();
                        transitionAnim = null;
                    }
                    break;
                }
                // While a scene script runs, input is ignored, but entities and their paths still
                // advance.
                if (GameGlobals.scriptMode && GameGlobals.scriptRunner.running) {
                    updateEntities();
                    break;
                }
                // While movement or actions are locked, only the left soft key (game menu) and the
                // right soft key (a hint to use the left one) work. Entities keep updating.
                if (GameGlobals.controlEnabled && (GameGlobals.movementLocked || GameGlobals.actionLocked)) {
                    if (GameGlobals.isLeftSoftKey()) {
                        gameCanvas.setState(gameCanvas.gameMenuState, false, true, false);
                        gameCanvas.gameMenuState.open(14);
                    } else if (GameGlobals.isRightSoftKey()) {
                        GameHelper.queueDialog("\u6309\u5de6\u8f6f\u952e\u8fdb\u5165\u83dc\u5355", true, false);
                    }
                    updateEntities();
                    break;
                }
                // Script events are tried in map order, and the first one that triggers ends the
                // scan. No event is tried while the main hero cannot trigger.
                if (GameGlobals.controlEnabled) {
                    for (int i = 0; i < map.scriptEvents.size(); i++) {
                        ScriptEvent event = (ScriptEvent) map.scriptEvents.elementAt(i);
                        if (getMainHero().canTrigger() && event.trigger(this)) {
                            break;
                        }
                    }
                    // Moving while actionState is below 2 asks the map whether the hero is walking
                    // into an exit from its current position and direction.
                    if ((GameGlobals.isMoveUp() || GameGlobals.isMoveDown() || GameGlobals.isMoveRight() || GameGlobals.isMoveLeft()) && heroes[mainHeroIndex].actionState < 2) {
                        map.checkExit(heroes[mainHeroIndex].x, heroes[mainHeroIndex].y, heroes[mainHeroIndex].direction);
                    }
                    // Keys are read only while the hero is settled on a tile: not in transition,
                    // with no pixel offset, and not locked. Automatic potion use is also inside
                    // this check.
                    if (!heroes[mainHeroIndex].inTransition && heroes[mainHeroIndex].offsetX == 0 && heroes[mainHeroIndex].offsetY == 0 && !heroes[mainHeroIndex].isLocked()) {
                        if (GameGlobals.isFireKey()) {
                            // open a chest next to the hero in its facing direction, otherwise interact
                            Character hero = getMainHero();
                            boolean opened = false;
                            // Actors with index -2 are treated as chests. The scan stops at the
                            // first chest the hero faces or stands on, and the attack is used only
                            // when no chest was opened.
                            for (Character actor = map.sprites.first; actor != null; actor = actor.next) {
                                if (actor.index == -2) {
                                    boolean facing;
                                    // The hero itself is never treated as a chest, even though its
                                    // index is compared first.
                                    if (!actor.equals(hero)) {
                                        int adjacentX = actor.tileX;
                                        int adjacentY = actor.tileY;
                                        // direction 1 is up (y-1), 0 down (y+1), 2 left (x-1) and
                                        // 3 right (x+1), so the tile one step back from the chest
                                        // is the one a hero facing it stands on.
                                        if (hero.direction == 1) {
                                            adjacentY++;
                                        } else if (hero.direction == 0) {
                                            adjacentY--;
                                        } else if (hero.direction == 2) {
                                            adjacentX++;
                                        } else if (hero.direction == 3) {
                                            adjacentX--;
                                        }
                                        facing = hero.tileX == adjacentX && hero.tileY == adjacentY || actor.tileX == hero.tileX && actor.tileY == hero.tileY;
                                    } else {
                                        facing = false;
                                    }
                                    if (facing) {
                                        if (GameConfig.debug) {
                                            System.out.println("towards box");
                                        }
                                        ((Chest) actor).open();
                                        opened = true;
                                        break;
                                    }
                                }
                            }
                            if (!opened) {
                                heroes[mainHeroIndex].startAttack();
                            }
                        } else if (GameGlobals.keyToDigit() == 1) {
                            if (GameMap.currentLevel < 19) {
                                if (GameGlobals.inIllusion) {
                                    if (!AiController.transformed && heroes[mainHeroIndex].canCastSkill()) {
                                        heroes[mainHeroIndex].castSkill(1);
                                    }
                                } else if (!AiController.transformed && heroes[mainHeroIndex].canCastSkill()) {
                                    if (!AiController.transformed && GameGlobals.skillLevels[1] >= 0) {
                                        // The check reads getStat(2) and the payment lowers the mp
                                        // field. The mp branches for key 9 below follow the same
                                        // pattern.
                                        if (heroes[mainHeroIndex].unitStats.getStat(2) >= SkillTable.getCost(1, GameGlobals.skillLevels[1])) {
                                            heroes[mainHeroIndex].unitStats.mp -= SkillTable.getCost(1, GameGlobals.skillLevels[1]);
                                            heroes[mainHeroIndex].castSkill(1);
                                        } else {
                                            GameHelper.addMessage("\u7075\u529b\u4e0d\u8db3");
                                        }
                                    } else {
                                        GameHelper.addMessage("\u9700\u8981\u5b66\u4e60");
                                    }
                                }
                            }
                        } else if (GameGlobals.keyToDigit() == 9) {
                            if (!GameGlobals.inIllusion && GameMap.currentLevel < 19) {
                                if (heroes[mainHeroIndex].canCastSkill()) {
                                    if (AiController.transformed) {
                                        if (heroes[mainHeroIndex].unitStats.getStat(2) >= SkillTable.getCost(2, GameGlobals.skillLevels[2])) {
                                            heroes[mainHeroIndex].unitStats.mp -= SkillTable.getCost(2, GameGlobals.skillLevels[2]);
                                            heroes[mainHeroIndex].castSkill(2);
                                        } else {
                                            GameHelper.addMessage("\u7075\u529b\u4e0d\u8db3");
                                        }
                                    } else if (GameGlobals.skillLevels[2] >= 0) {
                                        if (heroes[mainHeroIndex].unitStats.getStat(2) >= SkillTable.getCost(2, GameGlobals.skillLevels[2])) {
                                            heroes[mainHeroIndex].unitStats.mp -= SkillTable.getCost(2, GameGlobals.skillLevels[2]);
                                            heroes[mainHeroIndex].castSkill(2);
                                        } else {
                                            GameHelper.addMessage("\u7075\u529b\u4e0d\u8db3");
                                        }
                                    } else {
                                        GameHelper.addMessage("\u9700\u8981\u5b66\u4e60");
                                    }
                                }
                            } else if (AiController.transformed && heroes[mainHeroIndex].canCastSkill()) {
                                heroes[mainHeroIndex].castSkill(2);
                            }
                        } else if (GameGlobals.keyToDigit() == 3) {
                            if (!GameGlobals.inIllusion) {
                                gameCanvas.setState(gameCanvas.mapViewState, false, true, false);
                            }
                            GameGlobals.clearKeys();
                        } else if (GameGlobals.keyToDigit() == 7) {
                            if (!GameGlobals.inIllusion && GameMap.currentLevel < 19 && !AiController.transformed && heroes[mainHeroIndex].canCastSkill() && !AiController.transformed) {
                                if (heroes[mainHeroIndex].unitStats.spirit >= SkillTable.getCost(0, GameGlobals.skillLevels[0])) {
                                    heroes[mainHeroIndex].unitStats.spirit -= SkillTable.getCost(0, GameGlobals.skillLevels[0]);
                                    heroes[mainHeroIndex].castSkill(0);
                                } else {
                                    GameHelper.addMessage("\u5143\u795e\u4e0d\u8db3");
                                }
                            }
                        } else if (!GameGlobals.isMoveUp() && !GameGlobals.isMoveDown() && !GameGlobals.isMoveRight() && !GameGlobals.isMoveLeft() && GameGlobals.keyToDigit() != 0) {
                            if (!GameGlobals.isStarKey() && !GameGlobals.isHashKey()) {
                                if (GameGlobals.isLeftSoftKey()) {
                                    if (!GameGlobals.inIllusion) {
                                        gameCanvas.setState(gameCanvas.gameMenuState, false, true, false);
                                        gameCanvas.gameMenuState.open(14);
                                    }
                                } else if (GameGlobals.isRightSoftKey()) {
                                    // The right soft key opens the shop (state 5) outside an
                                    // illusion, or the pause menu (state 6) inside one. Both need
                                    // loadUiResources before the next paint, so it is called here.
                                    if (!GameGlobals.inIllusion) {
                                        state = 5;
                                        shopIndex = 0;
                                        loadUiResources();
                                    } else {
                                        state = 6;
                                        menuIndex = 0;
                                        loadUiResources();
                                    }
                                    GameGlobals.clearKeys();
                                }
                            }
                        } else {
                            // Each held direction calls its own move, so more than one move can
                            // run in the same tick.
                            if (GameGlobals.isMoveUp()) {
                                heroes[mainHeroIndex].moveUp(map, false);
                            }
                            if (GameGlobals.isMoveDown()) {
                                heroes[mainHeroIndex].moveDown(map, false);
                            }
                            if (GameGlobals.isMoveLeft()) {
                                heroes[mainHeroIndex].moveLeft(map, false);
                            }
                            if (GameGlobals.isMoveRight()) {
                                heroes[mainHeroIndex].moveRight(map, false);
                            }
                            // Key 0 toggles the transform, only while the chosen form has a level
                            // above zero (formLevels[currentForm] > 0). In an illusion this also
                            // needs map depth above 5.
                            if (GameGlobals.keyToDigit() == 0 && (!GameGlobals.inIllusion || GameMap.currentTile.depth > 5) && GameMap.currentLevel < 19 && AiController.formLevels[AiController.currentForm] > 0) {
                                ((GameState) heroes[mainHeroIndex]).toggleTransform();
                                GameGlobals.clearLastKey();
                            }
                        }
                        // With autoUseItems on and the hero alive, hp, mp and spirit are each
                        // topped up by at most one item per tick, in that order.
                        if (!((GameState) getMainHero()).dead && GameGlobals.autoUseItems) {
                            Item hpItem;
                            // Hp is restored when it is below 35% of max (stat 7). With max 200
                            // the limit is 70. An item with lifeRestore 30 used at hp 60 adds
                            // 30*200/100 = 60, giving 120, and the result is capped at max.
                            if (GameGlobals.playerStats.getStat(1) < GameGlobals.playerStats.getStat(7) * 35 / 100 && (hpItem = GameGlobals.inventory.findByType(0)) != null && GameGlobals.playerStats.getStat(1) < GameGlobals.playerStats.getStat(7)) {
                                GameGlobals.playerStats.hp += hpItem.lifeRestore * GameGlobals.playerStats.getStat(7) / 100;
                                if (GameGlobals.playerStats.hp > GameGlobals.playerStats.getStat(7)) {
                                    GameGlobals.playerStats.hp = GameGlobals.playerStats.getStat(7);
                                }
                                GameGlobals.inventory.removeItem(hpItem);
                                // A second message is queued only when the item just used was the
                                // last of its type.
                                if (GameGlobals.inventory.findByType(0) == null) {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + hpItem.name);
                                    GameHelper.addMessage("\u8bf7\u8fdb\u53f3\u8f6f\u8d2d\u4e70\u751f\u547d\u9053\u5177");
                                } else {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + hpItem.name);
                                }
                            }
                            Item mpItem;
                            // Mp uses the same rule against stat 8. mpRestore is a percent of max
                            // mp, and the result is capped at max.
                            if (GameGlobals.playerStats.getStat(2) < GameGlobals.playerStats.getStat(8) * 35 / 100 && (mpItem = GameGlobals.inventory.findByType(1)) != null && GameGlobals.playerStats.getStat(2) < GameGlobals.playerStats.getStat(8)) {
                                GameGlobals.playerStats.mp += mpItem.mpRestore * GameGlobals.playerStats.getStat(8) / 100;
                                if (GameGlobals.playerStats.mp > GameGlobals.playerStats.getStat(8)) {
                                    GameGlobals.playerStats.mp = GameGlobals.playerStats.getStat(8);
                                }
                                GameGlobals.inventory.removeItem(mpItem);
                                if (GameGlobals.inventory.findByType(1) == null) {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + mpItem.name);
                                    GameHelper.addMessage("\u8bf7\u8fdb\u53f3\u8f6f\u8d2d\u4e70\u7075\u529b\u9053\u5177");
                                } else {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + mpItem.name);
                                }
                            }
                            Item spiritItem;
                            // Spirit uses a fixed limit of 40 rather than a percent. spiritAmount
                            // is added as a flat amount and capped at maxSpirit.
                            if (GameGlobals.playerStats.spirit < 40 && (spiritItem = GameGlobals.inventory.findByType(2)) != null && GameGlobals.playerStats.spirit < GameGlobals.playerStats.maxSpirit) {
                                GameGlobals.playerStats.spirit += spiritItem.spiritAmount;
                                if (GameGlobals.playerStats.spirit > GameGlobals.playerStats.maxSpirit) {
                                    GameGlobals.playerStats.spirit = GameGlobals.playerStats.maxSpirit;
                                }
                                GameGlobals.inventory.removeItem(spiritItem);
                                if (GameGlobals.inventory.findByType(2) == null) {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + spiritItem.name);
                                    GameHelper.addMessage("\u8bf7\u8fdb\u53f3\u8f6f\u8d2d\u4e70\u5143\u795e\u9053\u5177");
                                } else {
                                    GameHelper.addMessage("\u5df2\u4f7f\u7528" + spiritItem.name);
                                }
                            }
                        }
                    }
                }
                // Entities update on every play tick that reaches this point, even when no key was
                // handled.
                updateEntities();
                // The map updates only while there is no view offset.
                if (GameGlobals.viewOffsetX == 0 && GameGlobals.viewOffsetY == 0) {
                    map.update();
                }
                return;
            }
            // Game over. The world keeps running behind the overlay. The fire key sets state back
            // to 0 before switching to the menu screen reset with 2, so play resumes if this
            // screen is shown again.
            case 1: {
                if (GameGlobals.viewOffsetX == 0 && GameGlobals.viewOffsetY == 0) {
                    map.update();
                }
                updateEntities();
                if (GameGlobals.isFireKey()) {
                    state = 0;
                    gameCanvas.menuState.resetMenu(2);
                    gameCanvas.setState(gameCanvas.menuState, true, true, true);
                }
                GameGlobals.clearKeys();
                return;
            }
            // Entering the level happens once; the next tick runs play.
            case 2: {
                enterLevel();
                state = 0;
                return;
            }
            // Leaving for the world map autosaves slot 0 and the purchases. worldMapPhase is 2
            // while the save runs and 1 afterwards, and justSaved marks that the save happened.
            case 3: {
                ((GameState) getMainHero()).prepareLeave();
                GameCanvas2.clearBannerQueue();
                gameCanvas.setState(gameCanvas.worldMapState, true, true, true);
                GameGlobals.worldMapPhase = 2;
                gameCanvas.saveManager.saveSlot(0);
                GameCanvas2.savePurchases();
                GameHelper.queueDialog("\u5df2\u81ea\u52a8\u5b58\u6863", false, false);
                GameGlobals.worldMapPhase = 1;
                GameGlobals.justSaved = true;
                return;
            }
            case 5: {
                updateShop();
                return;
            }
            case 6: {
                // The return prompt costs 150 gold. Confirm pays and moves to state 3. The right
                // soft key only closes the prompt.
                if (returnConfirmOpen) {
                    if (GameGlobals.isConfirmKey()) {
                        if (AiController.gold >= 150) {
                            AiController.gold -= 150;
                            state = 3;
                        } else {
                            // Without 150 gold, a purchase with code 2 + levelBase starts instead.
                            // The prompt closes in both cases.
                            gameCanvas.startPurchase(2 + GameCanvas2.levelBase);
                        }
                        returnConfirmOpen = false;
                        GameGlobals.clearKeys();
                    }
                    if (GameGlobals.isRightSoftKey()) {
                        returnConfirmOpen = false;
                        GameGlobals.clearKeys();
                    }
                    return;
                }
                if (helpOpen) {
                    // Scroll moves 4 pixels and stops once it reaches helpHeight minus the visible
                    // height. With 20 lines of 12 pixels and a 100-pixel area it stops at 140.
                    if (GameGlobals.isMoveUp() && scrollOffset > 0) {
                        scrollOffset -= 4;
                    }
                    if (GameGlobals.isMoveDown() && scrollOffset < helpHeight - labelRects[1].height) {
                        scrollOffset += 4;
                    }
                    if (GameGlobals.isMoveLeft()) {
                        // Five help pages wrap around. Changing page resets the scroll and
                        // measures the new page's height. This needs helpPages, which
                        // loadUiResources fills.
                        pageIndex = (pageIndex - 1 + 5) % 5;
                        scrollOffset = 0;
                        helpHeight = helpPages[pageIndex].length * GameGlobals.smallFont.getHeight();
                        GameGlobals.clearKeys();
                    }
                    if (GameGlobals.isMoveRight()) {
                        pageIndex = (pageIndex + 1 + 5) % 5;
                        scrollOffset = 0;
                        helpHeight = helpPages[pageIndex].length * GameGlobals.smallFont.getHeight();
                        GameGlobals.clearKeys();
                    }
                    if (GameGlobals.isRightSoftKey()) {
                        helpOpen = false;
                        GameGlobals.clearKeys();
                    }
                    return;
                }
                // Rows wrap around. With five rows, up from row 0 gives (0 - 1 + 5) % 5 = 4.
                if (GameGlobals.isMoveUp()) {
                    menuIndex = (menuIndex - 1 + pauseMenuItems.length) % pauseMenuItems.length;
                }
                if (GameGlobals.isMoveDown()) {
                    menuIndex = (menuIndex + 1 + pauseMenuItems.length) % pauseMenuItems.length;
                }
                if (GameGlobals.isConfirmKey()) {
                    switch (menuIndex) {
                        case 0: {
                            if (GameGlobals.inIllusion) {
                                GameHelper.queueDialog("\u5e7b\u5883\u65e0\u6cd5\u8fdb\u5165", true, false);
                                break;
                            }
                            gameCanvas.setState(gameCanvas.gameMenuState, false, true, true);
                            gameCanvas.gameMenuState.open(28);
                            gameCanvas.gameMenuState.fromMenu = true;
                            break;
                        }
                        case 1: {
                            state = 0;
                            break;
                        }
                        // Return is refused in an illusion, at level 19 or above, at level 8, and
                        // on a type 3 tile whose bosses have spawned while returnAllowed is false.
                        // Every other case opens the 150-gold prompt.
                        case 2: {
                            if (GameGlobals.inIllusion) {
                                GameHelper.queueDialog("\u5e7b\u5883\u65e0\u6cd5\u8fd4\u56de", true, false);
                                break;
                            }
                            if (GameMap.currentLevel >= 19 || GameMap.currentLevel == 8) {
                                GameHelper.queueDialog("\u6b64\u5904\u4e0d\u80fd\u8fd4\u56de", true, false);
                                break;
                            }
                            if (GameMap.currentTile.type == 3) {
                                if (map.bossesSpawned) {
                                    if (!GameGlobals.returnAllowed) {
                                        GameHelper.queueDialog("\u6b64\u5904\u4e0d\u80fd\u8fd4\u56de", true, false);
                                        break;
                                    }
                                    returnConfirmOpen = true;
                                    break;
                                }
                                returnConfirmOpen = true;
                                break;
                            }
                            returnConfirmOpen = true;
                            break;
                        }
                        case 3: {
                            if (!GameGlobals.isConfirmKey()) break;
                            // Toggles music. It starts the music for the current state when turned
                            // on and stops sound when turned off, each with a short dialog.
                            GameGlobals.musicEnabled = !GameGlobals.musicEnabled;
                            if (GameGlobals.musicEnabled) {
                                gameCanvas.playMusicForState();
                                GameHelper.queueDialog("\u97f3\u4e50\u5f00\u542f", true, false);
                                break;
                            } else {
                                gameCanvas.stopSound();
                                GameHelper.queueDialog("\u97f3\u4e50\u5173\u95ed", true, false);
                                break;
                            }
                        }
                        case 4: {
                            // Help opens at the last viewed page, since pageIndex is kept between
                            // openings. The page height is measured here for the scroll bound.
                            helpOpen = true;
                            helpHeight = helpPages[pageIndex].length * GameGlobals.smallFont.getHeight();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                // The right soft key returns to play, and it also works in the same tick as a menu
                // action.
                if (GameGlobals.isRightSoftKey()) {
                    state = 0;
                }
                GameGlobals.clearKeys();
                break;
            }
            case 7: {
                // Revive costs 1200 essence. Without it, a purchase with code 1 + levelBase starts
                // and the prompt stays open.
                if (GameGlobals.isConfirmKey()) {
                    if (AiController.essence < 1200) {
                        gameCanvas.startPurchase(1 + GameCanvas2.levelBase);
                    } else {
                        // A revive also levels the hero up, recalculates base stats, resets the
                        // action, grants an invincibleTimer of 100, clears dead and returns to
                        // play.
                        AiController.essence -= 1200;
                        ((GameState) getMainHero()).unitStats.levelUp();
                        ((GameState) getMainHero()).unitStats.recalcBaseStats();
                        ((GameState) getMainHero()).setAction(0);
                        ((GameState) getMainHero()).invincibleTimer = 100;
                        GameHelper.addMessage("\u65e0\u654c\uff0c\u6301\u7eed10\u79d2");
                        ((GameState) getMainHero()).dead = false;
                        state = 0;
                    }
                }
                // The right soft key declines and goes to the menu screen reset with 2, like the
                // game-over exit.
                if (GameGlobals.isRightSoftKey()) {
                    state = 0;
                    gameCanvas.menuState.resetMenu(2);
                    gameCanvas.setState(gameCanvas.menuState, true, true, true);
                }
                GameGlobals.clearKeys();
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Handles shop input in priority order: weapon purchase popup, gift confirm, gift menu, then
     * the shop list. Each open layer takes the keys and returns, except the gift confirm, which
     * falls through into the gift menu branch after its keys are cleared.
     */
    private void updateShop() {
        String text;
        if (purchaseConfirm) {
            if (GameGlobals.isConfirmKey()) {
                // A paid weapon purchase subtracts the offer price, advances the weapon stage,
                // refreshes the hero's weapon and saves purchases. From level 19 on it also saves
                // slot 0 at once.
                if (AiController.gold >= AiController.getWeaponOfferPrice()) {
                    AiController.gold -= AiController.getWeaponOfferPrice();
                    AiController.advanceAndUnlock();
                    getMainHero().refreshWeapon();
                    text = "\u83b7\u5f97" + AiController.getWeaponName();
                    if (GameMap.currentLevel >= 19) {
                        gameCanvas.saveManager.saveSlot(0);
                        GameHelper.queueDialog(text + ",\u6e38\u620f\u5df2\u4fdd\u5b58", true, false);
                    } else {
                        GameHelper.queueDialog(text + ",\u8bf7\u53ca\u65f6\u4fdd\u5b58\u6e38\u620f", true, false);
                    }
                    GameCanvas2.savePurchases();
                    purchaseConfirm = false;
                } else {
                    // Without enough gold, a purchase with code 2 + levelBase starts and the popup
                    // stays open.
                    gameCanvas.startPurchase(2 + GameCanvas2.levelBase);
                }
            }
            if (GameGlobals.isRightSoftKey()) {
                purchaseConfirm = false;
            }
            GameGlobals.clearKeys();
            return;
        }
        // Confirm pays the chosen gift from bonusPoints when there is enough, otherwise it shows
        // how much is still missing. The popup closes only on a successful claim or the right soft
        // key.
        if (giftConfirmOpen) {
            if (GameGlobals.isConfirmKey()) {
                if (giftChoice == 0) {
                    // Gift 0 costs 6 units of bonusPoints and gift 1 costs 7. Claiming subtracts
                    // the cost, so the total can pay for more than one claim.
                    if (gameCanvas.bonusPoints >= 6) {
                        gameCanvas.bonusPoints -= 6;
                        AiController.gold += 2000;
                        AiController.essence += 600;
                        GameGlobals.inventory.addItem(new Item("\u8f89\u9f99\u795e\u7b26"));
                        for (int i = 0; i < 3; i++) {
                            GameGlobals.inventory.addItem(new Item("\u83e9\u63d0\u7075\u4e39"));
                        }
                        GameHelper.queueDialog("\u793c\u5305\u5df2\u9886\u53d6", false, false);
                        giftConfirmOpen = false;
                        refreshGiftText();
                    } else {
                        GameHelper.queueDialog("R\u9700\u518d\u6d88\u8d39" + String.valueOf(6 - gameCanvas.bonusPoints) + "\u5143\u5373\u53ef\u9886\u53d6", false, false);
                    }
                } else if (giftChoice == 1) {
                    if (gameCanvas.bonusPoints >= 7) {
                        gameCanvas.bonusPoints -= 7;
                        AiController.gold += 3000;
                        AiController.essence += 900;
                        for (int i = 0; i < 2; i++) {
                            GameGlobals.inventory.addItem(new Item("\u8f89\u9f99\u795e\u7b26"));
                        }
                        for (int i = 0; i < 5; i++) {
                            GameGlobals.inventory.addItem(new Item("\u83e9\u63d0\u7075\u4e39"));
                        }
                        GameHelper.queueDialog("\u793c\u5305\u5df2\u9886\u53d6", false, false);
                        giftConfirmOpen = false;
                        refreshGiftText();
                    } else {
                        GameHelper.queueDialog("R\u9700\u518d\u6d88\u8d39" + String.valueOf(7 - gameCanvas.bonusPoints) + "\u5143\u5373\u53ef\u9886\u53d6", false, false);
                    }
                }
            }
            if (GameGlobals.isRightSoftKey()) {
                giftConfirmOpen = false;
            }
            GameGlobals.clearKeys();
        }
        if (giftMenuOpen) {
            // With only two gifts, up and down both flip between them. The label is rebuilt for
            // the gift now shown, starting with G when bonusPoints covers its cost and R
            // otherwise.
            if (GameGlobals.isMoveUp() || GameGlobals.isMoveDown()) {
                String label;
                if (giftChoice == 0) {
                    giftChoice = 1;
                    text = "\u6bcf\u6d88\u8d39\u6ee17\u5143\u53ef\u514d\u8d39\u9886\u53d6";
                    if (gameCanvas.bonusPoints >= 7) {
                        label = "G\u53ef\u4ee5\u9886\u53d6|D" + text;
                    } else {
                        label = "R\u672a\u8fbe\u6210|D" + text;
                    }
                    giftLabel = new TextBox(label, giftRects[4].width, -1);
                    // The label scroll restarts at half the label box height whenever the label is
                    // rebuilt.
                    giftLabelScroll = giftRects[4].height / 2;
                } else {
                    giftChoice = 0;
                    text = "\u6bcf\u6d88\u8d39\u6ee16\u5143\u53ef\u514d\u8d39\u9886\u53d6";
                    if (gameCanvas.bonusPoints >= 6) {
                        label = "G\u53ef\u4ee5\u9886\u53d6|D" + text;
                    } else {
                        label = "R\u672a\u8fbe\u6210|D" + text;
                    }
                    giftLabel = new TextBox(label, giftRects[4].width, -1);
                    giftLabelScroll = giftRects[4].height / 2;
                }
            }
            // Confirm always opens the claim popup. popupText1 is replaced by the shortfall text
            // when points are missing; for example, 4 points against gift 0's cost of 6 shows 6 -
            // 4 = 2.
            if (GameGlobals.isConfirmKey()) {
                giftConfirmOpen = true;
                if (giftChoice == 0) {
                    text = "\u662f\u5426\u9886\u53d6?(\u9886\u53d6\u540e\u6d88\u8d39\u91d1\u94b1\u5c06\u51cf6\u5143)";
                    if (gameCanvas.bonusPoints < 6) {
                        text = "R\u9700\u518d\u6d88\u8d39" + String.valueOf(6 - gameCanvas.bonusPoints) + "\u5143\u5373\u53ef\u9886\u53d6";
                    }
                    popupText1 = new TextBox(text, popupRects[0].width, -1);
                    popupText2 = new TextBox("\u53ef\u4ee5\u83b7\u5f97\u7684\u7269\u54c1:|2000\u91d1\u94b1|600\u7cbe\u5143|\u8f89\u9f99\u795e\u7b26|\u83e9\u63d0\u7075\u4e39*3", popupRects[1].width, -1);
                } else if (giftChoice == 1) {
                    text = "\u662f\u5426\u9886\u53d6?(\u9886\u53d6\u540e\u6d88\u8d39\u91d1\u94b1\u5c06\u51cf7\u5143)";
                    if (gameCanvas.bonusPoints < 7) {
                        text = "R\u9700\u518d\u6d88\u8d39" + String.valueOf(7 - gameCanvas.bonusPoints) + "\u5143\u5373\u53ef\u9886\u53d6";
                    }
                    popupText1 = new TextBox(text, popupRects[0].width, -1);
                    popupText2 = new TextBox("\u53ef\u4ee5\u83b7\u5f97\u7684\u7269\u54c1:|3000\u91d1\u94b1|900\u7cbe\u5143|\u8f89\u9f99\u795e\u7b26*2|\u83e9\u63d0\u7075\u4e39*5", popupRects[1].width, -1);
                }
            }
            if (GameGlobals.isRightSoftKey()) {
                giftMenuOpen = false;
            }
            GameGlobals.clearKeys();
            return;
        }
        // Shop rows wrap the same way as the pause menu rows.
        if (GameGlobals.isMoveUp()) {
            shopIndex = (shopIndex - 1 + shopItemNames.length) % shopItemNames.length;
        }
        if (GameGlobals.isMoveDown()) {
            shopIndex = (shopIndex + 1 + shopItemNames.length) % shopItemNames.length;
        }
        if (GameGlobals.isConfirmKey()) {
            switch (shopIndex) {
                // Rows 0 and 1 start purchases 1 + levelBase and 2 + levelBase, the same codes the
                // revive prompt and a gold shortfall use.
                case 0:
                case 1: {
                    gameCanvas.startPurchase(shopIndex + 1 + GameCanvas2.levelBase);
                    break;
                }
                // Row 2 starts purchase 4 + levelBase, and only until boostTen is set.
                case 2: {
                    if (!AiController.boostTen) {
                        gameCanvas.startPurchase(shopIndex + 2 + GameCanvas2.levelBase);
                    }
                    break;
                }
                case 3: {
                    // When getWeaponShopState is 0 or 2, the offer is only shown as a dialog. Any
                    // other state opens the purchase popup.
                    if (AiController.getWeaponShopState() != 0 && AiController.getWeaponShopState() != 2) {
                        purchasePopup = new TextBox(AiController.getWeaponOffer(), popupRects[0].width, -1);
                        purchaseConfirm = true;
                        break;
                    }
                    GameHelper.queueDialog(AiController.getWeaponOffer(), false, false);
                    break;
                }
                // Opening the gift menu always selects gift 0 and builds its label for the current
                // bonusPoints.
                case 4: {
                    giftMenuOpen = true;
                    giftChoice = 0;
                    String condition = "\u6bcf\u6d88\u8d39\u6ee16\u5143\u53ef\u514d\u8d39\u9886\u53d6";
                    String label;
                    if (gameCanvas.bonusPoints >= 6) {
                        label = "G\u53ef\u4ee5\u9886\u53d6|D" + condition;
                    } else {
                        label = "R\u9886\u53d6\u6761\u4ef6\u672a\u8fbe\u6210|D" + condition;
                    }
                    giftLabel = new TextBox(label, giftRects[4].width, -1);
                    giftLabelScroll = giftRects[4].height / 2;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // The right soft key goes from the shop to the pause menu (state 6) with its first row
        // selected, not straight back to play.
        if (GameGlobals.isRightSoftKey()) {
            state = 6;
            menuIndex = 0;
        }
        GameGlobals.clearKeys();
    }

    /**
     * Builds the gift label again after a claim, because bonusPoints has changed.
     */
    private void refreshGiftText() {
        String condition;
        // Gift 1 is checked against 7 points and gift 0 against 6, matching the costs charged in
        // updateShop.
        if (giftChoice == 1) {
            String label;
            condition = "\u6d88\u8d39\u6bcf\u6b21\u7d2f\u8ba1\u6ee17\u5143\u5c31\u53ef\u4ee5\u514d\u8d39\u9886\u53d6\u4e00\u6b21";
            if (gameCanvas.bonusPoints >= 7) {
                label = "G\u53ef\u4ee5\u9886\u53d6|D" + condition;
            } else {
                label = "R\u9886\u53d6\u6761\u4ef6\u672a\u8fbe\u6210|D" + condition;
            }
            giftLabel = new TextBox(label, giftRects[4].width, -1);
            giftLabelScroll = giftRects[4].height / 2;
            return;
        }
        String label;
        condition = "\u6d88\u8d39\u6bcf\u6b21\u7d2f\u8ba1\u6ee16\u5143\u5c31\u53ef\u4ee5\u514d\u8d39\u9886\u53d6\u4e00\u6b21";
        if (gameCanvas.bonusPoints >= 6) {
            label = "G\u53ef\u4ee5\u9886\u53d6|D" + condition;
        } else {
            label = "R\u9886\u53d6\u6761\u4ef6\u672a\u8fbe\u6210|D" + condition;
        }
        giftLabel = new TextBox(label, giftRects[4].width, -1);
        giftLabelScroll = giftRects[4].height / 2;
    }

    /**
     * Loads the UI sheet and the frame rectangles used by paint. It must run before a state 5 or 6
     * frame is drawn. It also wraps the five help texts to the width of the help area, which fills
     * the shared static helpPages.
     */
    private void loadUiResources() {
        // A new sheet is loaded on each call. Play calls this each time it opens the shop or the
        // pause menu.
        uiSheet = new SpritePlayer("/UI_JFD");
        buttonRects = uiSheet.getFrame(5).getRects();
        giftRects = uiSheet.getFrame(6).getRects();
        popupRects = uiSheet.getFrame(7).getRects();
        panelRects = uiSheet.getFrame(1).getRects();
        labelRects = uiSheet.getFrame(3).getRects();
        // The hint is built for the panel width, and paintPauseMenu draws its parts 0 and 1 in the
        // first two panel rectangles.
        hintText = new TextBox(ShadowText.getTipText(), panelRects[0].width, 2);
        giftLabel = new TextBox("\u6bcf\u6d88\u8d39\u6ee16\u5143\u53ef\u514d\u8d39\u9886\u53d6", giftRects[4].width, -1);
        for (int i = 0; i < 5; i++) {
            String[] paragraphs = GameUtil.split(TitleScreen.helpTexts[i], "|");
            Vector vector = new Vector();
            for (int j = 0; j < paragraphs.length; j++) {
                // Each '|' paragraph is wrapped on its own, so a paragraph always starts on a new
                // line. Lines fit the help area width at the small font.
                String[] lines = GameUtil.wrapText(GameGlobals.smallFont, paragraphs[j], labelRects[1].width);
                for (int k = 0; k < lines.length; k++) {
                    vector.addElement(lines[k]);
                }
            }
            String[] pageLines = new String[vector.size()];
            vector.copyInto(pageLines);
            helpPages[i] = pageLines;
        }
    }

    /**
     * Maps 0 to 1, 1 to 0, 2 to 3 and 3 to 2. Any other value gives 0.
     */
    private static int getOppositeDirection(int direction) {
        switch (direction) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    public final void addMessage(String message) {
        for (int i = 0; i < 2; i++) {
            messageLines[i] = messageLines[i + 1];
            messageTimers[i] = messageTimers[i + 1];
        }
        messageLines[2] = message;
        messageTimers[2] = 20;
    }

    /**
     * Runs its phases in order: monsters (only while enemiesActive), actor paths, sprite effects,
     * bullets, then drops. Each phase collects removals in removeQueue, removes them after its
     * loop, and empties the queue for the next phase.
     */
    private void updateEntities() {
        if (GameGlobals.enemiesActive) {
            for (int i = 0; i < monsters.size(); ++i) {
                Effect effect = (Effect) monsters.elementAt(i);
                effect.step();
                // Monsters in actionState 11 or 12 still update but take no part in collisions.
                if (effect.actionState != 11 && effect.actionState != 12) {
                    // At most one of the two contact kinds hurts the hero per tick. The hero is
                    // turned against the monster's direction before taking the hit, with 0 or 1000
                    // as the second argument.
                    if (effect.collidesWith(getMainHero(), 1, 0)) {
                        getMainHero().setDirection(getOppositeDirection(effect.direction));
                        getMainHero().takeHit(0, 0, effect);
                    } else if (effect.collidesWith(getMainHero(), 2, 0)) {
                        getMainHero().setDirection(getOppositeDirection(effect.direction));
                        getMainHero().takeHit(0, 1000, effect);
                    }
                    // The hero's boxes are tested from 4 down to 1, and only the first match hits
                    // the monster. The call passes the hero's direction and 1000, 1, 1000 or 0 as
                    // the second argument.
                    if (effect.collidesWith(getMainHero(), 0, 4)) {
                        effect.takeHit(getMainHero().direction, 1000, getMainHero());
                    } else if (effect.collidesWith(getMainHero(), 0, 3)) {
                        effect.takeHit(getMainHero().direction, 1, getMainHero());
                    } else if (effect.collidesWith(getMainHero(), 0, 2)) {
                        effect.takeHit(getMainHero().direction, 1000, getMainHero());
                    } else if (effect.collidesWith(getMainHero(), 0, 1)) {
                        effect.takeHit(getMainHero().direction, 0, getMainHero());
                    }
                }
            }
            for (int i = 0; i < removeQueue.size(); ++i) {
                for (int j = 0; j < monsters.size(); ++j) {
                    if (monsters.elementAt(j).equals(removeQueue.elementAt(i))) {
                        Effect effect = (Effect) monsters.elementAt(j);
                        map.removeMonster(effect);
                        break;
                    }
                }
            }
            removeQueue.removeAllElements();
        }
        // Every actor in map.sprites advances along its path each tick, including heroes and
        // chests.
        for (Character actor = map.sprites.first; actor != null; actor = actor.next) {
            actor.moveAlongPath(map);
        }
        for (int i = 0; i < spriteEffects.size(); ++i) {
            SpriteEffect spriteEffect = (SpriteEffect) spriteEffects.elementAt(i);
            spriteEffect.step();
            // A sprite effect leaves both spriteEffects and map.sprites once it is outside the
            // camera area or finished.
            if (!spriteEffect.isInArea(map.cameraX, map.cameraY, GameGlobals.screenWidth, GameGlobals.screenHeight)) {
                removeQueue.addElement(spriteEffect);
            } else if (spriteEffect.finished) {
                removeQueue.addElement(spriteEffect);
            }
        }
        for (int i = 0; i < removeQueue.size(); ++i) {
            for (int j = 0; j < spriteEffects.size(); ++j) {
                if (spriteEffects.elementAt(j) == removeQueue.elementAt(i)) {
                    SpriteEffect spriteEffect = (SpriteEffect) spriteEffects.elementAt(j);
                    spriteEffects.removeElement(spriteEffect);
                    map.sprites.remove(spriteEffect);
                    break;
                }
            }
        }
        removeQueue.removeAllElements();
        for (int i = 0; i < bullets.size(); ++i) {
            Bullet bullet = (Bullet) bullets.elementAt(i);
            // A bullet is queued for removal when it leaves the camera area, is hidden, or is
            // spent. Every still-visible, unspent bullet on screen reaches a continue.
            if (bullet.isInArea(map.cameraX, map.cameraY, GameGlobals.screenWidth, GameGlobals.screenHeight)) {
                if (bullet.visible && !bullet.spent) {
                    if (bullet.mode == 1) {
                        // Kind 299 is an essence pickup. Within 10 pixels of the hero it is hidden
                        // and pays out, and being hidden queues it for removal on the next tick.
                        if (bullet.kind == 299) {
                            if (bullet.isNear(getMainHero(), 10)) {
                                bullet.visible = false;
                                int reward = bullet.unitStats.essenceReward;
                                // Above a level gap the reward shrinks by 20% per level. With
                                // essenceReward 50, player level 10, rewardLevel 3 and unit level
                                // 4: 10 - 4 = 6 > 3, so 50 * (100 - 2*20) / 100 = 30. Results
                                // below 1 become 1.
                                if (GameGlobals.playerStats.level - 4 > bullet.unitStats.rewardLevel && (reward = reward * (100 - (GameGlobals.playerStats.level - 4 - bullet.unitStats.level) * 20) / 100) < 1) {
                                    reward = 1;
                                }
                                AiController.essence += reward;
                                addMessage("\u7cbe\u5143x" + reward);
                                // Categories 4, 5 and 6 credit form essence slots 2, 1 and 3 with
                                // the full essenceReward, whatever reduction applied above.
                                switch (bullet.unitStats.category) {
                                    case 4:
                                        AiController.formEssence[2] += bullet.unitStats.essenceReward;
                                        break;
                                    case 5:
                                        AiController.formEssence[1] += bullet.unitStats.essenceReward;
                                        break;
                                    case 6:
                                        AiController.formEssence[3] += bullet.unitStats.essenceReward;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            continue;
                        }
                        // A mode 1 bullet hurts the hero. Contact type 1 passes 0 and type 2
                        // passes 1000, and the direction is 2 for facing 0 and 3 otherwise.
                        if (bullet.collidesWith(getMainHero(), 1, 0)) {
                            getMainHero().takeHit(bullet.facing == 0 ? 2 : 3, 0, bullet);
                            continue;
                        }
                        if (bullet.collidesWith(getMainHero(), 2, 0)) {
                            getMainHero().takeHit(bullet.facing == 0 ? 2 : 3, 1000, bullet);
                        }
                        continue;
                    }
                    // A mode 0 bullet hits every monster it overlaps in the same tick. It is not
                    // marked spent here.
                    if (bullet.mode == 0) {
                        for (int j = 0; j < monsters.size(); ++j) {
                            Effect effect = (Effect) monsters.elementAt(j);
                            if (bullet.collidesWith(effect, 1, 0)) {
                                effect.takeHit(bullet.facing == 0 ? 2 : 3, 0, bullet);
                            } else if (bullet.collidesWith(effect, 2, 0)) {
                                effect.takeHit(bullet.facing == 0 ? 2 : 3, 1000, bullet);
                            }
                        }
                    }
                    continue;
                }
            }
            removeQueue.addElement(bullet);
        }
        // Removed bullets leave both the bullets list and map.sprites.
        for (int i = 0; i < removeQueue.size(); ++i) {
            for (int j = 0; j < bullets.size(); ++j) {
                if (bullets.elementAt(j).equals(removeQueue.elementAt(i))) {
                    Bullet bullet = (Bullet) bullets.elementAt(j);
                    bullets.removeElement(bullet);
                    map.sprites.remove(bullet);
                    break;
                }
            }
        }
        removeQueue.removeAllElements();
        for (int i = 0; i < dropsList.size(); ++i) {
            Projectile projectile = (Projectile) dropsList.elementAt(i);
            // A finished drop pays out only if it was picked up: the gold drop named by the checked
            // string adds gold, and any other drop goes into the inventory.
            if (projectile.finished) {
                if (projectile.pickedUp) {
                    if (projectile.loot.name.equals("\u91d1\u94b1")) {
                        AiController.gold += projectile.loot.goldAmount;
                        addMessage("\u91d1\u94b1x" + projectile.loot.goldAmount);
                    } else {
                        GameGlobals.inventory.addItem(projectile.loot);
                        addMessage(projectile.loot.name + "x1");
                    }
                }
                // Finished drops are queued whether or not they were picked up, and only
                // unfinished drops are stepped. They are removed from dropsList alone.
                removeQueue.addElement(projectile);
            } else {
                projectile.step();
            }
        }
        for (int i = 0; i < removeQueue.size(); ++i) {
            for (int j = 0; j < dropsList.size(); ++j) {
                if (dropsList.elementAt(j).equals(removeQueue.elementAt(i))) {
                    Projectile projectile = (Projectile) dropsList.elementAt(j);
                    dropsList.removeElement(projectile);
                    break;
                }
            }
        }
        removeQueue.removeAllElements();
    }

    /**
     * Draws the view for the current state. States 2 and 3 draw nothing here.
     */
    public final void paint(Graphics graphics) {
        switch (state) {
            case 0: {
                paintWorld(graphics);
                return;
            }
            case 1: {
                paintWorld(graphics);
                // The black fill covers the whole screen after the world is drawn, so only the two
                // outlined lines show.
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                graphics.setFont(GameGlobals.largeFont);
                GraphicsUtil.drawOutlinedString(graphics, "\u82f1\u96c4\u8bf7\u91cd\u65b0\u6765\u8fc7\uff01", GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE, -16777216, -65536);
                graphics.setFont(GameGlobals.smallFont);
                GraphicsUtil.drawOutlinedString(graphics, "\u63095\u952e\u9000\u51fa", GameGlobals.screenWidth / 2, GameGlobals.screenHeight - 10, Graphics.HCENTER | Graphics.BASELINE, -16777216, -65536);
                return;
            }
            case 5: {
                paintWorld(graphics);
                // Only the topmost open shop layer is drawn, in the same priority order that
                // updateShop uses for input.
                if (purchaseConfirm) {
                    uiSheet.getFrame(7).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
                    purchasePopup.drawInBox(graphics, centerX + popupRects[0].x, centerY + popupRects[0].y, popupRects[0].width, 1);
                    break;
                }
                if (giftConfirmOpen) {
                    uiSheet.getFrame(7).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
                    popupText1.drawInBox(graphics, centerX + popupRects[0].x, centerY + popupRects[0].y, popupRects[0].width, 1);
                    popupText2.drawInBox(graphics, centerX + popupRects[1].x, centerY + popupRects[1].y - popupLineHeight, popupRects[1].width, 1);
                    break;
                }
                if (giftMenuOpen) {
                    uiSheet.getFrame(6).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
                    String giftTitle = "\u8d85\u503c\u793c\u5305(\u514d\u8d39)";
                    // Centres the title in its rectangle: x = centerX + rect.x + (rect.width -
                    // textWidth) / 2. A 100-pixel rectangle and 60-pixel text give a 20-pixel
                    // inset.
                    int giftTitleX = centerX + giftRects[0].x + (giftRects[0].width - GameGlobals.smallFont.stringWidth(giftTitle)) / 2;
                    graphics.setColor(0x0000FF);
                    // Four copies offset by one pixel in blue, then the text in white on top, give
                    // an outline.
                    graphics.drawString(giftTitle, giftTitleX + 1, centerY + giftRects[0].y, 0);
                    graphics.drawString(giftTitle, giftTitleX - 1, centerY + giftRects[0].y, 0);
                    graphics.drawString(giftTitle, giftTitleX, centerY + giftRects[0].y + 1, 0);
                    graphics.drawString(giftTitle, giftTitleX, centerY + giftRects[0].y - 1, 0);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(giftTitle, giftTitleX, centerY + giftRects[0].y, 0);
                    for (int i = 0; i < 2; i++) {
                        if (i == giftChoice) {
                            uiSheet.getFrame(2).draw(graphics, centerX + giftRects[i + 2].x, centerY + giftRects[i + 2].y);
                        }
                        // Each gift row is labelled with its 1-based number, and frame 2 marks the
                        // row matching giftChoice.
                        giftOptionLabel = "\u8d85\u503c\u793c\u5305" + String.valueOf(i + 1);
                        graphics.drawString(giftOptionLabel, centerX + giftRects[i + 2].x + (giftRects[i + 2].width - GameGlobals.smallFont.stringWidth(giftOptionLabel)) / 2, centerY + buttonRects[i + 2].y + (buttonRects[i + 2].height - GameGlobals.smallFont.getHeight()) / 2, 0);
                    }
                    giftLabel.draw(graphics, centerX + giftRects[4].x, centerY + giftRects[4].y);
                    // giftLabelScroll counts down each frame and starts again at the box height
                    // once the label has scrolled fully out.
                    giftLabelScroll--;
                    if (giftLabelScroll < -giftLabel.height) {
                        giftLabelScroll = giftRects[4].height;
                    }
                    TextRenderer.drawSymbolText(graphics, String.valueOf(AiController.gold), centerX + giftRects[1].x + giftRects[1].width / 2, centerY + buttonRects[1].y + giftRects[1].height / 2, Graphics.HCENTER, Graphics.VCENTER, 0);
                    break;
                }
                // Main shop list: frame 5 as background, the outlined title, then each row with
                // its name at the left and its price at the right.
                uiSheet.getFrame(5).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
                String shopTitle = "\u8d85\u503c\u5546\u5e97";
                int shopTitleX = centerX + buttonRects[0].x + (buttonRects[0].width - GameGlobals.smallFont.stringWidth(shopTitle)) / 2;
                graphics.setColor(0xFFFFFF);
                graphics.setColor(0x0000FF);
                graphics.drawString(shopTitle, shopTitleX + 1, centerY + buttonRects[0].y, 0);
                graphics.drawString(shopTitle, shopTitleX - 1, centerY + buttonRects[0].y, 0);
                graphics.drawString(shopTitle, shopTitleX, centerY + buttonRects[0].y + 1, 0);
                graphics.drawString(shopTitle, shopTitleX, centerY + buttonRects[0].y - 1, 0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(shopTitle, shopTitleX, centerY + buttonRects[0].y, 0);
                for (int i = 0; i < shopItemNames.length; i++) {
                    if (i == shopIndex) {
                        uiSheet.getFrame(2).draw(graphics, centerX + buttonRects[i + 2].x, centerY + buttonRects[i + 2].y);
                    }
                    // Row 3 shows the weapon name for the current stage cap, and row 2 gets a
                    // fixed label. Both overwrite shopItemNames on each frame.
                    if (i == 3) {
                        shopItemNames[i] = AiController.stripWhitespace(AiController.weaponData[AiController.getStageCap()][0]);
                    } else if (i == 2) {
                        shopItemNames[i] = "10\u500d\u7ecf\u9a8c";
                    }
                    graphics.drawString(shopItemNames[i], centerX + buttonRects[i + 2].x + 2, centerY + buttonRects[i + 2].y + (buttonRects[i + 2].height - GameGlobals.smallFont.getHeight()) / 2, 0);
                    // Every row starts with the default price text. Rows 2, 3 and 4 replace it by
                    // boostTen, by the weapon shop state and with the free label.
                    priceText = "2\u5143";
                    if (i == 3) {
                        if (AiController.getWeaponShopState() == 0) {
                            priceText = "\u672a\u5f00\u542f";
                        } else if (AiController.getWeaponShopState() == 2) {
                            priceText = "\u5df2\u8d2d\u4e70";
                        } else {
                            priceText = "\u91d1\u94b1";
                        }
                    } else if (i == 2) {
                        if (AiController.boostTen) {
                            priceText = "\u5df2\u8d2d\u4e70";
                        }
                    } else if (i == 4) {
                        priceText = "\u514d\u8d39";
                        // The free label is red for 2 of every 4 frames. The colour stays set for
                        // the next drawString.
                        if (blinkTick % 4 < 2) {
                            graphics.setColor(0xFF0000);
                        }
                    }
                    graphics.drawString(priceText, centerX + buttonRects[i + 2].x + buttonRects[i + 2].width - 2, centerY + buttonRects[i + 2].y + (buttonRects[i + 2].height - GameGlobals.smallFont.getHeight()) / 2, Graphics.TOP | Graphics.RIGHT);
                }
                // blinkTick is advanced only while the main shop list is drawn, and wraps at 120.
                blinkTick++;
                if (blinkTick >= 120) {
                    blinkTick = 0;
                }
                // Gold is drawn centred in buttonRects[1] with the symbol font.
                TextRenderer.drawSymbolText(graphics, String.valueOf(AiController.gold), centerX + buttonRects[1].x + buttonRects[1].width / 2, centerY + buttonRects[1].y + buttonRects[1].height / 2, Graphics.HCENTER, Graphics.VCENTER, 0);
                return;
            }
            case 6: {
                paintWorld(graphics);
                paintPauseMenu(graphics);
                break;
            }
            case 7: {
                // The revive prompt draws on black, with no world behind it.
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                // The prompt text is hidden while a scene script runs. The two corner labels still
                // show.
                if (!GameGlobals.scriptMode || !GameGlobals.scriptRunner.running) {
                    for (int i = 0; i < wrappedLines.size(); i++) {
                        String line = (String) wrappedLines.elementAt(i);
                        graphics.setFont(GameGlobals.smallFont);
                        graphics.setColor(Palette.colors[0]);
                        // Centres the block vertically. Three lines of 16 pixels give textHeight
                        // 54, so on a 320-pixel screen the first line starts at (320 - 54) / 2 =
                        // 133.
                        graphics.drawString(line, (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(line)) / 2, (GameGlobals.screenHeight - textHeight) / 2 + i * GameGlobals.fontHeight, 0);
                    }
                }
                // The two corner labels sit where the soft keys and the touch areas are.
                graphics.drawString("\u662f", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u5426", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws the pause panel (frame 1), the two hint parts, the five rows with frame 2 behind the
     * selected one, and the gold amount. The help page and the return prompt are drawn over it
     * when open. uiSheet and the rectangle arrays must already be loaded.
     */
    private void paintPauseMenu(Graphics graphics) {
        uiSheet.getFrame(1).draw(graphics, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
        hintText.drawPart(graphics, centerX + panelRects[0].x, centerY + panelRects[0].y + (panelRects[0].height - GameGlobals.fontHeight) / 2, 0);
        hintText.drawPart(graphics, centerX + panelRects[1].x, centerY + panelRects[1].y + (panelRects[1].height - GameGlobals.fontHeight) / 2, 1);
        for (int i = 0; i < pauseMenuItems.length; i++) {
            if (i == menuIndex) {
                uiSheet.getFrame(2).draw(graphics, centerX + panelRects[i + 3].x, centerY + panelRects[i + 3].y);
            }
            // Row 0 is always drawn in red and the rest in white.
            if (i == 0) {
                graphics.setColor(0xFF0000);
            } else {
                graphics.setColor(0xFFFFFF);
            }
            graphics.drawString(pauseMenuItems[i], centerX + panelRects[i + 3].x + (panelRects[i + 3].width - GameGlobals.smallFont.stringWidth(pauseMenuItems[i])) / 2, centerY + panelRects[i + 3].y + (panelRects[i + 3].height - GameGlobals.smallFont.getHeight()) / 2, 0);
        }
        TextRenderer.drawSymbolText(graphics, String.valueOf(AiController.gold), centerX + panelRects[2].x + panelRects[2].width / 2, centerY + panelRects[2].y + panelRects[2].height / 2, Graphics.HCENTER, Graphics.VCENTER, 0);
        if (helpOpen) {
            uiSheet.getFrame(3).draw(graphics, centerX, centerY);
            CollisionBox titleRect = labelRects[0];
            String title = "\u6e38\u620f\u5e2e\u52a9";
            int titleX = centerX + titleRect.x + (titleRect.width - GameGlobals.smallFont.stringWidth(title)) / 2;
            int titleY = centerY + titleRect.y + (titleRect.height - GameGlobals.smallFont.getHeight()) / 2;
            graphics.setColor(0x4A1100);
            graphics.drawString(title, titleX - 1, titleY, 0);
            graphics.drawString(title, titleX + 1, titleY, 0);
            graphics.drawString(title, titleX, titleY - 1, 0);
            graphics.drawString(title, titleX, titleY + 1, 0);
            graphics.setColor(0xFFE083);
            graphics.drawString(title, titleX, titleY, 0);
            // Clips to the help area so scrolled lines outside it are hidden. Lines start at the
            // top minus scrollOffset, and the clip goes back to the full screen afterwards.
            graphics.setClip(centerX + labelRects[1].x, centerY + labelRects[1].y, labelRects[1].width, labelRects[1].height);
            graphics.setColor(0xFFFFFF);
            for (int i = 0; i < helpPages[pageIndex].length; i++) {
                graphics.drawString(helpPages[pageIndex][i], centerX + labelRects[1].x, centerY + labelRects[1].y - scrollOffset + graphics.getFont().getHeight() * i, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
            // Page counter such as "2/5", using the fixed size of helpPages.
            TextRenderer.drawSymbolText(graphics, String.valueOf((pageIndex + 1) + "/" + helpPages.length), centerX + labelRects[2].x + labelRects[2].width / 2, centerY + labelRects[2].y + labelRects[2].height / 2, Graphics.HCENTER, Graphics.VCENTER, 0);
        }
        // The return prompt is drawn last, so it covers the help page as well.
        if (returnConfirmOpen) {
            uiSheet.getFrame(4).draw(graphics, centerX, centerY);
            graphics.setFont(GameGlobals.smallFont);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("\u662f\u5426\u82b1\u8d39\u91d1\u94b1150", (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth("\u662f\u5426\u82b1\u8d39\u91d1\u94b1150")) / 2, GameGlobals.screenHeight / 2 - GameGlobals.fontHeight, 0);
            graphics.drawString("\u8fd4\u56de\u5927\u5730\u56fe\uff1f", (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth("\u8fd4\u56de\u5927\u5730\u56fe\uff1f")) / 2, GameGlobals.screenHeight / 2, 0);
        }
    }

    /**
     * Draws the map, nearby essence pickups, the message log, the label of the actor in front,
     * weather, the effects overlay, debug event zones, the intro and the transition fade, in that
     * order, so each later layer covers the earlier ones. It also advances the message timers,
     * weather, overlay and fade, so each call changes state.
     */
    public final void paintWorld(Graphics graphics) {
        map.paint(graphics, 0, 0, true);
        for (int i = 0; i < bullets.size(); ++i) {
            Bullet bullet = (Bullet) bullets.elementAt(i);
            if (bullet.isInArea(map.cameraX, map.cameraY, GameGlobals.screenWidth, GameGlobals.screenHeight)) {
                // Essence pickups are drawn only within 30 pixels of the hero, while collection
                // happens within 10.
                if (bullet.visible && !bullet.spent && bullet.mode == 1 && bullet.kind == 299 && bullet.isNear(getMainHero(), 30)) {
                    bullet.drawAnimation(graphics, map.cameraX, map.cameraY);
                }
            }
        }
        for (int i = 2; i >= 0; i--) {
            messageTimers[i]--;
            if (messageTimers[i] > 0) {
                String message = messageLines[i];
                int x = GameGlobals.canvasWidth - 4;
                int y = GameGlobals.screenHeight - 33 - (2 - i) * (GameGlobals.smallFont.getHeight() + 1);
                graphics.setFont(GameGlobals.smallFont);
                graphics.setColor(0x4A1100);
                // Outline drawn by offsets, as for the menu titles, in dark brown with light
                // yellow on top.
                graphics.drawString(message, x - 1, y, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawString(message, x + 1, y, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawString(message, x, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawString(message, x, y + 1, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.setColor(0xFFE083);
                graphics.drawString(message, x, y, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        // show the label of the first actor standing close in front of the hero
        for (Character actor = map.sprites.first; actor != null; actor = actor.next) {
            // The hero is skipped by comparing index values, so the test uses index rather than
            // identity.
            if (actor.index != getMainHero().index) {
                if (actor.visible) {
                    Character hero = getMainHero();
                    boolean inFront;
                    switch (hero.direction) {
                        case 0:
                            // The direction test here is the reverse of the chest test above:
                            // direction 0 counts actors with a larger y as in front.
                            inFront = actor.y > hero.y;
                            break;
                        case 1:
                            inFront = actor.y < hero.y;
                            break;
                        case 2:
                            inFront = actor.x < hero.x;
                            break;
                        case 3:
                            inFront = actor.x > hero.x;
                            break;
                        default:
                            inFront = false;
                            break;
                    }
                    // The first visible actor in list order that is in front and closer than 32
                    // ends the scan, even when it has no name to show.
                    if (inFront && hero.distanceTo(actor) < 32) {
                        if (actor.name != null && !actor.name.equals("")) {
                            // The box is centred on the name's width with 5 pixels of padding on
                            // each side, and sits fontHeight from the top. The subtraction binds
                            // before the shift, so x = (screenWidth - width) / 2 - 5.
                            GraphicsUtil.drawRoundedBox(graphics, (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(actor.name) >> 1) - 5, GameGlobals.fontHeight, GameGlobals.smallFont.stringWidth(actor.name) + 10, GameGlobals.fontHeight + 10, 8046847, 1148086);
                            graphics.setColor(-1);
                            GraphicsUtil.drawString(graphics, actor.name, GameGlobals.screenWidth >> 1, GameGlobals.fontHeight + 5, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                    }
                }
            }
        }
        if (effectType > 0) {
            switch (effectType) {
                // Rain is random on each frame. Every drop gets new coordinates and a length, and
                // the line's top is shifted left by length * rainSlant / 10. With length 20 and
                // slant 2, the top starts 4 pixels left of the bottom.
                case 1: {
                    graphics.setColor(-1);
                    for (int i = 0; i < effectCount; ++i) {
                        int x = GameUtil.nextPositiveInt() % GameGlobals.screenWidth;
                        int y = GameUtil.nextPositiveInt() % GameGlobals.screenHeight;
                        int length = GameUtil.nextPositiveInt() % rainLengthRange + rainMinLength;
                        graphics.drawLine(x - length * rainSlant / 10, y, x, y + length);
                        // When a drop's splash timer reaches 0, a new splash is placed where that
                        // drop ends and the timer restarts at 3.
                        if (splashTimer[i] == 0) {
                            splashX[i] = x;
                            splashY[i] = y + length;
                            splashTimer[i] = 3;
                        } else {
                            splashTimer[i]--;
                        }
                    }
                    for (int i = 0; i < effectCount; ++i) {
                        // Side dashes sit 3 + timer pixels either side of the splash point: 6 at
                        // timer 3, then 5 at timer 2.
                        if (splashTimer[i] > 1) {
                            graphics.drawLine(splashX[i] - 3 - splashTimer[i], splashY[i] - 3, splashX[i] - 3 - splashTimer[i], splashY[i] - 3);
                            graphics.drawLine(splashX[i] + 3 + splashTimer[i], splashY[i] - 3, splashX[i] + 3 + splashTimer[i], splashY[i] - 3);
                        }
                        // splashTimer counts 3 down to 0, so the splash arc grows from 1x0 to 10x6
                        // as the count drops. The side drops are drawn only while it is above 1.
                        graphics.drawArc(splashX[i] - splashTimer[i], splashY[i] + (6 - splashTimer[i]), 10 - (3 - splashTimer[i]) * 3, 6 - (3 - splashTimer[i] << 1), 0, 360);
                    }
                    break;
                }
                case 2: {
                    // During a gust, all flakes shift one pixel per frame in gustDir for 120
                    // frames. Otherwise, each frame may start a new gust in a random direction
                    // when GameUtil.chance(1, 100) holds.
                    if (gustTimer > 0) {
                        gustTimer--;
                        switch (gustDir) {
                            case 0:
                                for (int i = 0; i < snowY.length; i++) {
                                    snowY[i]++;
                                }
                                break;
                            case 1:
                                for (int i = 0; i < snowY.length; i++) {
                                    snowY[i]--;
                                }
                                break;
                            case 2:
                                for (int i = 0; i < snowX.length; i++) {
                                    snowX[i]--;
                                }
                                break;
                            case 3:
                                for (int i = 0; i < snowX.length; i++) {
                                    snowX[i]++;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        gustTimer = GameUtil.chance(1, 100) ? 120 : 0;
                        if (gustTimer > 0) {
                            gustDir = GameUtil.nextPositiveInt() % 4;
                        }
                    }
                    graphics.setColor(-1);
                    for (int i = 0; i < snowX.length; i++) {
                        // drawRect covers width + 1 by height + 1 pixels, so size 0 is a single
                        // pixel and size 1 a 2 by 2 square.
                        graphics.drawRect(snowX[i], snowY[i], snowSize[i], snowSize[i]);
                    }
                    // (t + 20) % 19 equals (t + 1) % 19, so the counter runs 0, 1, ..., 18 and
                    // then back to 0. The re-randomising below runs once every 19 frames.
                    snowTick = (snowTick + 20) % 19;
                    if (snowTick == 0) {
                        // Re-randomises every step-th flake from a random start below 10, with
                        // step 1 to 10, so only part of the flakes change drift each time.
                        int start = GameUtil.nextPositiveInt() % 10;
                        int step = GameUtil.nextPositiveInt() % 10 + 1;
                        for (int i = start; i < snowX.length; i += step) {
                            snowDriftLeft[i] = GameUtil.nextPositiveInt() % 2 == 0;
                            snowDrift[i] = GameUtil.nextPositiveInt() % 2 + effectSpeed;
                            snowSpeed[i] = 1 + GameUtil.nextPositiveInt() % 2;
                        }
                    }
                    for (int i = 0; i < snowX.length; i++) {
                        snowY[i] += snowSpeed[i];
                        snowX[i] = snowDriftLeft[i] ? snowX[i] - snowDrift[i] : snowX[i] + snowDrift[i];
                        // The screen width is added first, so flakes drifting left past the edge
                        // wrap to the right edge.
                        snowX[i] = (snowX[i] + GameGlobals.screenWidth) % GameGlobals.screenWidth;
                        // A flake that falls past the bottom restarts at the top with a new x,
                        // drift, speed and size.
                        if (snowY[i] >= GameGlobals.screenHeight) {
                            snowY[i] = 0;
                            snowX[i] = GameUtil.nextPositiveInt() % GameGlobals.screenWidth;
                            snowDriftLeft[i] = GameUtil.nextPositiveInt() % 2 == 0;
                            snowDrift[i] = GameUtil.nextPositiveInt() % 2 + effectSpeed;
                            snowSpeed[i] = 1 + GameUtil.nextPositiveInt() % 2;
                            snowSize[i] = GameUtil.nextPositiveInt() % 3 < 1 ? 1 : 0;
                        }
                    }
                    break;
                }
                case 3: {
                    // Covers the screen with whole tiles plus one extra in each direction. A
                    // 240-pixel width and a 64-pixel tile give 240 / 64 + 1 = 4 columns, spanning
                    // 256 pixels.
                    for (int i = 0; i < GameGlobals.screenWidth / tileImage.getWidth() + 1; i++) {
                        for (int j = 0; j < GameGlobals.screenHeight / tileImage.getHeight() + 1; j++) {
                            graphics.drawImage(tileImage, i * tileImage.getWidth(), j * tileImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    for (int k = 0; k < effectCount; k++) {
                        // Fog positions are in map pixels and are drawn relative to the camera, so
                        // patches move with the map.
                        graphics.drawImage(fogFlip[k] ? fogImageA : fogImageB, fogX[k] - map.cameraX, fogY[k] - map.cameraY, Graphics.TOP | Graphics.LEFT);
                        fogX[k] += fogSpeed[k];
                        // A patch that drifts past the right edge of the map reenters from the
                        // left, and one that leaves on the left reenters at the right. Each time
                        // it gets a new random row.
                        if (fogX[k] > map.pixelWidth) {
                            fogX[k] = -(fogFlip[k] ? fogImageA.getWidth() : fogImageB.getWidth());
                            fogY[k] = GameUtil.randomBelow(map.pixelHeight);
                        } else if (fogX[k] + (fogFlip[k] ? fogImageA.getWidth() : fogImageB.getWidth()) < 0) {
                            fogX[k] = map.pixelWidth;
                            fogY[k] = GameUtil.randomBelow(map.pixelHeight);
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // While effects are on, the overlay animation plays centred on the screen and the forty
        // particles update on each frame.
        if (effectsEnabled) {
            overlayAnim.advanceFrame(0, -1);
            overlayAnim.paint(graphics, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
            for (int i = 0; i < snowflakes.length; ++i) {
                snowflakes[i].update();
            }
        }
        // Debug outline of each script event zone, shifted by the camera.
        if (GameConfig.showEventZones) {
            for (int i = 0; i < map.scriptEvents.size(); ++i) {
                ScriptEvent scriptEvent = (ScriptEvent) map.scriptEvents.elementAt(i);
                int cameraX = map.cameraX;
                int cameraY = map.cameraY;
                graphics.setColor(0xFF0000FF);
                graphics.drawRect(scriptEvent.zone.left - cameraX, scriptEvent.zone.top - cameraY, scriptEvent.zone.width, scriptEvent.zone.height);
            }
        }
        // The intro covers everything drawn so far: a black fill, the centred image, black
        // 30-pixel bars at top and bottom, then the lines revealed so far.
        if (introPlaying) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("CCCCCCCGGGGGGGGGGGGGG", 100, 100, 0);
            graphics.drawImage(introImage, GameGlobals.screenWidth / 2 - introImage.getWidth() / 2, GameGlobals.screenHeight / 2 - introImage.getHeight() / 2, 0);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameGlobals.screenWidth, 30);
            graphics.fillRect(0, GameGlobals.screenHeight - 30, GameGlobals.screenWidth, 30);
            // Draws lines 0 to introTick/20 - 1, so a new line shows every 20 ticks, matching the
            // timing in update.
            for (int i = 0; i < introLines.length && i < introTick / 20; ++i) {
                graphics.setColor(0);
                int lineStartX = (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(introLines[i])) / 2;
                graphics.drawString(introLines[i], lineStartX - 1, introTextY + GameGlobals.fontHeight * i, 0);
                graphics.drawString(introLines[i], lineStartX + 1, introTextY + GameGlobals.fontHeight * i, 0);
                graphics.drawString(introLines[i], lineStartX, introTextY + GameGlobals.fontHeight * i - 1, 0);
                graphics.drawString(introLines[i], lineStartX, introTextY + GameGlobals.fontHeight * i + 1, 0);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(introLines[i], lineStartX, introTextY + GameGlobals.fontHeight * i, 0);
            }
            graphics.setColor(0xFFFFFF);
            // The skip label appears at the same tick, 160 with eight lines, after which update
            // accepts the skip key.
            if (introTick > introLines.length * 20) {
                graphics.drawString("\u8df3\u8fc7", GameGlobals.canvasWidth - GameGlobals.smallFont.stringWidth("\u8df3\u8fc7"), GameGlobals.canvasHeight - GameGlobals.fontHeight, 0);
            }
        }
        // Mode 0 draws the fade grid transitionStep times. Starting from 12, it stacks 12 layers
        // and then one fewer on each frame until none remain.
        if (transitionMode == 0) {
            if (transitionStep > 0) {
                for (int i = 0; i < transitionStep; ++i) {
                    // One layer tiles 60 by 80 images over the screen. On a 240 by 320 screen that
                    // is columns 0 to 4 and rows 0 to 4, 25 images in all.
                    for (int row = 0; row <= GameGlobals.screenHeight / 80; ++row) {
                        for (int column = 0; column <= GameGlobals.screenWidth / 60; ++column) {
                            graphics.drawImage(fadeImage, column * 60, row * 80, 0);
                        }
                    }
                }
                --transitionStep;
            }
        } else if (transitionStep > 0) {
            // Other modes stack 12 - step layers: 0 at step 12, rising to 11 at step 1.
            for (int i = 0; i < 12 - transitionStep; ++i) {
                for (int row = 0; row <= GameGlobals.screenHeight / 80; ++row) {
                    for (int column = 0; column <= GameGlobals.screenWidth / 60; ++column) {
                        graphics.drawImage(fadeImage, column * 60, row * 80, 0);
                    }
                }
            }
            --transitionStep;
        } else {
            // Once the fade is done in a non-zero mode, the screen stays black until a new
            // transition starts.
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
        }
    }

    /**
     * Every transition lasts 12 paintWorld calls, counted down by transitionStep.
     */
    public final void startTransition(int transitionMode) {
        this.transitionMode = transitionMode;
        transitionStep = 12;
    }

    public final void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    /**
     * Turning the effects on creates the particles once and loads the overlay animation if it is
     * missing. Turning them off frees only the overlay.
     */
    public final void setEffectsEnabled(boolean effectsEnabled) {
        this.effectsEnabled = effectsEnabled;
        if (this.effectsEnabled && snowflakes == null) {
            snowflakes = new Projectile2[40];
            for (int i = 0; i < snowflakes.length; i++) {
                snowflakes[i] = new Projectile2();
                // Particles start in two rows of 20, 24 pixels apart. Particle 0 starts at (0,
                // 320) and particle 25 at (120, 480), and the last argument alternates 0 and 1.
                snowflakes[i].launch(24 * (i % 20), 320 + i / 20 * 160, i % 2);
            }
        }
        if (this.effectsEnabled && overlayAnim == null) {
            overlayAnim = new SpritePlayer("/A_05");
        }
        if (!this.effectsEnabled && overlayAnim != null) {
            overlayAnim.release();
            overlayAnim = null;
        }
    }

    /**
     * The intro image is loaded here and dropped by update when the intro ends or is skipped.
     */
    public final void startIntro() {
        introPlaying = true;
        introImage = GameUtil.loadImage("/DDT");
    }

    /**
     * First frees the arrays of the weather being replaced, chosen by the old effectType, then
     * sets the new type and builds its arrays. Rain gets amount * 10 drops, snow amount * 64
     * flakes, and fog amount patches.
     */
    public final void setWeather(int type, int amount, int effectSpeed) {
        switch (effectType) {
            case 1:
                splashX = null;
                splashY = null;
                splashTimer = null;
                break;
            case 2:
                snowX = null;
                snowY = null;
                snowDrift = null;
                snowSpeed = null;
                snowSize = null;
                break;
            case 3:
                fogX = null;
                fogY = null;
                fogFlip = null;
                fogImageA = null;
                fogImageB = null;
                break;
            default:
                break;
        }
        effectType = type;
        effectParam = amount;
        this.effectSpeed = effectSpeed;
        switch (effectType) {
            case 1: {
                effectCount = effectParam * 10;
                rainMinLength = 10;
                // Faster rain has a shorter length range: speed 2 gives 30 - 10 = 20, so lengths
                // run from 10 to 29.
                rainLengthRange = 30 - Math.abs(this.effectSpeed) * 5;
                rainSlant = this.effectSpeed;
                splashX = new int[effectCount];
                splashY = new int[effectCount];
                splashTimer = new int[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    // Splash timers start at 0, 1 or 2 so the first splashes do not all appear on
                    // the same frame.
                    splashTimer[i] = GameUtil.nextPositiveInt() % 3;
                }
                return;
            }
            case 2: {
                // Shifting by 6 multiplies by 64, so an amount of 2 gives 128 flakes.
                effectCount = effectParam << 6;
                snowX = new int[effectCount];
                snowY = new int[effectCount];
                snowDriftLeft = new boolean[effectCount];
                snowDrift = new int[effectCount];
                snowSpeed = new int[effectCount];
                snowSize = new int[effectCount];
                for (int i = 0; i < snowX.length; i++) {
                    snowX[i] = GameUtil.nextPositiveInt() % GameGlobals.screenWidth;
                    snowY[i] = GameUtil.nextPositiveInt() % GameGlobals.screenHeight;
                    snowDriftLeft[i] = GameUtil.rnd.nextInt() % 2 == 0;
                    snowDrift[i] = GameUtil.nextPositiveInt() % 2 + this.effectSpeed;
                    snowSpeed[i] = 1 + GameUtil.nextPositiveInt() % 2;
                    snowSize[i] = GameUtil.nextPositiveInt() % 3 < 1 ? 1 : 0;
                }
                return;
            }
            case 3: {
                // Fog needs the map for both the tile image and its pixel size. Patches start at
                // random points inside the map.
                tileImage = map.getImage("UI_02", 0);
                fogImageA = GameUtil.loadImage("/fog01.png");
                fogImageB = GameUtil.loadImage("/fog02.png");
                effectCount = effectParam;
                fogSpeed = new int[effectCount];
                fogX = new int[effectCount];
                fogY = new int[effectCount];
                fogFlip = new boolean[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    fogX[i] = GameUtil.randomBelow(map.pixelWidth);
                    fogY[i] = GameUtil.randomBelow(map.pixelHeight);
                    fogFlip[i] = GameUtil.coinFlip();
                    // A fog patch drifts right at effectSpeed when nextSignedMod(10) is positive,
                    // and left otherwise.
                    fogSpeed[i] = GameUtil.nextSignedMod(10) > 0 ? this.effectSpeed : -this.effectSpeed;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts a new game: clears every task state, the flag table and the scene loader, builds new
     * heroes, makes mainHeroIndex the leader, and resets play time.
     */
    public final void initDefaultStart() {
        if (GameConfig.debug) {
            System.out.println("MapManager.initDefaultStart()");
        }
        for (int i = 0; i < GameGlobals.taskStates.length; i++) {
            GameGlobals.taskStates[i].value = 0;
        }
        GameGlobals.flagTable.clear();
        SceneLoader.reset();
        initHeroes();
        // All heroes are hidden first, and setMainHero then shows only the leader.
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = false;
        }
        setMainHero(mainHeroIndex);
        GameGlobals.playTime = 0;
    }

    /**
     * Same hero rebuild as initDefaultStart, but task states, flags, the scene loader and play
     * time are kept.
     */
    public final void resetHeroes() {
        if (GameConfig.debug) {
            System.out.println("MapManager.initDefaultStart()");
        }
        initHeroes();
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].visible = false;
        }
        setMainHero(mainHeroIndex);
    }

    public final void enterLevel() {
        // On maps with id 19 or more, or next to a neighbour cell with id 500, the hero spawns at
        // (5,17) facing direction 3 or at (43,17) facing direction 2. Map 0 always uses (43,17).
        if (GameMap.currentLevel >= 19) {
            getMainHero().setDirection(3);
            GameConfig.initX = 5;
            GameConfig.initY = 17;
        } else if (GameMap.currentTile.exits[2] == 1 && GameMap.col - 1 >= 0 && GameMap.tiles[GameMap.row][GameMap.col - 1] != null
                && GameMap.tiles[GameMap.row][GameMap.col - 1].type == 500) {
            getMainHero().setDirection(3);
            GameConfig.initX = 5;
            GameConfig.initY = 17;
        } else if (GameMap.currentTile.exits[3] == 1 && GameMap.col + 1 < GameMap.tiles[0].length && GameMap.tiles[GameMap.row][GameMap.col + 1] != null
                && GameMap.tiles[GameMap.row][GameMap.col + 1].type == 500) {
            getMainHero().setDirection(2);
            GameConfig.initX = 43;
            GameConfig.initY = 17;
        }
        if (GameMap.currentLevel == 0) {
            getMainHero().setDirection(2);
            GameConfig.initX = 43;
            GameConfig.initY = 17;
        }
        // Enters the tile's map at initX and initY, then loads and runs the init script with the
        // main hero. When no spawn rule above matched, initX and initY keep whatever values they
        // already had.
        GameHelper.enterMap(gameCanvas, GameMap.currentTile.mapName, GameConfig.initX, GameConfig.initY);
        SceneLoader.run(SceneLoader.load("/" + GameConfig.initScript, heroes[mainHeroIndex], true));
    }

    /**
     * writeState and readState must keep the same order: the hero index first, then the map
     * position.
     */
    public final void writeState(RecordWriter writer) {
        writer.writeInt(mainHeroIndex);
        map.writePosition(writer);
    }

    /**
     * Reads in the same order that writeState writes: the hero index first, then the map.
     */
    public final void readState(DataInputStream stream) throws IOException {
        mainHeroIndex = stream.readInt();
        map.readSavedPosition(stream);
    }

    /**
     * Clears every hero's previous and next links before any hero is detached, then appends the
     * heroes to actorList in array order.
     */
    public final void addHeroesTo(SpriteList actorList) {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].previous = null;
            heroes[i].next = null;
        }
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].detach();
            actorList.add(heroes[i]);
        }
    }

    /**
     * All heroes get the same position, so followers start on the leader's spot.
     */
    public final void moveHeroesTo(int x, int y) {
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].setPosition(x, y);
        }
    }

    /**
     * Frees the canvas overlays, the map images and the five buttons. init reloads the images and
     * rebuilds the buttons.
     */
    public final void release() {
        gameCanvas.clearOverlays();
        map.releaseImages();
        if (okButton != null) {
            okButton.release();
            okButton = null;
            cancelButton.release();
            cancelButton = null;
            giftButton.release();
            giftButton = null;
            guideButton.release();
            guideButton = null;
            settingsButton.release();
            settingsButton = null;
        }
    }

    /**
     * Counterpart of release. initButtons rebuilds the buttons only if release cleared them.
     */
    public final void init() {
        map.reloadImages();
        initButtons();
    }

    /**
     * Clears each hero's path and pixel offsets. Zero offsets are one of the conditions update
     * checks before it reads keys.
     */
    public final void clearHeroPaths() {
        for (int i = 0; i < heroes.length; i++) {
            Character hero = heroes[i];
            if (hero.path != null) {
                hero.clearPath();
            }
            hero.offsetY = 0;
            hero.offsetX = 0;
        }
    }

    /**
     * Breaks text when the text so far is wider than maxWidth - 25, or at '|'. The '|' itself is
     * dropped, and the character that caused a width break starts the next line. With maxWidth
     * 220, a line grows until its width passes 195 and then takes one more character.
     */
    private void wrapText(String text, int maxWidth) {
        wrappedLines.removeAllElements();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (GameGlobals.smallFont.stringWidth(buffer.toString()) <= maxWidth - 25 && text.charAt(i) != '|') {
                buffer.append(text.charAt(i));
            } else {
                wrappedLines.addElement(buffer.toString());
                // The buffer is emptied for the next line. A '|' is not carried over, so two '|'
                // in a row give an empty line.
                buffer.delete(0, buffer.toString().length());
                if (text.charAt(i) != '|') {
                    buffer.append(text.charAt(i));
                }
            }
        }
        wrappedLines.addElement(buffer.toString());
        // The 6 extra pixels are added to the line total and used by paint state 7 when centring.
        textHeight = wrappedLines.size() * GameGlobals.fontHeight + 6;
    }

    /**
     * The bottom-left area presses key code -6 and the bottom-right area presses -7, but only
     * while touch input is enabled.
     */
    public final void onPointerReleased(int x, int y) {
        // bottom-left and bottom-right touch areas act as the soft keys
        if (GameGlobals.touchEnabled) {
            if (GameUtil.inBounds(new Point(x, y), touchRects[0])) {
                GameGlobals.pressKey(-6);
            }
            if (GameUtil.inBounds(new Point(x, y), touchRects[1])) {
                GameGlobals.pressKey(-7);
            }
        }
        // During the intro, the bottom-right area presses -7 even without touch input enabled, so
        // the intro can be skipped by tap.
        if (introPlaying && GameUtil.inBounds(new Point(x, y), touchRects[1])) {
            GameGlobals.pressKey(-7);
        }
    }
}
