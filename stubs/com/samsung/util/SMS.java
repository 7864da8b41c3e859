/*
 * Stand-in for com.samsung.util.SMS, the sender of a handset maker's SMS interface, which is not
 * part of MIDP and is not shipped with this project. Like a machine without an SMS service it
 * refuses every message, so no paid message ever leaves; only a test may let it accept.
 */
package com.samsung.util;

import java.io.IOException;

public class SMS {
    private static boolean available;

    /** Only tests call this; the game never does. */
    public static void setAvailable(boolean available) {
        SMS.available = available;
    }

    public static void send(SM sm) throws IOException {
        if (!available) {
            throw new IOException("no SMS service");
        }
        if (sm.destAddress == null || sm.destAddress.length() == 0 || sm.data == null) {
            throw new IOException("no address or no text");
        }
    }
}
