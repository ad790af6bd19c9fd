package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. A popup is a
 * FrameLayout holding the subclass's getImplLayoutId() content, shown in a Dialog: the first show
 * inflates it and runs onCreate, then each show/dismiss runs onShow/onDismiss and the
 * XPopupCallback set through the builder. Subclasses place the dialog's window (center here).
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean created;
    private boolean inflated;
    private boolean showing;
    private boolean dismissAnnounced;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout put inside the popup; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Inflates getImplLayoutId() into the popup, once (XPopup's drawer does it in its constructor). */
    protected void addInnerContent() {
        if (!inflated && getImplLayoutId() > 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
        inflated = true;
    }

    /** Runs once, after the content is inflated; findViewById works from here on. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Places the dialog window: centered, as big as the content. */
    protected void placeWindow(Window window) {
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private XPopupCallback callback() {
        return popupInfo == null ? null : popupInfo.xPopupCallback;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            addInnerContent();
            onCreate();
            if (callback() != null) {
                callback().onCreated(this);
            }
        }
        if (dialog == null) {
            dialog = new Dialog(getContext()) {
                @Override
                public void onBackPressed() {
                    if (callback() == null || !callback().onBackPressed(BasePopupView.this)) {
                        BasePopupView.this.dismiss();
                    }
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(d -> afterDismiss());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(popupInfo != null && !popupInfo.isMoveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (callback() != null) {
            callback().beforeShow(this);
        }
        placeWindow(dialog.getWindow());
        dialog.show();
        showing = true;
        dismissAnnounced = false;
        onShow();
        if (callback() != null) {
            callback().onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!showing || dialog == null) {
            return;
        }
        announceDismiss();
        dialog.dismiss();
    }

    private void announceDismiss() {
        if (!dismissAnnounced) {
            dismissAnnounced = true;
            if (callback() != null) {
                callback().beforeDismiss(this);
            }
        }
    }

    // Also reached when the dialog is cancelled by a touch outside.
    private void afterDismiss() {
        if (!showing) {
            return;
        }
        announceDismiss();
        showing = false;
        onDismiss();
        if (callback() != null) {
            callback().onDismiss(this);
        }
    }

    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }
}
