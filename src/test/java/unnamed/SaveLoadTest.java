package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {
    private static String state() {
        AiController h = GameGlobals.playerStats;
        StringBuilder s = new StringBuilder();
        s.append("lv").append(h.level).append(" exp").append(h.experience).append(" hp").append(h.hp)
                .append(" mp").append(h.mp).append(" sp").append(h.spirit)
                .append(" gold").append(AiController.gold).append(" ess").append(AiController.essence)
                .append(" st").append(AiController.stageIndex).append(" w").append(AiController.formLevels[1])
                .append(" e").append(AiController.formEssence[2]).append(" coins").append(GameGlobals.coinCount)
                .append(" task").append(GameGlobals.taskStates[2].value).append(" skill").append(GameGlobals.skillLevels[1])
                .append(" map").append(GameMap.currentLevel).append(",").append(GameMap.row).append(",").append(GameMap.col)
                .append(" flag").append(GameHelper.getCached("t3flag") == null ? -1 : GameHelper.getCached("t3flag").getValue())
                .append(" inv");
        for (int i = 0; i < GameGlobals.inventory.items.size(); i++) {
            s.append(' ').append(((Item) GameGlobals.inventory.items.elementAt(i)).index);
        }
        return s.toString();
    }

    @Test
    public void slotReadsBackWhatWasSaved() throws Exception {
        final GameCanvas2 g = RoomExitTest.inRoom();
        AiController h = GameGlobals.playerStats;
        int[] was = {h.level, h.experience, h.hp, h.mp, h.spirit, AiController.gold, AiController.essence,
                AiController.stageIndex, AiController.formLevels[1], AiController.formEssence[2], GameGlobals.coinCount,
                GameGlobals.taskStates[2].value, GameGlobals.skillLevels[1]};
        Inventory inventory = GameGlobals.inventory;
        try {
            check(g, h);
        } finally {
            h.setupUnit(0, was[0]);
            h.experience = was[1];
            h.hp = was[2];
            h.mp = was[3];
            h.spirit = was[4];
            AiController.gold = was[5];
            AiController.essence = was[6];
            AiController.stageIndex = was[7];
            AiController.formLevels[1] = was[8];
            AiController.formEssence[2] = was[9];
            GameGlobals.coinCount = was[10];
            GameGlobals.taskStates[2].value = was[11];
            GameGlobals.skillLevels[1] = was[12];
            GameGlobals.inventory = inventory;
            GameGlobals.flagTable.remove("t3flag");
        }
    }

    private static void check(GameCanvas2 g, AiController h) throws Exception {
        h.setupUnit(0, 7);
        h.experience = 33;
        h.hp = 21;
        h.mp = 12;
        h.spirit = 44;
        AiController.gold = 1234;
        AiController.essence = 56;
        AiController.stageIndex = 4;
        AiController.formLevels[1] = 2;
        AiController.formEssence[2] = 9;
        GameGlobals.coinCount = 77;
        GameGlobals.taskStates[2].value = 1;
        GameGlobals.skillLevels[1] = 3;
        GameGlobals.flagTable.put("t3flag", new CachedItem("t3flag", 5));
        GameGlobals.inventory = new Inventory();
        GameGlobals.inventory.addItem(new Item(5));
        GameGlobals.inventory.addItem(new Item(1));
        GameGlobals.inventory.addItem(new Item(5));
        int heroTileX = g.mapState.getMainHero().x / GameMap2.tileSize;
        String saved = state();
        g.saveManager.saveSlot(0);

        h.setupUnit(0, 2);
        AiController.gold = 0;
        AiController.essence = 0;
        AiController.stageIndex = 0;
        AiController.formLevels[1] = 0;
        AiController.formEssence[2] = 0;
        GameGlobals.coinCount = 0;
        GameGlobals.taskStates[2].value = 0;
        GameGlobals.skillLevels[1] = -1;
        GameGlobals.flagTable.remove("t3flag");
        GameGlobals.inventory = new Inventory();
        GameMap.loadLevel(GameMap.currentLevel == 1 ? 2 : 1);

        g.saveManager.loadSlot(0);
        assertEquals(saved, state());
        assertTrue((Boolean) Game.get(g.mapState.map, "useSavedPos"));
        assertEquals(heroTileX, Game.get(g.mapState.map, "savedX"));

        // The slot list the title screen shows is read from the record's header.
        GameGlobals.slotNames[0] = GameGlobals.slotLevels[0] = null;
        Method m = GameGlobals.class.getDeclaredMethod("loadSlot", int.class, String.class);
        m.setAccessible(true);
        assertEquals(Boolean.TRUE, m.invoke(null, 0, "rpg72_0"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        assertEquals(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ".",
                GameGlobals.slotNames[0]);
        assertEquals("等级:7", GameGlobals.slotLevels[0]);
        assertEquals(GameGlobals.worldMapPhase, GameGlobals.slotPhases[0]);
    }

    @Test
    public void aMissingSlotLoadsNothingAndAFailedSaveKeepsTheSlotList() throws Exception {
        GameCanvas2 g = RoomExitTest.inRoom();
        String prefix = GameGlobals.recordStorePrefix;
        boolean valid = GameGlobals.slotValid[0];
        String name = GameGlobals.slotNames[0];
        int gold = AiController.gold;
        try {
            GameGlobals.recordStorePrefix = "t3none_";
            g.saveManager.loadSlot(0);
            assertEquals(gold, AiController.gold);
            // a store whose record 1 is gone refuses the write of record 1
            RecordStore broken = RecordStore.openRecordStore("t3broken_0", true);
            broken.addRecord(new byte[1], 0, 1);
            broken.addRecord(new byte[1], 0, 1);
            broken.deleteRecord(1);
            broken.closeRecordStore();
            GameGlobals.recordStorePrefix = "t3broken_";
            GameGlobals.slotValid[0] = false;
            g.saveManager.saveSlot(0);
            assertFalse(GameGlobals.slotValid[0]);
            assertSame(name, GameGlobals.slotNames[0]);
        } finally {
            GameGlobals.recordStorePrefix = prefix;
            GameGlobals.slotValid[0] = valid;
        }
    }
}
