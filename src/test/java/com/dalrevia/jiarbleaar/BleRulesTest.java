/*
 * Checks FrameCodec's byte-level rules and the client's refusals, with no device involved.
 * Expected frames are rebuilt by hand from the same parts, so each test spells out the layout:
 * header, fixed bytes, command, length, body, XOR check and tail. The last test seeds DeviceCache,
 * which is static state, and then calls the client proxy once with an unknown name and once with a
 * short command.
 */
package com.dalrevia.jiarbleaar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dalrevia.jiarbleaar.bean.DeviceRecord;
import com.dalrevia.jiarbleaar.bean.SecureResult;
import com.dalrevia.jiarbleaar.cache.DeviceCache;
import com.dalrevia.jiarbleaar.protocol.FrameCodec;
import com.dalrevia.jiarbleaar.util.CipherUtil;
import com.dalrevia.jiarbleaar.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The rules the BLE client rests on: the frame format, the encrypted command and the checks that
 * refuse a send.
 */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {
    /**
     * The same four bytes that the client test's "1A2B" yields after padding with two zero bytes.
     */
    private static final byte[] RANDOM = {0x1A, 0x2B, 0x00, 0x00};
    /**
     * The secret; its first byte, 0xA1, closes the encrypted data body.
     */
    private static final String SECRET = "A1E7522D7857087A";

    @Test
    public void frameHasHeaderLengthXorCheckAndTail() {
        byte[] frame = FrameCodec.buildFrame((byte) 0x21, new byte[]{1, 2, 3});

        // The check byte XORs every byte between the header and itself: 0x80, 0x01, command 0x21,
        // length 3 and the three body bytes.
        byte check = (byte) (0x80 ^ 0x01 ^ 0x21 ^ 3 ^ 1 ^ 2 ^ 3);
        assertArrayEquals(new byte[]{(byte) 0xF2, (byte) 0x80, 1, 0x21, 3, 1, 2, 3, check, (byte) 0xF3}, frame);
        // A null body yields an empty array rather than a frame.
        assertEquals(0, FrameCodec.buildFrame((byte) 0x21, null).length);
    }

    @Test
    public void dataCommandCarriesCipherCheckAndSplitsAfterTwentyBytes() throws Exception {
        byte[] data = {5, 3, 3, 3, 4, 5};
        SecureResult result = FrameCodec.encryptData(RANDOM, "10086", SECRET, data);

        // The two packets are joined back into one frame so it can be compared with a single built
        // frame.
        byte[] frame = new byte[result.firstPacket.length + result.secondPacket.length];
        System.arraycopy(result.firstPacket, 0, frame, 0, 20);
        System.arraycopy(result.secondPacket, 0, frame, 20, result.secondPacket.length);
        // Trace: 11 plain bytes, 3 cipher bytes and 1 secret byte make a 15-byte body. With 7
        // framing bytes that is a 22-byte frame, split into 20 bytes and 2.
        assertEquals(20, result.firstPacket.length);
        // 0x00, the random bytes and the data, then the first 3 bytes of the last cipher block and
        // the secret's first byte
        byte[] plain = {0, 0x1A, 0x2B, 0, 0, 5, 3, 3, 3, 4, 5};
        // Only the first three bytes of the cipher's last 16-byte block go into the body; the rest
        // of the cipher is not sent.
        byte[] cipher = CipherUtil.encrypt(HexUtil.toHex(plain), "10086", SECRET);
        byte[] body = Arrays.copyOf(plain, 15);
        // cipher.length - 16 is where the last 16-byte block starts.
        System.arraycopy(cipher, cipher.length - 16, body, 11, 3);
        body[14] = (byte) 0xA1;
        assertArrayEquals(FrameCodec.buildFrame((byte) 0x31, body), frame);
    }

    /** Guards the shortest payload the checks let through: its 19-byte frame crashed the split into packets. */
    @Test
    public void threeBytePayloadFitsInTheFirstPacket() throws Exception {
        // Trace: 8 plain bytes, 3 cipher bytes and 1 secret byte make a 12-byte body, so the frame
        // is 19 bytes. That is under 20, so it fits in the first packet and the second packet is
        // empty.
        SecureResult result = FrameCodec.encryptData(RANDOM, "10086", SECRET, new byte[]{5, 3, 3});

        assertEquals(19, result.firstPacket.length);
        assertEquals((byte) 0xF2, result.firstPacket[0]);
        assertEquals((byte) 0xF3, result.firstPacket[18]);
        assertEquals(0, result.secondPacket.length);
    }

    @Test
    public void badInputGivesNoCommand() throws Exception {
        // Each refusal gives null: a 3-byte random for auth, a 2-byte payload, and a null secret.
        assertNull(FrameCodec.encryptAuth(new byte[]{1, 2, 3}, "10086", SECRET));
        assertNull(FrameCodec.encryptData(RANDOM, "10086", SECRET, new byte[]{1, 2}));
        assertNull(FrameCodec.encryptData(RANDOM, "10086", null, new byte[]{1, 2, 3}));
    }

    @Test
    public void sendIsRefusedForAnUnknownDeviceOrAShortCommand() {
        // Registers KNOWN with a key and an address, so only the second send gets past the device
        // lookup.
        DeviceCache.addDevice(new DeviceRecord().setName("KNOWN").setKey(SECRET)
                .setAddresses(new HashSet<>(Arrays.asList("00:11:22:33:44:66"))));
        // A plain list is enough, because the refusals are asserted right after the calls with no
        // looper run, so they are reported during the calls themselves.
        List<String> failures = new ArrayList<>();
        BleCallback callback = new BleCallback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onFailed(String message) {
                failures.add(message);
            }
        };
        VerifyCheckObserver client = new BleClientProxy(RuntimeEnvironment.getApplication());

        client.sendData("UNKNOWN", "10086", "1A2B", "2", new byte[]{5, 3, 3}, callback);
        client.sendData("KNOWN", "10086", "1A2B", "2", new byte[]{5, 3}, callback);

        // The failures come in call order: the no-such-device message for UNKNOWN, then the
        // parameter-error message for the two-byte command.
        assertEquals(Arrays.asList("无此设备", "参数错误"), failures);
    }
}
