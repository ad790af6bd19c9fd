/*
 * Each setter hands the change to the BaseToolbar and returns when one was given; otherwise it
 * works on the support ActionBar and on the title layout the constructor inflated. The listener
 * field serves both paths. On the toolbar path it is wrapped for BaseToolbar. On the action bar
 * path the title's click handler reads it when the title is clicked, so a listener set after
 * construction still applies.
 */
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
 * The screen's navigation bar as its code sees it: a title and subtitle (the title can be
 * clicked), an optional custom view in their place, the bar's colour, its divider and its back
 * arrow. On a screen with the app's BaseToolbar it drives that toolbar; otherwise the support
 * action bar, with the app's own title view.
 */
public class BaseActionBar {

    public interface OnToolbarClickListener {
        void onBackClick();

        void onTitleClick(String title);
    }

    private final AppCompatActivity activity;
    private final ActionBar actionBar;
    private final BaseToolbar toolbar;
    private View titleLayout;
    private TextView titleView;
    private TextView subtitleView;
    private OnToolbarClickListener listener;

    /**
     * toolbar: the screen's BaseToolbar, or null when the action bar is another one.
     */
    public BaseActionBar(AppCompatActivity activity, ActionBar actionBar, BaseToolbar toolbar) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.toolbar = toolbar;
        if (toolbar != null) {
            return;
        }
        // Runs only without a toolbar; on the toolbar path titleLayout, titleView and subtitleView
        // stay null, which is why every method below checks toolbar first.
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
        // The action bar's own title is hidden below and shown in the custom view instead, so the
        // text is copied here, falling back to the activity's title.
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

    public void setOnToolbarClickListener(final OnToolbarClickListener listener) {
        this.listener = listener;
        if (toolbar != null) {
            // A null listener clears the toolbar's; otherwise each toolbar callback is forwarded
            // to this class's listener.
            toolbar.setOnToolbarClickListener(listener == null ? null : new BaseToolbar.OnToolbarClickListener() {
                @Override
                public void onBackClick() {
                    listener.onBackClick();
                }

                @Override
                public void onTitleClick(String title) {
                    listener.onTitleClick(title);
                }
            });
        }
    }

    public void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            return;
        }
        // The visible title is titleView; the action bar's title is kept in step as well.
        titleView.setText(title);
        actionBar.setTitle(title);
    }

    public void setSubtitle(String subtitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
            return;
        }
        subtitleView.setText(subtitle);
        // A null or empty subtitle hides the subtitle line.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        if (toolbar != null) {
            toolbar.setTitleColor(color);
            return;
        }
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setShowDivide(boolean show) {
        if (toolbar != null) {
            toolbar.setShowDivide(show);
            return;
        }
        // The divider is drawn as the bar's elevation; 0 removes the shadow.
        actionBar.setElevation(show ? activity.getResources().getDimension(R.dimen.base_action_bar_divide) : 0);
    }

    /**
     * 0: dark title on the bar's colour; 1: white title and arrow (for a coloured bar).
     */
    public void setType(int type) {
        if (toolbar != null) {
            toolbar.setType(type);
            return;
        }
        // Any type other than 1 gets the theme's dark title colour, as 0 does.
        int color = type == 1 ? Color.WHITE : ContextCompat.getColor(activity, R.color.base_toolbar_title);
        setTitleColor(color);
        // The arrow is tinted to match the title; setBackArrowType and setBackArrow later set a
        // plain resource, which this tint does not reach.
        actionBar.setHomeAsUpIndicator(tinted(R.drawable.base_toolbar_back, color));
    }

    /**
     * 0: the back arrow; 1: a close mark.
     */
    public void setBackArrowType(int type) {
        if (toolbar != null) {
            toolbar.setBackArrowType(type);
            return;
        }
        actionBar.setHomeAsUpIndicator(type == 1 ? R.drawable.base_toolbar_close : R.drawable.base_toolbar_back);
    }

    private android.graphics.drawable.Drawable tinted(int resId, int color) {
        android.graphics.drawable.Drawable drawable = ContextCompat.getDrawable(activity, resId);
        if (drawable != null) {
            // mutate keeps the tint off other drawables loaded from the same resource, which
            // otherwise share their state.
            drawable = drawable.mutate();
            drawable.setTint(color);
        }
        return drawable;
    }

    /**
     * Shows view in place of the title until removeCustomView.
     */
    public void setCustomView(View view) {
        if (toolbar != null) {
            toolbar.setCustomView(view);
            return;
        }
        actionBar.setCustomView(view);
    }

    public void removeCustomView() {
        if (toolbar != null) {
            toolbar.removeCustomView();
            return;
        }
        // Puts back the title layout built in the constructor, so the title and subtitle show with
        // the text they last had.
        actionBar.setCustomView(titleLayout);
    }

    public void setBackArrow(int resId) {
        if (toolbar != null) {
            toolbar.setBackArrow(resId);
            return;
        }
        actionBar.setHomeAsUpIndicator(resId);
    }
}
