/*
 * Shared mutable static settings that screens read and write: screen size, frame delay, menu state
 * and flags.
 */
package unnamed;

public final class GameConfig {
    public static boolean soundEnabled = false;
    public static byte menuState = 0;
    public static boolean running = true;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static long frameDelay = 30L;
}
