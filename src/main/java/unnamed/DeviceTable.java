/*
 * Builds byte tables in the static block. buildSortOrder copies the table chosen by the first
 * table's first byte into the shared scratch buffer, then sorts index and length pairs for
 * sortOrder's entries, longest first, in a local array.
 */
package unnamed;

public final class DeviceTable {

    private static final byte[][] keyTables;
    private static byte[] scratch;

    private static int[][] sortOrder = {{0}, {2}, {1}, {3}, {4}, {0, 0}, {1, 1}, {2, 2}, {3, 3}, {0, 0, 1}};

    public static void buildSortOrder() {
        // Exactly 19 bytes are copied, which is the length of scratch and of every table after the
        // first; the first table holds only 9.
        System.arraycopy(keyTables[keyTables[0][0]], 0, scratch, 0, 19);
        int[][] order = new int[sortOrder.length][2];

        int i;
        for (i = 0; i < order.length; ++i) {
            order[i][0] = i;
            order[i][1] = sortOrder[i].length;
        }

        // selection sort by entry length, longest first
        for (i = 0; i < order.length - 1; ++i) {
            int best = i;

            for (int j = i + 1; j < order.length; ++j) {
                // Only a strictly longer entry replaces best, so equal lengths keep their earlier
                // order and the three-element entry ends first.
                if (order[best][1] < order[j][1]) {
                    best = j;
                }
            }

            if (best != i) {
                int swap = order[best][0];
                order[best][0] = order[i][0];
                order[i][0] = swap;
                swap = order[best][1];
                order[best][1] = order[i][1];
                order[i][1] = swap;
            }
        }

    }

    static {
        String[] deviceNames = {"Nokia", "Motorokr", "Motorola", "SonyEricsson", "Samsung", "j2me", "SunMicrosystems_wtk", "MX6", "MotoA668"};
        keyTables = new byte[][]{{1, 3, 2, 1, 1, 1, 1, 2, 4}, {1, 2, 3, 4, 5, 6, 7, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, {1, 6, 2, 5, 20, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, {1, 2, 3, 4, 5, 21, 22, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, {15, 16, 17, 18, 24, 22, 21, 42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57}};
        scratch = new byte[19];
    }
}
