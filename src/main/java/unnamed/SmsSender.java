/*
 * Sends one text message through the handset SMS API. sendSms records the address and body, then
 * trySend builds the message and sends it, turning any exception into false. On success the count
 * goes up and an empty string is returned.
 */
package unnamed;

import com.samsung.util.SM;
import com.samsung.util.SMS;

public final class SmsSender {
	private int sentCount;
	private String messageBody;
	private String destAddress;

	SmsSender() {
	}

	public final String sendSms(String address, String body) {
		try {
			messageBody = body;
			destAddress = address;
			boolean sent = trySend(destAddress, messageBody);

			if (sent) {
				sentCount++;
				return "";
			}

			// A failed send comes out as a bare Exception, which sneakyThrow passes on unchecked.
			throw new Exception();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private static boolean trySend(String address, String body) {
		boolean sent = false;
		try {
			SM sm = new SM();
			sm.setDestAddress(address);
			sm.setData(body);
			SMS.send(sm);
			sent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sent;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
