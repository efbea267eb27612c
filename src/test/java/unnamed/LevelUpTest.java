package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LevelUpTest {
    private static int[] need;
    private boolean five, ten;

    /** Exp needed at level l, read from ZHUJIAOSHUZHI.bin (99 rows of 7 ints, column 6). */
    private static int need(int l) throws Exception {
        if (need == null) {
            DataInputStream in = new DataInputStream(LevelUpTest.class.getResourceAsStream("/ZHUJIAOSHUZHI.bin"));
            in.skipBytes(in.readInt());
            int[][] rows = new int[in.readInt()][7];
            need = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                for (int j = 0; j < 7; j++) {
                    rows[i][j] = in.readInt();
                }
                need[i] = rows[i][6];
            }
        }
        return need[l - 1];
    }

    @Before
    public void noBoost() {
        Game.start();
        five = AiController.boostFive;
        ten = AiController.boostTen;
        AiController.boostFive = AiController.boostTen = false;
    }

    @After
    public void restore() {
        AiController.boostFive = five;
        AiController.boostTen = ten;
    }

    @Test
    public void levelsUpAtTheTableThresholdKeepingTheExcess() throws Exception {
        AiController a = new AiController();
        a.setupUnit(0, 1);
        assertEquals(need(1), a.levelUpExp);
        a.addExperience(need(1) - 1);
        assertEquals(1, a.level);
        assertFalse(a.leveledUp);
        a.addExperience(1 + need(2) + 5);
        assertEquals(3, a.level);
        assertEquals(5, a.experience);
        assertEquals(need(3), a.levelUpExp);
        assertTrue(a.leveledUp);
        a.setupUnit(0, 99);
        a.addExperience(need(99) * 2 + 1);
        assertEquals(99, a.level);
        assertEquals(1, a.experience);
    }

    @Test
    public void boostFiveMultipliesByFiveAndBoostTenWinsOverIt() throws Exception {
        AiController a = new AiController();
        a.setupUnit(0, 1);
        int n = need(1) / 20;
        AiController.boostFive = true;
        a.addExperience(n);
        assertEquals(5 * n, a.experience);
        AiController.boostTen = true;
        a.addExperience(n);
        assertEquals(15 * n, a.experience);
        a.addExperience(need(1) / 10);
        assertEquals(2, a.level);
    }
}
