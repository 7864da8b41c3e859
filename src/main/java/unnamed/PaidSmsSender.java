package unnamed;

import javax.microedition.lcdui.StringItem;

/**
 * Sends the paid messages of the SMS payment form, one per call, and shows the count of the
 * messages that went out on the form's text.
 */
final class PaidSmsSender {
    private StringItem progress;
    private SmsSender sender = new SmsSender();
    private int sentCount;

    PaidSmsSender(StringItem progress) {
        this.progress = progress;
    }

    /** Throws when the message does not go out. */
    final void send(String destNumber, String body) {
        this.sender.sendSms(destNumber, body);
        // The count rises only after sendSms returns. A throw leaves both count and text
        // unchanged, so the text counts only messages that went out.
        ++this.sentCount;
        this.progress.setText("已发送" + this.sentCount + "条短信");
    }

    final int getSentCount() {
        return this.sentCount;
    }
}
