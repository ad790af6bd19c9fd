/*
 * Builds a list footer from a layout and switches it between four looks: fully hidden, a progress
 * indicator, an end-of-data hint, or an error message. Callers add getView() to their list and
 * call setState, directly or after a delay, as loading starts, fails or runs out of data. Colors
 * are applied at once by their setters, while the two hint strings are only stored and read when
 * setState switches into TheEnd or Error.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.sdk.widget.indicator.IndicatorView;

public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading, Error
    }

    /**
     * Starts as Idle, the same value the constructor then passes to setState, so that first call
     * returns at the equality check and the inflated layout keeps its own visibilities until a
     * different state is set.
     */
    private State state = State.Idle;

    private Context context;
    private View view;
    private IndicatorView indicatorView;
    private TextView msgText;
    private LinearLayout msgLayout;
    private View backgroundView;
    private String theEndHint;
    private String errorHint;

    public LoadingFooter(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(R.layout.loading_footer_indicator, null);
        // The empty listener makes the footer clickable, so taps on it are consumed here and
        // trigger nothing.
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

            }
        });
        indicatorView = (IndicatorView) view.findViewById(R.id.loading_indicator_view);
        msgText = (TextView) view.findViewById(R.id.tv_indicator_msg);
        msgLayout = (LinearLayout) view.findViewById(R.id.layout_msg);
        backgroundView = view.findViewById(R.id.view_root);
        setState(State.Idle);

    }

    public State getState() {
        return state;
    }

    public View getView() {
        return view;
    }

    public void setBackgroundColor(int colorId) {
        backgroundView.setBackgroundColor(ContextCompat.getColor(context, colorId));
    }

    public void setCircleIndicatorColor(int colorId) {
        indicatorView.setIndicatorColor(context.getResources().getColor(colorId));
    }

    public void setErrorHint(String hint) {
        this.errorHint = hint;
    }

    public void setLayoutMsgBackgroundColor(int colorId) {
        msgLayout.setBackgroundColor(ContextCompat.getColor(context, colorId));
    }

    /**
     * 延时设置底部状态
     * @param state 底部状态
     * @param delay 延时的时间(单位 ms)
     */
    public void setState(final State state, long delay) {
        // Posted on the footer view, so the change runs on its UI thread once delay ms have
        // passed; the same-state check in setState happens at that moment, not when this method is
        // called.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }

    /**
     * 设置加载完毕的提示语，为空则不显示
     * @param hint
     */
    public void setTheEndHint(String hint) {
        this.theEndHint = hint;
    }

    public void setTheEndHintColor(int colorId) {
        msgText.setTextColor(ContextCompat.getColor(context, colorId));
    }

    public void showMsgLine(boolean show) {
        View line1 = view.findViewById(R.id.line1);
        View line2 = view.findViewById(R.id.line2);
        if (show) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    public void setState(State state) {
        // Setting the current state again does nothing, so a hint changed while already in TheEnd
        // or Error shows only after the footer leaves that state and re-enters it.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Made visible for every state here; the Idle branch then hides the whole view again.
        view.setVisibility(View.VISIBLE);

        switch (state) {
            case Loading:
                msgLayout.setVisibility(View.GONE);
                msgText.setVisibility(View.GONE);
                indicatorView.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                // TheEnd with a null or empty hint shows neither message nor indicator, leaving
                // only the visible footer view itself.
                if (TextUtils.isEmpty(theEndHint)) {
                    msgLayout.setVisibility(View.GONE);
                    msgText.setVisibility(View.GONE);
                } else {
                    msgLayout.setVisibility(View.VISIBLE);
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(theEndHint);
                }
                indicatorView.setVisibility(View.GONE);
                break;
            case Error:
                // Falls back to the built-in error string when no error hint is set or it is
                // empty.
                if (TextUtils.isEmpty(errorHint)) {
                    msgText.setText(R.string.widget_loadingfooter_load_data_error);
                } else {
                    msgText.setText(errorHint);
                }
                msgLayout.setVisibility(View.VISIBLE);
                msgText.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.GONE);
                break;
            case Idle:
            default:
                msgLayout.setVisibility(View.GONE);
                msgText.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
                break;
        }
    }

}
