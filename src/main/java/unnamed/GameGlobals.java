/*
 * Holds the game's shared static state and the key tests that read it. Loading the class runs the
 * static block: it sizes the save-slot arrays, loads settings, the mission table, the role, enemy,
 * hero and magic definition files and the summary of each save slot, then sets up player stats,
 * starting skills, level 14 and a starting inventory. Input is stored in lastKey by pressKey and
 * also as bits in KeyState.pressedKeys; the direction tests read both, the other key tests only
 * lastKey, and clearKeys resets all of them. setInIllusion switches the player between two stat
 * setups and, on leaving, rebuilds the inventory, money, skills and form levels.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

public final class GameGlobals {
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = smallFont.getHeight();
    /**
     * Width of one CJK character in the small font, usable as a per-character width for Chinese
     * text.
     */
    public static int sampleCharWidth = smallFont.charWidth('啊');
    public static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public static int canvasWidth;
    public static int canvasHeight;
    public static String[] textLines;
    public static int[] textColors;
    public static int[] colorStops;
    public static boolean dialogPageOpen;
    public static boolean menuOpen;
    public static String[] menuOptions;
    public static String leftSoftLabel;
    public static String rightSoftLabel;
    public static boolean choiceOpen;
    public static boolean creditsOpen;
    public static int creditsX;
    public static int creditsY;
    public static boolean dialogOpen;
    public static boolean hudVisible;
    public static int heroIndex;
    public static boolean popupOpen;
    /**
     * 0 means no key, as isAnyKey shows; pressKey sets it, and clearKeys and clearLastKey reset it
     * to 0.
     */
    public static int lastKey;
    public static boolean bannerShowing;
    public static int screenWidth;
    public static boolean musicEnabled;
    public static int screenHeight;
    public static boolean musicOn;
    public static int bannerTicks;
    public static boolean controlEnabled;
    public static int cameraTargetId;
    public static boolean inIllusion;
    public static int viewOffsetY;
    public static boolean autoSave;
    public static int viewOffsetX;
    public static boolean fastMode;
    public static boolean autoUseItems = true;
    public static int coinCount;
    public static boolean allMonstersHidden;
    public static int targetNode;
    public static boolean allMonstersDead;
    public static int lastUnlockedNode;
    public static boolean wasSoundOn;
    public static int worldMapPhase;
    public static boolean wasFastMode;
    public static Vector overlayAnimations;
    public static Character player;
    public static Vector messageQueue;
    public static TextPopup currentPopup;
    public static Vector bannerQueue;
    public static String bannerText;
    public static ItemDef[] roleDefs;
    public static Hashtable flagTable;
    public static RecordEntry[] taskStates;
    public static AiController playerStats;
    public static int[] skillLevels;
    public static Inventory inventory;
    public static boolean[] slotValid;
    public static String[] slotNames;
    public static String[] slotSubtitles;
    public static String[] slotLevels;
    public static int[] slotPhases;
    /**
     * All five flags start false, as Java defaults, since the static block never assigns them.
     */
    public static boolean scriptMode, movementLocked, actionLocked, returnAllowed, justSaved;
    public static boolean touchEnabled = true, enemiesActive = true;
    public static ItemLoader scriptRunner;
    public static int playTime;
    /**
     * Only the array length of these holders carries data; loadMagicDefs and loadHeroDefs read
     * past every record field.
     */
    private static EmptyHolder[] magicDefs;
    /**
     * Only each entry's name is filled in by loadEnemyDefs.
     */
    private static NpcDef[] enemyDefs;
    private static EmptyHolder[] heroDefs;
    /**
     * Set at the start of loadAll, so the loading runs at most once, even when a file fails to
     * load.
     */
    private static boolean loaded;
    public static SpritePlayer arrowSprite;
    /**
     * Save slot i is the record store named by this prefix followed by i, for example slot 0 is
     * prefix plus "0".
     */
    public static String recordStorePrefix;
    private static int slotCount;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // These defaults are separate from canvasWidth and canvasHeight, which this block leaves
        // at 0.
        screenWidth = 240;
        screenHeight = 320;
        messageQueue = new Vector();
        bannerQueue = new Vector();
        overlayAnimations = new Vector();
        bannerTicks = 0;
        bannerShowing = false;
        musicEnabled = false;
        musicOn = true;
        flagTable = new Hashtable();
        skillLevels = new int[4];
        // -1 marks no target node and no unlocked node.
        targetNode = -1;
        lastUnlockedNode = -1;
        worldMapPhase = 0;
        controlEnabled = false;
        inIllusion = false;
        autoSave = true;
        fastMode = false;
        recordStorePrefix = "rpg72_";
        // The slot arrays must exist before loadAll, because loadSlot writes a name, subtitle,
        // level and phase into each of them.
        slotCount = 1;
        slotValid = new boolean[1];
        slotNames = new String[slotCount];
        slotSubtitles = new String[slotCount];
        slotLevels = new String[slotCount];
        slotPhases = new int[slotCount];
        // Must run before the player setup below, since loadAll is where GameConfig.loadSettings
        // is called.
        loadAll();
        playerStats = new AiController();
        // Same unit setup that setInIllusion applies on entering the illusion.
        playerStats.setupUnit(0, 90);
        int i = 0;
        // Every skill starts at -1; the three lines below raise skills 0 to 2 to level 2, so with
        // four skills the last stays -1.
        while (i < skillLevels.length) {
            skillLevels[i] = -1;
            ++i;
        }
        
        skillLevels[0] = 2;
        skillLevels[1] = 2;
        skillLevels[2] = 2;
        GameMap.loadLevel(14);
        inventory = new Inventory();

        int j;
        // Starting inventory: four copies each of item ids 0 to 17, 72 adds in total. j is reused
        // as the next value of i.
        for (i = 0; i < 18; i = j) {
            Item item = new Item(i);
            j = 0;
            while (j < 4) {
                inventory.addItem(item);
                j = j + 1;
            }
            j = i + 1;
        }
        i = 1;
        // Form 0 is left as it is; every other form level is set to 4.
        while (i < AiController.formLevels.length) {
            AiController.formLevels[i] = 4;
            ++i;
        }
        
        allMonstersHidden = false;
        allMonstersDead = false;
        wasSoundOn = false;
        wasFastMode = false;
    }

    /**
     * Reads a header count, then that many bytes, then a record count and records of one int, two
     * strings, ten ints, three bytes, two ints and two bytes each. Any exception, such as a
     * missing or short file, is swallowed and leaves magicDefs null or with null entries past the
     * failure point.
     */
    private static void loadMagicDefs() {
        try {
            DataInputStream data;
            int[] header;
            int i;

            data = GameUtil.openResourceStream("/Magic.bin");
            header = new int[data.readInt()];
            for (i = 0; i < header.length; i++) {
                // readByte is signed, so header bytes from 0x80 up are stored as negative ints.
                header[i] = data.readByte();
            }
            magicDefs = new EmptyHolder[data.readInt()];
            for (i = 0; i < magicDefs.length; i++) {
                magicDefs[i] = new EmptyHolder();
                // record fields are read past without being kept
                data.readInt();
                data.readUTF();
                data.readUTF();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readByte();
                data.readByte();
                data.readByte();
                data.readInt();
                data.readInt();
                data.readByte();
                data.readByte();
            }
            data.close();
        } catch (Exception e) {
        }
    }

    /**
     * The file name comes from GameConfig.enemyKey. Same header as the magic file, then records of
     * an int, the name, three ints, two strings, ten ints and two strings. A failure is swallowed
     * and leaves enemyDefs null or partly filled.
     */
    private static void loadEnemyDefs() {
        try {
            DataInputStream data;
            int[] header;
            int i;

            data = GameUtil.openResourceStream("/" + GameConfig.enemyKey + ".bin");
            header = new int[data.readInt()];
            for (i = 0; i < header.length; i++) {
                header[i] = data.readByte();
            }
            enemyDefs = new NpcDef[data.readInt()];
            for (i = 0; i < enemyDefs.length; i++) {
                enemyDefs[i] = new NpcDef();
                // only the name is kept, the other fields are read past
                data.readInt();
                enemyDefs[i].name = data.readUTF();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readUTF();
                data.readUTF();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                data.readUTF();
                data.readUTF();
            }
            data.close();
        } catch (Exception e) {
        }
    }

    /**
     * The file name comes from GameConfig.heroKey. Same header as the magic file; each record is
     * an int, four shorts, a byte, a short and an int, 19 bytes in all, none of them kept.
     */
    private static void loadHeroDefs() {
        try {
            DataInputStream data;
            int[] header;
            int i;

            data = GameUtil.openResourceStream("/" + GameConfig.heroKey + ".bin");
            header = new int[data.readInt()];
            for (i = 0; i < header.length; i++) {
                header[i] = data.readByte();
            }
            heroDefs = new EmptyHolder[data.readInt()];
            for (i = 0; i < heroDefs.length; i++) {
                heroDefs[i] = new EmptyHolder();
                // record fields are read past without being kept
                data.readInt();
                data.readShort();
                data.readShort();
                data.readShort();
                data.readShort();
                data.readByte();
                data.readShort();
                data.readInt();
            }
            data.close();
        } catch (Exception e) {
        }
    }

    /**
     * A failure part way leaves roleDefs with null entries after the last role read, since
     * exceptions are swallowed.
     */
    private static void loadRoleDefs() {
        try {
            DataInputStream data;
            int i;

            // This file starts with a UTF string that is skipped, then the count and three strings
            // for each role.
            data = GameUtil.openResourceStream("/" + GameConfig.npcKey + ".bin");
            data.readUTF();
            roleDefs = new ItemDef[data.readInt()];
            for (i = 0; i < roleDefs.length; i++) {
                roleDefs[i] = new ItemDef(data.readUTF(), data.readUTF(), data.readUTF());
            }
            data.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the mission table, then the role, enemy, hero and magic files, then every save slot
     * summary; each step catches its own exceptions, so one missing file does not stop the others.
     */
    private static void loadAll() {
        DataInputStream data;
        int i;

        if (!loaded) {
            loaded = true;
            // Runs before any file is opened, because each file name is built from a GameConfig
            // key.
            GameConfig.loadSettings();
            try {
                data = GameUtil.openResourceStream("/" + GameConfig.missionKey + ".bin");
                // The leading string is read and dropped; then come the entry count and, per
                // entry, two ints and two strings for the RecordEntry constructor.
                data.readUTF();
                taskStates = new RecordEntry[data.readInt()];
                for (i = 0; i < taskStates.length; i++) {
                    taskStates[i] = new RecordEntry(data.readInt(), data.readInt(), data.readUTF(), data.readUTF());
                }
                data.close();
            } catch (Exception e) {
            }
            loadRoleDefs();
            loadEnemyDefs();
            loadHeroDefs();
            loadMagicDefs();
            for (i = 0; i < slotCount; i++) {
                // slotValid records whether the slot had a readable record 1.
                slotValid[i] = loadSlot(i, recordStorePrefix + i);
            }
        }
    }

    /**
     * Returns true only when record 1 was read in full. On any failure, including a missing store,
     * it writes a placeholder name, empty subtitle and level, and phase 0, and returns false.
     */
    private static boolean loadSlot(int slot, String recordName) {
        try {
            DataInputStream data;
            RecordStore store;
            // throws when the store does not exist yet
            RecordStore.openRecordStore(recordName, false).closeRecordStore();
            // The store is known to exist here, so passing true does not create an empty one.
            store = RecordStore.openRecordStore(recordName, true);
            // Record 1 holds name, subtitle, level int and world-map phase int, in that order.
            byte[] recordData = store.getRecord(1);
            data = new DataInputStream(new ByteArrayInputStream(recordData));
            slotNames[slot] = data.readUTF();
            slotSubtitles[slot] = data.readUTF();
            // The level int becomes a display label, so a stored 12 gives "等级:12".
            slotLevels[slot] = "等级:" + data.readInt();
            slotPhases[slot] = data.readInt();
            if (GameConfig.debug) {
                System.out.println(recordName + " exists:" + slotNames[slot]);
            }
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            slotNames[slot] = "无记录";
            slotSubtitles[slot] = "";
            slotLevels[slot] = "";
            slotPhases[slot] = 0;
            return false;
        }
    }

    /**
     * Returns the first entry whose value is 1, or -1 when none is. taskStates must be loaded,
     * or this throws.
     */
    public static int findActiveEntry() {
        for (int i = 0; i < taskStates.length; i++) {
            if (taskStates[i].value == 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Integer division: 30 fps gives 33 ms per frame and 20 fps gives 50 ms. An fps of 0 throws
     * ArithmeticException.
     */
    public static void setFrameRate(int fps) {
        GameConfig.frameMillis = 1000 / fps;
    }

    /**
     * Keeps the negative codes -1 to -7 and the ASCII codes of '#', '*' and '0' to '9' (the Canvas
     * key constants share those values) and maps any other code, for example 65, to 0, which the
     * key tests treat as no key.
     */
    public static int normalizeKey(int keyCode) {
        switch (keyCode) {
            case -7:
                return -7;
            case -6:
                return -6;
            case -5:
                return -5;
            case -4:
                return -4;
            case -3:
                return -3;
            case -2:
                return -2;
            case -1:
                return -1;
            case 35:
                return Canvas.KEY_POUND;
            case 42:
                return Canvas.KEY_STAR;
            case 48:
                return Canvas.KEY_NUM0;
            case 49:
                return Canvas.KEY_NUM1;
            case 50:
                return Canvas.KEY_NUM2;
            case 51:
                return Canvas.KEY_NUM3;
            case 52:
                return Canvas.KEY_NUM4;
            case 53:
                return Canvas.KEY_NUM5;
            case 54:
                return Canvas.KEY_NUM6;
            case 55:
                return Canvas.KEY_NUM7;
            case 56:
                return Canvas.KEY_NUM8;
            case 57:
                return Canvas.KEY_NUM9;
        }
        return 0;
    }

    public static final boolean isMoveUp() {
        // Direction tests accept either of two bits in pressedKeys, or the matching negative code
        // or keypad digit in lastKey.
        if ((KeyState.pressedKeys & 4096) != 0 || (KeyState.pressedKeys & 4) != 0) {
            return true;
        }
        return lastKey == -1 || lastKey == Canvas.KEY_NUM2;
    }

    public static final boolean isMoveDown() {
        if ((KeyState.pressedKeys & 8192) != 0 || (KeyState.pressedKeys & 256) != 0) {
            return true;
        }
        return lastKey == -2 || lastKey == Canvas.KEY_NUM8;
    }

    public static final boolean isMoveLeft() {
        if ((KeyState.pressedKeys & 16384) != 0 || (KeyState.pressedKeys & 16) != 0) {
            return true;
        }
        return lastKey == -3 || lastKey == Canvas.KEY_NUM4;
    }

    public static final boolean isMoveRight() {
        if ((KeyState.pressedKeys & 32768) != 0 || (KeyState.pressedKeys & 64) != 0) {
            return true;
        }
        return lastKey == -4 || lastKey == Canvas.KEY_NUM6;
    }

    /**
     * Fire takes -5 or keypad 5; isConfirmKey below also accepts -6, which isLeftSoftKey also
     * reads.
     */
    public static final boolean isFireKey() {
        return lastKey == -5 || lastKey == Canvas.KEY_NUM5;
    }

    public static final boolean isConfirmKey() {
        return lastKey == -5 || lastKey == Canvas.KEY_NUM5 || lastKey == -6;
    }

    public static final boolean isLeftSoftKey() {
        return lastKey == -6;
    }

    public static final boolean isRightSoftKey() {
        return lastKey == -7;
    }

    public static final boolean isStarKey() {
        return lastKey == Canvas.KEY_STAR;
    }

    public static final boolean isHashKey() {
        return lastKey == Canvas.KEY_POUND;
    }

    /**
     * Only keypad 0, 1, 3, 7 and 9 give a digit; 2, 4, 6 and 8 already serve as directions and 5
     * as fire, so they and any other key give -1.
     */
    public static final int keyToDigit() {
        switch (lastKey) {
            case Canvas.KEY_NUM0:
                return 0;
            case Canvas.KEY_NUM1:
                return 1;
            case Canvas.KEY_NUM3:
                return 3;
            case Canvas.KEY_NUM7:
                return 7;
            case Canvas.KEY_NUM9:
                return 9;
        }
        return -1;
    }

    /**
     * Looks only at lastKey, so a direction held only in KeyState.pressedKeys counts as no key
     * here.
     */
    public static final boolean isAnyKey() {
        return lastKey != 0;
    }

    /**
     * Empties the released keys, the last key and the held-key bits, so that no input carries over
     * into the next frame.
     */
    public static void clearKeys() {
        GameCanvas2.releasedKeys.removeAllElements();
        lastKey = 0;
        KeyState.pressedKeys = 0;
    }

    /**
     * Stores the code as given; callers pass it through normalizeKey first if the tests above are
     * to match it.
     */
    public static void pressKey(int key) {
        lastKey = key;
    }

    public static void clearLastKey() {
        lastKey = 0;
    }

    public static void setControlEnabled(boolean enabled) {
        controlEnabled = enabled;
    }

    /**
     * Leaving the illusion calls release on arrowSprite, so it must have been created by an
     * earlier call that entered the illusion. Otherwise this throws.
     */
    public static void setInIllusion(boolean illusion) {

        inIllusion = illusion;
        if (inIllusion) {
            // recalcBaseStats follows each setupUnit so that base stats match the new unit setup.
            playerStats.setupUnit(0, 90);
            playerStats.recalcBaseStats();

            arrowSprite = new SpritePlayer("/JIANTOU");
        } else {
            playerStats.setupUnit(0, 1);
            playerStats.recalcBaseStats();
            arrowSprite.release();

            arrowSprite = null;
            // Leaving the illusion replaces the inventory with 10 of each of two items plus 5 of a
            // third, and resets the skill levels and form levels.
            inventory = new Inventory();

            int i = 0;
            while (i < 10) {
                Item peach = new Item("蟠桃");
                inventory.addItem(peach);
                Item nectar = new Item("琼浆");
                inventory.addItem(nectar);
                i = i + 1;
            }

            i = 0;
            while (i < 5) {
                Item pill = new Item("混元金丹");
                inventory.addItem(pill);
                i = i + 1;
            }

            // Leaving the illusion also resets the shared money values to 1000 gold and 200
            // essence.
            AiController.gold = 1000;
            AiController.essence = 200;

            i = 0;
            while (i < skillLevels.length) {
                skillLevels[i] = -1;

                i = i + 1;
            }
            // Every skill is set to -1 (not learnt) except skill 0, which is set to level 0.
            skillLevels[0] = 0;

            // Starts at 1, so form 0 keeps its value, as in the static block.
            int j = 1;
            while (j < AiController.formLevels.length) {
                AiController.formLevels[j] = 0;

                j = j + 1;
            }
        }
    }
}
