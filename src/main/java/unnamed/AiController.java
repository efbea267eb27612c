/*
 * Holds two kinds of state. Static game progress (gold, essence, the weapon row stageIndex,
 * difficulty and transform data) is shared by every caller, while each instance holds one unit's
 * stats. The static initializer loads three binary resources into string tables when the class is
 * first used, and every numeric read goes through stripWhitespace and then parseDigits. setupUnit
 * and levelUp fill a unit from levelData or enemyData, and getStat adds the current weapon row to
 * hero stats. The weapon methods move stageIndex and adjust GameGlobals.playerStats HP and MP by
 * the change in weapon bonus. The tables must load before any unit or weapon call.
 */
package unnamed;

import java.io.DataInputStream;

// A unit's stat block (hero or enemy) — base stats, level, equipment bonuses, experience
public final class AiController {
    public static int gold = 1000000;
    public static int essence = 1000000;
    /**
     * Row index into weaponData and stageHints; within this class only upgradeWeapon and
     * advanceAndUnlock move it, and every weapon accessor reads the row it points to.
     */
    public static int stageIndex = 0;
    /**
     * Index into levelIndexTable, upgradeRateTable and baseChance, so it must stay within 0 to 3.
     */
    public static int difficultyLevel = 1;
    public static int lastLevel = 0;

    public static int[] levelIndexTable = {0, 1, 2, 3};
    public static boolean enhanceEnabled = false;
    public static int[] levelStepTable = {0, 4, 4, 4};
    public static int[] expThresholds = {200, 1600, 5400, Integer.MAX_VALUE};
    public static int[] expNeeded = {300, 500, 800, Integer.MAX_VALUE};
    public static int[] extraDefTable = {0, 0, 0, 0};
    public static int[] upgradeRateTable = {0, 1, 1, 1};
    public static int bonusPoints = 0;
    public static int[] baseChance = {0, 100, 100, 100};
    public static int[] attackModifiers = {30, 0, -15, 0};
    public static int[][] statMultipliers = {{8, 6}, {8, 6}, {5, 4}, {9, 7}};
    public static int[] damageBonusTable = {0, 5, 15, 50, 150};

    /**
     * Experience multipliers applied in addExperience; when both are set, boostTen wins and the
     * amount is multiplied by 10, not 50.
     */
    public static boolean boostFive = false;
    public static boolean boostTen = false;

    // Transform state: forms 1 to 3; formLevels holds each form's level (0 = not obtained),
    // formEssence the essence gathered for it, currentForm the form in use.
    public static boolean transformed = false;
    public static int[] formLevels = new int[4];
    public static int[] formEssence = new int[4];
    public static int currentForm = 1;
    public static int phase = 0;

    public String jobName;
    /**
     * setupUnit sets this to 0 for a hero and -1 for anything else; getStat adds weapon bonuses
     * for any value other than -1, and addExperience passes it back into setupUnit.
     */
    private int unitType;
    public int level;
    public int defense; // getStat(4) without the weapon
    public int hp;
    public int mp;
    public int critRate = 100;
    public int dodgeRate = 100;
    public int experience;
    public int maxHp; // getStat(7) without the weapon
    private int maxMp;
    private int agility;
    public int levelUpExp;
    private int attackPower;
    public int attackDelay;
    public int goldDrop;
    public int jobType = -1;
    public int bonusHp;
    public int bonusMp;
    public int walkSpeed;
    public int itemDropChance;
    public int jobIndex;
    /**
     * Set by addExperience to show whether its last call raised the level at least once.
     */
    public boolean leveledUp = false;
    public int spirit = 100;
    public int maxSpirit = 100;
    public int essenceReward;
    public int rewardLevel;
    public int category;

    /**
     * Indexed by jobIndex in setupUnit, so enemy names must carry job numbers 01 to 11.
     */
    private static int[] jobLevelTable = {31, 31, 3, 2, 1, 0, 0, 2, 0, 0, 3};

    public static String[][] weaponData;
    public static String[][] enemyData;
    private static String[][] levelData;
    private static String[] stageHints;

