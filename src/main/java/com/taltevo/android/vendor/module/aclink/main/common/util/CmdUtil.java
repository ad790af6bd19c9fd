package com.taltevo.android.vendor.module.aclink.main.common.util;

/**
 * Commands of the door-device protocol that screens build themselves.
 */
public class CmdUtil {

    /**
     * The activation command: the ACTIVE opcode, a zero byte, then the marker FF EE BB CC and the
     * current time in milliseconds (low 32 bits), padded to a 16-byte block as AclinkCmd pads its
     * frames.
     */
    public static byte[] activeCmd() {
        byte[] marker = new byte[]{(byte) 0xff, (byte) 0xee, (byte) 0xbb, (byte) 0xcc};
        byte[] millis = DataUtil.intToByteArray((int) System.currentTimeMillis());
        byte[] raw = new byte[marker.length + millis.length];
        System.arraycopy(marker, 0, raw, 0, marker.length);
        System.arraycopy(millis, 0, raw, marker.length, millis.length);
        byte[] data = AclinkCmd.padToBlock(raw);
        byte[] cmd = new byte[data.length + 2];
        cmd[0] = AclinkCmd.ACTIVE;
        cmd[1] = (byte) 0;
        System.arraycopy(data, 0, cmd, 2, data.length);
        return cmd;
    }

    /** The 16-bit sum of both arrays' bytes, each taken as unsigned. */
    public static short getCheckSum(byte[] first, byte[] second) {
        short checkSum = 0;
        for (byte b : first) {
            checkSum += (b & 0xff);
        }
        for (byte b : second) {
            checkSum += (b & 0xff);
        }
        return checkSum;
    }
}
