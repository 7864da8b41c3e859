package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.samsung.util.SMS;

import community.CommunityServer;

/**
 * The paid orders (reward shop and revive) through VerifyThread, the payment screens and the SMS
 * stand-in. The unpaid reward order takes its plan from the tariff check, answered by the community
 * stand-in as in the README's run; elsewhere the check reaches its hosts only through a proxy on
 * 127.0.0.1 where nothing listens, so it fails and the form pays with the stored or built-in plan.
 */
public class PaymentTest {
    private static String proxyHost, proxyPort;
    private GameHarness h;

    @BeforeClass
    public static void proxy() throws Exception {
        // Saved to put back after the class; null means the property was unset and is cleared
        // then.
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        // Port 0 gives a free local port; closing the socket leaves nothing listening where the
        // proxy points.
        ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + free.getLocalPort());
        free.close();
    }

    @AfterClass
    public static void restore() {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
    }

    private static void restore(String key, String value) {
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    @Before
    public void startGame() {
        h = GameHarness.start();
        // The payment screen is a static single instance: point it at the game started again.
        SmsPaymentScreen.getInstance(h.midlet, "YOUR_GAME_ID").midlet = h.midlet;
    }

    @Test
    public void unpaidRewardFailsAndGrantsNothing() throws Exception {
        // The build's proxy, so the tariff check reaches the community server.
        restore(); // the build's proxy: the community stand-in
        CommunityServer server = new CommunityServer(CommunityServer.DEFAULT_PORT);
        server.start();
        try {
            int money = PlayerStats.money;
            orderMoney();
            pay();
            assertEquals(1, SmsPaymentScreen.getInstance(h.midlet, "YOUR_GAME_ID").smsState.stage);
            assertEquals(2, RewardScreen.state);
            h.key(-5);
            assertEquals(money, PlayerStats.money);
        } finally {
            server.stop();
            // Re-reads the now-restored build values, so the saved ones stay correct for
            // restore().
            proxy();
        }
    }

    @Test
    public void paidOrdersGrantTheRewardAndTheRevive() {
        // Messages are sent only while this is on; turned off in finally so other tests stay
        // unpaid.
        SMS.setAvailable(true);
        try {
            int money = PlayerStats.money;
            orderMoney();
            pay();
            assertEquals(3, RewardScreen.state);
            h.key(-5);
            // The fourth reward is 5000 coins.
            assertEquals(money + 5000, PlayerStats.money);

            dieInBattle();
            h.press(-6);
            pay();
            assertEquals(3, RewardScreen.state);
            h.key(-5);
            assertEquals(PlayerStats.getMaxHp(), PlayerStats.getCurrentHp());
            assertEquals(PlayerStats.getMaxMp(), PlayerStats.getCurrentMp());
        } finally {
            SMS.setAvailable(false);
        }
    }

    @Test
    public void staleSuccessDoesNotReviveTheNextOrder() {
        BattleScreen battle = dieInBattle();
        // A success left over from an earlier order.
        RewardScreen.state = 3;
        // Straight to the battle: the payment screen may already stand in front of the game.
        battle.keyPressed(-6);
        // Fire before the new order has an outcome must not revive.
        battle.keyPressed(-5); // before the order has an outcome
        assertEquals(0, PlayerStats.getCurrentHp());
        pay();
        // The unpaid outcome replaces the stale 3.
        assertEquals(2, RewardScreen.state);
        battle.keyPressed(-5);
        assertEquals(0, PlayerStats.getCurrentHp());
    }

    /** Reward shop: the fourth reward (5000 coins), its detail, send. */
    private void orderMoney() {
        GameConfig.menuState = 11;
        h.frame();
        h.key(-2);
        h.key(-2);
        h.key(-2);
        h.key(-5);
        h.press(-5); // the payment screen takes the release
    }

    /** Battle until loaded, then the player dies: the revive dialog is up. */
    private BattleScreen dieInBattle() {
        GameCanvas.sceneType = 3;
        GameCanvas.sceneParams = new int[] { 1, 0, 0, 0 };
        GameConfig.menuState = 27;
        // Battle loading can be slow, hence the 30 s limit.
        GameHarness.waitUntil("battle loaded", () -> {
            Object battle = get(h.canvas, "battleScreen");
            return battle != null && (Boolean) get(battle, "loaded");
        }, 30000);
        BattleScreen battle = (BattleScreen) get(h.canvas, "battleScreen");
        // What an enemy's last hit sets, in an order the frame loop cannot read as "revive refused".
        set(battle, "canRevive", Boolean.FALSE);
        set(battle, "deathPending", Boolean.TRUE);
        ((Fighter) get(battle, "player")).finished = true;
        // Subtracting the current values brings HP and MP to 0.
        PlayerStats.addHp(-PlayerStats.getCurrentHp());
        PlayerStats.addMp(-PlayerStats.getCurrentMp());
        return battle;
    }

    /** Passes the online check (offline it fails twice, then pays directly), confirms the form, waits for the
     *  messages, goes back, and returns once the order has its outcome and the game is shown again. */
    private void pay() {
        SmsPaymentScreen s = SmsPaymentScreen.getInstance(h.midlet, "YOUR_GAME_ID");
        // Each time the online check shows its failure status, retry is pressed, until the payment
        // form is current.
        GameHarness.waitUntil("payment form", () -> {
            Displayable shown = h.display.getCurrent();
            String status = s.smsState.statusItem == null ? null : s.smsState.statusItem.getText();
            if (shown != null && shown == s.smsState.displayable && status != null && status.startsWith("联网失败")) {
                s.smsState.commandAction(s.smsState.retryCommand, shown);
            }
            return shown != null && shown == s.form;
        }, 20000);
        s.commandAction(new Command("确定", Command.OK, 1), s.form);
        GameHarness.waitUntil("messages sent or refused", () -> {
            String text = ((StringItem) s.form.get(0)).getText();
            return text.indexOf("成功!") >= 0 || text.indexOf("未支付") >= 0;
        }, 10000);
        s.commandAction(new Command("返回", Command.BACK, 1), s.form);
        // A state of 2 or more is an outcome: the tests read 2 as unpaid and 3 as paid.
        GameHarness.waitUntil("order outcome", () -> RewardScreen.state >= 2 && h.display.getCurrent() == h.canvas, 10000);
    }

    private static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
