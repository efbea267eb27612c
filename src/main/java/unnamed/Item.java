/*
 * Builds one inventory item from a row of a fixed string table. Each row gives the name, the
 * category times ten, the icon, the price, the effect attribute, the effect value and the
 * description, and every cell is padded with tabs. loadItem strips the tabs, parses the numbers
 * and stores the effect value in one field chosen by the attribute text. The name constructor
 * turns a name containing 两 into a money item; any other name is looked up in the table. The text
 * methods format the loaded fields for display, and useResult reads player stats to work out
 * percentage restores.
 */
package unnamed;

public final class Item {
  public int category;
  public String name;
  public String description;
  private int iconId;
  private int price;
  public int sellPrice;
  public int lifeRestore;
  public int mpRestore;
  public int spiritAmount;
  public int bodyStrength;
  public int transformRate;
  public int talent;
  public int index;
  public int goldAmount;
  
  /**
   * A row's position in this table is the item's index: loadItem reads rows by position, and the
   * name constructor compares each row's stripped first cell against the name it is given.
   */
  private static String[][] itemTable = 
  {/*
   * name, category (x10), icon index, price, effect attribute, effect value,
   * description; every cell is padded with tabs
   */
      { "	蟠桃	", "	0	", "	2	", "	80	", "	生命值	", "	-20	",
          "	G生命恢复20%D。美味的仙桃，吃了之后让人精神百倍。	" },
      { "	人参果	", "	0	", "	3	", "	200	", "	生命值	", "	-50	",
          "	G生命恢复50%D。受仙气熏陶而变成人形的果子，相传每千年才能开花结果一次。	" },
      { "	琼浆	", "	0	", "	4	", "	100	", "	灵力值	", "	-20	",
          "	G灵力值恢复20%D。凡人只要闻到就会醉的仙酒，喝了会让人很兴奋。	" },
      { "	羊脂玉液	", "	0	", "	5	", "	200	", "	灵力值	", "	-50	",
          "	G灵力值恢复50%D。只要一滴，就能持续作战数日而不会感到疲劳的玉液。	" },
      { "	延寿丹	", "	0	", "	6	", "	350	", "	肉体强度	", "	20	",
          "	G肉体强度增加20D。肉体强度过低时服下，绝对容光焕发！	" },
      { "	混元金丹	", "	0	", "	0	", "	200	", "	元神	", "	20	",
          "	G增加20元神值D。天地混沌之时生成的金丹，世间所剩无几。	" },
      { "	菩提灵丹	", "	0	", "	1	", "	360	", "	元神	", "	40	",
          "	G增加40元神值D。方寸山稀有的仙草炼成，自盘古开天辟地，此仙草仅开花一次，稀有程度无可比拟。	" },
      { "	神符	", "	10	", "	7	", "	400	", "	转职成功率	", "	10	",
          "	G增加转职成功率10%D。帖在在炼丹炉上可以防止炼制目标逃逸，法力一般的神符。	" },
      { "	青光神符	", "	10	", "	8	", "	1000	", "	转职成功率	", "	20	",
          "	G增加转职成功率20%D。强度很好的神符，帖在在炼丹炉上可以防止炼制目标逃逸，法力很好的神符。	" },
      { "	辉龙神符	", "	10	", "	9	", "	3500	", "	转职成功率	", "	50	",
          "	G增加转职成功率50%D。最强的神符，帖在在炼丹炉上可以防止炼制目标逃逸，法力最大的神符。	" },

      { "	天赋石	", "	11	", "	10	", "	100	", "	天赋	", "	1	",
          "	通过炼制可以小幅强化变身后的天赋。	" },
      { "	青光石	", "	11	", "	11	", "	200	", "	天赋	", "	2	",
          "	通过炼制可以强化变身后的天赋。	" },
      { "	辉龙石	", "	11	", "	12	", "	500	", "	天赋	", "	3	",
          "	通过炼制可以大幅强化变身后的天赋。	" },

      { "	蜘蛛丝	", "	20	", "	13	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G黄风洞D的蜘蛛精。	" },

      { "	琉璃蛛丝	", "	20	", "	14	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G琵琶洞D的蜘蛛精	" },

      { "	大鹏羽	", "	20	", "	15	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G积雷山D的大鹏金翅雕。	" },

      { "	神君元灵	", "	20	", "	16	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G紫云山D的二郎神君。	" },

      { "	真神君元灵	", "	20	", "	17	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G火焰山D的二郎神君。	" },

      { "	创世舍利	", "	20	", "	18	", "	1000	", "	无	", "	0	",
          "	武器升级用，来自G天庭D的玉皇大帝。	" } };

  /**
   * Appends the amount for the first non-zero effect, checked in the order spirit, life, MP, body
   * strength. Life and MP are percentages of player stats 7 and 8: lifeRestore 20 with stat 7 at
   * 500 gives 500 * 20 / 100 = 100. Items with only a transform rate or a talent value append 0.
   */
  public final String useResult() {
    StringBuffer result = new StringBuffer();
    result.append(name).append("使用成功,").append(stripTabs(itemTable[index][4])).append("回复");
    if(spiritAmount != 0) result.append(spiritAmount);
    else if(lifeRestore != 0) result.append(GameGlobals.playerStats.getStat(7) * lifeRestore / 100);
    else if(mpRestore != 0) result.append(GameGlobals.playerStats.getStat(8) * mpRestore / 100);
    else if(bodyStrength != 0) result.append(bodyStrength);
    else result.append(0);
    return result.toString();
  }

