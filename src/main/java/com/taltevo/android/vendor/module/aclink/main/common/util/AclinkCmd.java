/*
 * Builds and parses the byte commands exchanged with an access-control Bluetooth device. An
 * outgoing command starts with an opcode byte and a zero byte, followed by a payload that is often
 * padded to 16-byte blocks and AES-encrypted with a session key. writeData then splits the command
 * into packets of at most 20 bytes. Incoming packets are joined again by parseMsg, which keeps the
 * partial message in static fields, and readCmd dispatches the whole message on its first byte to
 * a ReadCallback. cmd_7 must run before readCmd handles a CMD_NEW_USER_CONN reply, because that
 * reply is decrypted with the stored private key and yields the AES key used to decrypt later
 * replies.
 */
package com.taltevo.android.vendor.module.aclink.main.common.util;

import android.util.Base64;
import android.widget.Toast;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.AESUtil;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.lang.ArrayUtils;

/**
 * All members are static, so the reassembly fields and the CMD_7 keys are shared by every caller;
 * parseMsg, readCmd and writeData are synchronized on the class, so they never interleave with
 * each other.
 */
public class AclinkCmd {
    //初始化蓝牙设备指令
    public static final byte CMD_INIT_SERVER_KEY = 0x02;
    //设置服务端公钥
    public static final byte CMD_SET_SERVER_KEY = 0x03;
    //修改设备名
    public static final byte CMD_UPDATE_DEVNAME = 0x04;
    //设置时间  cmd_update_time
    public static final byte CMD_UPDATE_TIME = 0x05;
    //未处理队列
    public static final byte CMD_ADD_UNDO_LIST = 0x06;
    //新用户连接，并交换AES 密钥
    public static final byte CMD_NEW_USER_CONN = 0x07;
    //开门
    public static final byte CMD_OPEN_DOOR = 0x08;
    // 开门V2
    public static final byte CMD_OPEN_DOOR_V2 = 0x09;
    //激活设备
    public static final byte ACTIVE = 0x01;
    //查询Wifi列表
    public static final byte CMD_WIFI_MGMR_SSID = 0x0b;
    //查询wifi连接状态
    public static final byte CMD_WIFI_CURR_SSID = 0x0c;
    //设备升级
    public static final byte CMD_UPGRADE = 0x0d;
    //获取设备时间
    public static final byte CMD_CURRTIME = 0x0e;
    //远程开门
    public static final byte CMD_REMOTE_OPEN = 0x0a;


    /**
     * Number of packets expected for the message being reassembled. It is set when segment 0
     * arrives and reset to 0 after the last segment.
     */
    private static int packageTotal;//包总数
    /**
     * Payload of the latest continuation packet, without its index byte.
     */
    private static byte[] segment;
    /**
     * Reassembly target, sized from the length byte of segment 0, so it holds at most 255 bytes;
     * each continuation is appended at curPosition.
     */
    private static byte[] buffer;
    /**
     * Next write offset into buffer, equal to the number of bytes received so far for the current
     * message.
     */
    private static int curPosition; //当前位置

    private static final String TAG = AclinkCmd.class.getSimpleName();
    /**
     * Thirty-two bytes cut from the encoded public key; cmd_7 sends them to the device.
     */
    public static byte[] CMD_7_PubKey;
    /**
     * Encoded private key, kept so readCmd can decrypt the device's CMD_NEW_USER_CONN reply.
     */
    public static byte[] CMD_7_PriKey;
    /**
     * First 16 bytes of the decrypted CMD_NEW_USER_CONN reply; readCmd uses it to decrypt door,
     * Wi-Fi, upgrade and time replies.
     */
    public static byte[] CMD_7_AesKey;

