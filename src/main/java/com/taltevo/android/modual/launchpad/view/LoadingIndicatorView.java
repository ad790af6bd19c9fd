/*
 * Wraps the launchpad loading layout, which switches between a spinning indicator and a message
 * line. showIndicator and showMsg each make the root visible and show exactly one of the two
 * children, while hide hides the whole root. Tapping the message calls the registered
 * OnRetryListener, so a failed load can be retried from the message.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;
import com.taltevo.android.utils.Utils;

public class LoadingIndicatorView {

    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private IndicatorView indicatorView;
    private TextView msgView;
    private OnRetryListener retryListener;

    public LoadingIndicatorView(Context context) {
        this.context = context;
        inflateView();
        bindListeners();
    }

    /**
     * A null inflater is allowed, and inflateView then builds one from the context.
     */
    public LoadingIndicatorView(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        inflateView();
        bindListeners();
    }

    /**
     * Must run before bindListeners, which needs msgView.
     */
    private void inflateView(){
        if(null == inflater){
            inflater = LayoutInflater.from(context);
        }
        rootView = inflater.inflate(R.layout.launchpad_layout_loading, null);
        indicatorView = (IndicatorView)rootView.findViewById(R.id.loading_indicator_view);
        msgView = (TextView)rootView.findViewById(R.id.tv_indicator_msg);
    }

    public View getView(){
        return rootView;
    }

    /**
     * Only the root is hidden; the next show call makes it visible again with its own child state.
     */
    public void hide(){
        rootView.setVisibility(View.GONE);
    }

    public void setBackgroundColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setIndicatorColor(@ColorInt int color) {
        indicatorView.setIndicatorColor(color);
    }

    public void setOnRetryListener(OnRetryListener listener){
        this.retryListener = listener;
    }

    public void setTextColor(@ColorInt int color) {
        msgView.setTextColor(color);
    }

    public void showIndicator(){
        rootView.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
        msgView.setVisibility(View.GONE);
    }

    /**
     * Shows the message line without changing its text.
     */
    public void showMsg(){
        showMsg("");
    }

    private void bindListeners() {
        msgView.setOnClickListener(clickListener);
    }

    /**
     * The text is replaced only when Utils.isNullString rejects msg; otherwise the previous text
     * stays.
     */
    public void showMsg(String msg){
        rootView.setVisibility(View.VISIBLE);
        indicatorView.setVisibility(View.GONE);
        msgView.setVisibility(View.VISIBLE);
        if(!Utils.isNullString(msg)){
            msgView.setText(msg);
        }
    }

    /**重试的接口*/
    public interface OnRetryListener {
        public void onRetry();
    }

    /**
     * Checks the view id so only taps on the message line retry, and does nothing until a listener
     * is set.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.tv_indicator_msg && null != retryListener) {
                retryListener.onRetry();
            }
        }
    };
}