  public final String summary() {
    return name + "|" + description;
  }

  /**
   * Uses the same pipe-separated layout as summary, with a price segment between the name and the
   * description; markup selects the 120% price from getPrice.
   */
  public final String describePrice(boolean markup) {
    return
        new StringBuffer()
            .append(name)
            .append("|L价格: D")
            .append(getPrice(markup))
            .append("|")
            .append(description).toString();
  }

  public final String getAttributeName() {
    return stripTabs(itemTable[index][4]);
  }

  public final String toString() {
    return
        new StringBuffer()
            .append(name).append(":").append(description).append(0)
            .append(" icon=").append(iconId)
            .append(" ").append(0)
            .append(" ").append(0)
            .append(" ").append(0)
            .append(" ").append(talent).toString();
  }

  /**
   * Name lookup stops at the first row whose stripped name matches exactly. If no row matches,
   * every field keeps its default value, including a null name.
   */
  public Item(String name) {
    if(name.indexOf("两") != -1) {
      // The gold amount comes from the digits in the name, so "100两" gives 100; parseNumber drops
      // every other character.
      goldAmount = parseNumber(name);
      this.name = "金钱";
      // 19 is the first index past the table's rows (0 to 18), so this item does not refer to a
      // table entry.
      this.index = 19;
    } else {
      for(int i = 0; i < itemTable.length; i++) {
        if(stripTabs(itemTable[i][0]).equals(name)) {
          loadItem(i);
          break;
        }
      }
    }
  }

  public Item(int index) {
    loadItem(index);
  }

  private void loadItem(int row) {
    index = row;
    name = stripTabs(itemTable[row][0]);
    // The category cell is stored times ten, so "10" gives category 1 and "11" also gives 1 after
    // integer division.
    category = parseNumber(stripTabs(itemTable[row][1])) / 10;
    parseNumber(stripTabs(itemTable[row][1]));
    iconId = parseNumber(stripTabs(itemTable[row][2]));
    price = parseNumber(stripTabs(itemTable[row][3]));
    // The sell price is a tenth of the price, rounded down: a price of 80 sells for 8.
    sellPrice = price / 10;
    // Only one effect field is set, chosen by the stripped attribute text. An attribute that
    // matches no branch, such as 无, leaves every effect field at zero.
    if(stripTabs(itemTable[row][4]).equals("元神")) {
      spiritAmount = parseNumber(stripTabs(itemTable[row][5]));
    } else if(stripTabs(itemTable[row][4]).equals("生命值")) {
      int effect = parseNumber(stripTabs(itemTable[row][5]));
      // Life and MP cells store restore amounts as negatives; a zero or positive value leaves
      // the item with no restore effect.
      if(effect < 0)
        lifeRestore = Math.abs(effect);
    } else if(stripTabs(itemTable[row][4]).equals("灵力值")) {
      int effect = parseNumber(stripTabs(itemTable[row][5]));
      if(effect < 0)
        mpRestore = Math.abs(effect);
    } else if(stripTabs(itemTable[row][4]).equals("肉体强度")) {
      bodyStrength = parseNumber(stripTabs(itemTable[row][5]));
    } else if(stripTabs(itemTable[row][4]).equals("转职成功率")) {
      transformRate = parseNumber(stripTabs(itemTable[row][5]));
    } else if(stripTabs(itemTable[row][4]).equals("天赋")) {
      talent = parseNumber(stripTabs(itemTable[row][5]));
    }
    description = stripTabs(itemTable[row][6]);
  }

  /**
   * Removes every tab character but keeps all other characters, including spaces, so the table
   * cells compare equal to plain names.
   */
  private static String stripTabs(String s) {
    char chars[] = s.toCharArray();
    StringBuffer result = new StringBuffer();
    for(int i = 0; i < chars.length; i++)
      if(chars[i] != '\t')
        result.append(chars[i]);
    return result.toString();
  }

  /**
   * Keeps only minus signs and digits, so "\t-20\t" parses as -20. A cell with no digits leaves an
   * empty string, and Integer.valueOf throws NumberFormatException on it.
   */
  private static int parseNumber(String s) {
    char chars[] = s.toCharArray();
    StringBuffer digits = new StringBuffer();
    for(int i = 0; i < chars.length; i++)
      if(chars[i] == '-' || chars[i] >= '0' && chars[i] <= '9')
        digits.append(chars[i]);
    return Integer.valueOf(digits.toString());
  }

  public final String describe() {
    return name + " " + description;
  }

  /**
   * The markup is 20% with integer division: a price of 80 becomes 80 * 120 / 100 = 96.
   */
  public final int getPrice(boolean markup) {
    if(markup)
      return price * 120 / 100;
    else
      return price;
  }
}
