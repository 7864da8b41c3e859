package unnamed;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: runs main.MainMIDlet in MicroEmulator inside this JVM, headless, on the system class loader, so
 * tests see the game's static state. One emulator per JVM; its record stores live in memory (nothing is written
 * under user.home) and outlive MIDlet restarts: start() again is the phone starting the game again. The game
 * runs on its own threads (its frame loop asks for a repaint every GameConfig.frameDelay ms, and the emulator's
 * event thread paints); keys and frames sent here run on that event thread, in turn with the game's own.
 */
final class GameHarness {
    static final int W = 240, H = 320;
    private static Common emulator;
    private static MemoryRecordStoreManager rms;

    final MainMIDlet midlet;
    final Display display;
    final GameCanvas canvas;

    private GameHarness(MainMIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        // startApp holds the splash for 2 s, hence the 10 s limit.
        waitUntil("GameCanvas shown", () -> display.getCurrent() instanceof GameCanvas, 10000);
        this.canvas = (GameCanvas) display.getCurrent();
    }

    /** Starts a fresh MainMIDlet (destroying the running one) on the same record stores and returns once its
     *  GameCanvas is current (startApp holds the splash for 2 s). GameConfig.menuState and GameCanvas.repaintPaused
     *  are set back to their first values; every other static field keeps its value, as nothing reloads the classes. */
    static synchronized GameHarness start() {
        System.setProperty("java.awt.headless", "true");
        // Emulator and record store manager are built once per JVM; later calls only restart the
        // MIDlet on them.
        if (emulator == null) {
            emulator = new Common(new Context());
            rms = new MemoryRecordStoreManager();
            emulator.setRecordStoreManager(rms);
            // --usesystemclassloader loads the game from the test's class loader, so tests and
            // game share the same static fields.
            emulator.initParams(new ArrayList<String>(Arrays.asList("--usesystemclassloader",
                    "--resizableDevice", "" + W, "" + H, "main.MainMIDlet")),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        // Cleared so the check below sees the instance this start sets, not the previous one.
        MainMIDlet.instance = null;
        GameConfig.menuState = 0;
        GameCanvas.repaintPaused = false;
        emulator.initMIDlet(true);
        // A failed start shows only in the log; this check makes it fail the test.
        if (MainMIDlet.instance == null || MIDletBridge.getCurrentMIDlet() != MainMIDlet.instance) {
            throw new IllegalStateException("MainMIDlet did not start (see the log above)");
        }
        return new GameHarness(MainMIDlet.instance);
    }

    /** Deletes every record store: call before start() for a phone that never ran the game. */
    static void clearRms() {
        // null before the first start(): no stores yet.
        if (rms != null) rms.deleteStores();
    }

    /** True while this MIDlet is the emulator's running MIDlet (false once it called notifyDestroyed). */
    boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** A key press, to the current screen (the GameCanvas, or a Canvas the game put in its place), as the phone
     *  sends it: '0'..'9' are 48..57, '*' 42, '#' 35; up -1, down -2, left -3, right -4, fire -5, left soft
     *  key -6, right soft key -7. Returns once the screen has handled it. */
    void press(int keyCode) {
        onCurrent("keyPressed", int.class, Integer.valueOf(keyCode));
    }

    /** A key release, as press. */
    void release(int keyCode) {
        onCurrent("keyReleased", int.class, Integer.valueOf(keyCode));
    }

    /** One tap: press, then release. */
    void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Paints one frame of the current screen into a fresh 240x320 image and returns it. */
    Image frame() {
        Image img = Image.createImage(W, H);
        onCurrent("paint", Graphics.class, img.getGraphics());
        return img;
    }

    /** Calls a Canvas method of the current screen on the event thread and waits for it; what it throws is
     *  rethrown here (and does not end the event thread). */
    private void onCurrent(String name, Class<?> type, Object arg) {
        // Arrays so the callback can hand back results. failed is written before done is set under
        // the lock, and read only after done is seen true under it, so the write is visible here.
        final Throwable[] failed = new Throwable[1];
        final boolean[] done = new boolean[1]; // both guarded by done
        // Queued on the event thread, so keys and paints never run at the same time as the game's
        // own paints.
        display.callSerially(() -> {
            try {
                // Looked up on Canvas so the protected methods can be reached; invoke still runs
                // the screen's override.
                Method m = Canvas.class.getDeclaredMethod(name, type);
                m.setAccessible(true);
                // The current screen is read when the call runs, not when it is queued.
                m.invoke(display.getCurrent(), arg);
            } catch (InvocationTargetException e) {
                // Unwrapped so the test sees the game's own exception.
                failed[0] = e.getCause();
            } catch (Throwable t) {
                failed[0] = t;
            }
            synchronized (done) { done[0] = true; }
        });
        waitUntil(name + " on the event thread", () -> { synchronized (done) { return done[0]; } }, 10000);
        // Unchecked throwables are rethrown as they are; checked ones are wrapped.
        if (failed[0] instanceof RuntimeException) throw (RuntimeException) failed[0];
        if (failed[0] instanceof Error) throw (Error) failed[0];
        if (failed[0] != null) throw new RuntimeException(failed[0]);
    }

    /** Waits until cond holds; after timeoutMs fails with an AssertionError naming what. */
    static void waitUntil(String what, BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is tested before the deadline, so a condition true at the last poll still
        // passes; it is polled every 10 ms.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The headless device, as org.microemu.app.Headless builds it, platformRequest answering false. */
    private static final class Context implements EmulatorContext {
        private final DisplayComponent displayComponent = new NoUiDisplayComponent();
        private final InputMethod inputMethod = new J2SEInputMethod();
        private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        private final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return displayComponent; }
        public InputMethod getDeviceInputMethod() { return inputMethod; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fontManager; }
        public InputStream getResourceAsStream(String name) { return GameHarness.class.getResourceAsStream(name); }
        public boolean platformRequest(String url) { return false; }
    }
}
