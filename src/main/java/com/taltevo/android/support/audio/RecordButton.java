/*
 * Image button that records voice notes: each take goes through a VoAACRecorder into a new
 * timestamped .m4a file under the configured directory and is timed. Callers set the directory,
 * call initDialogAndStartRecord, then one finish method or cancelRecord. Any clip from the shared
 * PlayVoice is stopped before a take. A helper thread runs alongside each take and only sleeps in
 * 200 ms steps until stopped.
 */
package com.taltevo.android.support.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.conversation.widget.VolumeDialog;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.dialog.RecordBottomDialog;
import com.taltevo.android.utils.Utils;

import java.io.File;

public class RecordButton extends AppCompatImageButton {

    private String audioPath = null;
    private String saveDirPath = null;
    /**
     * Vertical screen position read once in init through getLocationOnScreen.
     */
    public int mYpositon = 0;
    public VoAACRecorder mRecorder;
    private long startTime;
    /**
     * Length in milliseconds of the last take, set by the finish methods and zeroed when a take
     * starts.
     */
    private long intervalTime;
    /**
     * Whether the recorder accepted the last start; the finish methods use it to reject takes that
     * never began.
     */
    private boolean recordStarted;
    //最大音量值
    public static final int VOLUME_MAX = 8;
    //音量探测线程
    private ObtainDecibelThread decibelThread;

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context) {
        super(context);
        init();
    }
    
    /**
     * Builds <saveDirPath>/<current millis>.m4a after creating the directory; setSaveDirPath must
     * have run first, since new File(null) throws.
     */
    private String generateAudioPath() {
        File dir = new File(saveDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        return dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".m4a";
    }

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        mYpositon = location[1];
        mRecorder = new VoAACRecorder();
    }


    /**
     * 开始录音
     */
    private void startRecording() {
        // Stops any playing clip before the microphone opens.
        TaltevoApp.getPlayVoice().stopPlay();
        intervalTime = 0;
        audioPath = generateAudioPath();
        mRecorder.setAudioPath(audioPath);
        // The result is kept for finishRecord; the volume thread starts regardless.
        recordStarted = mRecorder.startRecord();
        ELog.d("RecordButton", "startRecording " + recordStarted);
        decibelThread = new ObtainDecibelThread();
        decibelThread.start();
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // The helper thread is told to exit before the recorder stops; stopRecord blocks until the
        // capture thread has closed the file.
        if (decibelThread != null) {
            decibelThread.exit();
            decibelThread = null;
        }

        if (mRecorder != null) {
            mRecorder.stopRecord();
        }
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // Nothing to cancel before the first take; otherwise the latest take is stopped and its
        // file deleted.
        if (Utils.isNullString(audioPath)) {
            return;
        }
        stopRecording();
        File recordFile = new File(audioPath);
        recordFile.delete();
    }

    /**
     * A take that never started is dropped silently, one under 2000 ms is deleted with a toast,
     * and longer ones are sent with whole seconds. For 3500 ms, (int)intervalTime/1000 casts first
     * and divides to give 3.
     */
    public void finishRecord(ZLInputView inputView) {
        stopRecording();
        intervalTime = System.currentTimeMillis() - startTime;
        if (!recordStarted) {
            return;
        }
        if (intervalTime < 2000) {
            Toast.makeText(getContext(), R.string.toast_record_too_short, Toast.LENGTH_SHORT).show();

            File recordFile = new File(audioPath);
            recordFile.delete();
            return;
        }
        
        inputView.sendRecord(audioPath, (int)intervalTime/1000);
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    /**
     * Start time is taken before startRecording, so the measured length includes recorder startup.
     */
    public void initDialogAndStartRecord() {
        startTime = System.currentTimeMillis();
        startRecording();
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    /**
     * Same as the no-argument form; the dialog is not used.
     */
    public void initDialogAndStartRecord(VolumeDialog dialog) {
        startTime = System.currentTimeMillis();
        startRecording();
    }

    /**
     * A failed or sub-2000 ms take shows the matching toast, deletes the file, reverts the dialog,
     * lets outside taps dismiss it, sets recordFlag to 1 and hides its record functions. A good
     * take keeps the file and shows those functions.
     */
    public void finishRecord(RecordBottomDialog dialog) {
        stopRecording();
        intervalTime = System.currentTimeMillis() - startTime;
        if (!recordStarted || intervalTime < 2000) {
            Toast.makeText(getContext(), recordStarted ? R.string.toast_record_too_short : R.string.toast_record_fail, Toast.LENGTH_SHORT).show();

            File recordFile = new File(audioPath);
            recordFile.delete();
            dialog.recordRevert();

            dialog.setCanceledOnTouchOutside(true);

            dialog.recordFlag = 1;
            dialog.mLlRecordFunctions.setVisibility(View.INVISIBLE);
            return;
        }
        dialog.mLlRecordFunctions.setVisibility(View.VISIBLE);
    }

    /**
     * Loops every 200 ms until exit is called or the recorder is gone; an interrupt is only
     * printed and the loop goes on.
     */
    private class ObtainDecibelThread extends Thread {

        private volatile boolean running = true;

        public void exit() {
            running = false;
        }


        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mRecorder == null || !running) {
                    break;
                }
            }
        }
    }

}