    static {
        // Each resource starts with an int column count and that many bytes, which are read only
        // to size the rows, followed by an int row count and the rows. Numbers are kept as strings
        // and parsed again on every read. On any exception the stack trace is printed and the
        // table stays null or partly filled.
        String path = "/enemyshuzhi.bin";
        try {
            DataInputStream dis = GameUtil.openResourceStream(path);
            int[] fields = new int[dis.readInt()];
            for (int i = 0; i < fields.length; i++) fields[i] = dis.readByte();
            int rows = dis.readInt();
            enemyData = new String[rows][fields.length];
            for (int i = 0; i < rows; i++) {
                enemyData[i][0] = String.valueOf(dis.readInt());
                enemyData[i][1] = dis.readUTF();
                // Enemy rows hold an int, a UTF string, eleven ints in columns 2 to 12 and a final
                // UTF string in column 13, so the column count must be at least 14.
                for (int j = 2; j <= 12; j++) {
                    enemyData[i][j] = String.valueOf(dis.readInt());
                }
                enemyData[i][13] = dis.readUTF();
            }
            dis.close();
        } catch (Exception e) { e.printStackTrace(); }

        path = "/WUQI.bin";
        try {
            DataInputStream dis = GameUtil.openResourceStream(path);
            int[] fields = new int[dis.readInt()];
            for (int i = 0; i < fields.length; i++) fields[i] = dis.readByte();
            int rows = dis.readInt();
            weaponData = new String[rows][fields.length];
            for (int i = 0; i < rows; i++) {
                // Weapon rows hold a UTF name, eight ints in columns 1 to 8, a UTF string in
                // column 9 and an int in column 10.
                weaponData[i][0] = dis.readUTF();
                for (int j = 1; j <= 8; j++) {
                    weaponData[i][j] = String.valueOf(dis.readInt());
                }
                weaponData[i][9] = dis.readUTF();
                weaponData[i][10] = String.valueOf(dis.readInt());
            }
            dis.close();
        } catch (Exception e) { e.printStackTrace(); }

        path = "/ZHUJIAOSHUZHI.bin";
        try {
            DataInputStream dis = GameUtil.openResourceStream(path);
            int[] fields = new int[dis.readInt()];
            for (int i = 0; i < fields.length; i++) fields[i] = dis.readByte();
            int rows = dis.readInt();
            levelData = new String[rows][fields.length];
            for (int i = 0; i < rows; i++) {
                // Level rows are seven ints; setupUnit and levelUp read row level - 1, so row 0
                // holds level 1.
                for (int j = 0; j <= 6; j++) {
                    levelData[i][j] = String.valueOf(dis.readInt());
                }
            }
            dis.close();
        } catch (Exception e) { e.printStackTrace(); }

        // Indexed by stageIndex in getStageText, so there is one entry for each weapon row from 0
        // to 23; stripWhitespace removes the tabs around each entry.
        stageHints = new String[]{
                "\t\t",
                "\t\t",
                "\t\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u51fa\u73b0\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u6b66\u5668\u8fdb\u5316\u540e\u53ef\u5f00\u542f\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u51fa\u73b0\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u6b66\u5668\u8fdb\u5316\u540e\u53ef\u5f00\u542f\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u51fa\u73b0\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u51fa\u73b0\u65b0\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u53f3\u8f6f\u952e\u8d85\u503c\u5546\u5e97\u53ef\u8d2d\u4e70\u6b66\u5668\t",
                "\t,\u6b66\u5668\u5df2\u6ee1\u7ea7\t"
        };
    }

