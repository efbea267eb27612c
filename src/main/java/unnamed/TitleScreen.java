/*
 * Runs the game's front end as one state machine keyed by screenState: logos, a music question, an
 * intro animation, a sliding main menu that can play the intro story in place, help pages,
 * scrolling about text, a load screen and several yes/no prompts. update reads the key state, acts
 * on it and changes state; paint draws the current state and also moves the logo timer and the
 * menu slide forward, so those timings count paint calls. onPointerReleased turns taps into key
 * presses that the next update handles. init has to run before update and paint, because it loads
 * the sprite players, images and wrapped text that both use; release drops them again.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite boxes from uiAnim and introAnim are relative to centerX/centerY, while introRect and the
 * tap rectangles are absolute screen pixels.
 */
public final class TitleScreen implements Screen2 {
    /**
     * Filled lazily by paint in state 0; each entry is nulled once its logo has been shown, and
     * the array is dropped after the last one.
     */
    private Image[] logoFrames;
    private GameCanvas2 gameCanvas;
    /**
     * Selects the branch in update, paint and onPointerReleased: 0 logos, 14 music question, 1
     * intro animation, 2 main menu, 6 load screen, 7 help, 8 about, 9 exit question, 10 and 16 end
     * prompts, 11 sound toggle, 110 and 111 further prompts.
     */
    public int screenState;
    /**
     * Five pages, with '|' marking paragraph breaks; wrapHelpPage wraps each paragraph on its own,
     * and the first paragraph of each page ends in a colon like a heading.
     */
    public static String[] helpTexts = {
            "基本操作：|2键、8键、4键、6键，向上下左右移动|5键 攻击敌人，按5键不放连续攻击|0键 变身。装备想要变身的对象，按0键变身|9键 技能灭天乱舞（学会后可使用），并能使用变身后的技能|1键 技能横扫千军|3键 查看地图|7键 技能吸魂心法|左软键 进入游戏菜单|右软键 进入系统菜单",
            "如何吸收精元：|使用7键技能吸魂心法攻击敌人有几率将敌人变为精元并吸收。|技能吸魂心法的等级越高吸收成功率越高。|敌人血量越低吸收成功率越高。|敌人等级越低吸收成功率越高|只有小兵可以吸收，头目不能被吸收。",
            "关于天赋：|在炼丹炉的炼制天赋界面可以使用不同的天赋石提高变身天赋。|天赋的炼制必定成功，但每次炼制都会使变身的肉体强度下降。|肉体强度过低，移动力和攻击力都会大幅下降。|使用延寿丹可以增加变身的肉体强度。",
            "关于转职：|使用一定的金钱即可转职。|转职后的攻击更容易让敌人进入眩晕状态。|转职有成功率。在炼丹炉界面使用神符可以增加炼制成功率。",
            "变身的使用：|合理利用变身让敌人进入眩晕状态，这时再变回小猴攻击，不仅伤害加倍，还能获得额外的精元奖励！|下面是对应表|媚妖可使灰熊怪、二郎神（地上形态）、玉帝（地上形态）进入眩晕状态；|精细鬼可使秃鹫、大鹏、二郎神（空中形态）、玉帝（空中形态）进入眩晕状态；|灰熊怪不仅可使百虫王、蜘蛛精进入眩晕状态，并可以将他们震出地面。|最后，一定记得当敌人眩晕的时候，变回小猴才是最厉害的！"
    };
    private StoryScene scene;
    private Image wordImage;
    private Image arrowImage;
    private int centerX;
    private int centerY;
    /**
     * Runs between -8 and 0, and drawMainMenu moves it one step per call, so each slide takes
     * eight frames.
     */
    private int slideX = 0;
    /**
     * 0 counts slideX down toward -8, and 1 counts it up toward 0.
     */
    private int slideDirection = 0;
    /**
     * Menu item ids drawn in the slide window: fromItem at the slide offset, and toItem one window
     * width plus 40 pixels to its right.
     */
    private int fromItem;
    private int toItem = 0;
    /**
     * Each is set to 2 in the update where left or right was pressed, which nudges that arrow
     * outward for a frame, and is reset at the start of every menu update.
     */
    private int leftArrowOffset = 0;
    private int rightArrowOffset = 0;
    private SpritePlayer introAnim;
    private SpritePlayer uiAnim;
    /**
     * 0 plays the first intro sequence; 1 plays the second, and when that one ends the menu opens.
     */
    private int introSequence = 0;
    /**
     * Boxes of frame 3 of the UI sprite: [0] help title, [1] help text area, [2] page indicator.
     */
    private CollisionBox[] uiRects;
    private static int logoCount = 1;
    /**
     * Row of menuOrder in use; row 1 is used when any save slot is valid.
     */
    private int menuVariant = 0;
    /**
     * Item ids are 0 new game, 1 continue, 2 help, 3 music, 4 about, 5 exit; row 0 leaves out
     * continue.
     */
    private int[][] menuOrder = {{0, 2, 3, 4, 5}, {1, 0, 2, 3, 4, 5}};
    // 255 while the intro story is playing
    public int cursor = 0;
    /**
     * While true, the overwrite question is drawn over the menu and update handles nothing else in
     * state 2.
     */
    private boolean confirmPending = false;
    /**
     * Set at the start of each update; update clears the keys at its end unless a branch resets
     * this to false.
     */
    private boolean needsFlush = true;
    /**
     * Pixel height of the current help page: its line count times the small font height.
     */
    private int scrollMax;
    private int selectedSave;
    /**
     * Counts paint calls on the load screen; its parity picks the blink frame, and it wraps past
     * 120.
     */
    private int blinkTick = 0;
    private static String[] aboutLines;
    /**
     * aboutTitleY is static, so it already holds 10 when this instance initializer runs; the text
     * starts just above the bottom edge.
     */
    private int aboutScroll = GameGlobals.screenHeight - aboutTitleY - GameGlobals.fontHeight;
    /**
     * Pixels the about text rises per paint call.
     */
    private int aboutSpeed = 2;
    private int helpScroll = 0;
    /**
     * Static, one wrapped line array per help page, filled by init.
     */
    private static String[][] helpLines = new String[5][0];
    private int helpPage;
    private static int aboutTitleY = 10;
    private int logoTick;
    private int logoIndex;
    /**
     * logoTick climbs from 0 to this value before the logo advances, so each logo is painted 41
     * times.
     */
    private static int logoHoldTicks = 40;
    /**
     * Menu word window as x, y, width, height: 99 by 25 pixels, centered horizontally, 34 pixels
     * above the bottom.
     */
    private int[] introRect = new int[] {
            (GameGlobals.screenWidth - 99) / 2, GameGlobals.screenHeight - 34, 99,
            25 };
    /**
     * Wrapped lines of the overwrite question, rebuilt each time it opens.
     */
    private Vector dialogLines = new Vector();
    /**
     * Pixel height of those lines plus 6; the panel adds one more font height for the yes/no row.
     */
    private int dialogHeight;
    /**
     * Left, top, right, bottom corners of 70-pixel tap squares in the bottom-left and bottom-right
     * canvas corners.
     */
    private int[][] confirmRects = {
            { 0, GameGlobals.canvasHeight - 70, 70, GameGlobals.canvasHeight },
            { GameGlobals.canvasWidth - 70, GameGlobals.canvasHeight - 70, GameGlobals.canvasWidth,
                    GameGlobals.canvasHeight } };
    /**
     * Entry [1] is introRect converted to corner form, e.g. its right edge is x + 99 and its
     * bottom is y + 25.
     */
    private int[][] itemRects = {
            { 40, 295, 77, 314 },
            { introRect[0], introRect[1], introRect[0] + introRect[2], introRect[1] + introRect[3] },
            { 172, 293, 212, 314 } };
    /**
     * Fixed corner-form tap boxes used by the load, help and about states.
     */
    private int[][] saveRects = {
            { 25, 274, 72, 299 },
            { 172, 275, 218, 298 } };
    /**
     * Corner-form tap boxes for the exit question.
     */
    private int[][] dialogRects = { { 76, 179, 102, 205 }, { 136, 181, 163, 206 } };

