package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import community.CommunityServer;

/** The community screen against the community stand-in on 127.0.0.1 (the port /h.ko names). */
public class CommunityTest {
    /**
     * Key codes as GameHarness.press sends them: up, down, left, right, fire and the left soft
     * key.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;
    private static CommunityServer server;
    private static GameHarness h;
    private CommunityCanvas c;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class on the fixed default port, so accounts persist between
        // tests; each test uses its own phone number and game id.
        server = new CommunityServer(CommunityServer.DEFAULT_PORT);
        server.start();
        // One game for the whole class; each test opens a new community screen on it.
        h = GameHarness.start();
    }

    @AfterClass
    public static void stopServer() {
        // Only the server stops; the emulator and its in-memory record stores stay up for the rest
        // of the JVM.
        server.stop();
    }

    /** With a password of 20 characters, the most the register form takes. */
    @Test
    public void registerThenLogIn() throws Exception {
        open("reg");
        register("13800000001", "ann", "pw345678901234567890");
        assertTrue(c.loggedIn);
        command("\u8fd4\u56de"); // leave the security-question form unanswered

        open("reg2");
        logIn("13800000001", "pw345678901234567890");
        GameHarness.waitUntil("logged in", () -> c.loggedIn && ((Number) field("menuState")).intValue() == 1, 10000);
        profilePanel();
        assertEquals("ann", ((String[]) field("infoLines"))[0]);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // Registers the account straight over HTTP, so the screen's only request is the refused
        // login. Opening and closing the stream is enough to send it.
        new URL("http://127.0.0.1:" + CommunityServer.DEFAULT_PORT + "/jk/zc.aspx?un=13800000002&pa=right&nc=bob&tid=x")
                .openStream().close();
        open("refused");
        logIn("13800000002", "wrong");
        // errorCode stays 0 until an answer arrives; also waiting for busy to clear means the
        // flags below are read after the request has ended.
        GameHarness.waitUntil("answer", () -> c.errorCode != 0 && !c.busy, 10000);
        assertEquals(1, c.errorCode); // "wrong account or password"
        assertTrue(c.loggingIn);
        assertFalse(c.loggedIn);
    }

    @Test
    public void voteUpRaisesTheCount() throws Exception {
        open("vote");
        register("13800000003", "cat", "pw34");
        command("\u8fd4\u56de");
        profilePanel(); // it holds the voter's uid
        assertEquals("\u597d\u6e38\u620f,\u6211\u9876\uff01(0)", commentRow0());
        keys(DOWN, DOWN, DOWN, FIRE); // activate label, tab strip, first comment row: vote up
        GameHarness.waitUntil("count shown", () -> commentRow0().endsWith("(1)"), 10000);
    }

