package unnamed;

import javax.microedition.lcdui.Canvas;

import main.MainMIDlet;

/**
 * Orders one product by paid SMS through the payment screen and reports the outcome only through
 * RewardScreen.state: 0 while waiting, 3 when every paid message went out, 2 otherwise.
 */
final class VerifyThread extends Thread {
    private Canvas canvas;
    private String product;

    VerifyThread(Canvas canvas, String product) {
        // Cleared before the thread starts, so an earlier outcome never answers this order.
        RewardScreen.state = 0;
        this.canvas = canvas;
        this.product = product;
    }

    public final void run() {
        SmsPaymentScreen screen = SmsPaymentScreen.getInstance(MainMIDlet.instance, "YOUR_GAME_ID");
        screen.resetScreen();
        // 2 yuan: one paid message at the built-in price. Leaving the form shows the canvas again
        // (a second setCurrent of the same canvas would hide it in the emulator).
        screen.allowInput(this.canvas, "", this.product, 2, 0, 0);
        screen.smsState.start();
        // The thread polls every 100 ms until the payment screen finishes. An interrupt only cuts
        // one sleep short and does not end the wait.
        while (!screen.finished) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // A payment that sent no message is never a success.
        if (screen.pendingDone && screen.sentCount > 0) {
            // 3 needs both the pending flag and at least one sent message.
            RewardScreen.state = 3;
        } else {
            RewardScreen.state = 2;
        }
    }
}
