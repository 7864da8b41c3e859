package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A battle (GameCanvas state 27) played in the emulator through BattleScreen's own keys.
 */
public class BattleTest {
    private GameHarness game;

    // A new game's player at full HP and MP meets the given monsters (1-based ids, 0 empty).
    private void startBattle(final int[] monsters) {
        game = GameHarness.start();
        GameHarness.waitUntil("main menu", () -> GameConfig.menuState == 1, 10000);
        // Set-up runs on the display's serial thread, and the test waits until it has finished
        // before going on.
        onGameThread(() -> {
            PlayerStats.resetAll();
            PlayerStats.computeTotalStats();
            PlayerStats.addHp(PlayerStats.getMaxHp());
            PlayerStats.addMp(PlayerStats.getMaxMp());
            GameCanvas.sceneType = 1;
            GameCanvas.sceneParams = monsters;
            GameConfig.menuState = 27;
        });
        for (int f = 0; f < 150; ++f) { // loading, one resource group a frame
            game.frame();
        }
    }

    private void onGameThread(Runnable r) {
        final boolean[] done = new boolean[1];
        game.display.callSerially(() -> {
            r.run();
            // The flag is written and read under the same lock, so the waiting thread sees the
            // write.
            synchronized (done) { done[0] = true; }
        });
        GameHarness.waitUntil("set-up on the event thread", () -> { synchronized (done) { return done[0]; } }, 10000);
    }

    @Test
    public void dashSkillCostsMpAndWinningGivesExperienceAndMoney() {
        startBattle(new int[]{1, 0, 0, 0});
        int exp = PlayerStats.experience, level = PlayerStats.level, money = PlayerStats.money;
        int cost = -1;
        // '#' holds skill 2 (the dash) on a new game; face right and left in turn and dash
        for (int frames = 0, turn = 0; PlayerStats.experience == exp && PlayerStats.level == level && frames < 4000; ++turn) {
            // 54 is '6' (right) and 52 is '4' (left).
            game.key(turn % 2 == 0 ? 54 : 52);
            int mp = PlayerStats.getCurrentMp();
            // 35 is '#'. The MP before and after the first press that makes skill 2 active gives
            // its cost, measured only once.
            game.key(35);
            if (PlayerStats.activeSkill == 2 && cost < 0) {
                cost = mp - PlayerStats.getCurrentMp();
            }
            // This waits for the skill to end, for at least 10 and at most 120 frames.
            for (int f = 0; f < 120 && (PlayerStats.activeSkill != 0 || f < 10); ++f, ++frames) {
                game.frame();
            }
        }
        assertEquals(25, cost);
        assertTrue(PlayerStats.experience > exp || PlayerStats.level > level);
        assertTrue(PlayerStats.money > money);
    }

    @Test
    public void potionKeyTakesOneUnitAndEmptiesTheLastOne() {
        startBattle(new int[]{1, 0, 0, 0});
        onGameThread(() -> {
            PlayerStats.autoUse[0] = 0; // no automatic potion
            PlayerStats.bagSlots = new int[20][2];
            PlayerStats.bagSlots[0] = new int[]{1, 2}; // key 7 holds item 1 on a new game
            PlayerStats.bagSlots[1] = new int[]{1, 1};
            PlayerStats.bagSlots[2] = new int[]{5, 5};
        });
        // 55 is '7'. Item 1 starts at 3 units over two slots, so one use leaves 2.
        game.key(55);
        assertEquals(2, PlayerStats.getTotalItemCount(1));
        for (int f = 0; f < 1000 && PlayerStats.getTotalItemCount(1) == 2; ++f) {
            game.frame(); // the first potion's glow, then the key again
            game.key(55);
        }
        // Two uses out of three empty one of the item-1 slots, so only two slots still count as
        // owned.
        assertEquals(1, PlayerStats.getTotalItemCount(1));
        assertEquals(2, PlayerStats.countOwnedItems());
    }

    @Test
    public void deathWithoutReviveEndsInTheGameOverMenu() {
        startBattle(new int[]{5, 0, 0, 0});
        onGameThread(() -> {
            PlayerStats.autoUse[0] = 0; // no automatic potion
            // This leaves HP at exactly 1.
            PlayerStats.addHp(1 - PlayerStats.getCurrentHp());
        });
        game.press(54); // walk towards the monster
        for (int f = 0; f < 60; ++f) {
            game.frame();
        }
        game.release(54);
        for (int f = 0; f < 6000 && PlayerStats.getCurrentHp() > 0; ++f) {
            game.frame();
        }
        assertEquals(0, PlayerStats.getCurrentHp());
        for (int f = 0; f < 100; ++f) { // blink and particles, then the revive offer
            game.frame();
        }
        // The right soft key answers no to the revive offer, which should lead to menu state 9.
        game.key(-7); // 否
        for (int f = 0; f < 10 && GameConfig.menuState != 9; ++f) {
            game.frame();
        }
        assertEquals(9, GameConfig.menuState);
    }
}
