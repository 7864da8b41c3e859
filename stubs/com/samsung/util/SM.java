/*
 * Stand-in for com.samsung.util.SM, the short message of a handset maker's SMS interface, which is
 * not part of MIDP and is not shipped with this project. It holds only the members the game calls.
 */
package com.samsung.util;

public class SM {
    String destAddress;
    String data;

    public SM() {
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public void setData(String data) {
        this.data = data;
    }
}
