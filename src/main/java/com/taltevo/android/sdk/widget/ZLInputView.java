/*
 * Abstract chat input bar that switches between a text field, a hold-to-record voice button, an
 * expression picker panel and an attachment panel, and can show a preview of selected images. The
 * constructors only inflate the layout; one of the init overloads must be called next to store the
 * host and options, look up the child views and bind listeners, so the view fields stay null until
 * then. One shared click listener drives the mode changes, keeping inputState and the two panel
 * flags in step with the button icons, and focusing the text field collapses every panel.
 * Subclasses supply sendText, which is called on the keyboard send action, and sendRecord.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.conversation.ui.ConversationAttachView;
import com.taltevo.android.message.conversation.widget.VolumeDialog;
import com.taltevo.android.sdk.widget.expression.ExpressionView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.audio.RecordButton;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class ZLInputView extends LinearLayout {

    public EditText mEtContent;

    public ImageButton mBtnSendRecord;

    public ImageButton mIBtnOthers;

    public ImageButton mIBtnExpression;

    public RecordButton mBtnRecord;

    public TextView mTvVoice;

    public ExpressionView mExpressionView;

    public LinearLayout mLlOthers;

    public ConversationAttachView mConversationAttachView;

    private BaseFragmentActivity activity;

    private BaseFragment fragment;

    private FrameLayout previewLayout;

    private ImageButton deletePreviewButton;

    private NetworkImageView previewImage;

    private PlayVoice playVoice;

    /**
     * True while the expression panel is closed, so the next expression click opens it; the open
     * path sets it false and a second click closes the panel and brings the keyboard back.
     */
    public boolean mExpressionFlag = true;

    /**
     * Same open/closed toggle as mExpressionFlag, but for the attachment panel in mLlOthers.
     */
    public boolean mAttachFlag = true;

    private View editLayout;

    private View voiceEntry;

    private View layoutEdit;

    private View btnRightLayout;

    private Context context;

    private InputMethodManager inputMethodManager;

    /**
     * Outside focus listener kept by the setOnFocusChangeListener override and forwarded from the
     * text field's own focus listener, not from this layout.
     */
    private View.OnFocusChangeListener onFocusChangeListener;

    public static final int INPUT_STATE_VOICE = 1;

    public static final int INPUT_STATE_TEXT = 2;

    /**
     * INPUT_STATE_VOICE is the state in which the text field is visible and the left button shows
     * the audio icon; pressing that button shows the record button and sets INPUT_STATE_TEXT.
     * isShowRecord also writes this field.
     */
    private int inputState = INPUT_STATE_VOICE;

    private VolumeDialog volumeDialog;

    /**
     * Set while a recording gesture should be discarded on release; reset on every ACTION_DOWN.
     */
    private boolean recordCancelled = false;

    /**
     * These three options come from init and decide which buttons initViews hides and how
     * adjustEditLayoutMargins waits for widths.
     */
    private boolean sendRecordEnabled = true;

    private boolean othersEnabled = true;

    private boolean expressionEnabled = true;

    /**
     * Owned list of images picked for the preview; only the first is drawn, but every image is
     * returned by getImages and counts as content on send.
     */
    private List<Image> previewImages = new ArrayList<>();

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Left button toggle: from the text state it hides the keyboard and panels, shows the
            // record button and resets both panel flags; from the record state it restores the
            // text field and asks the keyboard to show.
            if (v.getId() == R.id.btn_input_send_record) {
                switch (inputState) {
                    case INPUT_STATE_VOICE:
                        inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                        mBtnSendRecord.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_keyboard_black));
                        inputState = INPUT_STATE_TEXT;
                        mEtContent.clearFocus();
                        isShowSmileyPicker(false);
                        isShowOthers(false);
                        isShowRecord(true);
                        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
                        mExpressionFlag = true;
                        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
                        mAttachFlag = true;
                        break;
                    case INPUT_STATE_TEXT:
                        hideAll();
                        mBtnSendRecord.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_audio_black));
                        inputState = INPUT_STATE_VOICE;
                        // toggleSoftInput flips the keyboard rather than forcing it open; the
                        // field is focused right after, and its focus listener collapses the
                        // panels again.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mEtContent.requestFocus();
                        break;
                }
            } else if (v.getId() == R.id.ibtn_input_attach) {
                // Attach button: opening hides the keyboard, the picker and the record button
                // first, then shows the panel. Closing brings back the keyboard and resets both
                // flags and icons.
                if (mAttachFlag) {
                    updateSendButtonIcon();
                    inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mEtContent.clearFocus();
                    isShowSmileyPicker(false);
                    isShowRecord(false);
                    // The panel and icon swap run 100 ms later on the text field's message queue,
                    // after the keyboard hide request above, and the expression flag is reset so
                    // only one panel counts as open.
                    mEtContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowOthers(true);
                            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_keyboard_circle));
                            mAttachFlag = false;
                            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
                            mExpressionFlag = true;
                        }
                    }, 100);
                } else {
                    hideAll();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEtContent.requestFocus();
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                }
            } else if (v.getId() == R.id.ibtn_input_expression) {
                // Mirror of the attach branch for the expression picker; whichever panel opens,
                // the other's flag and icon are reset to closed.
                if (mExpressionFlag) {
                    updateSendButtonIcon();
                    inputMethodManager.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                    mEtContent.clearFocus();
                    isShowOthers(false);
                    isShowRecord(false);
                    mEtContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isShowSmileyPicker(true);
                            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_keyboard_circle));
                            mExpressionFlag = false;
                            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
                            mAttachFlag = true;
                        }
                    }, 100);
                } else {
                    hideAll();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEtContent.requestFocus();
                    mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
                    mExpressionFlag = true;
                    mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
                    mAttachFlag = true;
                }
            } else if (v.getId() == R.id.ibtn_delete_preview) {
                clearPreviewImg();
            }
        }
    };

    public ZLInputView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zl_input_bar, this);
    }

    public ZLInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zl_input_bar, this);
    }

    public ZLInputView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zl_input_bar, this);
    }

    /**
     * Opening sizes the attachment panel and its attach view to the stored keyboard height when
     * one is known (above zero), so the panel fills the area the keyboard used; otherwise the
     * layout height is kept. Hiding only acts when the panel is currently shown.
     */
    public void isShowOthers(boolean isShow) {
        if (isShow) {
            int keyboardHeight = SmileyUtils.getKeyboardHeight(activity);
            if (keyboardHeight > 0) {
                mLlOthers.getLayoutParams().height = keyboardHeight;
                mConversationAttachView.getLayoutParams().height = keyboardHeight;
            }
            mLlOthers.setVisibility(VISIBLE);
        } else if (mLlOthers.isShown()) {
            mLlOthers.setVisibility(GONE);
        }
    }

    public void isShowSmileyPicker(boolean isShow) {
        if (isShow) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /**
     * Besides swapping the text field and record button, this sets inputState and the left button
     * icon, so calling it alone keeps the toggle consistent.
     */
    public void isShowRecord(boolean isShow) {
        if (isShow) {
            mEtContent.setVisibility(GONE);
            mBtnRecord.setVisibility(VISIBLE);
            mTvVoice.setVisibility(VISIBLE);
            mBtnSendRecord.setImageResource(R.drawable.selector_keyboard_black);
            inputState = INPUT_STATE_TEXT;
        } else {
            mBtnRecord.setVisibility(GONE);
            mTvVoice.setVisibility(GONE);
            mEtContent.setVisibility(VISIBLE);
            mBtnSendRecord.setImageResource(R.drawable.selector_audio_black);
            inputState = INPUT_STATE_VOICE;
        }
    }

    /**
     * Resets the left button to the audio icon only when that button is enabled, the field is
     * empty and the bar is in the text-field state; in any other case the icon is left as is.
     */
    private void updateSendButtonIcon(){
        if(sendRecordEnabled && mEtContent.length() == 0 && inputState == INPUT_STATE_VOICE){
            mBtnSendRecord.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_audio_black));
        }
    }

    /**
     * Order matters: isShowRecord(false) runs first, so after this the text field is visible and
     * inputState is INPUT_STATE_VOICE, with both panels closed.
     */
    public void hideAll() {
        isShowRecord(false);
        isShowSmileyPicker(false);
        isShowOthers(false);
    }

    /**
     * Resets only the two panel icons and flags to their closed form; panel visibility is not
     * changed here.
     */
    public void inputRevert() {
        mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
        mExpressionFlag = true;
        mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
        mAttachFlag = true;
    }

    /**
     * True when either bottom panel (expression or attachment) is visible, whatever the keyboard
     * is doing.
     */
    public boolean isExpandBottom() {
        if (mExpressionView.getVisibility() == VISIBLE || mLlOthers.getVisibility() == VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void setEditHintText(String hint) {
        mEtContent.setHint(hint);
    }

    /**
     * Writes the state directly without changing icons or visibility, so the caller must keep the
     * view in step with the value.
     */
    public void setInputFlag(int flag) {
        inputState = flag;
    }

    /**
     * 发送文字消息
     */
    public abstract void sendText();

    /**
     * 发送语音消息
     */
    public abstract void sendRecord(String path, int length);

    public void setTextContent(CharSequence cs) {
        mEtContent.setText(cs);
    }

    public void setTextContent(String text) {
        mEtContent.setText(text);
    }

    /**
     * Empties the field and reuses the argument as the new hint text.
     */
    public void clearTextContent(String text) {
        mEtContent.setText("");
        mEtContent.setHint(text);
    }

    /**
     * 输入框获取焦点并弹出键盘
     */
    public void setFocus() {
        // Guards calls made before init, when the field is still null.
        if (mEtContent == null) {
            return;
        }
        mEtContent.setFocusable(true);
        mEtContent.requestFocus();
        // Places the cursor after the last character before the keyboard is toggled.
        mEtContent.setSelection(mEtContent.length());
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stores the listener instead of registering it on this layout, so outside code hears the text
     * field's focus changes.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        onFocusChangeListener = l;
    }

    /**
     * Replaces the stored list with a copy of the given images and loads the first one into the
     * preview; a null or empty argument changes nothing and leaves any earlier preview in place.
     */
    public void showPreviewImg(List<Image> images) {

        if (images != null && images.size() > 0) {
            previewImages.clear();
            previewImages.addAll(images);
            if (previewImages.get(0) != null) {
                RequestManager.applyPortrait(previewImage, previewImages.get(0).urlPath);
            }

            previewLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Redisplays the already stored images, for example after hidePreviewImg; with an empty list
     * nothing is shown.
     */
    public void showPreviewImg() {

        if (previewImages != null && previewImages.size() > 0) {
            if (previewImages.get(0) != null) {
                RequestManager.applyPortrait(previewImage, previewImages.get(0).urlPath);
            }

            previewLayout.setVisibility(VISIBLE);
        }
    }

    public void hidePreviewImg() {
        previewLayout.setVisibility(GONE);
    }

    /**
     * Returns the internal list itself, so changes by the caller also change what is sent and
     * previewed.
     */
    public List<Image> getImages() {
        return previewImages;
    }

    public void clearPreviewImg() {
        previewImages.clear();
        previewLayout.setVisibility(GONE);
    }

    private void bindListeners() {

        deletePreviewButton.setOnClickListener(clickListener);
        mBtnSendRecord.setOnClickListener(clickListener);
        mIBtnOthers.setOnClickListener(clickListener);
        mIBtnExpression.setOnClickListener(clickListener);

        // Gaining focus collapses every panel and resets the panel flags before the outside
        // listener is told; losing focus only notifies it.
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAll();
                    inputRevert();
                }
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        mBtnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both storage and audio permission are checked on every touch event; if either is
                // missing the request is started with the given request code and the event is not
                // consumed, so no recording begins.
                if (!PermissionUtils.hasPermissionForStorage(context)) {
                    PermissionUtils.requestPermissions((Activity) context, PermissionUtils.PERMISSION_STORAGE, 2);
                    return false;
                }

                if (!PermissionUtils.hasPermissionForAudio(context)) {
                    PermissionUtils.requestPermissions((Activity) context, PermissionUtils.PERMISSION_AUDIO, 6);
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any voice playback so it does not overlap the new recording, then
                        // starts recording with a fresh dialog; the home button is disabled until
                        // release.
                        if (playVoice.isPlaying()) {
                            playVoice.stopPlay();
                        }
                        recordCancelled = false;
                        volumeDialog = new VolumeDialog(context);
                        mBtnRecord.initDialogAndStartRecord(volumeDialog);
                        mBtnRecord.setSelected(true);
                        mTvVoice.setText(R.string.button_voice_send);
                        volumeDialog.show();
                        activity.getSupportActionBar().setHomeButtonEnabled(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moving more than 20 dp above the stored reference y marks the recording
                        // as cancelled; moving more than 20 dp below it restores sending. The
                        // reference is moved to the current y on each switch. Example at 2 px per
                        // dp (40 px): reference 100, y 55 is below 60 so it cancels and the
                        // reference becomes 55; y 96 is above 95 so it switches back to send.
                        if (event.getY() < mBtnRecord.mYpositon - StaticUtils.dpToPixel(20)) {
                            recordCancelled = true;
                            volumeDialog.setRecordState(recordCancelled);
                            mBtnRecord.mYpositon = (int) event.getY();
                            mBtnRecord.setSelected(true);
                            mTvVoice.setText(R.string.button_voice_cancel);
                        } else if (event.getY() > mBtnRecord.mYpositon + StaticUtils.dpToPixel(20)) {
                            recordCancelled = false;
                            volumeDialog.setRecordState(recordCancelled);
                            mBtnRecord.mYpositon = (int) event.getY();
                            mBtnRecord.setSelected(true);
                            mTvVoice.setText(R.string.button_voice_send);
                        }
                        break;
                    // No break: a cancelled gesture sets the flag and falls into the ACTION_UP
                    // handling, so the recording is discarded and the UI is reset the same way as
                    // on release.
                    case MotionEvent.ACTION_CANCEL:
                        recordCancelled = true;
                    case MotionEvent.ACTION_UP:
                        if (!recordCancelled) {
                            mBtnRecord.finishRecord(ZLInputView.this);
                        } else {
                            mBtnRecord.cancelRecord();
                        }
                        mBtnRecord.setSelected(false);
                        mTvVoice.setText(R.string.button_voice);
                        volumeDialog.dismiss();
                        activity.getSupportActionBar().setHomeButtonEnabled(true);
                        break;

                }
                // Consuming every event that got past the permission checks keeps the later MOVE
                // and UP events coming to this listener.
                return true;
            }

        });
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The IME send action needs text or at least one preview image; otherwise a toast
                // is shown. On send, the preview is cleared and the state returns to the text
                // field; returning true consumes the action in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mEtContent.length() == 0 && previewImages.size() <= 0) {
                        ToastManager.show(context, R.string.toast_input_null_content);
                    } else {
                        sendText();
                        clearPreviewImg();
                        inputState = INPUT_STATE_VOICE;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Host setup for an activity; fragment stays null and is passed as such to the attach view.
     * The input method manager must be set before initViews and bindListeners, since their
     * callbacks use it.
     */
    public void init(BaseFragmentActivity activity, View mVoiceEntry,
                     PlayVoice playV, boolean sendRecord, boolean expression, boolean others) {

        voiceEntry = mVoiceEntry;
        playVoice = playV;
        this.activity = activity;
        sendRecordEnabled = sendRecord;
        expressionEnabled = expression;
        othersEnabled = others;
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();

        bindListeners();
    }

    /**
     * Host setup for a fragment; the fragment's activity is cast to BaseFragmentActivity, so the
     * host activity must be of that type and already attached.
     */
    public void init(BaseFragment fragment, View mVoiceEntry,
                     PlayVoice playV, boolean sendRecord, boolean expression, boolean others) {

        voiceEntry = mVoiceEntry;
        playVoice = playV;
        this.fragment = fragment;
        this.activity = (BaseFragmentActivity) fragment.getActivity();
        sendRecordEnabled = sendRecord;
        expressionEnabled = expression;
        othersEnabled = others;
        inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();

        bindListeners();
    }


    /**
     * Looks up the inflated children, applies the enabled options by hiding buttons, sizes the
     * expression view to the display width and builds the attach view inside mLlOthers. The text
     * field wraps and grows to at most four lines.
     */
    private void initViews() {
        mEtContent = findViewById(R.id.et_input_content);
        mEtContent.setHorizontallyScrolling(false);
        mEtContent.setMaxLines(4);
        mBtnSendRecord = findViewById(R.id.btn_input_send_record);
        mIBtnOthers = findViewById(R.id.ibtn_input_attach);
        if(!othersEnabled){
            mIBtnOthers.setVisibility(GONE);
        }
        mIBtnExpression = findViewById(R.id.ibtn_input_expression);
        if(!expressionEnabled){
            mIBtnExpression.setVisibility(View.GONE);
        }
        mBtnRecord = findViewById(R.id.btn_input_voice);
        mBtnRecord.setSaveDirPath(FileManager.getVoiceFileDir(context).getAbsolutePath());
        mTvVoice = findViewById(R.id.tv_input_voice);
        mExpressionView = findViewById(R.id.expression_view);
        ((LayoutParams) mExpressionView.getLayoutParams()).width = DensityUtils.displayWidth(context);
        mExpressionView.updateLayoutHeight();
        mExpressionView.setHandleEditTextView(mEtContent);
        mLlOthers = findViewById(R.id.ll_others);
        mConversationAttachView = new ConversationAttachView(context);
        mConversationAttachView.attachActivity(activity);
        mConversationAttachView.attachFragment(fragment);
        mConversationAttachView.setHandleView(mEtContent);
        mConversationAttachView.setItemVisibility(false);
        mLlOthers.addView(mConversationAttachView);
        if(!sendRecordEnabled){
            mBtnSendRecord.setVisibility(GONE);
        }
        previewLayout = findViewById(R.id.layout_preview_img);
        deletePreviewButton = findViewById(R.id.ibtn_delete_preview);
        previewImage = findViewById(R.id.iv_preview_img);
        editLayout = findViewById(R.id.input_bar_edit_layout);
        editLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg_white));
        layoutEdit = findViewById(R.id.layout_edit);
        btnRightLayout = findViewById(R.id.layout_btn_right);

        adjustEditLayoutMargins();
    }

    /**
     * 适配输入框，使在没有表情按钮和添加按钮的情况下输入框不会排到最右边
     */
    private void adjustEditLayoutMargins() {

        // Widths are zero until layout, so this runs before each draw until the needed widths are
        // known. With expression and attach both off, it waits for the send button's width (or
        // stops at once when that button is off too); otherwise it waits for the right-hand button
        // group's width.
        btnRightLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if (!expressionEnabled && !othersEnabled){
                    if (sendRecordEnabled) {
                        if (mBtnSendRecord.getWidth() > 0) {
                            btnRightLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                    }else {
                        btnRightLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                }else {
                    if (btnRightLayout.getWidth() > 0) {
                        btnRightLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutEdit.getLayoutParams();
                // Left margin is the send button width plus 8 dp and right margin is the right
                // group width plus 8 dp. Example at 2 px per dp: a 48 px button gives 48 + 16 = 64
                // px. Returning true lets the frame draw.
                layoutParams.setMargins(mBtnSendRecord.getWidth() + DensityUtils.dp2px(context, 8), layoutParams.topMargin,
                        btnRightLayout.getWidth() + DensityUtils.dp2px(context, 8), layoutParams.bottomMargin);
                layoutEdit.setLayoutParams(layoutParams);
                return true;
            }
        });
    }

    /**
     * Delegates to the attach view; returns false before init, when that view does not exist yet.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mConversationAttachView != null) {
            return mConversationAttachView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return false;
    }

    /**
     * Ignored before init, because the attach view is only built in initViews.
     */
    public void setMaxImageCount(int count) {
        if (mConversationAttachView != null) {
            mConversationAttachView.setMaxImageCount(count);
        }
    }

    public EditText getEditText() {
        return mEtContent;
    }

    /**
     * Returns null only when the field holds no text object; an empty field gives an empty string.
     */
    public String getTextContent() {
        CharSequence text = mEtContent.getText();
        if (text != null) {
            return text.toString();
        }
        return null;
    }

    /**
     * 设置buttons状态为可点击或者不可点击
     * 不可点击样式
     */
    public void setButtonState(boolean isEnabled) {

        // The disabled form swaps in the pressed drawables and makes the three buttons, the text
        // field and the voice entry from init non-interactive; enabling restores the normal icons,
        // with the left button set to its keyboard icon.
        if (isEnabled) {
            mBtnSendRecord.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_keyboard_black));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_edittext_attach));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.selector_expression_black));
        }else {
            mBtnSendRecord.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_keyboard_black_pressed));
            mIBtnOthers.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_edittext_attach_pressed));
            mIBtnExpression.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_attach_expression_black_pressed));
        }
        voiceEntry.setEnabled(isEnabled);
        mEtContent.setEnabled(isEnabled);
        mBtnSendRecord.setClickable(isEnabled);
        mIBtnOthers.setClickable(isEnabled);
        mIBtnExpression.setClickable(isEnabled);
    }
}
