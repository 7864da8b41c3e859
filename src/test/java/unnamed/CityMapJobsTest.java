package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The city map's jobs from a new game, through its own keys (5 = 53 talks and confirms). */
public class CityMapJobsTest {

    /** New game from the title menu, intro skipped, map-name banner dismissed: level 0 at 18,10. */
    private static GameHarness newGame() {
        GameHarness g = GameHarness.start();
        GameHarness.waitUntil("title menu", () -> GameConfig.menuState == 1, 10000);
        g.frame();
        g.key(53); // opens the menu
        g.key(53); // New game
        GameHarness.waitUntil("intro", () -> GameConfig.menuState == 16, 5000);
        g.frame();
        g.key(-6); // skip
        GameHarness.waitUntil("city map", () -> GameConfig.menuState == 23, 5000);
        arrive(g);
        return g;
    }

    /** Waits for the map to be (re)built, then for it to load, and dismisses its banner with a key. */
    static void arrive(GameHarness g) {
        // introShown must first go false, or the banner flag left over from the previous map would
        // end the wait at once.
        GameHarness.waitUntil("map rebuilt", () -> !CityMapScreen.introShown, 5000);
        long end = System.currentTimeMillis() + 10000;
        while (!CityMapScreen.introShown && System.currentTimeMillis() < end) {
            g.frame();
            // 48 is '0'. Any key dismisses the banner, so it is pressed each frame until the
            // banner is gone.
            g.key(48);
        }
        // Unlike confirmUntil, this fails by assertion after the 10 seconds instead of throwing.
        assertEquals(true, CityMapScreen.introShown);
    }

    /** Puts the player where an exit would: level, cell and facing (0 up), then arrives there. */
    private static void moveTo(GameHarness g, int level, int x, int y, int facing) {
        // needReset makes the map rebuild at these values, as an exit does.
        GameCanvas.levelStats = new int[]{level, x, y, facing};
        GameCanvas.needReset = true;
        arrive(g);
    }

