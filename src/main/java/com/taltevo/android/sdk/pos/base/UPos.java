/*
 * Connects named POS calls to a dot-matrix customer display, a cash drawer and an ESC thermal
 * printer from the upos SDK. Each @PosInterface method pauses briefly, checks its device object,
 * calls it, and turns negative SDK return codes into failure results. Printer status arrives
 * asynchronously: EPStatus sends a query command and blocks for up to 3 s while statusReceiver
 * decodes the ESCSTATUS broadcast into lastResult and notifies it. EPCheck and EPStringCmd both
 * rely on EPStatus. DMLDrawJPEG decodes a base64 image and streams it to the display in 2048-byte
 * pages.
 */
package com.taltevo.android.sdk.pos.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.sdk.pos.PosCallResult;
import com.taltevo.android.sdk.pos.PosInterface;
import com.taltevo.android.support.json.JSONArray;
import com.upos.sdk.CashDrawer;
import com.upos.sdk.DotMatrixLcd;
import com.upos.sdk.EscPrinter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UPos extends BasePos {

    public CashDrawer cash = null;
    public DotMatrixLcd lcd = null;
    public EscPrinter escprter = null;
    /**
     * Set only while DMLDrawJPEG is streaming pages, so a second draw that arrives meanwhile fails
     * at once instead of interleaving its pages with the first.
     */
    private boolean drawingJpeg;
    /**
     * Hands the decoded printer status from statusReceiver to a waiting EPStatus. After the wait,
     * null means no broadcast arrived.
     */
    private PosCallResult lastResult;

    /**
     * Creates the three device objects but opens none of them; the DMLOpen, EPOpen and force
     * variants do that. The receiver registered here must be released once through onRecycle.
     */
    public UPos(@NonNull Context ctx) {
        super(ctx);

        cash = new CashDrawer();
        lcd = new DotMatrixLcd();
        escprter = new EscPrinter();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ESCSTATUS");
        ctx.registerReceiver(statusReceiver, intentFilter);//注册状态接收广播
    }

    /**
     * The drawer's open() result is not checked, so the only failure reported here is a null
     * drawer.
     */
    @PosInterface("CDOpen")
    public PosCallResult CDOpen() {
        pauseBriefly();
        if (null == cash) {
            return PosCallResult.failResult("CDOpen 打开钱箱失败");
        }
        cash.open();
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLClear")
    public PosCallResult DMLClear() {
        pauseBriefly();
        if (null == lcd || !isSuccessCode(lcd.clear())) {
            return PosCallResult.failResult("DMLClear 清除屏幕内容失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLClose")
    public PosCallResult DMLClose() {
        pauseBriefly();
        if (null == lcd) {
            return PosCallResult.failResult("DMLClose 关闭点阵屏端口失败");
        }
        lcd.close();
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLDisplay")
    public PosCallResult DMLDisplay() {
        pauseBriefly();
        if (null == lcd || !isSuccessCode(lcd.display())) {
            return PosCallResult.failResult("DMLDisplay 显示屏幕内容失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface(value = "DMLDrawJPEG", params = {"x", "y", "w", "h", "jpegBase64"})
    public PosCallResult DMLDrawJPEG(int x, int y, int w, int h, String jpegBase64) {
        pauseBriefly();

        if (drawingJpeg) {
            return PosCallResult.failResult("DMLDrawJPEG 正在绘制其他图片，稍后重试");
        }

        PosCallResult jpeg = null;
        // Takes the text between the first and second comma, which for input like "prefix,payload"
        // is the payload.
        String imgData = jpegBase64.split(",")[1];
        // Decoding happens before drawingJpeg is set, so a decode exception leaves the flag clear.
        byte[] decodeBytes = decodeBase64(imgData);

        drawingJpeg = true;

        InputStream inputStream = null;
        try {
            int binaryPage = 2048;
            int length;
            inputStream = new ByteArrayInputStream(decodeBytes);
            length = inputStream.available();
            int pageCount;
            // Rounds up to whole pages, e.g. 5000 bytes gives 5000 / 2048 = 2 with remainder 904,
            // so 3 pages; 4096 bytes gives exactly 2.
            if ((length % binaryPage) > 0) {
                pageCount = (length / binaryPage) + 1;
            } else {
                pageCount = (length / binaryPage);
            }
            // The display is told the page count before any page is sent.
            lcd.startJpeg(x, y, w, h, pageCount);
            int count = 0;
            int remainingLength = length;
            pauseBriefly();

            // 按2048字节分包发送图片数据
            while (remainingLength > 0) {
                byte[] bytes = new byte[2048];
                int currentLen;

                // Traced for 5000 bytes: page 0 sends 2048 (2952 left), page 1 sends 2048 (904
                // left), then the else branch sends page 2 with 904. For 4096 bytes, the second
                // page of exactly 2048 also goes through the else branch.
                if (remainingLength > 2048) {
                    currentLen = inputStream.read(bytes, 0, 2048);
                    lcd.sendJpegPage(count, currentLen, bytes);
                    count += 1;
                    remainingLength -= currentLen;
                } else {
                    currentLen = inputStream.read(bytes, 0, remainingLength);
                    if (currentLen > 0) {
                        // The length passed is remainingLength, and the 2048-byte buffer is fresh,
                        // so any bytes past it are zero.
                        lcd.sendJpegPage(count, remainingLength, bytes);
                    }
                    // Setting remainingLength to 0 ends the loop after this final page.
                    count = 0;
                    remainingLength = 0;
                }

                // Gives the display 200 ms per page, including after the last one.
                pauseMillis(200);
            }

            inputStream.close();

            jpeg = PosCallResult.sucResult();
        } catch (NullPointerException e) {
            e.printStackTrace();

            jpeg = PosCallResult.failResult("DMLDrawJPEG 绘图失败");
        } catch (IOException e) {
            e.printStackTrace();

            jpeg = PosCallResult.failResult("DMLDrawJPEG 绘图失败");
        } finally {
            // Runs on success and on both caught exceptions, so the next draw is not blocked.
            drawingJpeg = false;
        }

        return jpeg;
    }

    @PosInterface("DMLForceOpen")
    public PosCallResult DMLForceOpen() {
        pauseBriefly();
        if (null == lcd || !isSuccessCode(lcd.forceOpen())) {
            return PosCallResult.failResult("DMLForceOpen 强制打开点阵屏失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLOpen")
    public PosCallResult DMLOpen() {
        pauseBriefly();
        if (null == lcd || !isSuccessCode(lcd.open())) {
            return PosCallResult.failResult("DMLOpen 打开点阵屏失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLPowerOff")
    public PosCallResult DMLPowerOff() {
        pauseBriefly();
        if (null == lcd) {
            return PosCallResult.failResult("DMLPowerOff 关闭点阵屏失败");
        }
        lcd.powerOff();
        return PosCallResult.sucResult();
    }

    @PosInterface(value = "DMLSetBrightness", params = {"n"})
    public PosCallResult DMLSetBrightness(int n) {
        pauseBriefly();
        if (null == lcd) {
            return PosCallResult.failResult("DMLSetBrightness 设置点阵屏亮度失败");
        }
        // The brightness call's result is not checked; success depends only on lcd being non-null.
        lcd.setBrightness(n);
        return PosCallResult.sucResult();
    }

    @PosInterface("DMLSkipLine")
    public PosCallResult DMLSkipLine() {
        pauseBriefly();
        if (null == lcd || !isSuccessCode(lcd.skipLine())) {
            return PosCallResult.failResult("DMLSkipLine 换行失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface(value = "DMLWriteString", params = {"text_utf8", "line", "xOffset", "yOffset", "font"})
    public PosCallResult DMLWriteString(String text_utf8, int line, int xOffset, int yOffset, int font) {
        pauseBriefly();
        if (null == lcd) {
            return PosCallResult.failResult("DMLWriteString 写入文本失败");
        }
        lcd.writeString(text_utf8, line, xOffset, yOffset, font);
        return PosCallResult.sucResult();
    }

    @PosInterface("EPCheck")
    public PosCallResult EPCheck() {
        pauseMillis(100);
        // Printing an empty string serves as a probe; only a negative code from it fails the check
        // before status is queried.
        if (null == escprter || !isSuccessCode(escprter.printString(""))) {
            return PosCallResult.failResult("EPCheck 打印机检查失败");
        }
        pauseMillis(200);
        // Adds to the 200 ms wait the 400 ms that EPStatus sleeps first.
        return EPStatus();
    }

    @PosInterface("EPClose")
    public PosCallResult EPClose() {
        pauseBriefly();
        if (null == escprter) {
            return PosCallResult.failResult("EPClose 关闭热敏打印机端口失败");
        }
        escprter.close();
        return PosCallResult.sucResult();
    }

    @PosInterface(value = "EPCmd", params = {"esccmd"})
    public PosCallResult EPCmd(JSONArray esccmd) {
        pauseMillis(200);
        if (esccmd == null) {
            return PosCallResult.failResult("EPCmd 参数为空");
        }

        // Each element is narrowed to a byte, so 27 gives 0x1B and 300 gives 44 (300 − 256).
        byte[] data = new byte[esccmd.length()];
        for (int i = 0; i < esccmd.length(); i++) {
            data[i] = (byte) esccmd.optInt(i);
        }

        if (null == escprter || !isSuccessCode(escprter.sendCommand(data))) {
            return PosCallResult.failResult("EPCmd 发送指令失败");
        }

        return PosCallResult.sucResult();
    }

    @PosInterface("EPForceOpen")
    public PosCallResult EPForceOpen() {
        pauseBriefly();
        if (null == escprter || !isSuccessCode(escprter.forceOpen())) {
            return PosCallResult.failResult("EPForceOpen 强制打开热敏打印机失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface("EPOpen")
    public PosCallResult EPOpen() {
        pauseBriefly();
        if (null == escprter || !isSuccessCode(escprter.open())) {
            return PosCallResult.failResult("EPOpen 打开热敏打印机失败");
        }
        return PosCallResult.sucResult();
    }

    @PosInterface("EPStatus")
    public PosCallResult EPStatus() {
        PosCallResult epStatus = null;
        pauseMillis(400);
        byte[] status = new byte[]{(byte) 0X0C, (byte) 0XFF};
        try {
            // Cleared before sending, so a result left by an earlier broadcast cannot be returned
            // for this query.
            lastResult = null;
            if (null == escprter || !isSuccessCode(escprter.sendCommand(status))) {
                epStatus = PosCallResult.failResult("EPStatus 获取打印机状态失败");
            } else {
                // 等待状态广播返回结果; one that came before the wait has already set lastResult,
                // and one that does not come within 3 s counts as a failure.
                synchronized (this) {
                    if (lastResult == null) {
                        // wait releases the monitor, letting the receiver's synchronized notify
                        // run; it returns on notify or after 3000 ms.
                        wait(3000);
                    }
                }
                epStatus = lastResult == null ? PosCallResult.failResult("EPStatus 获取打印机状态失败") : lastResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            epStatus = PosCallResult.failResult("EPStatus 获取打印机状态失败");
        }
        return epStatus;
    }

    @PosInterface(value = "EPStringCmd", params = {"str", "time"})
    public PosCallResult EPStringCmd(String str, long time) {
        // Every print first waits through a full status query, and a status failure is returned
        // unchanged without printing.
        PosCallResult status = EPStatus();
        if (!status.isSuc()) {
            return status;
        }

        if (null == escprter || !isSuccessCode(escprter.printString(str))) {
            return PosCallResult.failResult("EPStringCmd 打印内容失败");
        }

        // Holds the caller for the given number of milliseconds after a successful print.
        pauseMillis(time);
        return PosCallResult.sucResult();
    }

    /**
     * 打印机状态广播接收器
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.ESCSTATUS")) {
                // Only the low byte of state is examined, e.g. 0x104 gives 0x04, where bit 2
                // reports out of paper.
                int state = intent.getIntExtra("state", 0);
                byte status = (byte) (state & 0xFF);
                // Bits are tested from 0 upward and the first set bit wins, e.g. 0x14 (bits 2 and
                // 4) reports only bit 2. A byte of 0 is success.
                if (1 == byteToBit(status, 0)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机电压过压");
                } else if (1 == byteToBit(status, 1)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机压轴脱离");
                } else if (1 == byteToBit(status, 2)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机缺纸");
                } else if (1 == byteToBit(status, 3)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机温度过高");
                } else if (1 == byteToBit(status, 4)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机卡纸");
                } else if (1 == byteToBit(status, 5)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机切刀出现错误");
                } else if (1 == byteToBit(status, 6)) {
                    lastResult = PosCallResult.failResult("EPStatus 打印机未知错误");
                } else if (1 == byteToBit(status, 7)) {
                    lastResult = PosCallResult.failResult("EPStatus 用户未取纸");
                } else {
                    lastResult = PosCallResult.sucResult();
                }
                synchronized (UPos.this) {
                    // Wakes the thread waiting in EPStatus; the lock is held because notify
                    // requires the monitor.
                    UPos.this.notify();
                }
            }
        }
    };

    /**
     * Builds the bits with the most significant first, e.g. 0x05 gives "00000101" and (byte) 0x80
     * gives "10000000"; the & 1 masks off sign-extended bits.
     */
    public String byteToBit(byte b) {
        return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + (byte) ((b >> 5) & 0x1)
                + (byte) ((b >> 4) & 0x1) + (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) + (byte) ((b >> 1) & 0x1)
                + (byte) ((b >> 0) & 0x1);
    }

    /**
     * Returns bit pos (0 to 7) as 0 or 1. The shift sign-extends, which does not affect these
     * positions.
     */
    public int byteToBit(byte b, int pos) {
        return (b >> pos) & 0x1;
    }

    @Override
    public void onRecycle() {
        if (null != lcd) {
            lcd.close();
        }
        if (null != escprter) {
            escprter.close();
        }
        context.unregisterReceiver(statusReceiver);
    }

    /**
     * An interrupt ends the pause early and is only logged, so the calling method carries on.
     */
    private void pauseMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void pauseBriefly() {
        pauseMillis(50);
    }

    private byte[] decodeBase64(String imgData) {
        // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw IllegalArgumentException.
        return Base64.decode(imgData, 0);
    }

    private boolean isSuccessCode(int code) {
        // Zero and positive SDK codes count as success; only negative codes fail.
        return code >= 0;
    }
}