    @Test
    public void gameDetailWithPicture() throws Exception {
        server.addGame("detail", "\u6d4b\u8bd5\u6e38\u620f");
        open("detail");
        keys(UP, FIRE); // the players-online ticker: refresh
        connect();
        // The test takes errorCode 2 with busy cleared as the end of the refresh.
        GameHarness.waitUntil("refresh", () -> c.errorCode == 2 && !c.busy, 10000);
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN); // through the login panel to the tab strip
        for (int i = 0; i < 3; i++) { // to "newest", where the game just entered is first
            // Each RIGHT waits until the previous tab change has stopped scrolling.
            GameHarness.waitUntil("tab " + i, () -> !(Boolean) field("scrolling"), 5000);
            keys(RIGHT);
        }
        GameHarness.waitUntil("tab 3", () -> commentRow0().equals("\u6d4b\u8bd5\u6e38\u620f"), 5000);
        keys(DOWN, FIRE);
        GameHarness.waitUntil("detail", () -> c.client.getLastResponse() != null
                && c.client.getLastResponse().startsWith("\u300a\u6d4b\u8bd5\u6e38\u620f\u300b") && !c.busy, 10000);
        assertNotNull(c.client.picture);
    }

    /** The most-voted tab (2) with ten games, each row with a detail link on its up votes and its down votes
     *  in column 2, paints all ten rows, also once a game's detail popup is closed. */
    @Test
    public void mostVotedTabPaintsTenRows() throws Exception {
        for (int i = 0; i < 10; i++) {
            server.addGame("top" + i, "\u6e38\u620f" + i);
        }
        open("top0");
        keys(UP, FIRE);
        connect();
        GameHarness.waitUntil("refresh", () -> c.errorCode == 2 && !c.busy, 10000);
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        for (int i = 0; i < 2; i++) {
            GameHarness.waitUntil("tab " + i, () -> !(Boolean) field("scrolling"), 5000);
            keys(RIGHT);
        }
        // Waits for the list of tab 2 to be loaded, so the frame below paints it before
        // listMaxRows is read.
        GameHarness.waitUntil("tab 2", () -> (Integer) field("tabIndex") == 2 && (Integer) field("loadStage") == 1, 5000);
        h.frame();
        assertEquals(10, field("listMaxRows"));
        keys(DOWN, FIRE);
        GameHarness.waitUntil("detail", () -> ((Number) field("screenState")).intValue() == 2
                && ((Number) field("subState")).intValue() >= 2 && c.client.getLastResponse().startsWith("\u300a"), 10000);
        // -7 is the right soft key.
        h.press(-7); // back
        h.frame();
        assertEquals(10, field("listMaxRows"));
    }

    /** A cached comment list with a comment too long for the parser is drawn empty. */
    @Test
    public void unreadableCommentListIsDrawnEmpty() throws Exception {
        // 80 copies of one character, longer than the comment parser reads.
        String comment = new String(new char[80]).replace('\0', '\u597d');
        byte[] doc = ("s0=[0|0|1|]s1=[\u597d\u6e38\u620f,\u6211\u9876\uff01(0)+++\u5dee\u6e38\u620f,\u6211\u8e29\uff01(0)|"
                + "\u70b9\u51fb\u83b7\u53d6\u6700\u65b0\u8bc4\u8bba|ann{U:10001}+" + comment + "|0|0|0|0|]").getBytes("UTF-8");
        // Written before open(), so the new screen finds it at start. Record 1 is the list, record
        // 2 a single '|'. The store is in memory and outlives this test, so later screens in this
        // JVM see it too.
        RecordStore store = RecordStore.openRecordStore("ko_rmslong", true); // the cache of an earlier session
        store.addRecord(doc, 0, doc.length);
        store.addRecord(new byte[] {'|'}, 0, 1);
        store.closeRecordStore();
        open("long");
        GameHarness.waitUntil("list parsed", () -> (Integer) field("loadStage") == 1, 5000);
        h.frame();
        assertEquals(0, ((String[][][]) field("commentData")).length);
    }

    /** Opens a new community screen for a game id of its own, as main menu item 5 does for the game's. */
    private void open(String tid) throws Exception {
        // instance is cleared first, so the read after launch cannot return the previous test's
        // screen.
        Field instance = CommunityCanvas.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CommunityCanvas.launch(h.midlet, h.canvas, "\u7384\u5929\u4ed9\u4fa0\u4f20", 2, tid, false);
        c = (CommunityCanvas) instance.get(null);
        GameHarness.waitUntil("community shown", () -> h.display.getCurrent() == c, 5000);
    }

    /** The register form (bottom tab 2), then the network notice; returns on the security-question form. */
    private void register(String phone, String nickname, String password) throws Exception {
        // From the screen's first focus, three downs reach bottom tab 2.
        keys(DOWN, DOWN, DOWN, FIRE);
        GameHarness.waitUntil("register form", () -> h.display.getCurrent() instanceof Form, 5000);
        Form form = (Form) h.display.getCurrent();
        ((TextField) form.get(1)).setString(nickname);
        ((TextField) form.get(2)).setString(phone);
        ((TextField) form.get(3)).setString(password);
        ((TextField) form.get(4)).setString(password);
        command("\u6ce8\u518c");
        connect();
        GameHarness.waitUntil("security question form", () -> h.display.getCurrent() instanceof Form, 10000);
    }

    /** Account and password typed into their boxes, then bottom tab 1 and the network notice. */
    private void logIn(String phone, String password) throws Exception {
        // FIRE opens the account box; DOWN, FIRE the password box; DOWN, FIRE bottom tab 1.
        keys(FIRE);
        type(phone);
        keys(DOWN, FIRE);
        type(password);
        keys(DOWN, FIRE);
        connect();
    }

    private void type(String text) throws Exception {
        GameHarness.waitUntil("text box", () -> h.display.getCurrent() instanceof TextBox, 5000);
        ((TextBox) h.display.getCurrent()).setString(text);
        command("\u786e\u5b9a");
    }

    /** Accepts the network notice shown before the first request ("connect" on the left soft key). */
    private void connect() {
        // subState 2 or more is read as the notice being up.
        GameHarness.waitUntil("network notice", () -> ((Number) field("subState")).intValue() >= 2, 5000);
        h.press(LEFT_SOFT);
    }

    /** The logged-in panel with the player's profile. The screen goes idle after a frame or two, and the
     *  panel shrinks into place one step per frame, so it can take a few keys (left does nothing here). */
    private void profilePanel() throws Exception {
        // At most 50 tries 100 ms apart, about 5 s.
        for (int i = 0; i < 50 && field("infoLines") == null; i++) {
            keys(LEFT);
            Thread.sleep(100);
        }
        assertNotNull("profile panel", field("infoLines"));
    }

    private void keys(int... codes) {
        for (int code : codes) {
            // Each key first waits for the community screen, as a form or text box may still be in
            // front of it.
            GameHarness.waitUntil("community screen", () -> h.display.getCurrent() == c, 5000);
            h.press(code);
        }
    }

    private void command(String label) throws Exception {
        Displayable d = h.display.getCurrent();
        // Displayable has no public way to list its commands; this reads the implementation's own
        // getCommands.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object o : (Vector<?>) commands.invoke(d)) {
            if (((Command) o).getLabel().equals(label)) {
                // Dispatched to c directly, with d as the source, rather than through the display.
                c.commandAction((Command) o, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    private String commentRow0() {
        String[][][] rows = (String[][][]) field("commentData");
        // null before a list is parsed gives "", so waits can poll this.
        return rows == null ? "" : rows[0][0][0];
    }

    private Object field(String name) {
        try {
            Field f = CommunityCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(c);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
