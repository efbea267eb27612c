/*
 * Holds static tables with no code of their own: seven sizes, six message strings and seven
 * two-character codes.
 */
package unnamed;

public final class TextTables {
    public static int[] slotSizes = new int[]{40, 20, 20, 20, 20, 20, 20};
    public static String[] messages = new String[]{"菩提老祖的交待意味着什么？悟空又是为何大闹天宫进而改变三界的？开启全部后续剧情！只需支付信息费4元。", "精元不够用？没问题！只需要一条短信即可轻松获得2000精元，立刻解决这个麻烦！只需支付信息费2元。", "想成为富豪吗？想获得5000金钱吗？只需信息费2元。", "不必再为强力装备的而苦苦打怪了，超级装备立刻到手", "升级太慢？只需要一条短信即可让获得的经验变成10倍！只需支付信息费2元。", "地图上的小怪太多，想躲躲不过？开启免战免疫，所有的小怪不过是过眼云烟"};
    public static final String[] codes = new String[]{"03", "99", "01", "06", "06", "99", "06"};
}
