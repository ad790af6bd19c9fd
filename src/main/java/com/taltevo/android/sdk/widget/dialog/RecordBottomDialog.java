/*
 * Bottom dialog that records a voice clip, plays it back and hands its file path to a listener.
 * The record button moves recordFlag through START, STOP and PLAY. The first tap starts the
 * RecordButton recorder and the chronometer, the second finishes the recording, and later taps
 * toggle playback through PlayVoice while playFlag tracks whether playback is running. During
 * playback, progressHandler drives a circular progress bar by posting itself about a hundred
 * delayed messages and keeps send and cancel locked until it ends. Send reports the audio path and
 * dismisses, and cancel discards the recording and resets to START.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.CircleProgressBarView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.support.audio.VoAACRecorder;
import com.taltevo.android.utils.manager.ToastManager;

public class RecordBottomDialog extends Dialog {

    /**
     * recordFlag values: START waits for a first tap, STOP means a recording is running, and PLAY
     * means a finished recording is ready for playback.
     */
    public static final int RECORD_STATE_START = 1;
    public static final int RECORD_STATE_STOP = 2;
    public static final int RECORD_STATE_PLAY = 3;
    /**
     * playFlag values: PLAY_STATE_START means playback is idle and the next tap starts it;
     * PLAY_STATE_STOP means playback is running and the next tap stops it.
     */
    public static final int PLAY_STATE_START = 1;
    public static final int PLAY_STATE_STOP = 2;
    private PlayVoice playVoice;
    /**
     * Receives the audio path when send is tapped; if it is null, send just stops playback and
     * dismisses.
     */
    private OnRecodeDone recordDoneListener;
    private Window window;
    public LinearLayout mLlRecordFunctions;
    public RecordButton mBtnRecord;
    public Chronometer mChronometer;
    public RelativeLayout mLlRecord;
    public TextView mTvNotice;
    public Button mSendButton, mCancelButton;

    public int recordFlag = RECORD_STATE_START, playFlag = PLAY_STATE_START;
    /**
     * Non-null only while a playback progress bar is shown. progressHandler stops its message
     * chain when it finds this null, so clearing it ends the animation.
     */
    private CircleProgressBarView progressBar;
    public FrameLayout mFrameLayout;

    /**
     * Must be an Activity, because initWindow casts it to read the keyboard height.
     */
    private Context context;


    public RecordBottomDialog(Context context, PlayVoice playVoice, OnRecodeDone conversationActivity) {
        super(context);

        this.context = context;
        this.context.getResources();
        this.playVoice = playVoice;
        this.recordDoneListener = conversationActivity;
        // initWindow must run first, since bindListeners attaches listeners to the views it looks
        // up.
        initWindow();
        bindListeners();
    }

    /**
     * Returns the UI to the state before recording: the chronometer is stopped and reset to zero,
     * the start icon is shown, recordFlag is START, and the send/cancel row is hidden. playFlag
     * and the recorder are left untouched; callers cancel the recording separately.
     */
    public void recordRevert() {
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());// 复原
        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_record_start));
        recordFlag = RECORD_STATE_START;
        mLlRecordFunctions.setVisibility(View.INVISIBLE);
    }

    private void initWindow() {
        window = this.getWindow();
        // need to hide title, and set height
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The content is set only after the no-title feature is requested, because a window
        // rejects feature requests once it has content.
        window.setContentView(R.layout.record_parent_layout);
        window.setWindowAnimations(R.style.bottom_dialog_anim);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = -1000;// y标识对话框相对于屏幕最底的偏移量。
        attributes.gravity = Gravity.BOTTOM;

        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog spans the full width and is as tall as the keyboard height that SmileyUtils
        // reports for the activity.
        attributes.height = SmileyUtils.getKeyboardHeight((Activity) context);

        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        // get UI component
        mLlRecord = (RelativeLayout) findViewById(R.id.conversation_rl_record);
        mLlRecord.setVisibility(View.VISIBLE);
        mChronometer = (Chronometer) findViewById(R.id.chronometer_record);
        mBtnRecord = (RecordButton) findViewById(R.id.btn_record);
        // Recordings are saved under the voice file directory that FileManager provides.
        mBtnRecord.setSaveDirPath(FileManager.getVoiceFileDir(context).getAbsolutePath());
        mLlRecordFunctions = (LinearLayout) findViewById(R.id.record_ll_functions);
        mCancelButton = (Button) findViewById(R.id.btn_record_cancel);
        mSendButton = (Button) findViewById(R.id.btn_record_send);
        mSendButton.setText(context.getString(R.string.button_done));
        mFrameLayout = (FrameLayout) findViewById(R.id.record_fl_progress_bar);
    }

    /**
     * Each message moves the playback progress one step. A message with what k sets progress k and
     * schedules k+1 after a hundredth of the audio duration, while progressIndex runs one ahead.
     * For example, showPlayProgress sends 0 and leaves the index at 1. Handling 99 sends 100 and
     * sets the index to 101, so handling 100 sees 101 and resets the bar, icon, playFlag and
     * buttons. The bar therefore shows 0 to 99 over roughly the whole clip, and the chain stops
     * early if progressBar is null.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null) {
                if (progressIndex == 101) {
                    progressBar.setProgress(0);// 停止
                    mFrameLayout.removeAllViews();
                    progressBar = null;
                    mBtnRecord.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.theme_recording_stop_btn_layerlist));
                    playFlag = PLAY_STATE_START;
                    mSendButton.setClickable(true);
                    mCancelButton.setClickable(true);
                    mSendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                    mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                } else {
                    progressBar.setProgress(msg.what);
                    // Post-increment: the message carries the current index while the field moves
                    // one step ahead of it.
                    progressHandler.sendEmptyMessageDelayed(progressIndex++, playVoice.getAudioDuration() / 100);
                }
            }
            super.handleMessage(msg);
        }
    };
    private int progressIndex;

    /**
     * Locks send and cancel and greys their text while playback runs. It then adds a new progress
     * bar sized to the frame's current width and height and starts the handler chain at zero. If
     * the frame has not been laid out yet, the bar is created with zero size.
     */
    private void showPlayProgress() {
        mSendButton.setClickable(false);
        mCancelButton.setClickable(false);
        mSendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white_grey));
        mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white_grey));
        mFrameLayout.bringToFront();
        progressBar = new CircleProgressBarView(context, mFrameLayout.getWidth(), mFrameLayout.getHeight());
        progressBar.setMax(100);
        mFrameLayout.addView(progressBar);
        progressIndex = 0;
        progressHandler.sendEmptyMessage(progressIndex++);
    }

    private void bindListeners() {
        mBtnRecord.setOnClickListener(clickListener);
        mCancelButton.setOnClickListener(clickListener);
        mSendButton.setOnClickListener(clickListener);

        // The reset is posted through progressHandler so that the view changes run on the looper
        // the dialog was built on, whichever thread reports the exception.
        mBtnRecord.mRecorder.setStateExceptionListener(new VoAACRecorder.OnStateExceptionListener() {
            @Override
            public void onStateException(Exception e) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCanceledOnTouchOutside(true);
                        recordRevert();
                        ToastManager.showToastShort(context, R.string.toast_record_fail);
                    }
                });
            }
        });

        // Dismissal is checked in this order. A finished recording has any ongoing playback
        // stopped and then goes to finishRecord, and anything else is treated as an unfinished
        // recording and cancelled.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (recordFlag == RECORD_STATE_PLAY) {
                    if (playFlag == PLAY_STATE_STOP) {
                        playVoice.stopPlay();
                        // Clearing the bar turns any pending progress message into a no-op.
                        progressBar = null;
                    }
                    mBtnRecord.finishRecord(RecordBottomDialog.this);
                } else if (playFlag == PLAY_STATE_STOP) {
                    playVoice.stopPlay();
                } else {
                    // Reached when recordFlag is START or STOP and no playback is running, so any
                    // recording in progress is discarded.
                    mBtnRecord.cancelRecord();
                }
            }
        });
    }

    /**
     * One listener is shared by the record, send and cancel buttons and dispatches on the view id.
     */
    private MildClickListener clickListener = new MildClickListener() {


        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_record) {
                switch (recordFlag) {
                    case RECORD_STATE_START:
                        // Outside touches cannot dismiss the dialog while it is recording. Send,
                        // cancel and the recorder exception path turn this back on.
                        RecordBottomDialog.this.setCanceledOnTouchOutside(false);
                        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.theme_recording_btn_layerlist));
                        recordFlag = RECORD_STATE_STOP;
                        mBtnRecord.initDialogAndStartRecord();
                        mChronometer.setFormat("%s");
                        // The base is set to now so the display counts from zero for this
                        // recording.
                        mChronometer.setBase(SystemClock.elapsedRealtime());
                        mChronometer.start();
                        break;
                    case RECORD_STATE_STOP:
                        mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.theme_recording_stop_btn_layerlist));
                        // From here on, record taps go to the playback branch until cancel, or a
                        // recorder exception, calls recordRevert.
                        recordFlag = RECORD_STATE_PLAY;
                        // 停止录音
                        mBtnRecord.finishRecord(RecordBottomDialog.this);
                        // 停止计时
                        mChronometer.stop();
                        break;
                    case RECORD_STATE_PLAY:
                        switch (playFlag) {
                            case PLAY_STATE_START:
                                mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.theme_recording_btn_layerlist));
                                playFlag = PLAY_STATE_STOP;
                                // Playback starts before the progress bar, whose pacing comes from
                                // playVoice.getAudioDuration().
                                playVoice.play(mBtnRecord.getAudioPath(), v, null);
                                showPlayProgress();
                                break;
                            case PLAY_STATE_STOP:
                                // Manual stop: the progress frame is cleared and progressBar set
                                // to null so the handler chain ends. Send and cancel are then
                                // unlocked and the send/cancel row is shown.
                                mFrameLayout.removeAllViews();
                                progressBar = null;
                                mSendButton.setClickable(true);
                                mCancelButton.setClickable(true);
                                mSendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                                mCancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_theme_white));
                                mLlRecordFunctions.setVisibility(View.VISIBLE);
                                mBtnRecord.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.theme_recording_stop_btn_layerlist));
                                playFlag = PLAY_STATE_START;
                                playVoice.stopPlay();
                                break;
                        }
                        break;
                }
            } else if (v.getId() == R.id.btn_record_send) {
                // Playback is stopped before the path is reported. dismiss then runs the dismiss
                // listener, which finds recordFlag still PLAY and calls finishRecord.
                playVoice.stopPlay();
                RecordBottomDialog.this.setCanceledOnTouchOutside(true);
                // 录音完成
                if (recordDoneListener != null) {
                    recordDoneListener.onRecordDone(mBtnRecord.getAudioPath());
                }
                dismiss();
            } else if (v.getId() == R.id.btn_record_cancel) {
                playVoice.stopPlay();
                RecordBottomDialog.this.setCanceledOnTouchOutside(true);
                // 点击取消按钮
                mBtnRecord.cancelRecord();
                recordRevert();
            }

        }
    };

    /**
     * Callback for a finished recording; voicePath is mBtnRecord.getAudioPath() at the moment send
     * is tapped.
     */
    public static interface OnRecodeDone {
        void onRecordDone(String voicePath);
    }
}
