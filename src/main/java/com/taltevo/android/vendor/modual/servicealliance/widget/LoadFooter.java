/*
 * Wraps an inflated list-footer view and switches its indicator and message between idle, end,
 * loading, all-loaded and error looks. setState is the single place that changes the views,
 * getView hands the root to the list, and the delayed overload posts the same change to run later
 * on that view. Idle hides the whole footer, while every other state makes it visible.
 */
package com.taltevo.android.vendor.modual.servicealliance.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.IndicatorView;

public class LoadFooter {

    public enum State {
        Idle,       //空闲
        TheEnd,
        Loading,    // 加载中
        LoadAll,    // 数据全部加载完
        Error,      // 错误
    }

    private Context context;
    private State state = State.Idle;
    private View rootView;
    private String errorHint;
    private IndicatorView indicatorView;
    private TextView messageView;

    public LoadFooter(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.load_footer, null);
        //禁止点击事件传递给recycleview
        rootView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

            }
        });
        indicatorView = (IndicatorView) rootView.findViewById(R.id.loading_indicator_view);
        messageView = (TextView) rootView.findViewById(R.id.tv_indicator_msg);
        setState(State.Idle);
    }

    public State getState() {
        return state;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Takes a color resource id, not a color value; ContextCompat resolves it against the stored
     * context.
     */
    public void setCircleIndicatorColor(int color) {
        indicatorView.setIndicatorColor(ContextCompat.getColor(context, color));
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    /**
     * 根据延时时间设置状态
     *
     * @param state 加载的状态
     * @param delayTime 延时时间
     */
    public void setState(final State state, long delayTime) {
        // The state is applied only when the runnable runs, so the same-state check compares
        // against whatever state is current then, and a later immediate call can be overwritten by
        // it.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayTime);
    }

    /**
     * 修改当前尾部加载状态
     *
     * @param status like {@link State#Loading}, {@link State#LoadAll}
     */
    public void setState(final State status) {
        // Repeating the current state changes nothing, so the views are only touched on a real
        // transition.
        if (this.state == status) {
            return;
        }
        this.state = status;
        rootView.setVisibility(View.VISIBLE);
        switch (status) {
            case Loading:
                indicatorView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                break;

            // The message is made INVISIBLE with blank text, so it still takes room and the footer
            // keeps a height while showing nothing.
            case TheEnd:
                indicatorView.setVisibility(View.GONE);
                messageView.setVisibility(View.INVISIBLE);
                messageView.setText("     ");
                break;

            case LoadAll:
                indicatorView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("—  " + "已经到底了!" + "  —");
                break;

            case Error: {
                indicatorView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);

                // A hint that is null or only whitespace falls back to the default error string;
                // for example "  " trims to length 0.
                if (errorHint != null && errorHint.trim().length() != 0) {
                    messageView.setText(errorHint);
                } else {
                    messageView.setText(R.string.widget_loadingfooter_load_data_error);
                }
                break;
            }

            case Idle:
            default:
                indicatorView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                break;
        }
    }
}