    // Initialize unit: type 0 = hero at the given level, other = enemy from the given table row
    public final void setupUnit(int type, int row) {
        // Hero values come from row row - 1 of levelData. maxHp and maxMp must be set before hp
        // and mp, because getStat(7) and getStat(8) read them and add the weapon bonus, so the
        // hero starts full.
        if (type == 0) {
            unitType = type;
            level = row;
            maxHp = parseDigits(stripWhitespace(levelData[row - 1][4]));
            maxMp = parseDigits(stripWhitespace(levelData[row - 1][5]));
            levelUpExp = parseDigits(stripWhitespace(levelData[row - 1][6]));
            hp = getStat(7);
            mp = getStat(8);
            experience = 0;
            attackPower = parseDigits(stripWhitespace(levelData[row - 1][1]));
            agility = parseDigits(stripWhitespace(levelData[row - 1][2]));
            defense = parseDigits(stripWhitespace(levelData[row - 1][3]));
            if (GameConfig.debug) System.out.println("hero" + unitType + ":" + hp + " " + mp + " " + levelUpExp);
        } else {
            // Enemies use row as a 0-based enemyData index, and -1 makes getStat skip weapon
            // bonuses.
            unitType = -1;
            level = row;
            jobName = stripWhitespace(enemyData[row][1]);
            // Characters 1 and 2 of the name are read as a number. For example, "E05" gives 5,
            // jobIndex 4 and jobType jobLevelTable[4], which is 1.
            jobIndex = Integer.valueOf(jobName.substring(1, 3)).intValue() - 1;
            jobType = jobLevelTable[jobIndex];
            goldDrop = parseDigits(stripWhitespace(enemyData[row][2]));
            attackDelay = parseDigits(stripWhitespace(enemyData[row][3]));
            attackPower = parseDigits(stripWhitespace(enemyData[row][4]));
            defense = parseDigits(stripWhitespace(enemyData[row][5]));
            agility = parseDigits(stripWhitespace(enemyData[row][6]));
            maxHp = parseDigits(stripWhitespace(enemyData[row][7]));
            // Enemies have no MP and start at full HP, and their experience is read from column 8
            // instead of starting at 0.
            maxMp = 0;
            hp = maxHp;
            mp = maxMp;
            experience = parseDigits(stripWhitespace(enemyData[row][8]));
            bonusHp = parseDigits(stripWhitespace(enemyData[row][9]));
            bonusMp = parseDigits(stripWhitespace(enemyData[row][10]));
            walkSpeed = parseDigits(stripWhitespace(enemyData[row][11]));
            itemDropChance = parseDigits(stripWhitespace(enemyData[row][12]));
            // Rewards: column 9 is also the essence dropped, column 10 the level it is scaled by,
            // and the category is the job index (E05 is 4), which picks the transform form whose
            // essence tally the kill feeds.
            essenceReward = bonusHp;
            rewardLevel = bonusMp;
            category = jobIndex;
        }
    }

    /**
     * Raises the level by one, up to 99, and reloads every base stat from the new row. It refills
     * HP and MP to the weapon-inclusive maxima and clears experience; unlike addExperience, it
     * carries no excess.
     */
    public final void levelUp() {
        if (level < 99) {
            level++;
            maxHp = parseDigits(stripWhitespace(levelData[level - 1][4]));
            maxMp = parseDigits(stripWhitespace(levelData[level - 1][5]));
            levelUpExp = parseDigits(stripWhitespace(levelData[level - 1][6]));
            hp = getStat(7);
            mp = getStat(8);
            experience = 0;
            attackPower = parseDigits(stripWhitespace(levelData[level - 1][1]));
            agility = parseDigits(stripWhitespace(levelData[level - 1][2]));
            defense = parseDigits(stripWhitespace(levelData[level - 1][3]));
        }
    }

    public final void resetEnemy() {
        // enemyData is indexed by level, which for an enemy is the row given to setupUnit.
        attackDelay = parseDigits(stripWhitespace(enemyData[level][3]));
        // Restores HP to the maxHp that setupUnit loaded.
        hp = maxHp;
    }

    /**
     * Reads enemyData by level, so it gives the unit's own value only for an enemy, whose level is
     * its table row.
     */
    public final void resetAttackDelay() {
        attackDelay = parseDigits(stripWhitespace(enemyData[level][3]));
    }

    /**
     * Overflow carries into the next level. With levelUpExp 100, experience 90 and amount 30 (no
     * boost), experience becomes 120, the level rises, setupUnit reloads stats for the new level
     * and experience ends at 20. A large amount can pass several levels in one call.
     */
    public final void addExperience(int amount) {
        if (boostTen) amount *= 10;
        else if (boostFive) amount *= 5;
        leveledUp = false;
        experience += amount;
        while (experience >= levelUpExp) {
            int excess = experience - levelUpExp;
            level++;
            // Level is held at 99, so the hero branch never reads levelData past row 98.
            if (level > 99) level = 99;
            // setupUnit resets experience to 0 and loads the new levelUpExp, so the excess is
            // restored after it.
            setupUnit(unitType, level);
            experience = excess;
            leveledUp = true;
        }
    }

