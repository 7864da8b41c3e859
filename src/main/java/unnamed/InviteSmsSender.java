package unnamed;

/**
 * Sends the friend invite of the community (the friend's phone number and the invite text) as one
 * short message.
 */
final class InviteSmsSender {

    /** Throws when the message does not go out. */
    final void send(String number, String text) {
        // A new SmsSender is made for every message; nothing is kept between sends.
        new SmsSender().sendSms(number, text);
    }
}