    /**
     * Pads to a multiple of 16 with random bytes. A non-empty aligned array is returned as the
     * same instance, and an empty array becomes 16 random bytes. For example, 20 bytes give len 4,
     * so 12 padding bytes are added for a total of 32.
     */
    static byte[] padToBlock(byte[] data) {
        byte len = (byte) (data.length % 16);
        if ((len != 0) || (data.length == 0)) {
            byte[] padding = new byte[16 - len];
            // Each padding byte is one byte of a random long, shifted by 0, 8, 16 or 24 bits
            // according to i % 4; a fresh long is drawn for every index that is not a multiple of
            // 4.
            long random = new Random().nextLong();
            for (int i = 0; i < padding.length; i++) {
                if (i % 4 != 0) {
                    random = new Random().nextLong();
                }
                padding[i] = (byte) ((random >> (i % 4 * 8)) & 0xff);
            }
            byte[] ret = new byte[data.length + padding.length];
            System.arraycopy(data, 0, ret, 0, data.length);
            System.arraycopy(padding, 0, ret, data.length, padding.length);
            return ret;
        }
        return data;
    }

    /**
     * XORs the input byte by byte with a fixed 16-byte ASCII key. Inputs shorter than 16 bytes are
     * returned unchanged. The key is indexed for every input byte, so the 16-byte block built by
     * cmd_9 matches it exactly.
     */
    private static byte[] xorWithTimeKey(byte[] input) {
        byte[] timeKey = "thisjustfortime!".getBytes();
        PrintUtil.printArray(TAG + "xor", timeKey);
        if (input == null || timeKey == null) {
            return input;
        }
        if (input.length < 16 || timeKey.length < 16) {
            return input;
        }
        int pos = input.length;
        byte[] output = new byte[pos];
        for (int i = 0; i < pos; i++) {
            output[i] = (byte) (input[i] ^ timeKey[i]);
        }
        return output;

    }


    /**
     * Generates a key pair through RSAUtil and sends the 32 public-key bytes as opcode 0x07. The
     * resulting 34-byte message exceeds 18 bytes, so writeData gives 2 packets: one with the first
     * 16 bytes and one with the remaining 18.
     */
    public static byte[][] cmd_7() {
        try {
            KeyPair keyPair = RSAUtil.generateKey(256);
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            CMD_7_PubKey = Arrays.copyOfRange(publicKey.getEncoded(), 25, 57);
            CMD_7_PriKey = privateKey.getEncoded();
        } catch (Exception e) {
            ELog.i(TAG, "generateRsaUserKey..." + e.toString());
        }

        // If key generation throws, CMD_7_PubKey still holds the value from any earlier call and
        // that value is sent; null is returned only if no call has ever succeeded.
        if (CMD_7_PubKey != null) {
            byte[] cmdMsg = new byte[CMD_7_PubKey.length + 2];
            cmdMsg[0] = 0x07;
            cmdMsg[1] = 0;
            System.arraycopy(CMD_7_PubKey, 0, cmdMsg, 2, CMD_7_PubKey.length);
            return writeData(cmdMsg);
        } else {
            return null;
        }
    }


    /**
     * Decodes the Base64 QR content, pads it to 16-byte blocks, encrypts it with the given session
     * key and prefixes 0x08, 0. Returns null for a null argument or when encryption throws.
     */
    public static byte[][] cmd_8(String qr, byte[] cmd7AesKey) {
        byte[] arr_qrused = null;
        if (qr != null) {
            arr_qrused = Base64.decode(qr, Base64.NO_WRAP);
        }
        if (arr_qrused != null && cmd7AesKey != null) {
            try {
                byte[] resultArr = AESUtil.encrypt(padToBlock(arr_qrused), cmd7AesKey);
                byte[] openDoorCmd = new byte[resultArr.length + 2];
                openDoorCmd[0] = 0x08;
                openDoorCmd[1] = 0;
                System.arraycopy(resultArr, 0, openDoorCmd, 2, resultArr.length);
                return writeData(openDoorCmd);
            } catch (Exception ex) {
                ELog.i(TAG, "openDoorCmd()..." + ex.toString());
                return null;
            }
        } else {
            return null;
        }

    }


