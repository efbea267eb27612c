/*
 * Holds a fixed table of skill rows and reads them back as names, costs, value ranges and
 * descriptions. Every cell is stored as text wrapped in tab characters. Each getter picks row
 * weapon * 5 + index, strips the tabs with stripTabs and, for numeric cells, keeps only the digits
 * with parseNumber. Three skill types with five levels each fill the 15 rows, so weapon runs 0 to
 * 2 and index runs 0 to 4; other values fall outside the array and throw.
 */
package unnamed;

public final class SkillTable
{
  /**
   * Columns by position: 0 is the name, 2 the level, 3 and 4 the min and max values, 5 and 6 the
   * costs read by getCost, and 8 the next-level text used by getDescription. Level 4 rows hold 0
   * in columns 3 and 4.
   */
  private static String[][] skills =
  {
    //Skilltype 0
    {
      "\t吸魂心法\t", "\t0\t", "\t0\t", "\t100\t", "\t150\t", "\t0\t", "\t15\t",
      "\tG消耗元神15D。使用者耗费自身元神即可发动，可以摄取妖怪的七魂六魄，上古时代失传已久的禁术。\t",
      "\t下一级吸收成功率增加5%，伤害提升10%\t"
    },
    {
      "\t吸魂心法\t", "\t0\t", "\t1\t", "\t500\t", "\t1000\t", "\t0\t", "\t20\t",
      "\tG消耗元神20D。使用者耗费自身元神即可发动，可以摄取妖怪的七魂六魄，上古时代失传已久的禁术。\t",
      "\t下一级吸收成功率增加10%，伤害提升15%\t"
    },
    {
      "\t吸魂心法\t", "\t0\t", "\t2\t", "\t1200\t", "\t2000\t", "\t0\t", "\t25\t",
      "\tG消耗元神25D。使用者耗费自身元神即可发动，可以摄取妖怪的七魂六魄，上古时代失传已久的禁术。\t",
      "\t下一级吸收成功率增加15%，伤害提升20%\t"
    },
    {
      "\t吸魂心法\t", "\t0\t", "\t3\t", "\t2000\t", "\t4000\t", "\t0\t", "\t25\t",
      "\tG消耗元神25D。使用者耗费自身元神即可发动，可以摄取妖怪的七魂六魄，上古时代失传已久的禁术。\t",
      "\t下一级吸收成功率增加30%，伤害提升25%\t"
    },
    {
      "\t吸魂心法\t", "\t0\t", "\t4\t", "\t0\t", "\t0\t", "\t0\t", "\t25\t",
      "\tG消耗元神25D。使用者耗费自身元神即可发动，可以摄取妖怪的七魂六魄，上古时代失传已久的禁术。\t",
      "\t下一级吸收成功率增加50%，伤害提升30%\t"
    },
    
    //Skilltype 1: Blue light cane
    {
      "\t横扫千军\t", "\t3\t", "\t0\t", "\t500\t", "\t800\t", "\t60\t", "\t0\t",
      "\tG消耗灵力60D。纵使前方有再多敌人，也可以瞬间全部消灭。\t",
      "\t下一级伤害提升15%，范围增加15%。\t"
    },
    {
      "\t横扫千军\t", "\t3\t", "\t1\t", "\t1000\t", "\t1500\t", "\t80\t", "\t0\t",
      "\tG消耗灵力80D。纵使前方有千军万马，也可以瞬间全部消灭。\t",
      "\t下一级伤害提升20%，范围增加30%。\t"
    },
    {
      "\t横扫千军\t", "\t3\t", "\t2\t", "\t1500\t", "\t2000\t", "\t120\t", "\t0\t",
      "\tG消耗灵力120D。纵使前方有千军万马，也可以不费吹灰之力的一网打尽。\t",
      "\t下一级伤害提升25%，范围增加40%。\t"
    },
    {
      "\t横扫千军\t", "\t3\t", "\t3\t", "\t2000\t", "\t4000\t", "\t150\t", "\t0\t",
      "\tG消耗灵力150D。纵使前方有千军万马，也可以不费吹灰之力的一网打尽。\t",
      "\t下一级伤害提升40%。\t"
    },
    {
      "\t横扫千军\t", "\t3\t", "\t4\t", "\t0\t", "\t0\t", "\t180\t", "\t0\t",
      "\tG消耗灵力180D。纵使前方有千军万马，也可以不费吹灰之力的一网打尽。\t",
      "\t下一级伤害提升60%。\t"
    },
    
    //Skilltype 2: Jade cane
    {
      "\t无双乱舞\t", "\t6\t", "\t0\t", "\t1000\t", "\t1200\t", "\t180\t", "\t0\t",
      "\tG消耗灵力180D。用猴毛分身成两人，给予单个敌人致命的打击。\t",
      "\t下一级吸伤害提升30%。\t"
    },
    {
      "\t无双乱舞\t", "\t6\t", "\t1\t", "\t1200\t", "\t2000\t", "\t220\t", "\t0\t",
      "\tG消耗灵力220D。用猴毛分身成三人，给予单个敌人致命的打击。\t",
      "\t下一级吸伤害提升40%。\t"
    },
    {
      "\t无双乱舞\t", "\t6\t", "\t2\t", "\t2000\t", "\t3000\t", "\t280\t", "\t0\t",
      "\tG消耗灵力280D。用猴毛分身成四人，给予单个敌人最致命的打击。\t",
      "\t下一级吸伤害提升60%。\t"
    },
    {
      "\t无双乱舞\t", "\t6\t", "\t3\t", "\t3000\t", "\t5000\t", "\t320\t", "\t0\t",
      "\tG消耗灵力320D。用猴毛分身成四人，给予单个敌人致命的打击。\t",
      "\t下一级吸伤害提升80%。\t"
    },
    {
      "\t无双乱舞\t", "\t6\t", "\t4\t", "\t0\t", "\t0\t", "\t368\t", "\t0\t",
      "\tG消耗灵力368D。用猴毛分身成四人，给予单个敌人最致命的打击。\t",
      "\t下一级吸伤害提升120%。\t"
    },    
  };
  
