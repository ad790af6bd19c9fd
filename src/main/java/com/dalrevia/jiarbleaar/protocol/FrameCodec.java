/*
 * Builds the byte frames sent to a device and produces encrypted authorization and data commands.
 * Both encrypt methods prefix the 4-byte random value with 0x00 and encrypt part of the message as
 * hex through CipherUtil. They take three check bytes from the last 16-byte block of the
 * ciphertext, append the first byte of the decoded secret, and wrap the result with buildFrame.
 * Invalid input or missing ciphertext makes them return null.
 */
package com.dalrevia.jiarbleaar.protocol;

import com.dalrevia.jiarbleaar.bean.SecureResult;
import com.dalrevia.jiarbleaar.util.CipherUtil;
import com.dalrevia.jiarbleaar.util.HexUtil;

public class FrameCodec {
    private static byte version = 0x01; // 版本号

    /**
     * 构造帧传输格式
     * <p/>
     * 2字节 1字节 1字节 1字节 n字节 1字节 1字节
     * --------------------------------------------------------------
     * -frameHeader- -version- -funCode- -dataLen- -Context- -check- -frameE-
     * （1）帧头：
     * 固定：0xf2,0x80
     * <p/>
     * （2）版本号.
     * 默认：当前版本号1.
     * <p/>
     * （3）功能码：自定义
     * <p/>
     * （4）数据长度.
     * 值：0-255
     * 类型: 1字节
     * <p/>
     * （5）数据内容
     * 值：自定义
     * <p/>
     * （6）校验.
     * 从帧头第2字节到数据内容的异或(XOR)
     * <p/>
     * （7）帧尾
     * 固定：0xf3
     *
     * @param funCode
     * @param data
     * @return
     */
    public static byte[] buildFrame(final byte funCode, final byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        // Seven framing bytes surround the data: two header bytes, version, function code and
        // length before it, then checksum and trailer after it.
        byte[] send = new byte[data.length + 7];
        send[0] = (byte) 0xF2;
        send[1] = (byte) 0x80;
        send[2] = version;
        send[3] = funCode;
        // Only the low 8 bits of the length are kept, so data must stay within 255 bytes for this
        // field to match.
        send[4] = (byte) data.length;

        for (int i = 0; i < data.length; i++) {
            send[i + 5] = data[i];
        }

        // The checksum covers everything from the second header byte through the data, data.length
        // + 4 bytes. Example: function 0x21 with data {0x01} gives 80 01 21 01 01, whose XOR is
        // 0xA0, so the frame is F2 80 01 21 01 01 A0 F3.
        byte[] frame = new byte[send.length - 3];

        //1.取帧头第2字节到数据内容
        for (int i = 0; i < frame.length; i++) {
            frame[i] = send[i + 1];
        }

        //2.得到校验值
        byte check = checksum(frame);
        //3.将校验值填入倒数第2个字节，末字节为帧尾
        send[send.length - 2] = check;
        send[send.length - 1] = (byte) 0xF3;
        return send;
    }

    /***
     * 对帧内容逐字节异或(XOR).
     *
     * @param frame 帧内容
     * @return byte
     */
    public static byte checksum(final byte[] frame) {
        // Null or empty input yields 0.
        byte checkSum = 0;
        if (frame != null) {
            for (int i = 0; i < frame.length; i++) {
                checkSum = (byte) (checkSum ^ frame[i]);
            }
        }
        return checkSum;
    }

    /**
     * 加密授权指令（功能码 0x21）。
     * <p/>
     * 0x00 + Random(4 Byte) + 0x00 + 校验(3 Byte) + APP_SECRET首字节
     *
     * @param BleRandomBytes 4字节随机数
     * @param App_ID
     * @param APP_SECRET
     * @return
     * @throws Exception
     */
    public static SecureResult encryptAuth(final byte[] BleRandomBytes, final String App_ID, final String APP_SECRET) throws Exception {
        SecureResult result = new SecureResult();
        byte[] randomAndMac = new byte[10];
        // A null random value or secret, or a random value that is not exactly 4 bytes, yields
        // null; App_ID is not checked here.
        if (BleRandomBytes == null || APP_SECRET == null || BleRandomBytes.length != 4) {
            return null;
        }
        randomAndMac[0] = 0x00;
        int h = 0;
        int l = BleRandomBytes.length;
        for (int i = h, j = (i + 1); i < l; i++) {
            randomAndMac[j] = BleRandomBytes[i];
            j++;
        }
        byte[] mac = new byte[6];
        // The six encrypted bytes are 0x00, the four random bytes and randomAndMac[5], which is
        // still 0 at this point.
        System.arraycopy(randomAndMac, 0, mac, 0, mac.length);

        //1.加密前6字节
        byte[] threeByte = CipherUtil.encrypt(
                HexUtil.toHex(mac), App_ID, APP_SECRET);
        if (threeByte == null || threeByte.length < 4) {
            return null;
        }
        //2.取密文最后一个16字节分组的前3个字节作为校验
        int blockIndex = 0;

        // Picks the start of the last 16-byte block: 16 bytes give block 0, 32 give block 1, and
        // 20 give block 1 starting at index 16.
        if (threeByte.length % 16 == 0) {
            blockIndex = threeByte.length / 16 - 1;
        } else {
            blockIndex = threeByte.length / 16;
        }
        randomAndMac[6] = threeByte[16 * blockIndex + 0];
        randomAndMac[7] = threeByte[16 * blockIndex + 1];
        randomAndMac[8] = threeByte[16 * blockIndex + 2];
        //3.末字节为 APP_SECRET 的首字节
        randomAndMac[9] = HexUtil.fromHex(APP_SECRET)[0];
        // 构造帧传输格式
        byte[] send = FrameCodec.buildFrame((byte) 0x21, randomAndMac);
        // The 10-byte payload yields a 17-byte frame sent as one packet.
        result.setParts(send, null);
        return result;
    }

