package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveStoreTest {

    /** Starts the game and waits for the main menu; from then on frames are painted only by the test. */
    static GameHarness startAtMenu() {
        GameHarness h = GameHarness.start();
        GameHarness.waitUntil("main menu", () -> GameConfig.menuState == 1, 10000);
        GameCanvas.repaintPaused = true;
        h.frame();
        return h;
    }

    /** Main menu: the first key opens it; a held down key moves on the second frame; confirm. */
    private static void chooseContinue(GameHarness h) {
        h.key(-5);
        h.press(-2);
        h.frame();
        h.frame();
        h.release(-2);
        h.key(-5);
    }

    @Test
    public void savedGameContinuesAfterRestartAndLoadsAfterGameOver() {
        // Empties the record store, so no earlier test's save can be continued.
        GameHarness.clearRms();
        GameHarness h = startAtMenu();
        h.key(-5);
        h.key(-5);                        // 初入江湖
        PlayerStats.level = 5;
        PlayerStats.money = 777;
        PlayerStats.addItem(12);
        PlayerStats.addQuest(3);
        QuestData.rewardTable[3][QuestData.flagColumn] = 1;
        PlayerStats.equipIds[3] = 41;     // 体魄+2: a higher max HP
        // Totals are recomputed before HP is filled, so the max includes the equipment and hp
        // holds that higher value.
        PlayerStats.computeTotalStats();
        PlayerStats.addHp(PlayerStats.getMaxHp());
        int hp = PlayerStats.getCurrentHp();
        GameConfig.menuState = 2;         // the player menu, as -7 on the map opens it
        h.frame();
        for (int i = 0; i < 7; i++) {
            h.key(-2);
        }
        h.key(-5);                        // row 7: save
        h.key(-5);                        // dismisses 保存完毕
        h.key(-2);
        h.key(-5);                        // row 8: quit
        h.key(-6);
        assertEquals(1, GameConfig.menuState);

        // A new run of the phone starts from the class defaults.
        PlayerStats.resetAll();
        PlayerStats.computeTotalStats();
        PlayerStats.saveExists = false;
        h = startAtMenu();
        chooseContinue(h);
        // State 23 is where both continue and the game-over load lead.
        assertEquals(23, GameConfig.menuState);
        assertEquals(5, PlayerStats.level);
        assertEquals(777, PlayerStats.money);
        assertEquals(1, PlayerStats.getItemCount(12));
        assertEquals(3, PlayerStats.questIds[0]);
        assertEquals(1, QuestData.rewardTable[3][QuestData.flagColumn]);
        assertEquals(hp, PlayerStats.getCurrentHp());

        // Game over, then 读取记录, with the totals still those of less equipment.
        PlayerStats.equipIds[3] = 0;
        PlayerStats.computeTotalStats();
        PlayerStats.addHp(-hp);
        PlayerStats.money = 0;
        GameConfig.menuState = 9;
        h.frame();
        h.key(-5);
        assertEquals(23, GameConfig.menuState);
        assertEquals(777, PlayerStats.money);
        assertEquals(41, PlayerStats.equipIds[3]);
        assertEquals(hp, PlayerStats.getCurrentHp());
    }

    @Test
    public void nothingToContinueBeforeTheFirstSave() {
        GameHarness.clearRms();
        PlayerStats.saveExists = false;  // a phone that never ran the game
        GameHarness h = startAtMenu();
        assertFalse(PlayerStats.saveExists);
        chooseContinue(h);
        // Without a save, continue does nothing and the main menu stays.
        assertEquals(1, GameConfig.menuState);
        GameConfig.menuState = 9;         // game over: 读取记录 gives 无法读取记录
        h.frame();
        h.key(-5);
        assertEquals(9, GameConfig.menuState);
        h.key(-5);                        // dismisses the message
        assertTrue(SaveStore.loadGame(0));   // the first run stored the default state, not a save
        assertFalse(PlayerStats.saveExists);
    }
}