    // Get stat value — stats 3, 4, 7, 8 and 10 include the weapon bonus for non-enemy units
    public final int getStat(int stat) {
        int result = 0;
        switch (stat) {
            case 0: // level
                result = level;
                break;
            case 1: // current HP
                result = hp;
                break;
            case 2: // current MP
                result = mp;
                break;
            case 3:
                // inIllusion overrides stat 3 for every unit, with or without a weapon.
                if (GameGlobals.inIllusion) {
                    result = 3200;
                    break;
                }
                // Weapon columns from the row at stageIndex: 1 max HP, 2 max MP, 3 attack power
                // (stats 3 and 10), 4 defence.
                result = attackPower + (unitType == -1 ? 0 : parseDigits(stripWhitespace(weaponData[stageIndex][3])));
                break;
            case 4:
                result = defense + (unitType == -1 ? 0 : parseDigits(stripWhitespace(weaponData[stageIndex][4])));
                break;
            case 5: // agility
                result = agility;
                break;
            case 6: // experience
                result = experience;
                break;
            case 7: // max HP
                result = maxHp + (unitType == -1 ? 0 : parseDigits(stripWhitespace(weaponData[stageIndex][1])));
                break;
            case 8: // max MP
                result = maxMp + (unitType == -1 ? 0 : parseDigits(stripWhitespace(weaponData[stageIndex][2])));
                break;
            case 9: // levelUpExp
                result = levelUpExp;
                break;
            case 10: // weapon bonus only
                result = 0 + (unitType == -1 ? 0 : parseDigits(stripWhitespace(weaponData[stageIndex][3])));
                break;
            case 11:
                // Returns the table entry for the current difficulty, not a unit value, so it is
                // the same for every unit.
                result = levelIndexTable[difficultyLevel];
                break;
            // Stat ids outside 0 to 11 fall through and return 0.
            default:
                break;
        }
        return result;
    }

    /**
     * Refills HP and MP to their weapon-inclusive maxima and spirit to maxSpirit.
     */
    public final void recalcBaseStats() { hp = getStat(7); mp = getStat(8); spirit = maxSpirit; }

    /**
     * Reads column key + 3 of the given weapon row, so key 0 is the attack column and key 1 the
     * defence column used by getStat.
     */
    public static int getWeaponValue(int id, int key) { return parseDigits(stripWhitespace(weaponData[id][key + 3])); }

    /**
     * Only a row where stageIndex % 3 is 2 (rows 2, 5, 8 and so on) offers evolution. The text
     * joins the next row's name with the current row's column 6, so a row must exist at stageIndex
     * + 1.
     */
    public static String getEvolveHint() {
        if (stageIndex % 3 != 2) return "\u4e0d\u80fd\u8fdb\u5316";
        return "\u8fdb\u5316\u4e3a" + stripWhitespace(weaponData[stageIndex + 1][0]) + "\uff1f\u9700\u6c42\u7b49\u7ea7" + stripWhitespace(weaponData[stageIndex][6]);
    }

    public static String getWeaponName() { return stripWhitespace(weaponData[stageIndex][0]); }

    /**
     * Groups weapon rows in threes and caps the group at 6: stageIndex 5 gives 1, and 20 or 22
     * gives 6.
     */
    public static int getTier() { return stageIndex / 3 > 6 ? 6 : stageIndex / 3; }

    public static int tierOf(int idx) { return idx / 3 > 6 ? 6 : idx / 3; }

    /**
     * Reads column 8 of the current weapon row; getSellValue reads column 7.
     */
    public static int getPrice() { return parseDigits(stripWhitespace(weaponData[stageIndex][8])); }

    public static int getSellValue() { return parseDigits(stripWhitespace(weaponData[stageIndex][7])); }

    public static String getWeaponDescription() { return stripWhitespace(weaponData[stageIndex][9]); }

    /**
     * Reads column 10, the int stored after the column 9 string.
     */
    public static int getCooldown() { return parseDigits(stripWhitespace(weaponData[stageIndex][10])); }

    public static int getRequiredLevel() { return parseDigits(stripWhitespace(weaponData[stageIndex][6])); }

