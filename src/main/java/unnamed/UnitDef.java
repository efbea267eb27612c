/*
 * Turns flat int tables into UnitDef objects. Each table row is laid out as [row id, record count,
 * then count records of 11 ints], and each record fills the eleven fields in order, with two flags
 * turned into booleans. loadDefinitions picks a table by its two arguments and returns a new
 * [row][record] array of new objects on every call. Callers may therefore change the public fields
 * without touching the static tables or other results. The static tables are only read, by
 * loadDefinitions, after the static initializer fills them.
 */
package unnamed;

public final class UnitDef
{
	/**
	 * Twenty rows, used when loadDefinitions gets (0, 0). Element 0 of each row equals the row's
	 * position, but the loader never reads it.
	 */
	private static int[][] DEFS;
	/**
	 * Ten groups of rows in the same layout as DEFS; a group is chosen either directly by index or
	 * through TYPE_INDEX.
	 */
	private static int[][][] LEVEL_DEFS;
	/**
	 * The fields below follow record slot order: sequenceId is slot 0 and comboWindow slot 10,
	 * with solid taken from slot 6 and mobile from slot 9.
	 */
	public int sequenceId;
	public int tier;
	public int rate;
	public int power;
	public int range;
	public int cooldown;
	public boolean solid;
	public int damagePercent;
	public int health;
	public boolean mobile;
	public int comboWindow;
	/**
	 * Maps a nonzero index of loadDefinitions (with direct == 0) to a LEVEL_DEFS group, e.g. 1 to
	 * group 5 and 3 to group 6.
	 */
	private static int[] TYPE_INDEX;

	/**
	 * Arguments follow the record order. solidFlag makes the unit solid when nonzero. immobileFlag
	 * makes it immobile only when exactly 1; any other value, including 0, leaves it mobile.
	 */
	private UnitDef(final int sequenceId, final int tier, final int rate, final int power, final int range, final int cooldown, final int solidFlag, final int damagePercent, final int health, final int immobileFlag, final int comboWindow) {
		this.sequenceId = sequenceId;
		this.tier = tier;
		this.rate = rate;
		this.power = power;
		this.range = range;
		this.cooldown = cooldown;
		this.solid = (solidFlag != 0);
		this.damagePercent = damagePercent;
		this.health = health;
		this.mobile = (immobileFlag != 1);
		this.comboWindow = comboWindow;
	}

