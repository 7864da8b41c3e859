package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The online check that comes before an SMS payment: its state and its screen. ConnectChecker
 * asks for the tariff, writes the outcome on this screen and, once the plan has arrived, shows the
 * payment form.
 */
final class SmsState implements CommandListener {
    private SmsPaymentScreen owner;
    private ConnectChecker checker;
    int selectedIndex;
    int step;
    int state;
    /** Set from the tariff resource. */
    boolean defaultMode;
    /** Ends a check that gets no answer; ConnectChecker cancels it when the answer arrives. */
    Timer timer;
    /** Index of the host that answered, or -1. */
    byte connectResult;
    int retryCount;
    StringItem statusItem;
    Form displayable;
    /** "确定": check again; after the second failed round, pay with the stored or built-in plan. */
    Command retryCommand;
    /** "返回": leave without paying. */
    Command backCommand;
    /** 1 once the plan has arrived. */
    int stage;

    SmsState(SmsPaymentScreen owner) {
        this.owner = owner;
    }

    /** Shows the check screen and starts the check. */
    final void start() {
        this.statusItem = new StringItem("", "联网验证中，请稍后（本环节不收费）...");
        this.displayable = new Form("联网验证");
        this.displayable.append(this.statusItem);
        this.retryCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("返回", Command.BACK, 1);
        this.displayable.setCommandListener(this);
        // Both are reset here so a check screen opened again starts with fresh rounds.
        this.retryCount = 0;
        this.stage = 0;
        this.checker = new ConnectChecker(this.owner);
        this.checker.setTaskId(this.owner.storeName);
        String channel = this.owner.midlet.getAppProperty("CHID");
        // getAppProperty gives null when the descriptor has no CHID, and a fixed channel is used
        // then.
        this.checker.setChannelId(channel == null ? "022000" : channel);
        Display.getDisplay(this.owner.midlet).setCurrent(this.displayable);
        this.check();
    }

    private void check() {
        // The old timer is cancelled first so only one 30-second timeout is live per round.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            public void run() {
                SmsState.this.checker.closeAndCancel();
            }
        }, 30000L);
        this.checker.start();
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            // Stops the check in flight before leaving.
            this.checker.closeAndCancel();
            this.owner.returnToPrevious();
            return;
        }

        // Every command except back counts as a retry, and the retry command is taken off while
        // the new round runs.
        this.displayable.removeCommand(this.retryCommand);
        // retryCount is not raised here. With fewer than two rounds counted, check again;
        // otherwise go to the payment form.
        if (this.retryCount < 2) {
            this.statusItem.setText("联网验证中，请稍后（本环节不收费）...");
            this.check();
        } else {
            this.owner.updateDisplay(null, null);
            Display.getDisplay(this.owner.midlet).setCurrent(this.owner.form);
        }
    }
}
