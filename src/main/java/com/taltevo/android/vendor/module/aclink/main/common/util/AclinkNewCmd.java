package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.util.Base64;

import java.util.Arrays;

/**
 * Frames of the new door protocol. The server issues each command's content (Base64) for the
 * door; the app puts the command number and a zero byte before it and sends it in the same
 * packets as the old protocol (AclinkCmd.writeData). Replies start with the command number
 * and its status byte.
 */
public class AclinkNewCmd {

    public static final byte CMD_ACTIVE = 0x01;
    public static final byte CMD_OPEN_DOOR = 0x02;
    public static final byte CMD_OPEN_DOOR_V2 = 0x03;
    public static final byte CMD_SET_NAME = 0x08;
    public static final byte CMD_SET_SERVER_URL = 0x0b;
    public static final byte CMD_SET_WIFI = 0x0c;
    public static final byte CMD_GET_MSG = 0x0f;

    public interface OutPutCallback {
        void output(byte[] cmd);
    }

    public interface ReadCallback {
        void readCallback(byte result, int cmd, String name);
    }

    public static byte[][] cmd_Active(String val) {
        return command(CMD_ACTIVE, val);
    }

    public static byte[][] cmd_opendoor(String val) {
        return command(CMD_OPEN_DOOR, val);
    }

    public static byte[][] cmd_opendoorV2(String val) {
        return command(CMD_OPEN_DOOR_V2, val);
    }

    public static byte[][] cmd_SetName(String val) {
        return command(CMD_SET_NAME, val);
    }

    public static byte[][] cmd_SetServerUrl(String val) {
        return command(CMD_SET_SERVER_URL, val);
    }

    public static byte[][] cmd_SetWifi(String val) {
        return command(CMD_SET_WIFI, val);
    }

    public static byte[][] cmd_GetMsg(String val) {
        return command(CMD_GET_MSG, val);
    }

    private static byte[][] command(byte cmdNo, String val) {
        byte[] content = val == null ? new byte[0] : Base64.decode(val, Base64.NO_WRAP);
        byte[] cmd = new byte[content.length + 2];
        cmd[0] = cmdNo;
        cmd[1] = (byte) 0;
        System.arraycopy(content, 0, cmd, 2, content.length);
        return AclinkCmd.writeData(cmd);
    }

    /**
     * Joins the packets of one reply; each whole reply goes to the callback.
     */
    public static boolean parseMsg(byte[] data, final OutPutCallback callback) {
        return AclinkCmd.parseMsg(data, new AclinkCmd.ReceiveCallback() {
            @Override
            public void onReceive(byte[] result) {
                if (callback != null) {
                    callback.output(result);
                }
            }
        });
    }

    /**
     * A reply: command number, status, then the door's answer (given on as Base64).
     */
    public static void readCmd(byte[] rawContent, ReadCallback readCallback) {
        if (rawContent == null || rawContent.length < 2 || readCallback == null) {
            return;
        }
        byte[] content = Arrays.copyOfRange(rawContent, 2, rawContent.length);
        readCallback.readCallback(rawContent[0], rawContent[1] & 0xff,
                content.length == 0 ? null : Base64.encodeToString(content, Base64.NO_WRAP));
    }
}