	/**
	 * With direct == 0 and index == 0 the rows come from DEFS. With direct == 0 and any other index
	 * they come from LEVEL_DEFS[TYPE_INDEX[index]], so index must be 1 to 3. Any nonzero direct
	 * selects LEVEL_DEFS[index] directly, which is valid for 0 to 9. The result is indexed
	 * [row][record].
	 */
	public static UnitDef[][] loadDefinitions(final int direct, final int index) {
		if (direct == 0) {
			if (index == 0) {
				// One entry per DEFS row; rows hold different record counts, so each inner array
				// is sized on its own, e.g. row 0 has 3 records and row 3 has 7.
				final UnitDef[][] defs = new UnitDef[UnitDef.DEFS.length][];
				for (int i = 0; i < defs.length; ++i) {
					// The count is not checked: if it were above (row length - 2) / 11, the slot
					// reads would throw ArrayIndexOutOfBoundsException.
					final int count = UnitDef.DEFS[i][1];
					defs[i] = new UnitDef[count];
					// Worked example for row 0, record 0: slots 2 to 12 hold 9, 0, 1, 2, 2, 0, 0,
					// 65, 10, 0, 20. That gives sequenceId 9, damagePercent 65, health 10, solid
					// false and mobile true.
					for (int j = 0; j < count; ++j) {
						// Record j starts at 2 + j*11, so record 2 of a row starts at index 24 and
						// its comboWindow field sits at index 34.
						defs[i][j] = new UnitDef(UnitDef.DEFS[i][2 + j * 11], UnitDef.DEFS[i][2 + j * 11 + 1], UnitDef.DEFS[i][2 + j * 11 + 2], UnitDef.DEFS[i][2 + j * 11 + 3], UnitDef.DEFS[i][2 + j * 11 + 4], UnitDef.DEFS[i][2 + j * 11 + 5], UnitDef.DEFS[i][2 + j * 11 + 6], UnitDef.DEFS[i][2 + j * 11 + 7], UnitDef.DEFS[i][2 + j * 11 + 8], UnitDef.DEFS[i][2 + j * 11 + 9], UnitDef.DEFS[i][2 + j * 11 + 10]);
					}
				}
				return defs;
			}
			// Index 0 never reaches this line because it returned above, and index 2 reads group
			// 4. Any index of 4 or more, or a negative one, throws ArrayIndexOutOfBoundsException
			// at the TYPE_INDEX lookup.
			final UnitDef[][] defs = new UnitDef[UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]].length][];
			for (int k = 0; k < defs.length; ++k) {
				final int count = UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][1];
				defs[k] = new UnitDef[count];
				// Example: index 3 selects group 6, whose row 0 has count 3, so three UnitDefs are
				// built. The first reads slots 16, 0, 2, 0, 0, 0, 0, 80, 15, 0, 15, giving
				// sequenceId 16, damagePercent 80, health 15, solid false and mobile true.
				for (int l = 0; l < count; ++l) {
					defs[k][l] = new UnitDef(UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 1], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 2], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 3], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 4], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 5], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 6], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 7], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 8], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 9], UnitDef.LEVEL_DEFS[UnitDef.TYPE_INDEX[index]][k][2 + l * 11 + 10]);
				}
			}
			return defs;
		}
		// Reached for any nonzero direct, positive or negative; from here only index matters.
		final UnitDef[][] defs = new UnitDef[UnitDef.LEVEL_DEFS[index].length][];
		for (int i = 0; i < defs.length; ++i) {
			// Here index selects the LEVEL_DEFS group directly, so an index of 10 or more throws
			// ArrayIndexOutOfBoundsException.
			final int count = UnitDef.LEVEL_DEFS[index][i][1];
			defs[i] = new UnitDef[count];
			// Example with direct 1 and index 0: group 0, row 0 has count 1, and its record 10, 1,
			// 0, 0, 0, 0, 1, 65, 0, 1, 10 gives solid true, mobile false, damagePercent 65 and
			// health 0.
			for (int j = 0; j < count; ++j) {
				defs[i][j] = new UnitDef(UnitDef.LEVEL_DEFS[index][i][2 + j * 11], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 1], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 2], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 3], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 4], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 5], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 6], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 7], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 8], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 9], UnitDef.LEVEL_DEFS[index][i][2 + j * 11 + 10]);
			}
		}
		return defs;
	}

	static {
		// Row ids run 0 to 19 in order. Rows 0 to 3 hold 3, 4, 5 and 7 records, and every later
		// row holds 2.
		UnitDef.DEFS = new int[][] { { 0, 3, 9, 0, 1, 2, 2, 0, 0, 65, 10, 0, 20, 10, 0, 1, 0, 0, 0, 0, 100, 10, 0, 20, 11, 2, 2, 2, 2, 0, 0, 140, 10, 0, 20 }, { 1, 4, 9, 0, 1, 2, 2, 0, 0, 65, 10, 0, 20, 10, 0, 1, 0, 0, 0, 0, 80, 10, 0, 20, 12, 1, 1, 0, 0, 0, 1, 30, 15, 1, 20, 11, 2, 2, 2, 2, 0, 0, 140, 10, 0, 20 }, { 2, 5, 9, 0, 1, 2, 2, 0, 0, 65, 10, 0, 20, 10, 0, 1, 0, 0, 0, 0, 80, 10, 0, 20, 9, 0, 0, 0, 0, 0, 0, 100, 10, 0, 20, 12, 1, 1, 0, 0, 0, 1, 30, 15, 1, 20, 11, 2, 2, 2, 2, 0, 0, 140, 10, 0, 20 }, { 3, 7, 9, 0, 1, 2, 2, 0, 0, 60, 10, 0, 20, 10, 0, 1, 0, 0, 0, 0, 70, 10, 0, 20, 9, 0, 0, 0, 0, 0, 0, 85, 10, 0, 20, 12, 1, 1, 0, 0, 0, 1, 30, 10, 1, 20, 11, 3, 2, 2, 2, 0, 0, 100, 10, 0, 20, 13, 1, 0, 0, 0, 0, 0, 50, 1, 1, 20, 14, 1, 2, 3, 3, 2, 0, 80, 10, 1, 25 }, { 4, 2, 15, 1, 1, 0, 0, 0, 1, 50, 0, 1, 20, 30, 1, 2, 1, 1, 2, 1, 50, 10, 1, 20 }, { 5, 2, 16, 1, 1, 0, 0, 0, 1, 55, 0, 1, 20, 30, 1, 2, 1, 1, 2, 1, 50, 10, 1, 20 }, { 6, 2, 17, 1, 1, 0, 0, 0, 1, 60, 0, 1, 20, 30, 1, 2, 1, 1, 2, 1, 50, 10, 1, 20 }, { 7, 2, 17, 1, 1, 0, 0, 0, 1, 65, 0, 1, 20, 30, 1, 2, 1, 1, 2, 1, 55, 10, 1, 20 }, { 8, 2, 17, 1, 1, 0, 0, 0, 1, 70, 0, 1, 20, 30, 1, 2, 1, 1, 2, 1, 60, 10, 1, 20 }, { 9, 2, 26, 0, 0, 7, 0, 1, 1, 0, 0, 1, 20, 21, 1, 1, 0, 0, 0, 0, 40, 10, 1, 20 }, { 10, 2, 26, 0, 0, 7, 0, 0, 1, 0, 0, 1, 20, 22, 1, 1, 0, 0, 0, 0, 55, 10, 1, 20 }, { 11, 2, 26, 0, 0, 7, 0, 0, 1, 0, 0, 1, 20, 23, 1, 1, 0, 0, 0, 0, 70, 10, 1, 20 }, { 12, 2, 26, 0, 0, 7, 0, 0, 1, 0, 0, 1, 20, 23, 1, 1, 0, 0, 0, 0, 75, 10, 1, 20 }, { 13, 2, 26, 0, 0, 7, 0, 0, 1, 0, 0, 1, 20, 23, 1, 1, 0, 0, 0, 0, 80, 10, 1, 20 }, { 14, 2, 25, 0, 0, 7, 0, 0, 1, 0, 10, 1, 20, 18, 1, 1, 1, 0, 0, 1, 50, 10, 1, 20 }, { 15, 2, 25, 0, 0, 7, 0, 0, 1, 0, 10, 1, 20, 19, 1, 1, 1, 0, 0, 1, 50, 10, 1, 20 }, { 16, 2, 25, 0, 0, 7, 0, 0, 1, 0, 10, 1, 20, 20, 1, 1, 1, 0, 0, 1, 50, 10, 1, 20 }, { 17, 2, 25, 0, 0, 7, 0, 0, 1, 0, 10, 1, 20, 20, 1, 1, 1, 0, 0, 1, 50, 10, 1, 20 }, { 18, 2, 25, 0, 0, 7, 0, 0, 1, 0, 10, 1, 20, 20, 1, 1, 1, 0, 0, 1, 50, 10, 1, 20 }, { 19, 2, 27, 0, 0, 7, 0, 0, 1, 0, 0, 1, 20, 24, 1, 2, 3, 3, 2, 1, 50, 0, 1, 20 } };
		// The ten groups hold 8, 5, 6, 5, 6, 10, 7, 2, 2 and 1 rows; record counts vary from row
		// to row even within a group.
		UnitDef.LEVEL_DEFS = new int[][][] { { { 0, 1, 10, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10 }, { 1, 1, 10, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10 }, { 2, 1, 10, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10 }, { 3, 1, 9, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10 }, { 4, 1, 9, 1, 0, 0, 0, 0, 1, 65, 0, 1, 10 }, { 5, 1, 17, 2, 1, 0, 0, 0, 1, 100, 10, 1, 15 }, { 6, 1, 0, 2, 1, 0, 0, 0, 1, 80, 15, 1, 20 }, { 7, 1, 0, 2, 1, 0, 1, 0, 1, 100, 15, 1, 20 } }, { { 0, 2, 9, 0, 0, 0, 0, 0, 1, 50, 0, 1, 10, 10, 2, 1, 1, 1, 0, 1, 100, 0, 1, 20 }, { 1, 2, 9, 0, 0, 0, 0, 0, 1, 50, 0, 1, 10, 11, 2, 1, 1, 1, 0, 1, 120, 0, 1, 35 }, { 2, 2, 9, 0, 0, 0, 0, 0, 1, 50, 0, 1, 10, 12, 1, 1, 1, 1, 0, 1, 50, 0, 1, 20 }, { 3, 3, 24, 0, 0, 0, 0, 0, 1, 50, 0, 1, 10, 10, 2, 1, 1, 1, 0, 1, 100, 0, 1, 20, 27, 0, 0, 0, 0, 0, 1, 50, 0, 1, 20 }, { 4, 3, 24, 0, 0, 0, 0, 0, 1, 50, 0, 1, 10, 11, 2, 1, 1, 1, 0, 1, 120, 0, 1, 35, 27, 0, 0, 0, 0, 0, 1, 50, 0, 1, 20 } }, { { 0, 1, 9, 2, 0, 0, 0, 0, 1, 100, 0, 1, 20 }, { 1, 1, 10, 2, 0, 0, 0, 0, 1, 100, 0, 1, 35 }, { 2, 1, 11, 1, 1, 1, 1, 0, 1, 50, 15, 1, 35 }, { 3, 1, 12, 2, 2, 2, 2, 0, 1, 250, 15, 1, 35 }, { 4, 1, 0, 2, 1, 0, 0, 0, 1, 80, 15, 1, 20 }, { 5, 1, 0, 2, 1, 0, 1, 0, 1, 100, 15, 1, 20 } }, { { 0, 1, 9, 2, 1, 1, 1, 0, 1, 150, 15, 1, 25 }, { 1, 1, 10, 1, 1, 0, 0, 0, 1, 60, 20, 1, 20 }, { 2, 1, 11, 0, 2, 2, 2, 0, 1, 50, 10, 1, 25 }, { 3, 1, 13, 1, 1, 0, 1, 2, 1, 20, 0, 1, 20 }, { 4, 1, 12, 0, 0, 0, 0, 0, 1, 0, 0, 1, 10 } }, { { 0, 3, 15, 0, 2, 1, 1, 0, 1, 100, 20, 0, 35, 10, 0, 1, 0, 0, 0, 1, 150, 20, 0, 30, 11, 2, 2, 1, 1, 0, 1, 200, 20, 0, 35 }, { 1, 3, 15, 0, 2, 1, 1, 0, 1, 100, 20, 0, 35, 10, 0, 1, 0, 0, 0, 1, 150, 20, 0, 30, 11, 2, 2, 1, 1, 0, 1, 200, 20, 0, 35 }, { 2, 3, 15, 0, 2, 1, 1, 0, 1, 100, 20, 0, 35, 10, 0, 1, 0, 0, 0, 1, 150, 20, 0, 30, 11, 2, 2, 1, 1, 0, 1, 200, 20, 0, 35 }, { 3, 3, 15, 0, 2, 1, 1, 0, 1, 100, 20, 0, 35, 10, 0, 1, 0, 0, 0, 1, 150, 20, 0, 30, 11, 2, 2, 1, 1, 0, 1, 200, 20, 0, 35 }, { 4, 2, 13, 0, 0, 7, 0, 1, 1, 100, 15, 1, 35, 12, 1, 1, 1, 1, 0, 1, 150, 13, 1, 25 }, { 5, 1, 9, 2, 2, 1, 1, 0, 1, 120, 20, 0, 35 } }, { { 0, 1, 9, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20 }, { 1, 1, 9, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20 }, { 2, 1, 9, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20 }, { 3, 1, 9, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20 }, { 4, 2, 12, 0, 0, 7, 0, 0, 1, 10, 10, 1, 20, 10, 0, 1, 1, 0, 0, 1, 20, 10, 1, 20 }, { 5, 1, 16, 0, 0, 0, 0, 0, 0, 10, 10, 0, 20 }, { 6, 1, 11, 0, 0, 0, 0, 0, 0, 10, 10, 1, 20 }, { 7, 1, 13, 0, 0, 1, 0, 0, 0, 40, 5, 1, 20 }, { 8, 1, 14, 2, 1, 0, 0, 0, 0, 140, 15, 1, 20 }, { 9, 1, 15, 0, 0, 0, 0, 0, 0, 0, 0, 1, 20 } }, { { 0, 3, 16, 0, 2, 0, 0, 0, 0, 80, 15, 0, 15, 10, 0, 0, 0, 0, 0, 0, 100, 10, 0, 15, 11, 3, 1, 1, 0, 0, 0, 120, 10, 0, 20 }, { 1, 3, 16, 0, 2, 0, 0, 0, 0, 80, 15, 0, 15, 10, 0, 0, 0, 0, 0, 0, 100, 10, 0, 15, 11, 3, 1, 1, 0, 0, 0, 120, 10, 0, 20 }, { 2, 3, 16, 0, 2, 0, 0, 0, 0, 80, 15, 0, 15, 10, 0, 0, 0, 0, 0, 0, 100, 10, 0, 15, 11, 3, 1, 1, 0, 0, 0, 120, 10, 0, 20 }, { 3, 3, 16, 0, 2, 0, 0, 0, 0, 80, 15, 0, 15, 10, 0, 0, 0, 0, 0, 0, 100, 10, 0, 15, 11, 3, 1, 1, 0, 0, 0, 120, 10, 0, 20 }, { 4, 2, 13, 0, 0, 7, 0, 0, 1, 65, 10, 1, 20, 12, 1, 1, 1, 0, 0, 1, 100, 0, 1, 20 }, { 5, 2, 9, 0, 1, 0, 0, 0, 0, 80, 15, 0, 10, 11, 2, 1, 1, 0, 0, 0, 100, 10, 0, 20 }, { 6, 1, 9, 0, 1, 0, 0, 0, 0, 80, 15, 0, 15 } }, { { 0, 1, 9, 0, 0, 0, 0, 0, 1, 100, 15, 1, 20 }, { 1, 1, 10, 2, 0, 0, 0, 0, 1, 120, 15, 1, 20 } }, { { 0, 1, 9, 0, 0, 0, 0, 0, 0, 100, 15, 1, 20 }, { 1, 2, 9, 2, 0, 0, 0, 0, 0, 120, 15, 1, 20, 9, 2, 0, 0, 0, 0, 0, 120, 15, 1, 20 } }, { { 0, 1, 9, 2, 0, 0, 0, 0, 1, 100, 15, 1, 20 } } };
		// Entry 0 is never read, because index 0 goes to DEFS. Groups 0 to 3 and 7 to 9 are
		// reached only with a nonzero direct.
		UnitDef.TYPE_INDEX = new int[] { 0, 5, 4, 6 };
	}
}