    /**
     * Open-door V2 payload. A 16-byte time block is built from the current time in seconds, the
     * time one year later and an 8-byte tail whose first two bytes carry a checksum. The block is
     * XORed with the fixed key and appended after the padded QR bytes, and both are encrypted
     * together. Returns null for a null QR, an empty decoded QR or any exception.
     */
    public static byte[][] cmd_9(String qr, byte[] cmd7AesKey) {
        if (qr == null) {
            return null;
        }
        try {
            byte[] arrQr = Base64.decode(qr, Base64.NO_WRAP);
            if (ArrayUtils.isNotEmpty(arrQr)) {
                byte[] cmdArr = new byte[]{CMD_OPEN_DOOR_V2, (byte) 0};

                byte[] antipassbackByte = DataUtil.intToByteArray((int) (System.currentTimeMillis() / 1000));
                // 365*24*60*60*1000L is 31,536,000,000 ms; the long literal keeps the sum out of
                // int range until it is divided by 1000 and cast to seconds.
                byte[] expirationByte = DataUtil.intToByteArray((int) ((System.currentTimeMillis() + 365 * 24 * 60 * 60 * 1000L) / 1000));
                byte[] nullByte = new byte[8];
                // The two checksum bytes go into the first two tail bytes. If the conversion
                // returns any other length, the tail stays zero.
                byte[] checkSumArr = DataUtil.shortToByteArray(CmdUtil.getCheckSum(antipassbackByte, expirationByte));
                if (checkSumArr != null && checkSumArr.length == 2) {
                    nullByte[0] = checkSumArr[0];
                    nullByte[1] = checkSumArr[1];
                }
                byte[] antipassbackByteArr = new byte[antipassbackByte.length + expirationByte.length + nullByte.length];
                System.arraycopy(antipassbackByte, 0, antipassbackByteArr, 0, antipassbackByte.length); // time
                System.arraycopy(expirationByte, 0, antipassbackByteArr, antipassbackByte.length, expirationByte.length);// expiration
                System.arraycopy(nullByte, 0, antipassbackByteArr, antipassbackByte.length + expirationByte.length, nullByte.length);// checksum

                byte[] timeBytes = xorWithTimeKey(antipassbackByteArr);
                ELog.d("ZlBluetooth", "xor: " + ArrayUtils.toString(timeBytes));

                // 对二维码内容加密
                final byte[] toCryptArr = padToBlock(arrQr);
                // The plaintext is the padded QR followed by the 16-byte time block, so it stays
                // block-aligned; a 30-byte QR gives 32 + 16 = 48 bytes.
                byte[] toCryptArrNew = new byte[toCryptArr.length + timeBytes.length];

                ELog.d("ZlBluetooth", "加密前1：" + ArrayUtils.toString(toCryptArr));
                System.arraycopy(toCryptArr, 0, toCryptArrNew, 0, toCryptArr.length);
                System.arraycopy(timeBytes, 0, toCryptArrNew, toCryptArr.length, timeBytes.length);

                ELog.d("ZlBluetooth", "加密前2：" + ArrayUtils.toString(toCryptArrNew));
                byte[] qrEncrypted = AESUtil.encrypt(toCryptArrNew, cmd7AesKey);

                byte[] openDoorCmd = new byte[cmdArr.length + qrEncrypted.length];

                ELog.d("ZlBluetooth", "cmdArr: " + ArrayUtils.toString(cmdArr));
                ELog.d("ZlBluetooth", "qrArr: " + ArrayUtils.toString(qrEncrypted));
                System.arraycopy(cmdArr, 0, openDoorCmd, 0, cmdArr.length);
                System.arraycopy(qrEncrypted, 0, openDoorCmd, cmdArr.length, qrEncrypted.length);

                ELog.d("ZlBluetooth", "resultArr: " + ArrayUtils.toString(openDoorCmd) + ", " + openDoorCmd.length);

                return writeData(openDoorCmd);
            }
        } catch (Exception ex) {
            ELog.i(TAG, "openDoorCmd()..." + ex.toString());
            return null;
        }
        // Reached when the QR decodes to an empty array.
        return null;
    }