    public TitleScreen(GameCanvas2 gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    /**
     * Splits a help page at '|' and wraps each paragraph to the help box width. uiRects must
     * already be loaded, which is why init reads it first.
     */
    private String[] wrapHelpPage(int pageIndex) {
        String[] paragraphs = GameUtil.split(helpTexts[pageIndex], "|");
        int i=0, j;
        Vector buffer = new Vector();
        for (i = 0; i < paragraphs.length; i++)
        {
            // The wrap width equals the help box width, so every line fits the clip that paint
            // sets in state 7.
            String[] wrappedLines = GameUtil.wrapText(GameGlobals.smallFont, paragraphs[i],
                    uiRects[1].width);
            for (j = 0; j < wrappedLines.length; j++) {
                buffer.addElement(wrappedLines[j]);
            }
        }
        String[] wrappedText;
        wrappedText = new String[buffer.size()];
        // copyInto turns the Vector into the fixed String array that paint indexes line by line.
        buffer.copyInto(wrappedText);
        return wrappedText;
    }

    public final void init() {
        scene = new StoryScene();
        introAnim = new SpritePlayer(introAnim, "/240");
        // Starts with the first intro sequence; update switches to sequence 1 when this one ends.
        introAnim.setSequence(introSequence);
        wordImage = GameUtil.loadImage("/wenzi.png");
        arrowImage = GameUtil.loadImage("/jiantou.png");
        centerX = GameGlobals.screenWidth / 2;
        centerY = GameGlobals.screenHeight / 2;
        // Credits text for the about screen; '|' separates the entries, and each entry is wrapped
        // to 200 pixels of the small font below.
        String paragraph = "游戏版本：|V1.0|服务提供商：|示例互娱公司|客服电话：|000-00000000|客服EMAIL：|support@mail.example|示例是致力于手机AAA质量游戏的开发和运营，在游戏中向用户提供更多情感和吸引力，为手机用户提供全新的娱乐互动生活方式。";
        String[] tokens;
        tokens = GameUtil.split(paragraph, "|");
        Vector buffer = new Vector();
        for (int i = 0; i < tokens.length; i++) {
            String[] wrapped = GameUtil.wrapText(GameGlobals.smallFont,
                        tokens[i], 200);
            for (int j = 0; j < wrapped.length; j++) {
                buffer.addElement(wrapped[j]);
            }
        }
        String[] destArray = new String[buffer.size()];
        buffer.copyInto(destArray);
        aboutLines = destArray;
        uiAnim = new SpritePlayer("/UI_JFD");
        // Needed before the loop below, because wrapHelpPage reads uiRects[1].width.
        uiRects = uiAnim.getFrame(3).getRects();
        for (int i = 0; i < 5; i++)
            helpLines[i] = wrapHelpPage(i);
        cursor = 0;
    }

    private void loadLogoFrames() {
        Vector frames = new Vector();
        Image image = null;
        int i = 0;
        // Probes /logo0.png upward to /logo98.png; createImage throws IOException for a missing
        // resource, which is caught and leaves image null.
        while (i < 99) {
            image = null;
            try {
                image = Image.createImage("/logo" + i + ".png");
            } catch (IOException ex) {
            }
            // A missing image after the first one ends the scan. A missing logo0 sets state 14
            // instead and keeps probing, so with no logos at all logoCount ends at 0 and paint
            // goes on to the music question.
            if (image == null) {
                if (i != 0)
                    break;
                screenState = 14;
            } else
                frames.addElement(image);
            i++;
        }
        // logoCount is what paint compares logoIndex against to find the last logo.
        logoCount = frames.size();
        logoFrames = new Image[logoCount];
        frames.copyInto(logoFrames);
        frames.removeAllElements();
    }

    public final void update() {
        needsFlush = true;
        switch (screenState) {
            case 1:
                // The first intro sequence is ticked until its frames end, then sequence 1 is set
                // and ticked the same way.
                if (introSequence == 0) {
                    introAnim.tick();
                    if (introAnim.isFrameEnd()) {
                        introSequence = 1;
                        introAnim.setSequence(introSequence);
                    }
                }else{
                    introAnim.tick();
                    if (introAnim.isFrameEnd()) {
                        // Opens the menu the same way resetMenu does, picking the row with
                        // continue only when a save slot is valid.
                        screenState = 2;
                        if(hasSaveSlot())
                            menuVariant = 1;
                        else
                            menuVariant=0;
                        cursor = 0;
                        // Direction 1 with slideX already at 0 means the slide is complete, so the
                        // first item shows at once with no motion.
                        slideDirection = 1;
                        fromItem = menuOrder[menuVariant][cursor];
                        slideX = 0;
                    }
                }
                break;
        case 2:
        // While the overwrite question is up, it takes all input. Confirm starts the intro story
        // and the right soft key closes the question.
        if(confirmPending){
            // Confirm means overwrite: setting cursor to 255 starts the story on the next update
            // and drawMainMenu draws it.
            if(GameGlobals.isConfirmKey()){
                cursor = 255;
                if(GameGlobals.musicEnabled)
                    gameCanvas.playMusicForState();
                confirmPending = false;
            }
            if(GameGlobals.isRightSoftKey()){
                confirmPending = false;
            }
            break;
        }
        // A story frame updates both pictures and every line label before the step logic, so fades
        // keep running while a step waits.
        if(cursor == 255){
            StoryScene scene = this.scene;
            scene.firstPicture.update();
            scene.secondPicture.update();
            for(int i = 0; i < scene.lineLabels.length; i++)
                for(int j = 0; j < scene.lineLabels[i].length; j++)
                    scene.lineLabels[i][j].update();
            // step is the story step: reveal a page's lines, wait for a key, clear them, then move
            // to the next page
            switch(scene.step)
            {
            case 0:
            case 3:
            case 6:
            case 11:
            case 14:
            case 19:
            case 22:
            case 25:
                if(GameGlobals.isFireKey())
                {
                  // Fire skips the reveal by stopping every label of the page at once and jumping
                  // to the wait-for-key step.
                  for(int j = 0; j < scene.lineLabels[scene.pageIndex].length; j++)
                    scene.lineLabels[scene.pageIndex][j].showInstant();
                  scene.showCursor = true;
                  scene.step++;
                }
                else if(scene.revealTick % ToastBubble.fadeSteps == 0)
                {
                  if(scene.revealTick / ToastBubble.fadeSteps < scene.lineLabels[scene.pageIndex].length)
                  {
                    scene.lineLabels[scene.pageIndex][scene.lineIndex].show();
                    scene.lineIndex++;
                  } else
                  {
                    scene.showCursor = true;
                    scene.step++;
                  }
                }
                // Counts every tick of a reveal step, including the tick that skipped it.
                scene.revealTick++;
                break;

            // Wait steps: on fire, the page's labels are hidden, and revealTick restarts for the next
            // reveal.
            case 1:
            case 4:
            case 7:
            case 12:
            case 15:
            case 20:
            case 23:
                if(GameGlobals.isFireKey())
                {
                  scene.showCursor = false;
                  scene.step++;
                  // Resetting revealTick makes the next reveal show its first line right away,
                  // since 0 divides evenly.
                  scene.revealTick = 0;
                  for(int j = 0; j < scene.lineLabels[scene.pageIndex].length; j++)
                    scene.lineLabels[scene.pageIndex][j].hide();

                  // Reaching step 16 leaves the first-picture section and step 24 leaves the second
                  // one, so that picture is hidden at that moment.
                  if(scene.step == 16)
                  {
                    scene.firstPicture.hide();
                  }
                  else if(scene.step == 24)
                  {
                    scene.secondPicture.hide();
                  }
                }
                break;

            case 2:
            case 5:
            case 8:
            case 13:
            case 16:
            case 21:
            case 24:
                // The page index only advances once every label of the page reports hidden, so the
                // next reveal never starts while this page is still animating.
                boolean allDone = true;
                for(int j = 0; j < scene.lineLabels[scene.pageIndex].length; j++)
                if(!scene.lineLabels[scene.pageIndex][j].fullyHidden)
                {
                  allDone = false;
                    break;
                }

                if(allDone)
                {
                  // pageIndex and lineIndex move to the next page only here, so a reveal step
                  // always starts at that page's first label.
                  scene.step++;
                    scene.pageIndex++;
                    scene.lineIndex = 0;
                }
                break;

            // Starts the first picture's fade and moves on at once, so show is called only once.
            case 9:
                scene.firstPicture.show();
                scene.step = 10;
                break;

            // Fire shows the picture and this page's lines at once and jumps to wait step 12, past
            // reveal step 11; without fire, step 11 starts once the picture reports fullyShown.
            case 10:
                if(GameGlobals.isFireKey())
                {
                  scene.firstPicture.showInstant();
                  for(int j = 0; j < scene.lineLabels[scene.pageIndex].length; j++)
                    scene.lineLabels[scene.pageIndex][j].showInstant();

                  scene.showCursor = true;
                  scene.step = 12;
                }
                else if(scene.firstPicture.fullyShown)
                {
                  scene.step = 11;
                }
                break;

            // The second picture follows the same pattern: fire jumps to wait step 20, otherwise
            // reveal step 19 starts once the picture is fully shown.
            case 17:
                scene.secondPicture.show();
                scene.step = 18;
                break;

            case 18:
                if(GameGlobals.isFireKey())
                {
                  scene.secondPicture.showInstant();
                  for(int j = 0; j < scene.lineLabels[scene.pageIndex].length; j++)
                    scene.lineLabels[scene.pageIndex][j].showInstant();

                  scene.showCursor = true;
                  scene.step = 20;
                }
                else if(scene.secondPicture.fullyShown)
                {
                  scene.step = 19;
                }
                break;

            // Step 25 reveals the last page and leads straight here, with no wait or clear step;
            // finishing then waits for fire below.
            case 26:
                scene.finished = true;
                break;

            default:
                break;
            }
            // Order matters: the map is loaded and the view is switched before the map state is
            // reset and activated; the map's tiles and exit zones are built when state 2 loads it.
            if(this.scene.finished && GameGlobals.isFireKey()){
                // The illusion flag is set before level 0 is loaded.
                GameGlobals.setInIllusion(true);
                GameMap.loadLevel(0);
                gameCanvas.setState(gameCanvas.mapState, true, true, true);
                gameCanvas.mapState.initDefaultStart();
                gameCanvas.mapState.state = 2;
                gameCanvas.mapState.suppressShow = true;
                // The AI phase is set last, after the map state is active.
                AiController.phase=17;
        }
        // Leaves the outer switch, so menu navigation is not read while the story plays.
        break;
        }
        leftArrowOffset = 0;
        rightArrowOffset = 0;
            // Example with row 1 (six items): cursor 0 becomes (0 - 1 + 6) % 6 = 5. The old item
            // goes to toItem and the new one to fromItem, and slideX -8 puts the old item in the
            // window, so the new one slides in from the left.
            if (GameGlobals.isMoveLeft()) {
                toItem = menuOrder[menuVariant][cursor];
                cursor = (cursor - 1 + menuOrder[menuVariant].length)
                                % menuOrder[menuVariant].length;
                slideX = -8;
                slideDirection = 1;
                fromItem = menuOrder[menuVariant][cursor];
                leftArrowOffset = 2;
            } else if (GameGlobals.isMoveRight()) {
                fromItem = menuOrder[menuVariant][cursor];
                cursor = (cursor + 1 + menuOrder[menuVariant].length)
                                % menuOrder[menuVariant].length;
                slideX = 0;
                slideDirection = 0;
                toItem = menuOrder[menuVariant][cursor];
                rightArrowOffset = 2;
            } else if (GameGlobals.isConfirmKey()) {
                // The switch is on the item id from menuOrder, not on the cursor, so both rows
                // share the same cases.
                switch (menuOrder[menuVariant][cursor]) {
                    case 0: // new game
                        // With a valid save, new game first asks before overwriting; without one,
                        // the story starts directly.
                        if(hasSaveSlot()){
                            confirmPending = true;
                            String s = "新游戏会清除旧的存档，是否继续？";
                            dialogLines.removeAllElements();
                            // wrap the question into lines of at most 145 pixels, '|' forces a break
                            StringBuffer line = new StringBuffer();
                            for (int k = 0; k < s.length(); k++) {
                                // Width is checked before the character is added, so a line can
                                // end one character past 145 pixels.
                                if (GameGlobals.smallFont.stringWidth(line.toString()) <= 145 && s.charAt(k) != '|') {
                                    line.append(s.charAt(k));
                                } else {
                                    dialogLines.addElement(line.toString());
                                    line.delete(0, line.toString().length());
                                    if (s.charAt(k) != '|') {
                                        line.append(s.charAt(k));
                                    }
                                }
                            }
                            // The last partial line is added here, because the loop only adds a
                            // line when it breaks.
                            dialogLines.addElement(line.toString());
                            // With a font height of 16, two lines give 2 * 16 + 6 = 38.
                            dialogHeight = (dialogLines.size() * GameGlobals.fontHeight) + 6;
                        }
                        else {
                            cursor = 255;
                            if (GameGlobals.musicEnabled) {
                                gameCanvas.playMusicForState();
                            }
                        }
                        break;
                    case 1: // continue
                        gameCanvas.mapState.suppressShow = false;
                        // Continue always loads slot 0, then the purchase data.
                        gameCanvas.saveManager.loadSlot(0);
                        GameCanvas2.loadPurchases();
                        // worldMapPhase 0 resumes on the map screen; any other value turns
                        // autoSave on and opens the world map.
                        if (GameGlobals.worldMapPhase == 0) {
                            gameCanvas.setState(gameCanvas.mapState, true, true, true);
                            gameCanvas.mapState.resetHeroes();
                            gameCanvas.mapState.state = 2;
                            gameCanvas.mapState.suppressShow = true;
                        } else {
                            GameGlobals.autoSave = true;
                            gameCanvas.setState(gameCanvas.worldMapState, true, true, true);
                        }
                        break;
                    case 2: // help
                        helpScroll = 0;
                        // scrollMax is computed for whichever page was viewed last, since helpPage
                        // is not reset here.
                        scrollMax = helpLines[helpPage].length * GameGlobals.smallFont.getHeight();
                        screenState = 7;
                        break;
                    case 3: // music on/off
                        if (GameGlobals.isConfirmKey())
                            if (GameGlobals.musicEnabled = !GameGlobals.musicEnabled) {
                                gameCanvas.playMusicForState();
                                GameHelper.queueDialog("音乐开启", true, false);
                            } else {
                                gameCanvas.stopSound();
                                GameHelper.queueDialog("音乐关闭", true, false);
                            }
                        break;
                    case 4: // about
                        helpScroll = 0;
                        screenState = 8;
                        break;
                    case 5: // exit
                        screenState = 9;
                        System.out.println("在这里退出游戏");
                        break;
                    default:
                        break;
                }
            } else if (GameGlobals.isRightSoftKey()) {
                // The right soft key leaves the menu for promoState.
                gameCanvas.setState(gameCanvas.promoState, false, true, false);
            }
            break;

            case 6:
                if (GameGlobals.isMoveLeft() || GameGlobals.isMoveUp()) {
                    // Left or up selects slot 0, right or down the last slot; with two slots these
                    // are the only choices.
                    selectedSave = 0;
                } else if (GameGlobals.isMoveRight() || GameGlobals.isMoveDown()) {
                    selectedSave = GameGlobals.slotValid.length - 1;
                } else if (GameGlobals.isFireKey() || GameGlobals.isConfirmKey()) {
                    // A valid slot is loaded after release; worldMapPhase 0 goes to the map, any
                    // other value to the game menu.
                    if (GameGlobals.slotValid[selectedSave]) {
                        release();
                        gameCanvas.saveManager.loadSlot(selectedSave);
                        if (GameGlobals.worldMapPhase == 0) {
                            gameCanvas.setState(gameCanvas.mapState, true, true, false);
                        } else {
                            gameCanvas.setState(gameCanvas.gameMenuState, true, true, false);
                        }
                    }
                    else{
                        release();
                        gameCanvas.mapState.initDefaultStart();
                        gameCanvas.mapState.enterLevel();
                    }
                } else if (GameGlobals.isRightSoftKey())
                    screenState = 1;
                break;

            case 7:
                if(GameGlobals.isMoveUp()){
                    // Holding up or down skips the key clearing at the end of update, and the
                    // scroll moves 4 pixels per update.
                    needsFlush = false;
                    if(helpScroll > 0){
                        helpScroll -= 4;
                    }
                }
                if(GameGlobals.isMoveDown()){
                    needsFlush = false;
                    // Scrolling stops at scrollMax minus the box height; with 20 lines of 16
                    // pixels and a 200-pixel box, helpScroll stops at 120.
                    if(helpScroll < scrollMax - uiRects[1].height){
                        helpScroll += 4;
                    }
                }
                if(GameGlobals.isMoveLeft()) {
                    // Adding 5 before the modulo keeps the index in 0 to 4, so page 0 goes back to
                    // page 4.
                    helpPage = (helpPage - 1 + 5) % 5;
                    helpScroll = 0;
                    scrollMax = helpLines[helpPage].length * GameGlobals.smallFont.getHeight();
                    // Page turns clear the keys at once, even when an up or down press in the same
                    // update turned needsFlush off.
                    GameGlobals.clearKeys();
                }
                if(GameGlobals.isMoveRight()) {
                    helpPage = (helpPage + 1 + 5) % 5;
                    helpScroll = 0;
                    scrollMax = helpLines[helpPage].length * GameGlobals.smallFont.getHeight();
                    GameGlobals.clearKeys();
                    // This break ends state 7 for this update, so the exit keys are not checked
                    // after a right press.
                    break;
                }
                if(GameGlobals.isFireKey() || GameGlobals.isConfirmKey() || GameGlobals.isRightSoftKey()) {
                    screenState = 2;
                }
                break;

            case 8:
                // Leaving resets the about text to its starting position and speed, so it scrolls
                // from the bottom again next time.
                if (GameGlobals.isConfirmKey() || GameGlobals.isRightSoftKey()) {
                    screenState = 2;
                    aboutScroll = GameGlobals.screenHeight - aboutTitleY - GameGlobals.fontHeight;
                    aboutSpeed = 2;
                }
                break;

            case 9:
                if (GameGlobals.isConfirmKey()) {
                    // Confirm ends the program through the canvas; the right soft key goes back to
                    // the menu.
                    GameCanvas2.instance.requestQuit();
                }
                else if (GameGlobals.isRightSoftKey()) {
                    screenState = 2;
                }
                break;

            case 10:
                if (GameGlobals.isConfirmKey()) {
                    // Confirm restarts at the logo state; the right soft key quits.
                    screenState = 0;
                } else if (GameGlobals.isRightSoftKey()) {
                    GameCanvas2.instance.requestQuit();
                }
                break;

            // Confirm flips the music as in the menu; only the right soft key leaves this state.
            case 11:
                if (GameGlobals.isConfirmKey()) {
                    if (GameGlobals.musicEnabled = !GameGlobals.musicEnabled)
                    {
                        gameCanvas.playMusicForState();
                    } else {
                        gameCanvas.stopSound();
                    }
                } else if (GameGlobals.isRightSoftKey())
                    screenState = 2;
                break;

            case 14:
                // Either answer to the music question goes on to the intro animation in state 1.
                if (GameGlobals.isFireKey() || GameGlobals.isConfirmKey()) {
                    GameGlobals.musicEnabled = true;
                    gameCanvas.playMusicForState();
                    screenState = 1;
                } else if (GameGlobals.isRightSoftKey()) {
                    GameGlobals.musicEnabled = false;
                    gameCanvas.stopSound();
                    screenState = 1;
                }
                break;

            case 16:
                if (GameGlobals.isConfirmKey()) {
                    screenState = 0;
                } else if (GameGlobals.isRightSoftKey()) {
                    GameCanvas2.instance.requestQuit();
                }
                break;

            case 110:
                if (GameGlobals.isRightSoftKey())
                    screenState = 2;
                break;
            case 111:
                // Confirm stops sound, hands the GameCenterUrl application property to
                // platformRequest, then quits; if anything throws, the trace is printed and the
                // game stays in this state.
                if(GameGlobals.isConfirmKey())
                    {
                    try{
                    gameCanvas.stopSound();
                    MainLet.instance.platformRequest(MainLet.instance.getAppProperty("GameCenterUrl"));
                    GameCanvas2.instance.requestQuit();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
                if(GameGlobals.isRightSoftKey()){
                    screenState = 2;
                }
                break;

            default:
                    break;
            }
         // Most states clear the keys here, so a press is handled in only one update.
         if(needsFlush)
             GameGlobals.clearKeys();
    }

    /**
     * Returns true at the first valid slot, and false when none is valid or the array is empty.
     */
    private static boolean hasSaveSlot() {
        for (int i = 0; i < GameGlobals.slotValid.length; i++) {
            if(GameGlobals.slotValid[i]) {
                return true;
            }
        }
        return false;
    }

    public final void paint(Graphics g) {
        switch (screenState) {
            case 1:
                // Only the intro animation is painted here; update ticks it.
                introAnim.paint(g, centerX, centerY);
                break;

            case 14:
                g.setColor(0);
                g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.setColor(0xffffff);
                g.drawString("是否开启音乐？", GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
                g.drawString("是", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            // Logos load on the first paint of state 0, not in init.
            case 0:
                if (logoFrames == null)
                    loadLogoFrames();
                // With no logo at all, loadLogoFrames has already moved on to the music question.
                if (screenState != 0)
                    break;
                // Logo 1 gets a white background; all the others get orange.
                if (logoIndex == 1)
                    g.setColor(0xffffff);
                else
                    g.setColor(0xff9000);
        g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.drawImage(logoFrames[logoIndex], GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

                // Logos advance inside paint, so the hold time counts paint calls rather than
                // updates.
                if (logoTick < logoHoldTicks)
                    logoTick++;
                else {
                    logoTick = 0;
                    if (logoIndex < logoCount - 1) {
                        // Each logo image is freed once the next one takes over.
                        logoFrames[logoIndex] = null;
                        logoIndex++;
                    } else {
                        // After the last logo the whole array is dropped and the music question
                        // follows.
                        logoFrames = null;
                        screenState = 14;
                    }
                }
                break;

            case 2:
                drawMainMenu(g);
                break;

            case 110:
                g.setColor(0);
                g.fillRect(0,0,GameGlobals.screenWidth,GameGlobals.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("精品推荐",GameGlobals.screenWidth/2,GameGlobals.screenHeight/2 - 50,Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("精品推荐",GameGlobals.screenWidth/2,GameGlobals.screenHeight/2 - 50 + GameGlobals.fontHeight,Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("是", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 111:
                g.setColor(0);
                g.fillRect(0,0,GameGlobals.screenWidth,GameGlobals.screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("进行联网操作将",GameGlobals.screenWidth/2,GameGlobals.screenHeight/2 - 50,Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("自动关闭游戏程",GameGlobals.screenWidth/2,GameGlobals.screenHeight/2 - 50 + GameGlobals.fontHeight,Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("序，是否继续?",GameGlobals.screenWidth/2,GameGlobals.screenHeight/2 - 50 + (GameGlobals.fontHeight << 1),Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("是", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 6:
                // load game screen: part 11's boxes hold the title, the two slots and the slot's details
                CollisionBox[] loadRects = introAnim.getFrame(11).getRects();
                // Box 0 of frame 11 holds the title, boxes 1 and 2 the slots, and box 3 the
                // details of the selected slot.
                introAnim.getFrame(11).draw(g, centerX, centerY);
                drawLabel(g, "读取游戏", 0, loadRects[0]);
                for (int i = 0; i < GameGlobals.slotValid.length; i++) {
                    // Frame 21 is drawn under every slot; the selected slot also gets frame 17 and
                    // frame 19 or 20, alternating with blinkTick.
                    introAnim.getFrame(21).draw(g, centerX + loadRects[1 + i].x, centerY + loadRects[1 + i].y);
                    if (selectedSave == i) {
                        introAnim.getFrame(17).draw(g, centerX + loadRects[1 + i].x, centerY + loadRects[1 + i].y);
                        introAnim.getFrame(19 + blinkTick % 2).draw(g, centerX + loadRects[1 + i].x, centerY + loadRects[1 + i].y);
                    }
                    String saveLabel;
                    saveLabel = "无存档";
                    // A valid slot is labelled by its index, and any other slot gets the no-save
                    // label.
                    if (GameGlobals.slotValid[i]) {
                        if (i == 0) {
                            saveLabel = "存档一";
                        } else {
                            saveLabel = "存档二";
                        }
                    }
                    // Mode 1 colours mark the selected slot, and mode 0 the others.
                    if (selectedSave == i) {
                        drawLabel(g, saveLabel, 1, loadRects[1 + i]);
                    } else {
                        drawLabel(g, saveLabel, 0, loadRects[1 + i]);
                    }
                }
                (blinkTick)++;
                if (blinkTick > 120)
                    blinkTick = 0;
                g.setFont(GameGlobals.smallFont);
                // Three detail rows for the selected slot, one font height apart, from the
                // per-slot arrays.
                String levelLabel = GameGlobals.slotLevels[selectedSave];
                String gameTimeLabel = GameGlobals.slotSubtitles[selectedSave];
                String dateLabel = GameGlobals.slotNames[selectedSave];
                GraphicsUtil.drawString(g, levelLabel, centerX + loadRects[3].x, centerY + loadRects[3].y, 0);
                GraphicsUtil.drawString(g, gameTimeLabel, centerX + loadRects[3].x, centerY + loadRects[3].y + GameGlobals.fontHeight, 0);
                GraphicsUtil.drawString(g, dateLabel, centerX + loadRects[3].x, centerY + loadRects[3].y + 2 * GameGlobals.fontHeight, 0);
                break;

            case 7:
                // The menu keeps animating behind the help panel.
                drawMainMenu(g);
                uiAnim.getFrame(3).draw(g, centerX, centerY);
                drawLabel(g, "游戏帮助", 0, uiRects[0]);
                // The clip keeps scrolled lines inside the text box. Each line is drawn at the box
                // top minus helpScroll plus its index times the font height.
                g.setClip(centerX + uiRects[1].x, centerY + uiRects[1].y, uiRects[1].width, uiRects[1].height);
                g.setColor(0xffffff);
                for(int i=0;i<helpLines[helpPage].length;i++){
                    g.drawString(helpLines[helpPage][i],centerX + uiRects[1].x,centerY + uiRects[1].y - helpScroll + g.getFont().getHeight()*i,Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                String pageIndicator;
                // Shows the page as, for example, 2/5, counting from 1.
                pageIndicator = String.valueOf(helpPage + 1)+"/"+helpLines.length;
                TextRenderer.drawSymbolText(g, pageIndicator,centerX + uiRects[2].x + uiRects[2].width/2, centerY + uiRects[2].y + uiRects[2].height/2, Graphics.HCENTER, Graphics.VCENTER, 0);
                break;

            case 8:
                drawAbout(g);
                break;

            case 9:
                g.setColor(0);
                g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.setColor(0xffffff);
                g.drawString("退出游戏?", GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2 - 50, Graphics.HCENTER | Graphics.BOTTOM);
                g.drawString("是", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            case 16:
                g.setColor(0);
                g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.setColor(0xffffff);
                GraphicsUtil.drawOutlinedString(g, "游戏结束", GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM, 0, 0xffffff);
                GraphicsUtil.drawOutlinedString(g, "返回菜单", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0, 0xffffff);
                GraphicsUtil.drawOutlinedString(g, "退出游戏", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0, 0xffffff);
                break;

            case 10:
                g.setColor(0);
                g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.setColor(0xffffff);
                GraphicsUtil.drawOutlinedString(g, "游戏结束！", GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0, 0xffffff);
                GraphicsUtil.drawOutlinedString(g, "返回菜单", 0, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0, 0xffffff);
                GraphicsUtil.drawOutlinedString(g, "退出游戏", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0, 0xffffff);
                break;

            case 11:
                g.setColor(0);
                g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
                g.setColor(0xFFFFFF);
                String soundText = "声音" + (GameGlobals.musicEnabled ? "开" : "关");
                GraphicsUtil.drawOutlinedString(g, soundText, GameGlobals.screenWidth >> 1, GameGlobals.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0, 0xffffff);
                break;
        }

    }

    private void drawAbout(Graphics g) {
        // Once the block is a full text height above the top, it starts over at the bottom; with
        // 20 lines of 16 pixels that happens when aboutScroll drops below -320.
        aboutScroll -= aboutSpeed;
        if (aboutScroll < -GameGlobals.fontHeight * aboutLines.length)
        {
            aboutScroll = GameGlobals.screenHeight;
        }
        g.setColor(0xffffff);
        g.drawString("关于", GameGlobals.screenWidth >> 1, aboutTitleY, Graphics.TOP | Graphics.HCENTER);
        // The clip starts under the title, so rising lines pass beneath it.
        g.setClip(0, aboutTitleY + GameGlobals.fontHeight, GameGlobals.screenWidth, GameGlobals.screenHeight);
        int startY = aboutScroll;
        for (int i = 0; i < aboutLines.length; i++) {
            // Lines outside the band from 0 to the height minus one font height are skipped; those
            // still above keep the loop going, and the first one below it ends the loop.
            if (startY > 0 && startY < GameGlobals.screenHeight - GameGlobals.fontHeight) {
                g.drawString(aboutLines[i],
                        (GameGlobals.screenWidth - GameGlobals.smallFont.stringWidth(aboutLines[i])) / 2,
                        startY, Graphics.TOP | Graphics.LEFT);
            } else if (startY > GameGlobals.screenHeight - GameGlobals.fontHeight)
                break;
            startY += GameGlobals.fontHeight;
        }
        g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
        GraphicsUtil.drawOutlinedString(g, "返回", GameGlobals.screenWidth, GameGlobals.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0, 0xffffff);
        }

    /**
     * Draws text centered in a sprite box with a 1-pixel outline; mode 0 is gold on brown, 1 is
     * light blue on purple, 2 is gray, and any other mode gets black on black.
     */
    private void drawLabel(Graphics g, String text, int mode, CollisionBox area)
    {
        int highlightColorBase = 0;
        int outlineColorBase = 0;
        switch (mode) {
            case 0:
                highlightColorBase = 0xFFE083;
                outlineColorBase = 0x4A1100;
                break;

            case 1:
                highlightColorBase = 0x86C7FF;
                outlineColorBase = 0x380184;
                break;

            case 2:
                highlightColorBase = 0x717171;
                outlineColorBase = 0x292929;
                break;

            default:
                break;
        }
        // Centering example: a 60-pixel box with 40-pixel text starts the text 10 pixels in.
        int textX = centerX + area.x + (area.width - GameGlobals.smallFont.stringWidth(text)) / 2;
        int textY = centerY + area.y + (area.height - GameGlobals.smallFont.getHeight()) / 2;
        // outline by drawing the text shifted one pixel in each direction
        g.setColor(outlineColorBase);
        g.drawString(text, textX - 1, textY, 0);
        g.drawString(text, textX + 1, textY, 0);
        g.drawString(text, textX, textY - 1, 0);
        g.drawString(text, textX, textY + 1, 0);
        g.setColor(highlightColorBase);
        g.drawString(text, textX, textY, 0);
    }

    private void drawMainMenu(Graphics g) {
        // The menu background animation ticks here, once per paint.
        introAnim.tick();
        introAnim.paint(g, centerX, centerY);
        // the word image holds one row per menu item; two rows slide past each other
        g.setClip(introRect[0], introRect[1], introRect[2], introRect[3]);
        // Each word row in the image is 25 pixels tall, so item 3 starts at y 75. Both rows move
        // by slideX * 139 / 8, where 139 is the 99-pixel window width plus a 40-pixel gap, and
        // they sit one such gap apart.
        SpriteDrawer.drawImageAt(g, wordImage, 0, fromItem * introRect[3],
                introRect[2], introRect[3],
                introRect[0] + slideX * (introRect[2] + 40) / 8, introRect[1],
                0);
        SpriteDrawer.drawImageAt(g, wordImage, 0, toItem * introRect[3],
                introRect[2], introRect[3],
                introRect[0] + introRect[2] + 40 + slideX * (introRect[2] + 40) / 8, introRect[1],
                0);
        g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
            // Both arrows use the same 20 by 21 region, transform 2 on the left and 0 on the
            // right, each placed 25 pixels outside the window and pushed out by its offset.
            SpriteDrawer.drawRotatedRegion(g, arrowImage, 0, 0, 20, 21, 2, introRect[0] - 25 - leftArrowOffset, introRect[1] + 2, 0);
            SpriteDrawer.drawRotatedRegion(g, arrowImage, 0, 0, 20, 21, 0, introRect[0] + introRect[2] + 25 - 20 + rightArrowOffset, introRect[1] + 2, 0);
            // The slide moves after drawing, so each paint shows the previous position.
            if(slideDirection == 0){
                if(slideX > -8)
                    slideX--;
            }
            else if(slideX < 0)
                slideX++;
            g.setColor(0xFFFFFF);
            if(cursor != 255){
                switch(menuOrder[menuVariant][cursor]){
                    case 3:
                        new StringBuffer().append("声音").append(GameGlobals.musicEnabled ? "开" : "关").toString();
                        break;
                    default:
                        break;
                }
            }
            // The story is drawn over the menu while cursor is 255.
            if(cursor == 255)
                scene.drawScene(g);
            if(confirmPending){
            // The panel is 170 pixels wide and centered, and one extra font height below the lines
            // holds the yes and no labels in its bottom corners.
            GraphicsUtil.fillPanel(g, (GameGlobals.canvasWidth - 170) / 2, (GameGlobals.canvasHeight - dialogHeight-GameGlobals.fontHeight) / 2, 170, dialogHeight+GameGlobals.fontHeight);
            for(int j = 0; j < dialogLines.size(); j++){
                    String line = (String) dialogLines.elementAt(j);
                    g.setFont(GameGlobals.smallFont);
                    g.setColor(Palette.colors[0]);
                    g.drawString(line,(GameGlobals.canvasWidth - 170) / 2 + (170-GameGlobals.smallFont.stringWidth(line))/2, ((GameGlobals.canvasHeight - dialogHeight-GameGlobals.fontHeight) / 2 + j * GameGlobals.fontHeight), 0);
            }
            g.drawString("是", (GameGlobals.canvasWidth - 170) / 2 + 2, (GameGlobals.canvasHeight - dialogHeight-GameGlobals.fontHeight) / 2 + dialogHeight, 0);
            g.drawString("否", (GameGlobals.canvasWidth - 170) / 2 + 170 - GameGlobals.sampleCharWidth - 2, (GameGlobals.canvasHeight - dialogHeight-GameGlobals.fontHeight) / 2 + dialogHeight, 0);
        }
    }

    /**
     * Unlike the intro end, this enters the menu directly. initialSlot is not read, and the menu
     * variant comes from the saves.
     */
    public final void resetMenu(int initialSlot)
    {
        screenState = 2;
        if(hasSaveSlot())
            menuVariant = 1;
        else
            menuVariant=0;
        cursor = 0;
        // Direction 1 with slideX at 0 shows the first item without a slide.
        slideDirection = 1;
        fromItem = menuOrder[menuVariant][cursor];
        slideX = 0;
    }

    public final void release()
    {
        logoFrames = null;
        // Everything except logoFrames is freed only when scene is set, so a second call frees
        // nothing more.
        if(scene != null)
        {
            StoryScene scene = this.scene;
            scene.firstPicture.image = null;
            scene.secondPicture.image = null;
            scene.firstPicture = null;
            scene.secondPicture = null;
            scene.hintSprite.release();
            scene.hintSprite = null;
            this.scene = null;
            introAnim.release();
            introAnim = null;
            uiAnim.release();
            uiAnim = null;
            wordImage = null;
            arrowImage = null;
        }
    }

    /**
     * This screen keeps nothing across saves; both stream hooks are empty.
     */
    public final void readState(DataInputStream in)
    {
    }

    public final void writeState(RecordWriter record)
    {
    }

    /**
     * Taps inject a key press through pressKey, which the next update reads as if that key had
     * been pressed.
     */
    public final void onPointerReleased(int px, int py) {
        switch (screenState) {
            default:
                break;

            case 2:
                // While the story plays, a tap anywhere counts as a press; otherwise only a tap
                // inside the menu word window does.
                if(cursor == 255){
                    GameGlobals.pressKey(-5);
                }
                else if(GameUtil.inBounds(new Point(px,py), itemRects[1])){
                    GameGlobals.pressKey(-5);
                }
                break;
            case 6:
                // Each tap box gets its own key code; both are checked, so a point inside both
                // would inject two presses.
                if(GameUtil.inBounds(new Point(px,py), saveRects[0])){
                    GameGlobals.pressKey(-6);
                }
                if(GameUtil.inBounds(new Point(px,py), saveRects[1])){
                    GameGlobals.pressKey(-7);
                }
                break;
            case 7:
                // Help and about share the same box, which injects the code that leaves those
                // states.
                if(GameUtil.inBounds(new Point(px,py), saveRects[1])){
                    GameGlobals.pressKey(-7);
                }
                break;
            case 8:
                if (GameUtil.inBounds(new Point(px, py), saveRects[1])) {
                    GameGlobals.pressKey(-7);
                }
                break;
            case 9:
                // The exit question uses its own small boxes near the screen center.
                if (GameUtil.inBounds(new Point(px, py), dialogRects[0])) {
                    GameGlobals.pressKey(-6);
                }
                if (GameUtil.inBounds(new Point(px, py), dialogRects[1])) {
                    GameGlobals.pressKey(-7);
                }
                break;
            case 10:
                // The end prompts and the music question all use the two corner squares.
                if (GameUtil.inBounds(new Point(px, py), confirmRects[0])) {
                    GameGlobals.pressKey(-6);
                }
                if (GameUtil.inBounds(new Point(px, py), confirmRects[1])) {
                    GameGlobals.pressKey(-7);
                }
                break;
            case 14:
                if (GameUtil.inBounds(new Point(px, py), confirmRects[0])) {
                    GameGlobals.pressKey(-6);
                }
                if (GameUtil.inBounds(new Point(px, py), confirmRects[1])) {
                    GameGlobals.pressKey(-7);
                }
                break;
            case 16:
                if (GameUtil.inBounds(new Point(px, py), confirmRects[0])) {
                    GameGlobals.pressKey(-6);
                }
                if (GameUtil.inBounds(new Point(px, py), confirmRects[1])) {
                    GameGlobals.pressKey(-7);
                }
                break;
        }
    }
}