    /** Presses 5, a frame apart, until done holds. */
    private static void confirmUntil(GameHarness g, String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            g.key(53);
            g.frame();
        }
    }

    @Test
    public void walkingOntoAnExitChangesLevelAndItsExitLeadsBack() {
        GameHarness g = newGame();
        moveTo(g, 0, 12, 1, 0); // below the item shop's door, facing it
        // -1 is up. It is held until the level index changes.
        g.press(-1);
        GameHarness.waitUntil("item shop", () -> GameCanvas.levelStats[0] == 1, 5000);
        g.release(-1);
        arrive(g);
        // The shop's exit back is at 12,22, and it returns the player to 12,1 in the city.
        assertEquals(12, Fighter.posX);
        assertEquals(22, Fighter.row);
        g.press(-2); // the first frame turns the player down, the next steps onto the door
        GameHarness.waitUntil("city", () -> GameCanvas.levelStats[0] == 0, 5000);
        g.release(-2);
        arrive(g);
        assertEquals(12, Fighter.posX);
        assertEquals(1, Fighter.row);
    }

    @Test
    public void questIsTakenAndHandedInForItsReward() {
        GameHarness g = newGame();
        moveTo(g, 0, 10, 20, 0); // below the giver of quest 0 (code 1 at 10,19), facing him
        final int[] quest = QuestData.getRewardRow(0);
        // The row is read live, so flag 1 in it shows that the quest was taken.
        confirmUntil(g, "quest taken", () -> quest[QuestData.flagColumn] == 1);
        assertEquals(0, PlayerStats.questIds[0]);
        // What BattleScreen's quest code does when the last needed target item drops.
        quest[QuestData.countColumn] = quest[QuestData.requiredColumn];
        quest[QuestData.flagColumn] = 2;
        final int money = PlayerStats.money;
        confirmUntil(g, "reward", () -> PlayerStats.money == money + quest[QuestData.rewardAmountColumn]);
        assertEquals(3, quest[QuestData.flagColumn]);
        assertEquals(-1, PlayerStats.questIds[0]);
    }

    @Test
    public void bossStandsOnItsLevelAndFightsOnlyOnceItsQuestIsTaken() {
        GameHarness g = newGame();
        moveTo(g, 12, 21, 11, 0); // below the boss's cell before its quest is taken
        // Ten confirms with nobody on the boss's cell must leave the map state and input
        // unchanged.
        for (int i = 0; i < 10; i++) {
            g.key(53);
            g.frame();
        }
        assertEquals(23, GameConfig.menuState); // nobody there talks or fights
        assertFalse(Fighter.inputLocked);
        moveTo(g, 0, 21, 9, 0); // below the giver of quest 10 (code 9 at 21,8), facing him
        final int[] quest = QuestData.getRewardRow(10);
        confirmUntil(g, "quest taken", () -> quest[QuestData.flagColumn] == 1);
        moveTo(g, 12, 21, 11, 0); // below its boss (code 110 at 21,10, battle value 101)
        g.press(-1); // the boss stands in the way
        for (int i = 0; i < 20; i++) {
            g.frame();
        }
        g.release(-1);
        // Row 11 unchanged shows that the boss blocked the step up.
        assertEquals(11, Fighter.row);
        confirmUntil(g, "boss battle", () -> GameConfig.menuState == 27);
        // sceneParams hold 1-based ids, so battle value 101 appears as 102.
        assertEquals(102, GameCanvas.sceneParams[2]);
    }

    @Test
    public void walkingOnAnEncounterLevelMeetsItsMonsters() {
        GameHarness g = newGame();
        moveTo(g, 6, 1, 6, 3); // a row open from x 1 to 22
        int key = -4;
        g.press(key);
        long end = System.currentTimeMillis() + 30000;
        while (GameConfig.menuState != 27) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no encounter");
            }
            g.frame();
            // The direction flips only at the row's ends, once the fighter is in mode 4. -7 - key
            // swaps -4 and -3.
            if (Fighter.mode == 4 && Fighter.posX == (key == -4 ? 22 : 1)) {
                g.release(key);
                key = -7 - key; // right -4, left -3
                g.press(key);
            }
        }
        g.release(key);
        int[] pool = MapLoader.getEncounterPool(6);
        for (int slot = 0; slot < GameCanvas.sceneParams.length; slot++) {
            // Each slot is either 0 (empty) or an id from the pool plus 1.
            boolean ok = GameCanvas.sceneParams[slot] == 0;
            for (int i = 0; i < pool.length; i++) {
                ok |= GameCanvas.sceneParams[slot] == pool[i] + 1;
            }
            assertTrue("slot " + slot + ": " + GameCanvas.sceneParams[slot], ok);
        }
    }

    @Test
    public void itemShopBuysAndSells() {
        GameHarness g = newGame();
        moveTo(g, 1, 4, 7, 0); // below the shopkeeper (code 1000)
        confirmUntil(g, "shop", () -> GameConfig.menuState == 28);
        g.frame();
        // 100 is exactly enough for one of item 1.
        PlayerStats.money = 100; // one of the first item on the list, item 1 at 100
        int owned = PlayerStats.getTotalItemCount(1);
        // -5 is the confirm key here: the first press opens the quantity dialog and the second
        // buys.
        g.key(-5); // buy: the quantity dialog opens at 0
        g.press(-1); // up: one more
        g.frame();
        g.release(-1);
        g.key(-5);
        assertEquals(0, PlayerStats.money);
        assertEquals(owned + 1, PlayerStats.getTotalItemCount(1));
        // 42 is '*', which switches to sell mode.
        g.key(42); // sell mode: the bag's first row is item 1, sold for 10
        g.key(-5);
        assertEquals(10, PlayerStats.money);
        assertEquals(owned, PlayerStats.getTotalItemCount(1));
        g.key(-7);
        assertEquals(23, GameConfig.menuState);
    }

    @Test
    public void starInTheBuyDialogStillBuys() {
        GameHarness g = newGame();
        moveTo(g, 1, 4, 7, 0);
        confirmUntil(g, "shop", () -> GameConfig.menuState == 28);
        g.frame();
        PlayerStats.money = 100;
        int owned = PlayerStats.getTotalItemCount(1);
        g.key(-5); // the quantity dialog
        g.press(-1);
        g.frame();
        g.release(-1);
        // '*' must not switch modes while the dialog is open, so the next -5 still completes the
        // purchase.
        g.key(42); // the mode key while the dialog is open
        g.key(-5);
        assertEquals(0, PlayerStats.money);
        assertEquals(owned + 1, PlayerStats.getTotalItemCount(1));
    }

    @Test
    public void innTakes20AndRestoresHpAndMp() {
        GameHarness g = newGame();
        moveTo(g, 3, 12, 11, 0); // below the innkeeper (code 2000)
        // The inn's 20 leaves 10, which is what confirmUntil waits for.
        PlayerStats.money = 30;
        // HP and MP are lowered by one, so a full restore can be seen.
        PlayerStats.addHp(-1);
        PlayerStats.addMp(-1);
        confirmUntil(g, "paid", () -> PlayerStats.money == 10);
        long end = System.currentTimeMillis() + 10000;
        while (PlayerStats.getCurrentHp() < PlayerStats.getMaxHp() && System.currentTimeMillis() < end) {
            g.frame(); // the sleep animation, then any key wakes
            g.key(48);
        }
        assertEquals(PlayerStats.getMaxHp(), PlayerStats.getCurrentHp());
        assertEquals(PlayerStats.getMaxMp(), PlayerStats.getCurrentMp());
    }

    @Test
    public void scrollingUpAfterASideStepShowsAnEmptyCellBlack() {
        GameHarness.start();
        // A new mutable image is white, so every non-empty cell draws white.
        Image tile = Image.createImage(16, 16); // one white tile
        int[][][] layer = new int[1][40][20];
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 20; x++) {
                // The layer is indexed [y][x]: 40 rows of 20 cells.
                layer[0][y][x] = y == 14 && x == 5 ? 0 : 1; // cell 5,14 is empty
            }
        }
        MapView view = new MapView(tile, layer, 0, 25); // rows 15 to 35 in view
        Image screen = Image.createImage(GameHarness.W, GameHarness.H);
        view.handleKey(-4, Fighter.scrollSpeed); // a step right, as the city map walks
        view.paint(screen.getGraphics());
        view.handleKey(-1, Fighter.scrollSpeed); // then up: row 14 enters at the top
        view.paint(screen.getGraphics());
        int[] rgb = new int[1];
        // This samples the middle of cell 5, shifted left by one side step, in the top pixel row
        // where row 14 has just entered. The mask drops alpha, so black reads 0.
        screen.getRGB(rgb, 0, 1, 5 * 16 - Fighter.scrollSpeed + 8, 1, 1, 1);
        assertEquals(0, rgb[0] & 0xFFFFFF);
    }
}
