/*
 * Shows a title-less dialog that opens in a loading state with an animated image, then switches to
 * a list of pay styles from a JSONArray, an empty state or a failed state, depending on whether
 * the caller invokes setPayStyleArray, showEmpty or showFailed. Each of these hides the loading
 * layout and stops the animation before showing its own state, and dismiss also stops it. Tapping
 * a row hands its JSONObject to the listener set by setOnItemClickListener. The close button and
 * outside touches dismiss the dialog without finishing the activity.
 */
package com.taltevo.android.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltevo.android.pay.adapter.PayStyleAdapter;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayStyleDialog extends Dialog {

    private ImageView mCloseBtn;
    private ListView mListView;
    /**
     * Null until setPayStyleArray is called.
     */
    private JSONArray payStyleArray;
    private OnItemClickListener mListener;
    private Window mWindow;

    private View mLayoutLoading;
    private View mLayoutLoadFailed;
    private View mLayoutEmpty;
    private ImageView mImgLoading;

    public interface OnItemClickListener {
        void onItemClick(JSONObject payAccount);
    }

    public PayStyleDialog(Activity activity) {
        super(activity);
        init();
        bindListener();
    }

    private void init() {
        mWindow = getWindow();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setContentView(R.layout.zl_new_pay_dialog);
        mWindow.setWindowAnimations(R.style.PayTypeDialog);
        // Outside touches cancel the dialog, which also dismisses it.
        setCanceledOnTouchOutside(true);

        mCloseBtn = (ImageView) findViewById(R.id.iv_close);
        mImgLoading = (ImageView) findViewById(R.id.iv_loading);
        mListView = (ListView) findViewById(R.id.listview);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mLayoutLoadFailed = findViewById(R.id.layout_load_failed);
        mLayoutEmpty = findViewById(R.id.layout_load_empty);

        // The dialog shows this loading state until one of the three state methods is called.
        mLayoutLoading.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * The loading image's drawable must be an AnimationDrawable for the cast; an image with no
     * drawable is skipped.
     */
    private void startLoadingAnimation() {
        if (mImgLoading.getDrawable() != null) {
            ((AnimationDrawable) mImgLoading.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mImgLoading.getDrawable() != null) {
            ((AnimationDrawable) mImgLoading.getDrawable()).stop();
        }
    }

    /**
     * Stops the animation so it does not keep running once the window is gone.
     */
    @Override
    public void dismiss() {
        stopLoadingAnimation();
        super.dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private void bindListener() {
        mCloseBtn.setOnClickListener(mClickListener);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * bindListener attaches it.
     */
    private OnMildItemClickListener mItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            JSONObject payAccount = (JSONObject) parent.getItemAtPosition(position);
            // Rows are JSONObjects from the adapter; a null item or a missing listener makes the
            // tap do nothing.
            if (mListener != null && payAccount != null) {
                mListener.onItemClick(payAccount);
            }
        }
    };

    private MildClickListener mClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            }
        }
    };

    /**
     * Hides all three state layouts first, then shows the empty layout for a null or zero-length
     * array, or sets a new PayStyleAdapter over it; e.g. an array of three objects gives three
     * rows.
     */
    public void setPayStyleArray(JSONArray payStyleArray) {
        this.payStyleArray = payStyleArray;
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.GONE);
        mLayoutLoadFailed.setVisibility(View.GONE);
        stopLoadingAnimation();
        if (this.payStyleArray == null || this.payStyleArray.length() == 0) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        } else {
            mListView.setAdapter(new PayStyleAdapter(this.payStyleArray));
        }
    }


    /**
     * Unlike setPayStyleArray, this leaves the list's adapter as it was.
     */
    public void showEmpty() {
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutLoadFailed.setVisibility(View.GONE);
        stopLoadingAnimation();
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    public void showFailed() {
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.GONE);
        stopLoadingAnimation();
        mLayoutLoadFailed.setVisibility(View.VISIBLE);
    }

}
