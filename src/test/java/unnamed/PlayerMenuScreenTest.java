package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * PlayerStats and GameConfig are static, so every test first builds a new game and sets only the
 * stats it relies on.
 */
public class PlayerMenuScreenTest {
    private GameHarness h;

    /** A new game with the player menu open on row 0. */
    @Before
    public void openPlayerMenu() {
        h = SaveStoreTest.startAtMenu();
        // The first confirm opens the main menu and the second starts a new game.
        h.key(-5);
        h.key(-5);                        // 初入江湖
        GameConfig.menuState = 2;         // the player menu, as -7 on the map opens it
        h.frame();
    }

    private void openRow(int row) {
        for (int i = 0; i < row; i++) {
            h.key(-2);
        }
        h.key(-5);
        h.frame();
    }

    @Test
    public void potionRaisesHpAndIsUsedUp() {
        // This sets HP to exactly 20, so the 50 from the potion gives 70.
        PlayerStats.addHp(20 - PlayerStats.getCurrentHp());
        openRow(1);
        h.key(-5);
        h.frame();
        h.key(-5);                        // bag slot 0, 跌打酒 HP+50 X5: 使用
        assertEquals(70, PlayerStats.getCurrentHp());
        assertEquals(4, PlayerStats.bagSlots[0][1]);
    }

    @Test
    public void equippingChangesTotals() {
        PlayerStats.bagSlots = new int[20][2];
        PlayerStats.bagSlots[0] = new int[]{12, 1};   // 紫绶袍 力量+5; the worn 布袍 gives 2
        int strength = PlayerStats.totalStats[2];
        openRow(1);
        h.key(-5);
        h.frame();
        h.key(-5);                        // 装备
        assertEquals(12, PlayerStats.equipIds[1]);
        assertEquals(11, PlayerStats.bagSlots[0][0]);
        // Swapping 2 strength for 5 is a net gain of 3.
        assertEquals(strength + 3, PlayerStats.totalStats[2]);
    }

    @Test
    public void tidyingTheBagKeepsUnitsPast99() {
        PlayerStats.bagSlots = new int[20][2];
        PlayerStats.bagSlots[0] = new int[]{1, 60};
        PlayerStats.bagSlots[1] = new int[]{1, 50};
        openRow(1);                       // moving down onto the bag tidies it
        // 60 + 50 = 110 units. Slot 0 is capped at 99 and the other 11 stay in the bag.
        assertEquals(99, PlayerStats.bagSlots[0][1]);
        assertEquals(110, PlayerStats.getTotalItemCount(1));
    }

    @Test
    public void raisingAnArtSpendsPoints() {
        openRow(4);
        h.key(-5);
        h.frame();
        h.key(-5);                        // 伏龙破山 武功提升: (2*1+1)*20 points
        assertEquals(2, PlayerStats.skillLevels[0]);
        // Raising from level 1 costs (2*1+1)*20 = 60 of the 200 points.
        assertEquals(200 - 60, PlayerStats.skillPoints);
    }

    @Test
    public void aLaterUnlockedArtIsReachedPastALockedOne() {
        PlayerStats.skillUnlocked = new boolean[]{true, true, false, true};
        openRow(4);
        for (int i = 0; i < 3; i++) {     // down to the fourth row
            h.press(-2);
            h.frame();
            h.release(-2);
        }
        h.key(-5);
        h.frame();
        h.key(-5);                        // 万剑穿云 武功提升
        assertEquals(2, PlayerStats.skillLevels[3]);
        // Art 0 is unchanged, which shows the confirm landed on the fourth row and not the first.
        assertEquals(1, PlayerStats.skillLevels[0]);
    }

    @Test
    public void abandoningAQuestClearsIt() {
        PlayerStats.addQuest(3);
        QuestData.rewardTable[3][QuestData.flagColumn] = 1;
        openRow(5);
        h.key(-5);                        // the quest's detail
        h.frame();
        h.key(-5);                        // 放弃
        h.frame();
        h.key(-5);                        // 确定
        assertEquals(-1, PlayerStats.questIds[0]);
        assertEquals(0, QuestData.rewardTable[3][QuestData.flagColumn]);
    }

    @Test
    public void emptyQuestListTakesUpAndConfirm() {
        openRow(5);
        h.press(-1);                      // up wraps round a list with no quest
        h.frame();
        h.release(-1);
        h.key(-5);                        // no quest to open
        h.frame();
        // State 2 means the player menu is still shown and no quest detail opened.
        assertEquals(2, GameConfig.menuState);
    }
}
