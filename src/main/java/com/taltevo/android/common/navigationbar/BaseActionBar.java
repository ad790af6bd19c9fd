package com.taltevo.android.common.navigationbar;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * The screen's action bar with the app's own title view: a title and subtitle (the title can be
 * clicked), an optional custom view in their place, the bar's colour, its divider (elevation)
 * and its back arrow.
 */
public class BaseActionBar {

    public interface OnToolbarClickListener {
        void onBackClick();

        void onTitleClick(String title);
    }

    private final AppCompatActivity activity;
    private final ActionBar actionBar;
    private final View titleLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private OnToolbarClickListener listener;

    public BaseActionBar(AppCompatActivity activity, ActionBar actionBar) {
        this.activity = activity;
        this.actionBar = actionBar;
        titleLayout = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.layout_base_action_bar_title, null);
        titleView = titleLayout.findViewById(R.id.base_action_bar_title);
        subtitleView = titleLayout.findViewById(R.id.base_action_bar_subtitle);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick(titleView.getText().toString());
                }
            }
        });
        CharSequence title = actionBar.getTitle() != null ? actionBar.getTitle() : activity.getTitle();
        titleView.setText(title);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleLayout);
    }

    public ActionBar getSupportActionBar() {
        return actionBar;
    }

    public OnToolbarClickListener getOnToolbarClickListener() {
        return listener;
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        actionBar.setTitle(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setShowDivide(boolean show) {
        actionBar.setElevation(show ? activity.getResources().getDimension(R.dimen.base_action_bar_divide) : 0);
    }

    /**
     * 0: dark title on the bar's colour; 1: white title and arrow (for a coloured bar).
     */
    public void setType(int type) {
        int color = type == 1 ? Color.WHITE : ContextCompat.getColor(activity, R.color.base_toolbar_title);
        setTitleColor(color);
        actionBar.setHomeAsUpIndicator(tinted(R.drawable.base_toolbar_back, color));
    }

    /**
     * 0: the back arrow; 1: a close mark.
     */
    public void setBackArrowType(int type) {
        actionBar.setHomeAsUpIndicator(type == 1 ? R.drawable.base_toolbar_close : R.drawable.base_toolbar_back);
    }

    private android.graphics.drawable.Drawable tinted(int resId, int color) {
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(activity, resId);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        return drawable;
    }

    /**
     * Shows view in place of the title until removeCustomView.
     */
    public void setCustomView(View view) {
        actionBar.setCustomView(view);
    }

    public void removeCustomView() {
        actionBar.setCustomView(titleLayout);
    }
}
