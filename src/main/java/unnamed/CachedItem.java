/*
 * Pairs a save key with an int. For certain positions in SaveKeys.KEYS, getValue returns live game
 * state instead of the stored value, and setValue stores the value and mirrors position 1 into
 * AiController.gold.
 */
package unnamed;

public final class CachedItem {
    public String key;
    private int value;

    public CachedItem(String k, int v) {
        key = k;
        value = v;
    }

    public final int getValue() {
        // Compares the key with each entry by equals. Only positions 1, 3, 7, 8 and 9 return live
        // values; any other key returns the stored value.
        for (int idx = 0; idx < SaveKeys.KEYS.length; idx++) {
            if (key.equals(SaveKeys.KEYS[idx])) {
                switch (idx) {
                    case 1:
                        return AiController.gold;
                    case 8:
                        // Gives 1 when the current weapon row can evolve, using the same test as
                        // getEvolveHint.
                        return AiController.stageIndex % 3 == 2 ? 1 : 0;
                    case 9:
                        // Gives 1 only for weapon rows 21 to 23.
                        return AiController.stageIndex / 3 == 7 ? 1 : 0;
                    case 3:
                        return 0;
                    case 7:
                        return GameGlobals.allMonstersHidden ? 1 : 0;
                }
            }
        }
        return value;
    }

    /**
     * Key index 1 is also mirrored into AiController.gold.
     */
    public final void setValue(int val) {
        value = val;
        for (int idx = 0; idx < SaveKeys.KEYS.length; idx++) {
            if (key.equals(SaveKeys.KEYS[idx])) {
                switch (idx) {
                    case 1:
                        AiController.gold = val;
                        break;
                }
            }
        }
    }

    public final String toString() {
        // Shows the stored value, not the live one that getValue may return.
        return key + " " + value;
    }
}
