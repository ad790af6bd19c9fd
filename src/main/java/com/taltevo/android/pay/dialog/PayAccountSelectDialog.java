/*
 * Shows a centered, title-less dialog listing the pay accounts passed to the constructor, and
 * hands the account a user taps to the listener set by setOnItemClickListener. The constructor
 * builds the window and views in init and only then wires clicks in bindListener, because the
 * listeners attach to views found in init. A null or empty list shows the load-failed layout
 * instead of rows. The close button, the back button and the back key each dismiss the dialog and
 * then finish the host activity unless it is already finishing.
 */
package com.taltevo.android.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.taltevo.android.pay.adapter.PayAccountAdapter;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.pay.user.BusinessNameDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PayAccountSelectDialog extends Dialog {

    private Activity mActivity;
    private ImageView mCloseBtn;
    private ListView mListView;
    private PayAccountAdapter mAdapter;
    private List<BusinessNameDTO> mPayAccounts;
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener mListener;
    private View mLayoutLoadFailed;

    public interface OnItemClickListener {
        void onItemClick(BusinessNameDTO payAccount);
    }

    public PayAccountSelectDialog(Activity activity, List<BusinessNameDTO> payAccounts) {
        super(activity);
        mActivity = activity;
        mPayAccounts = payAccounts;
        init();
        bindListener();
    }

    private void init() {
        Window window = getWindow();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_select_pay_account);
        window.setWindowAnimations(R.style.PayTypeDialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // Screen width less 60 dp; e.g. a 1080 px screen at density 3 gives 1080 - 180 = 900 px.
        lp.width = DensityUtils.displayWidth(mActivity) - DensityUtils.dp2px(mActivity, 60.0f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // Outside touches do nothing, so the dialog is left only through the close button or back.
        setCanceledOnTouchOutside(false);

        mCloseBtn = (ImageView) findViewById(R.id.iv_close);
        mListView = (ListView) findViewById(R.id.listview);
        mLayoutLoadFailed = findViewById(R.id.layout_load_failed);

        mAdapter = new PayAccountAdapter(mActivity, mPayAccounts);
        mListView.setAdapter(mAdapter);

        adjustListHeight();

        if (CollectionUtils.isEmpty(mPayAccounts)) {
            mLayoutLoadFailed.setVisibility(View.VISIBLE);
        } else {
            mLayoutLoadFailed.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the list at five visible rows. With more than five accounts it waits for the first
     * pre-draw pass, when rows have been laid out, and sets the list height to the sum of the
     * first five row heights; e.g. seven rows of 120 px give 600 px and the rest scroll. Five or
     * fewer wrap content, and a null or empty list keeps the height from the layout.
     */
    private void adjustListHeight() {
        if (CollectionUtils.isEmpty(mPayAccounts)) {
            return;
        }
        // The cast requires the list's parent in the layout to be a LinearLayout.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        if (mPayAccounts.size() > 5) {
            mListView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed before measuring so the height is set once; otherwise the
                            // layout pass that setLayoutParams requests would run this again
                            // before each draw.
                            mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                            int totalHeight = 0;
                            // Also bounded by getChildCount, since only rows already laid out
                            // exist as child views.
                            for (int i = 0; i < 5 && i < mListView.getChildCount(); i++) {
                                View listItem = mListView.getChildAt(i);
                                totalHeight += listItem.getHeight();
                            }
                            layoutParams.height = totalHeight;
                            mListView.setLayoutParams(layoutParams);
                            return true;
                        }
                    });
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mListView.setLayoutParams(layoutParams);
        }
    }

    private void bindListener() {
        mCloseBtn.setOnClickListener(mClickListener);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * bindListener uses it; the adapter's items must be BusinessNameDTO for the cast to succeed.
     */
    private OnMildItemClickListener mItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            BusinessNameDTO payAccount = (BusinessNameDTO) parent.getItemAtPosition(position);
            if (mListener != null) {
                mListener.onItemClick(payAccount);
            }
        }
    };

    private MildClickListener mClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                // Unlike closeDialog, this keeps any dismiss listener, so that listener still runs
                // here.
                dismiss();
                if (!mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears the dismiss listener first so closing by back skips it, then dismisses and finishes
     * the host unless it is already finishing.
     */
    private void closeDialog() {
        setOnDismissListener(null);
        dismiss();
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * Consumes the back key on key down without calling the superclass; other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