    /**
     * Keeps only the ASCII digits and parses them, so signs and other characters are dropped:
     * "-15" parses as 15 and "1,200" as 1200. A string with no digits, or with more digits than an
     * int holds, makes Integer.valueOf throw NumberFormatException.
     */
    private static int parseDigits(String str) {
        char[] chars = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= 48 && chars[i] <= 57) sb.append(chars[i]);
        }
        return Integer.valueOf(sb.toString()).intValue();
    }

    /**
     * Removes tabs and spaces anywhere in the string, not just at its ends: "\t12 3\t" becomes
     * "123".
     */
    public static String stripWhitespace(String str) {
        char[] chars = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '\t' && chars[i] != ' ') sb.append(chars[i]);
        }
        return sb.toString();
    }

    // Apply enhance effect — scales value based on difficulty and stat type
    public static int applyEnhance(int value, int type) {
        // With enhanceEnabled off, the value is returned unchanged at every difficulty.
        if (!enhanceEnabled) return value;
        int result = value;
        // Integer arithmetic truncates each step. At difficulty 1 with type 0 and value 100,
        // upgradeRateTable[1] is 1, so 100 * 126 / 100 + 10 gives 136. At difficulty 2 with type
        // 1, 100 * 89 / 100 - 5 gives 84. At difficulty 3 with type 2, 100 * 110 / 100 + 5 gives
        // 115. Types not listed for a difficulty keep the value.
        if (difficultyLevel == 1) {
            switch (type) {
                case 0:
                    result = result * (125 + upgradeRateTable[difficultyLevel]) / 100 + 10;
                    break;
                case 1:
                    result = result * (120 + upgradeRateTable[difficultyLevel]) / 100 + 5;
                    break;
            }
        } else if (difficultyLevel == 2) {
            switch (type) {
                case 1:
                    result = result * (90 - upgradeRateTable[difficultyLevel]) / 100 - 5;
                    break;
                case 2:
                    result = result * 80 / 100;
                    break;
            }
        } else if (difficultyLevel == 3) {
            switch (type) {
                case 0:
                    result = result * 85 / 100 - 5;
                    break;
                case 2:
                    result = result * (120 - upgradeRateTable[difficultyLevel] * 10) / 100 + 5;
                    break;
            }
        }
        // Applied after the difficulty step. In the shown table only difficulty 0 has a chance
        // below 25, so there type 0 is halved (100 gives 50) and type 1 is raised by a fifth (100
        // gives 120).
        if (baseChance[difficultyLevel] < 25) {
            switch (type) {
                case 0:
                    result /= 2;
                    break;
                case 1:
                    result = result * 120 / 100;
                    break;
            }
        }
        return result;
    }

    // Advance to the next weapon and add its max HP/MP bonus difference to the hero's HP/MP
    public static void upgradeWeapon() {
        // Old values are read before the increment so only the difference is added, keeping other
        // changes to the hero's current HP and MP. Example: weapon HP bonus 20 then 35 adds 15.
        // Needs a row at stageIndex + 1.
        int oldHpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][1]));
        int oldMpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][2]));
        stageIndex++;
        int newHpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][1]));
        int newMpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][2]));
        GameGlobals.playerStats.hp += newHpBonus - oldHpBonus;
        GameGlobals.playerStats.mp += newMpBonus - oldMpBonus;
    }

    /**
     * Reads column statId + 1 of the row offset steps from stageIndex, so statId 0 to 4 maps to
     * columns 1 to 5 and any other id returns 0. Offset 1 reads the next weapon, whose row must
     * exist.
     */
    public static int getStatOffset(int statId, int offset) {
        int result = 0;
        switch (statId) {
            case 0:
                result = parseDigits(stripWhitespace(weaponData[stageIndex + offset][1]));
                break;
            case 1:
                result = parseDigits(stripWhitespace(weaponData[stageIndex + offset][2]));
                break;
            case 2:
                result = parseDigits(stripWhitespace(weaponData[stageIndex + offset][3]));
                break;
            case 3:
                result = parseDigits(stripWhitespace(weaponData[stageIndex + offset][4]));
                break;
            case 4:
                result = parseDigits(stripWhitespace(weaponData[stageIndex + offset][5]));
                break;
        }
        return result;
    }

    /**
     * Each range maps to the row just past it: stageIndex 5 gives 8, 8 to 13 give 14, 14 to 19
     * give 20, and anything above gives 22. advanceAndUnlock jumps stageIndex to this value.
     */
    public static int getStageCap() {
        if (stageIndex <= 7) return 8;
        if (stageIndex <= 13) return 14;
        if (stageIndex <= 19) return 20;
        return 22;
    }

    /**
     * Uses the same stageIndex ranges as getStageCap.
     */
    public static int getWeaponOfferPrice() {
        if (stageIndex <= 7) return 7000;
        if (stageIndex <= 13) return 8000;
        if (stageIndex <= 19) return 9000;
        return 10000;
    }

    /**
     * Returns 0 for rows 0 to 2, 8 and 14, returns 1 for rows 3 to 7, 9 to 13 and 15 to 21, and
     * returns 2 from row 22 on.
     */
    public static int getWeaponShopState() {
        if (stageIndex <= 2) return 0;
        if (stageIndex <= 7) return 1;
        if (stageIndex <= 8) return 0;
        if (stageIndex <= 13) return 1;
        if (stageIndex <= 14) return 0;
        if (stageIndex <= 21) return 1;
        return 2;
    }

    public static String getWeaponOffer() {
        // Uses the same boundaries as getWeaponShopState plus a split at 19.
        if (stageIndex <= 2) return "\u83b7\u5f97G1\u7ea7\u9752\u5149\u68cdD\u5373\u53ef\u5f00\u542f";
        if (stageIndex <= 7) return "\u82b1\u8d39\u91d1\u94b17000\u5373\u53ef\u83b7\u5f973\u7ea7\u73b2\u73d1\u7389\u68cd\uff0c\u8f7b\u677e\u6d88\u706d\u654c\u4eba";
        if (stageIndex <= 8) return "\u83b7\u5f97G1\u7ea7\u8f89\u9f99\u5723\u68d2D\u5373\u53ef\u5f00\u542f";
        if (stageIndex <= 13) return "\u82b1\u8d39\u91d1\u94b18000\u5373\u53ef\u83b7\u5f973\u7ea7\u6df7\u5929\u706d\u9b54\u68d2\uff0c\u8f7b\u677e\u6d88\u706d\u654c\u4eba\uff01";
        if (stageIndex <= 14) return "\u83b7\u5f97G1\u7ea7\u4e7e\u5764\u65e0\u53cc\u68d2D\u5373\u53ef\u5f00\u542f";
        if (stageIndex <= 19) return "\u82b1\u8d39\u91d1\u94b19000\u5373\u53ef\u83b7\u5f973\u7ea7\u771f\u5982\u610f\u68d2\uff0c\u8f7b\u677e\u6d88\u706d\u654c\u4eba\uff01";
        if (stageIndex <= 21) return "\u82b1\u8d39\u91d1\u94b110000\u5373\u53ef\u83b7\u5f972\u7ea7\u9f50\u5929\u964d\u9f99\u68d2\uff0c\u8f7b\u677e\u6d88\u706d\u654c\u4eba\uff01";
        return "\u9f50\u5929\u964d\u9f99\u68d2\u5df2\u83b7\u5f97";
    }

    /**
     * Jumps stageIndex to getStageCap in one step, for example from row 9 to 14. As in
     * upgradeWeapon, only the HP and MP bonus difference is added; at row 22 or above the index
     * and the bonuses stay the same.
     */
    public static void advanceAndUnlock() {
        int oldHpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][1]));
        int oldMpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][2]));
        stageIndex = getStageCap();
        int newHpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][1]));
        int newMpBonus = parseDigits(stripWhitespace(weaponData[stageIndex][2]));
        GameGlobals.playerStats.hp += newHpBonus - oldHpBonus;
        GameGlobals.playerStats.mp += newMpBonus - oldMpBonus;
        // Since the index is now at least 8, the first test always passes. Setting
        // skillLevels[2] from -1 to 0 means the dialog is queued only once.
        if (stageIndex >= 6 && GameGlobals.skillLevels[2] == -1) {
            GameHelper.queueDialog("\u83b7\u5f97\u6280\u80fd:\u706d\u5929\u65e0\u53cc,9\u952e\u91ca\u653e", true, false);
            GameGlobals.skillLevels[2] = 0;
        }
    }

    /**
     * Needs stageIndex within the 24 entries of stageHints.
     */
    public static String getStageText() { return stripWhitespace(stageHints[stageIndex]); }
}
