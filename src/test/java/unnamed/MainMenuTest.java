package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The splash, the main menu's jobs and the ending, through the game's own keys (5 = 53 confirms, -7 back). */
public class MainMenuTest {

    /** The main menu: the first key opens it, each down key held two frames moves one item, 5 confirms. */
    private static void choose(GameHarness h, int item) {
        // The first 5 opens the menu, then each item takes one down held two frames.
        h.key(53);
        for (int i = 0; i < item; i++) {
            hold(h, -2, 2);
        }
        h.key(53);
        // One frame lets the chosen screen run before the test reads it.
        h.frame();
    }

    /** Holds a key for n frames. */
    private static void hold(GameHarness h, int key, int n) {
        h.press(key);
        for (int i = 0; i < n; i++) {
            h.frame();
        }
        h.release(key);
    }

    /** The right soft key (返回) leads back to the main menu. */
    private static void back(GameHarness h) {
        h.key(-7);
        assertEquals(1, GameConfig.menuState);
        h.frame();
    }

    /** The scroll offset of the screen in the given GameCanvas field. */
    private static int offset(GameHarness h, String screen) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(screen);
        f.setAccessible(true);
        // Every screen type read here has an int scrollOffset.
        Field o = f.getType().getDeclaredField("scrollOffset");
        o.setAccessible(true);
        return o.getInt(f.get(h.canvas));
    }

    @Test
    public void splashIgnoresKeysAndGivesWayToTheMainMenu() {
        GameHarness h = GameHarness.start();
        assertEquals(0, GameConfig.menuState);
        h.frame();
        // Ignored: the splash leaves by itself.
        h.key(53);
        assertEquals(0, GameConfig.menuState);
        GameHarness.waitUntil("main menu", () -> GameConfig.menuState == 1, 5000);
        h.frame();
    }

    @Test
    public void newGameStoryScrollsFastForwardsAndSkipsIntoTheCity() throws Exception {
        GameHarness h = SaveStoreTest.startAtMenu();
        // Set to 9 so the reset to 1 below shows.
        PlayerStats.level = 9;
        choose(h, 0);
        assertEquals(16, GameConfig.menuState);
        assertEquals(1, PlayerStats.level);           // a new game starts from the first stats
        int start = offset(h, "introScreen");
        for (int i = 0; i < 8; i++) {
            h.frame();                                // by itself 4 px every fourth frame
        }
        // 8 frames at 4 px every fourth frame: 2 steps, 8 px.
        assertEquals(start + 8, offset(h, "introScreen"));
        hold(h, 53, 4);                               // 快进: 8 px a frame
        // 4 held frames at 8 px: 8 + 32 = 40 past start.
        assertEquals(start + 40, offset(h, "introScreen"));
        h.key(-6);                                    // 跳过
        h.frame();
        assertEquals(23, GameConfig.menuState);
        CityMapJobsTest.arrive(h);
        assertEquals(0, GameCanvas.levelStats[0]);
        assertEquals(18, Fighter.posX);
        assertEquals(10, Fighter.row);
    }

    @Test
    public void storyEndsByItselfIntoTheCity() {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 0);
        h.press(53);
        for (int i = 0; i < 500 && GameConfig.menuState == 16; i++) {
            h.frame();
        }
        h.release(53);
        assertEquals(23, GameConfig.menuState);
        CityMapJobsTest.arrive(h);
    }

    @Test
    public void settingsVolumeHeldRightAndLeftStopsAt100And0() {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 2);
        assertEquals(5, GameConfig.menuState);
        // Starting from 10 makes the counts below exact.
        GameCanvas.musicVolume = 10;
        hold(h, -4, 5);                               // not editing yet: nothing
        assertEquals(10, GameCanvas.musicVolume);
        h.key(53);                                    // 修改
        hold(h, -4, 5);                               // 1 a frame at first
        // 5 frames at 1 each: 10 + 5 = 15.
        assertEquals(15, GameCanvas.musicVolume);
        hold(h, -4, 150);                             // then faster, up to 100
        assertEquals(100, GameCanvas.musicVolume);
        hold(h, -3, 150);
        assertEquals(0, GameCanvas.musicVolume);
        h.key(-7);                                    // 确定 ends editing
        assertEquals(5, GameConfig.menuState);
        back(h);
        // Put back, as static fields carry into later tests.
        GameCanvas.musicVolume = 10;
    }

    @Test
    public void helpScrollsWhileHeldBetweenTopAndEnd() throws Exception {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 3);
        assertEquals(6, GameConfig.menuState);
        assertEquals(0, offset(h, "helpPage"));
        hold(h, -2, 3);
        h.frame();                                    // released: stays
        // 3 held frames gave 24 px, 8 a frame; 2 frames up below give 16.
        assertEquals(24, offset(h, "helpPage"));
        hold(h, -2, 60);
        int end = offset(h, "helpPage");
        hold(h, -2, 1);                               // held at the end of the text
        assertEquals(end, offset(h, "helpPage"));
        assertTrue(end > 24);
        hold(h, -1, 2);
        assertEquals(end - 16, offset(h, "helpPage"));
        hold(h, -1, 60);
        assertEquals(0, offset(h, "helpPage"));
        back(h);
    }

    /** The about text is shorter than the view: held keys leave it in place, whole inside the view. */
    @Test
    public void aboutTextStaysInsideTheViewWhenHeld() throws Exception {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 4);
        assertEquals(7, GameConfig.menuState);
        h.frame();
        // 10 minus the offset is where the text's top is drawn.
        int top = 10 - offset(h, "infoPanel");
        hold(h, -2, 5);
        assertEquals(top, 10 - offset(h, "infoPanel"));
        hold(h, -1, 5);
        assertEquals(top, 10 - offset(h, "infoPanel"));
        assertTrue(top >= 6 && top + WrappedText.maxY <= GameConfig.screenHeight - 34);
        back(h);
    }

    @Test
    public void communityItemOpensTheCommunity() {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 5);                                 // its frame hands off and returns to state 1
        assertEquals(1, GameConfig.menuState);
        GameHarness.waitUntil("community shown", () -> h.display.getCurrent() instanceof CommunityCanvas, 5000);
    }

    @Test
    public void quitEndsTheMidlet() {
        GameHarness h = SaveStoreTest.startAtMenu();
        choose(h, 6);
        // Quit calls notifyDestroyed, so the harness no longer sees this MIDlet running.
        assertFalse(h.running());
    }

    @Test
    public void endingShowsTheTeaserThenAnyKeyReturnsToTheMenu() {
        GameHarness h = SaveStoreTest.startAtMenu();
        GameConfig.menuState = 22;                    // as BattleScreen does when quest item 111 drops
        hold(h, 53, 10);                              // keys are ignored while the story scrolls
        assertEquals(22, GameConfig.menuState);
        int f = 0;
        for (; f < 1000 && GameConfig.menuState == 22; f++) {
            h.frame();
            h.key(53);
        }
        assertEquals(1, GameConfig.menuState);
        // More than 10 frames with a key every frame shows keys did not cut the story short.
        assertTrue(f > 10);
        h.frame();
    }
}
