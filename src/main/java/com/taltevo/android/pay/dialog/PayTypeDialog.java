/*
 * Shows a centered, title-less dialog listing the payment methods passed to the constructor, with
 * the empty layout shown instead when the list is null or empty. The constructor sets up the
 * window and views in init, building the adapter only for a non-empty list, then wires clicks in
 * bindListener. A tapped row's PayMethodDTO goes to the listener set by setOnItemClickListener.
 * The close button or a touch outside dismisses the dialog without finishing the activity.
 */
package com.taltevo.android.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltevo.android.pay.adapter.PayTypeAdapter;
import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.order.PayMethodDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PayTypeDialog extends Dialog {

    private Activity mActivity;

    private ImageView mCloseBtn;
    private ListView mListView;
    private List<PayMethodDTO> payMethods;
    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnItemClickListener mListener;
    private Window mWindow;

    private View mLayoutLoadFailed;
    private View mLayoutEmpty;

    public interface OnItemClickListener {
        void onItemClick(PayMethodDTO payAccount);
    }

    public PayTypeDialog(Activity activity, List<PayMethodDTO> payMethods) {
        super(activity);
        this.mActivity = activity;
        this.payMethods = payMethods;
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
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Screen width less 60 dp; e.g. a 1080 px screen at density 3 gives 1080 - 180 = 900 px.
        lp.width = DensityUtils.displayWidth(mActivity) - DensityUtils.dp2px(mActivity, 60.0f);
        lp.gravity = Gravity.CENTER;
        mWindow.setAttributes(lp);

        // Outside touches cancel the dialog, which also dismisses it.
        setCanceledOnTouchOutside(true);

        mCloseBtn = (ImageView) findViewById(R.id.iv_close);
        mListView = (ListView) findViewById(R.id.listview);
        mLayoutLoadFailed = findViewById(R.id.layout_load_failed);
        mLayoutEmpty = findViewById(R.id.layout_load_empty);

        // A null or empty list leaves the list without an adapter and shows the empty layout; the
        // failed layout is hidden on both branches.
        if (CollectionUtils.isEmpty(payMethods)) {
            mLayoutLoadFailed.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.VISIBLE);
        } else {
            PayTypeAdapter adapter = new PayTypeAdapter(mActivity, payMethods);
            mListView.setAdapter(adapter);
            mLayoutLoadFailed.setVisibility(View.GONE);
            mLayoutEmpty.setVisibility(View.GONE);
        }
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
     * bindListener attaches it; the adapter's items must be PayMethodDTO for the cast to succeed.
     */
    private OnMildItemClickListener mItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            PayMethodDTO payMethod = (PayMethodDTO) parent.getItemAtPosition(position);
            if (mListener != null) {
                mListener.onItemClick(payMethod);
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
}
