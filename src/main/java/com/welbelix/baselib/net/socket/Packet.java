package com.welbelix.baselib.net.socket;

/**
 * One socket message as text.
 */
public class Packet {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