    /**
     * Activation command, not encrypted. A fixed 4-byte prefix and 4 clock bytes fill 8 bytes,
     * which padToBlock extends to 16 random-tailed bytes. With opcode 0x01 and a zero byte this
     * gives 18 bytes, which just fits writeData's single-packet case.
     */
    public static byte[][] cmd_Active() {
        int count = 2;
        // The cast keeps only the low 32 bits of the millisecond clock.
        int millis = (int) System.currentTimeMillis();
        byte[] millisArr = new byte[]{(byte) 0xff, (byte) 0xee, (byte) 0xbb, (byte) 0xcc};
        byte[] millisByte = DataUtil.intToByteArray(millis);
        byte[] rawData = new byte[millisArr.length + millisByte.length];
        System.arraycopy(millisArr, 0, rawData, 0, millisArr.length);
        System.arraycopy(millisByte, 0, rawData, millisArr.length, millisByte.length);
        byte[] randomData = padToBlock(rawData);
        byte[] cmdDataArr = new byte[randomData.length + count];
        // Writes the opcode at index 0 and a zero at index 1, then copies randomData shifted by
        // two places.
        for (int i = 0; i < cmdDataArr.length; i++) {
            if (i == 0) {
                cmdDataArr[0] = ACTIVE;
            } else if (i == 1) {
                cmdDataArr[1] = (byte) 0;
            } else {
                cmdDataArr[i] = randomData[i - 2];
            }
        }
        return writeData(cmdDataArr);
    }


    /**
     * 获取时间
     */
    public static byte[][] cmd_get_time(byte[] cmd7AesKey) {
        byte[] timeByte;
        try {
            // The payload is two zero bytes, padded to 16 with random bytes and encrypted under
            // opcode 0x0e. Any exception from encryption returns null.
            timeByte = new byte[2];
            byte[] timeAll = AESUtil.encrypt(padToBlock(timeByte), cmd7AesKey);
            byte[] currTimeByte = new byte[timeAll.length + 2];
            currTimeByte[0] = CMD_CURRTIME;
            currTimeByte[1] = 0;
            System.arraycopy(timeAll, 0, currTimeByte, 2, timeAll.length);
            return writeData(currTimeByte);
        } catch (Exception e) {
            ELog.i("currTimeCmd error", e.toString());
            return null;
        }
    }

