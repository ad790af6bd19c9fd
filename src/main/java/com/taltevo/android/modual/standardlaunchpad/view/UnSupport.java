/*
 * A launch pad view with no data to load. It inflates a fixed layout, sets status 2 on bind and on
 * every update, and shows a short "UnSupport" toast when the layout is tapped.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RequestHandler;

public class UnSupport extends LaunchPadBaseView {
    private View container;

    public UnSupport(FragmentActivity activity, LayoutInflater inflater, Handler mHandler, RequestHandler requestHandler) {
        super(activity, inflater, mHandler, requestHandler);
    }

    @Override
    public void bindView() {
        updateStatus(2);
    }

    @Override
    public View newView() {
        container = inflater.inflate(R.layout.launchpad_layout_unsupport, null);
        // The whole inflated layout is the tap target.
        container.setOnClickListener(clickListener);
        return container;
    }


    @Override
    public void onDestroy() {
        container = null;
    }


    @Override
    public void updateData() {
        updateStatus(2);
    }

    /**
     * A single field-level listener; the toast uses the activity field inherited from
     * LaunchPadBaseView.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            ToastManager.showToastShort(activity, "UnSupport");
        }
    };
}