  /**
   * weapon is the skill type, not a row; weapon * 5 picks the level 0 row, e.g. weapon 2 reads
   * row 10.
   */
  public static String getSkillName(int weapon)
  {
    return stripTabs(skills[weapon*5][0]);
  }
  
  /**
   * Weapon values other than 0, 1 and 2 match no case and return 0.
   */
  public static int getCost(int weapon, int index)
  {
    int cost = 0;
    
    switch(weapon)
    {
      case 0:
        // Weapon 0 reads its cost from column 6, e.g. index 2 reads row 2, "\t25\t", giving 25.
        cost = parseNumber(stripTabs(skills[weapon * 5 + index][6]));
        
        break;
      case 1:
        // Weapons 1 and 2 read column 5 instead, e.g. weapon 1 index 1 reads row 6 and gives 80.
        cost = parseNumber(stripTabs(skills[weapon * 5 + index][5]));
        break;
      case 2:
        // While transformed the table is skipped and the cost is 35% of the hero's max MP
        // (stat 8), e.g. 400 * 35 / 100 = 140.
        if(AiController.transformed)
        {
          cost = GameGlobals.playerStats.getStat(8);
          cost = cost * 35 / 100;
        }
        else
        {
          cost = parseNumber(stripTabs(skills[weapon * 5 + index][5]));
        }
        
        break;
    }
    
    return cost;
  }
  
  /**
   * Removes every tab, including any inside the text, so "\t100\t" becomes "100".
   */
  private static String stripTabs(String source)
  {
    char[] chars = source.toCharArray();
    StringBuffer out = new StringBuffer();
    
    for(int i = 0; i < chars.length; i++)
    {      
      if(chars[i] != '\t')
      {
        out.append(chars[i]);
      }
    }
    
    return out.toString();
  }
  
  /**
   * Keeps only the digits 0 to 9 and parses them, so a minus sign or any other character is
   * dropped. Text with no digits leaves an empty string, which Integer.valueOf rejects with
   * NumberFormatException.
   */
  private static int parseNumber(String text)
  {
    char[] chars = text.toCharArray();
    StringBuffer num = new StringBuffer();
    
    for(int i = 0; i < chars.length; i++)
    {
      if(chars[i] >= '0' && chars[i] <= '9')
      {
        num.append(chars[i]);
      }
    }    
    
    return Integer.valueOf(num.toString()).intValue();
  }
  
  public static int getMinValue(int weapon, int index)
  {
    return parseNumber(stripTabs(skills[weapon * 5 + index][3]));
  }
  
  public static int getMaxValue(int weapon, int index)
  {
    return parseNumber(stripTabs(skills[weapon * 5 + index][4]));
  }
  
  public static String getDescription(int weapon, int index)
  {
    // Index -1 returns a fixed text only for weapons 1 and 2; other weapons continue to the table
    // lookup with that index.
    if(index == -1)
    {
      if(weapon == 1)
      {
        return "获得武器青光棍可以开启此技能.";
      }
      else if(weapon == 2)
      {
        return "获得武器玲珑玉棍可以开启此技能.";
      }
    }
    
    // The row is read before the index 4 check, so index 4 still needs an existing row even though
    // its text is then replaced.
    String description = stripTabs(skills[weapon * 5 + index][8]);
    
    if(index == 4)
    {
      description = "等级已满";
    }
    
    // Each skill type gets its own key label as a prefix, keys 7, 1 and 9 for weapons 0, 1 and 2;
    // other weapon values get no prefix.
    switch(weapon)
    {
      case 0:
        description = "7键释放，" + description;
        break;
      case 1:
        description = "1键释放，" + description;
        break;        
      case 2:
        description = "9键释放，" + description;
        break;
    }
    
    return description;
  }
  
}