    /**
     * 设置时间
     */
    public static byte[][] cmd_set_time(String cmd3, byte[] cmd7AesKey) {
        // Decodes the Base64 argument and drops its first two bytes; the rest is padded, encrypted
        // and sent under opcode 0x05. The decoded value needs at least 2 bytes, because
        // Arrays.copyOfRange runs outside the try and rejects a start past the end.
        byte[] arr3 = null;
        if (cmd3 != null) {
            arr3 = Base64.decode(cmd3, Base64.NO_WRAP);
        }
        if (arr3 != null && cmd7AesKey != null) {
            byte[] timeByte = Arrays.copyOfRange(arr3, 2, arr3.length);
            try {
                byte[] timeAes = AESUtil.encrypt(padToBlock(timeByte), cmd7AesKey);
                byte[] timeAll = new byte[timeAes.length + 2];
                timeAll[0] = CMD_UPDATE_TIME;
                timeAll[1] = 0;
                System.arraycopy(timeAes, 0, timeAll, 2, timeAes.length);
                return writeData(timeAll);
            } catch (Exception ex) {
                ELog.i(TAG, "updateTime()..." + ex.toString());
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * 查询wifi连接列表
     */
    public static byte[][] cmd_wifi(String cmd, byte[] cmd7AesKey) {
        // Same steps as cmd_set_time under opcode 0x0b, except that the bytes after the first two
        // go to AESUtil.encrypt without padToBlock. The decoded value again needs at least 2
        // bytes.
        byte[] arr3 = null;
        if (cmd != null) {
            arr3 = Base64.decode(cmd, Base64.NO_WRAP);
        }
        if (arr3 != null && cmd7AesKey != null) {
            byte[] wifiByte = Arrays.copyOfRange(arr3, 2, arr3.length);
            try {
                byte[] timeAes = AESUtil.encrypt((wifiByte), cmd7AesKey);
                byte[] timeAll = new byte[timeAes.length + 2];
                timeAll[0] = CMD_WIFI_MGMR_SSID;
                timeAll[1] = 0;
                System.arraycopy(timeAes, 0, timeAll, 2, timeAes.length);
                return writeData(timeAll);
            } catch (Exception ex) {
                ELog.i(TAG, "cmd_wifi()..." + ex.toString());
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * 校验和
     *
     * @param opcodeArr
     */
    public static short getCheckSum(byte[] opcodeArr) {
        // Adds each byte as an unsigned value 0-255 and wraps in 16 bits; {0x01, 0xff} gives 256
        // and an empty array gives 0. writeData puts this sum into the first packet of a
        // multi-packet command.
        short checkSum = 0;
        for (int j = 0; j < opcodeArr.length; j++) {
            int temp = 0xff & opcodeArr[j];
            checkSum = (short) (checkSum + temp);
        }
        return checkSum;
    }

    /**
     * Receives one complete message, without packet index bytes.
     */
    interface ReceiveCallback {
        void onReceive(byte[] result);
    }

    /**
     * 处理包碎片
     *
     * @param smsg
     */
    public static synchronized boolean parseMsg(byte[] smsg, ReceiveCallback receiveCallback) {
        // Mirrors writeData's framing. Index 0xff is a whole message in one packet. Index 0 opens
        // a multi-packet message and carries the total length in byte 1, content next and two
        // checksum bytes last. Any other index is a continuation. Returns true only when a full
        // message has been delivered, and false otherwise, including on exceptions.
        try {
            if (smsg != null && smsg.length > 0) {
                // The index is read unsigned so that 0xff compares as 255 and not -1.
                int segmentNo = smsg[0] & 0xff;

                if (segmentNo == 0xff) {
                    byte[] content = Arrays.copyOfRange(smsg, 1, smsg.length);

                    String logMessage = " segmentNo = " + segmentNo + " content = " + DataUtil.byteArrayToString(content);
                    if (receiveCallback != null) {
                        receiveCallback.onReceive(content);
                    }
                    return true;
                } else if (segmentNo == 0) {
                    int msgTotalLength = smsg[1] & 0xff;
                    // Uses the same count formula as writeData: the first packet carries 16 bytes
                    // and each later one up to 19. A length of 34 gives ceil(18/19) + 1 = 2
                    // packets.
                    packageTotal = (int) (Math.ceil((msgTotalLength - 16) / 19.0f) + 1); // 包总数
                    buffer = new byte[msgTotalLength];
                    // Skips the index byte, the length byte and the two trailing checksum bytes,
                    // which leaves 16 bytes for a 20-byte packet.
                    byte[] content = Arrays.copyOfRange(smsg, 2, smsg.length - 2);
                    System.arraycopy(content, 0, buffer, 0, content.length);

                    short checksum = (short) (smsg[smsg.length - 2] << (smsg[smsg.length - 1] + 8));
                    curPosition = 0;

                    curPosition += content.length;
                    String logMessage = " segmentNo = " + segmentNo + " packageTotalNum = " + packageTotal + " checksum = " + checksum
                            + " content = " + DataUtil.byteArrayToString(content) + ".curPosition..." + curPosition;

                } else {
                    // Continuations are appended at curPosition whatever their index, so they must
                    // arrive in order and after segment 0, which allocated buffer.
                    segment = null;
                    segment = Arrays.copyOfRange(smsg, 1, smsg.length);
                    String logMessage = TAG + ".111.....";
                    String xx = curPosition + "..." + segment.length;
                    System.arraycopy(segment, 0, buffer, curPosition, segment.length);
                    curPosition += segment.length;
                    // The message ends when the index reaches packageTotal - 1. The static state
                    // is reset before the buffer is handed over, and the next segment 0 allocates
                    // a fresh buffer.
                    if (segmentNo == packageTotal - 1) { // 最后一个包
                        packageTotal = 0;
                        curPosition = 0;
                        segment = null;

                        if (receiveCallback != null) {
                            receiveCallback.onReceive(buffer);
                        }
                        return true;
                    } else {
                        String segmentLog = " packageTotalNum = " + packageTotal + " content = " + DataUtil.byteArrayToString(segment);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception is logged here, for example when a continuation overruns the buffer or
            // arrives while buffer is still null. The method then returns false and leaves the
            // partial state as it was.
            ELog.e(TAG, "parseMsg..exception.." + ex.toString());
        }
        return false;
    }


    /**
     * @param rawContent result data
     */
    public static synchronized void readCmd(byte[] rawContent, AclinkController.ReadCallback readCallback) {
        // Expects a reassembled message: byte 0 is the opcode, byte 1 is skipped and the rest is
        // data. Unknown opcodes produce no callback, and null or empty input is only logged.
        if (rawContent != null && rawContent.length > 0) {
            // The opcode stays a signed byte; every case constant is between 0x01 and 0x0e, so it
            // matches directly.
            byte cmdNo = (byte) (rawContent[0] & 0xff);
            byte[] dataArr = Arrays.copyOfRange(rawContent, 2, rawContent.length);
            String logMessage = "readCmd..cmd.." + cmdNo + " ...." + dataArr.length + ".." + rawContent.length;
            ELog.i(TAG, logMessage);
            switch (cmdNo) {
                case CMD_INIT_SERVER_KEY:
                    // Needs more than 12 data bytes. When DataUtil.getSum of the first ten bytes
                    // is 0, bytes 10-11 are reported as the return code. Otherwise the whole data
                    // is passed on as Base64 with code 0.
                    if (dataArr.length > (2 + 10)) {
                        byte[] nounceArr = Arrays.copyOfRange(dataArr, 0, 10);

                        int nounceCheckSum = DataUtil.getSum(nounceArr);
                        if (nounceCheckSum == 0) {
                            byte[] retCodeArr = Arrays.copyOfRange(dataArr, 10, 12);
                            short retCodeValue = DataUtil.byteToShort(retCodeArr);
                            if (readCallback != null) {
                                readCallback.readCallback(CMD_INIT_SERVER_KEY, retCodeValue, null);
                            }
                        } else {
                            String dataBase64 = Base64.encodeToString(dataArr, Base64.NO_WRAP);
                            if (readCallback != null) {
                                readCallback.readCallback(CMD_INIT_SERVER_KEY, 0, dataBase64);
                            }
                        }
                    }
                    break;

                // These four replies report code 0 without reading their data.
                case CMD_SET_SERVER_KEY:
                case CMD_UPDATE_DEVNAME:
                case CMD_UPDATE_TIME:
                case CMD_ADD_UNDO_LIST:
                    if (readCallback != null) {
                        readCallback.readCallback(cmdNo, 0, null);
                    }
                    break;

                case CMD_NEW_USER_CONN:
                    // Works only after cmd_7 has stored a private key. The decrypted reply is cut
                    // to 16 bytes and becomes CMD_7_AesKey, which the decrypting cases below
                    // depend on.
                    if (CMD_7_PriKey != null && dataArr != null) {
                        try {
                            CMD_7_AesKey = RSAUtil.decryptBCByPrivateKey(dataArr, CMD_7_PriKey);
                            CMD_7_AesKey = Arrays.copyOfRange(CMD_7_AesKey, 0, 16);
                            readCallback.readCallback(CMD_NEW_USER_CONN, 0, null);
                        } catch (Exception e) {
                            ELog.i("readCmd...777...", e.toString());
                        }
                    }
                    break;

                // Both door replies are decrypted with CMD_7_AesKey. The first two plaintext bytes
                // are reported as the code, always under CMD_OPEN_DOOR, even for a V2 reply.
                case CMD_OPEN_DOOR:
                case CMD_OPEN_DOOR_V2:
                    if (dataArr.length > 0) {
                        try {
                            byte[] decryArr = AESUtil.decrypt(dataArr, CMD_7_AesKey);
                            byte[] exceptCodeArr = Arrays.copyOfRange(decryArr, 0, 2);
                            if (readCallback != null) {
                                readCallback.readCallback(CMD_OPEN_DOOR, DataUtil.byteToShort(exceptCodeArr), null);
                            }
                        } catch (Exception ex) {
                            ELog.i(TAG, "OPENDOOR...readCmd...err.." + ex.toString());
                        }
                    } else {
                        ELog.i(TAG, "OPENDOOR...readCmd...length..err");
                    }
                    break;
                // Passes on the whole decrypted plaintext as Base64, with its first two bytes read
                // as the code.
                case CMD_WIFI_MGMR_SSID:
                    if (dataArr.length > 0) {
                        try {
                            byte[] decryArr = AESUtil.decrypt(dataArr, CMD_7_AesKey);
                            String wifi = Base64.encodeToString(decryArr, Base64.NO_WRAP);
                            byte[] exceptCodeArr = Arrays.copyOfRange(decryArr, 0, 2);
                            if (readCallback != null) {
                                readCallback.readCallback(CMD_WIFI_MGMR_SSID, DataUtil.byteToShort(exceptCodeArr), wifi);
                            }
                        } catch (Exception ex) {
                            ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...err.." + ex.toString());
                        }
                    } else {
                        ELog.i(TAG, "CMD_WIFI_MGMR_SSID...readCmd...length..err");
                    }
                    break;
                case CMD_UPGRADE:
                    if (dataArr.length > 0) {
                        try {
                            byte[] decryArr = AESUtil.decrypt(dataArr, CMD_7_AesKey);
                            String wifi = Base64.encodeToString(decryArr, Base64.NO_WRAP);
                        } catch (Exception ex) {
                            ELog.i(TAG, "UPGRADE...readCmd...err.." + ex.toString());
                        }
                    } else {
                        ELog.i(TAG, "UPGRADE...readCmd...length..err");
                    }
                    break;
                // Passes on the decrypted plaintext as Base64 with code 0.
                case CMD_CURRTIME:
                    if (dataArr.length > 0) {
                        try {
                            byte[] decryArr = AESUtil.decrypt(dataArr, CMD_7_AesKey);
                            String currTime = Base64.encodeToString(decryArr, Base64.NO_WRAP);
                            int currTimeStamp = DataUtil.byteArrayToInt(decryArr);
                            PrintUtil.printArray("cmd_currtime...", decryArr);
                            if (readCallback != null) {
                                readCallback.readCallback(CMD_CURRTIME, 0, currTime);
                            }
                        } catch (Exception ex) {
                            ELog.i(TAG, "CURRTIME...readCmd...err.." + ex.toString());
                        }
                    } else {
                        ELog.i(TAG, "CURRTIME...readCmd...length..err");
                    }
                    break;
                // The last two data bytes are the exception code and the bytes before them are the
                // device public key, so the data needs at least 2 bytes. A zero code with exactly
                // 128 key bytes passes on the key as Base64. A non-zero code is passed on with
                // null. A zero code with any other length is only logged.
                case ACTIVE:
                    byte[] exceptionCodeArr = Arrays.copyOfRange(dataArr, dataArr.length - 2, dataArr.length);
                    byte[] aesArr = Arrays.copyOfRange(dataArr, 0, dataArr.length - 2);

                    int exceptionCodeVal = DataUtil.byteToShort(exceptionCodeArr);// exception code
                    if (exceptionCodeVal == 0) {
                        if (128 == aesArr.length) {
                            try {
                                String publickey = Base64.encodeToString(aesArr, Base64.NO_WRAP);

                                ELog.i("AllCmdActivity...", "收到1号指令返回的pubKey...并开始发送2号指令" + publickey);
                                if (readCallback != null) {
                                    readCallback.readCallback(ACTIVE, 0, publickey);
                                }
                            } catch (Exception ex) {
                                ELog.i("cmd readCmd...111", ex.toString());
                            }
                        } else {
                            ELog.i(TAG, "readCmd..0x01..长度没有128");
                        }
                    } else {
                        if (readCallback != null) {
                            readCallback.readCallback(ACTIVE, exceptionCodeVal, null);
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            ELog.e(TAG, "readCmd(..)..形参null");
        }
    }

    /**
     * Decodes the Base64 key and packetizes it directly without adding an opcode, so the decoded
     * bytes must already start with their own header.
     */
    public static byte[][] setServerKeyCmd(String serverKey) {
        if (serverKey != null) {
            return writeData(Base64.decode(serverKey, Base64.NO_WRAP));
        }
        return null;
    }

    /**
     * 发送指令
     *
     * @param cmd 指令
     */
    public static synchronized byte[][] writeData(byte[] cmd) {
        // Commands of up to 18 bytes become one packet of 0xff plus the command. Longer ones
        // become a 20-byte first packet made of index 0, a length byte, the first 16 bytes and 2
        // checksum bytes. Middle packets are 20 bytes made of an index and 19 bytes, and the last
        // packet is an index plus the remainder. Null input shows a toast and returns null.
        PrintUtil.printArray("sendCmdMsg..writeData...", cmd);
        byte[][] resultArr = null;
        if (cmd != null) {

            if (cmd.length <= 18) { // single package
                resultArr = new byte[1][];
                byte[] single = new byte[cmd.length + 1];
                single[0] = (byte) 0xff;
                System.arraycopy(cmd, 0, single, 1, cmd.length);
                PrintUtil.printArray("single....", single);
                resultArr[0] = single;

            } else {
                byte[] next = null;
                // For a 50-byte command, ceil(34/19) + 1 = 3 packets carry 16, 19 and 15 bytes.
                int packageNo = (int) (Math.ceil((cmd.length - 16) / 19.0f) + 1); // 包总数
                resultArr = new byte[packageNo][];
                // Only the low 8 bits of the length are kept, and parseMsg sizes its buffer from
                // this byte, so commands must not exceed 255 bytes.
                byte commandLength = (byte) (cmd.length & 0xff); // 指令长度
                byte[] checksumByte = DataUtil.shortToByteArray(getCheckSum(cmd));

                for (byte i = 0; i < packageNo; i++) {
                    byte indexByte = (byte) (i & 0xff);


                    if (i == 0) {
                        next = new byte[20];
                        next[0] = indexByte; // 包序号
                        next[1] = commandLength; // 指令长度
                        System.arraycopy(cmd, 0, next, 2, 16); // 16个字节
                        next[18] = checksumByte[0]; // 校验和
                        next[19] = checksumByte[1];
                    } else if (i > 0 && i < packageNo - 1) {
                        next = new byte[20];
                        next[0] = indexByte; // 包序号
                        for (int offset = 0; offset < 19; offset++) {
                            // Offset i*19 + 16 + offset - 19 equals 16 + (i-1)*19 + offset. This
                            // skips the first packet's 16 bytes and the earlier full packets, so
                            // packet 1 starts at byte 16.
                            next[offset + 1] = cmd[i * 19 + 16 + offset - 19];
                        }
                    } else if (i == packageNo - 1) {
                        // Counts the bytes left after the first 16 and the packageNo - 2 full
                        // middle packets; a 50-byte command leaves 50 - 16 - 19 = 15.
                        int lastPackageLength = cmd.length - 16 - (packageNo - 2) * 19;
                        next = new byte[lastPackageLength + 1];
                        next[0] = indexByte; // 包序号
                        for (int offset = 0; offset < lastPackageLength; offset++) {
                            next[offset + 1] = cmd[i * 19 + 16 + offset - 19];
                        }
                    }

                    // next stays null only if no branch matched for this index.
                    if (next != null) {
                        resultArr[i] = next;
                        PrintUtil.printArray("next.." + i + "..", next);
                    } else {
                        ELog.i("sendCmdMsg..", "writeData.....resultArr为空");
                    }
                }
            }
        } else {
            Toast.makeText(ModuleApplication.getContext(), "writeData......null", Toast.LENGTH_SHORT).show();
        }

        return resultArr;
    }

}
