/*
 * Converts between Packet objects and raw data and logs each conversion. Outgoing packets become
 * the bytes of their string data. Incoming bytes are decoded as UTF-8 into a new Packet, and
 * incoming strings are wrapped as they are.
 */
package com.welbelix.baselib.net.socket;

import com.welbelix.baselib.utils.LogTools;

import java.io.UnsupportedEncodingException;

public class PacketHelper {
    public static final String TAG = "PacketHelper";

    public static byte[] sendPacket(Packet packet) {
        LogTools.debug(TAG, "sendPacket:" + packet.getData());
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
        return packet.getData().getBytes();
    }

    public static Packet parsePacket(byte[] data) {
        Packet packet = new Packet();
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            packet.setData(new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogTools.debug(TAG, "parsePacket bytes:" + packet.getData());
        return packet;
    }

    public static Packet parsePacket(String data) {
        Packet packet = new Packet();
        packet.setData(data);
        LogTools.debug(TAG, "parsePacket:" + packet.getData());
        return packet;
    }
}
