package unnamed;

public interface SaveKeys {
    public static final String[] KEYS = createKeys();

    static String[] createKeys() {
        String[] labels = {"当前地图编号", "金钱", "等级", "经验"};
        // The ten save keys are returned in this fixed order; the labels array is not part of the
        // result.
        return new String[]{"curMapNo", "money", "lv", "exp", "Weapon", "Armor", "Boots", "allBossDead", "bangmax", "bangtop"};
    }
}