    /**
     * 加密数据指令（功能码 0x31）。
     * <p/>
     * 0x00 + Random(4 Byte) + Data + 校验(3 Byte) + APP_SECRET首字节，
     * 构造成帧后分为两包：第一包至多20字节，第二包为剩余部分
     *
     * @param BleRandomBytes 4字节随机数
     * @param App_ID
     * @param APP_SECRET
     * @param Data
     * @return
     * @throws Exception
     */
    public static SecureResult encryptData(final byte[] BleRandomBytes, final String App_ID, final String APP_SECRET, final byte[] Data) throws Exception {
        SecureResult result = new SecureResult();
        if (Data == null) {
            return null;
        }
        // Layout: 0x00, 4 random bytes, Data, 3 check bytes, 1 secret byte, hence Data.length + 9.
        byte[] joinNonceMacData = new byte[Data.length + 9];//合并的数据：0x00+random+data+校验
        // Data shorter than 3 bytes is refused, the same limit BleManager.connectAndSend checks.
        if (BleRandomBytes == null || APP_SECRET == null || BleRandomBytes.length != 4 || Data.length < 3) {
            return null;
        }
        joinNonceMacData[0] = 0x00;
        int h = 0;
        int l = BleRandomBytes.length;
        for (int i = h, j = (i + 1); i < l; i++) {
            joinNonceMacData[j] = BleRandomBytes[i];
            j++;
        }
        //+data
        for (int i = 0; i < Data.length; i++) {
            joinNonceMacData[i + 5] = Data[i];
        }

        byte[] joinData = new byte[Data.length + 5];
        // Only 0x00, the random bytes and Data are encrypted; the trailing 4 bytes are filled
        // afterwards.
        System.arraycopy(joinNonceMacData, 0, joinData, 0, joinData.length);

        //1.加密拼接的数据
        byte[] fifteenByte = CipherUtil.encrypt(
                HexUtil.toHex(joinData), App_ID, APP_SECRET);
        if (fifteenByte == null) {
            return null;
        }

        //2.取密文最后一个16字节分组的前3个字节作为校验
        int blockIndex = 0;
        if (fifteenByte.length % 16 == 0) {
            blockIndex = fifteenByte.length / 16 - 1;
        } else {
            blockIndex = fifteenByte.length / 16;
        }
        joinNonceMacData[joinNonceMacData.length - 4] = fifteenByte[16 * blockIndex + 0];
        joinNonceMacData[joinNonceMacData.length - 3] = fifteenByte[16 * blockIndex + 1];
        joinNonceMacData[joinNonceMacData.length - 2] = fifteenByte[16 * blockIndex + 2];
        //3.末字节为 APP_SECRET 的首字节
        joinNonceMacData[joinNonceMacData.length - 1] = HexUtil.fromHex(APP_SECRET)[0];
        // 拼接帧传输格式
        byte[] send = FrameCodec.buildFrame((byte) 0x31, joinNonceMacData);

        //分包：第一包至多20字节，第二包为剩余部分
        byte[] one = new byte[Math.min(20, send.length)];
        // The frame is Data.length + 16 bytes: 3 data bytes give a 19-byte first packet and an
        // empty second packet, and 5 data bytes give 20 plus 1.
        byte[] two = new byte[send.length - one.length];
        System.arraycopy(send, 0, one, 0, one.length);
        System.arraycopy(send, one.length, two, 0, two.length);
        result.setParts(one, two);
        return result;
    }
}
