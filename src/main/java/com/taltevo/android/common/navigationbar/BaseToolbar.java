package com.taltevo.android.common.navigationbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.common.navigationbar.model.Parameter;

/**
 * A screen's navigation bar: a Toolbar with a back arrow, a title that can open a drop-down box,
 * an optional custom view and a divider line under it. getView puts it into a container and makes
 * it the activity's action bar; initToolbar makes it the action bar for the caller to place.
 */
public class BaseToolbar {

    public interface OnToolbarClickListener {
        void onBackClick();

        void onTitleClick(String title);
    }

    private final AppCompatActivity activity;
    private View view;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView subtitleView;
    private FrameLayout customContainer;
    private View divider;
    private int type;
    private int titleColor;
    private boolean dropDownBox;
    private boolean dropDownBoxArrow = true;
    private OnToolbarClickListener listener;

    public BaseToolbar(AppCompatActivity activity) {
        this.activity = activity;
        this.titleColor = ContextCompat.getColor(activity, R.color.base_toolbar_title);
    }

    /**
     * Builds the bar and makes it the activity's action bar (in place of a bar the screen had);
     * the caller adds the returned Toolbar to its layout. The title shows in base_toolbar_title
     * only: the Toolbar's own title is set (empty), so the action bar made of it keeps it and does
     * not show the window title too. Its back arrow stays this bar's (the listener, else back).
     */
    public View initToolbar(ViewGroup container) {
        build(container);
        ((ViewGroup) toolbar.getParent()).removeView(toolbar);
        toolbar.setTitle("");
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backClick);
        return toolbar;
    }

    /**
     * Builds the bar, adds it to the top of container and sets it as the activity's action bar.
     */
    public View getView(ViewGroup container) {
        build(container);
        container.addView(view, 0);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(activity.getTitle() == null ? null : activity.getTitle().toString());
        return view;
    }

    private final View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackClick();
            } else {
                activity.onBackPressed();
            }
        }
    };

    private void build(ViewGroup container) {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_base_toolbar, container, false);
        toolbar = view.findViewById(R.id.base_toolbar);
        titleView = view.findViewById(R.id.base_toolbar_title);
        subtitleView = view.findViewById(R.id.base_toolbar_subtitle);
        customContainer = view.findViewById(R.id.base_toolbar_custom);
        divider = view.findViewById(R.id.base_toolbar_divider);
        toolbar.setNavigationIcon(R.drawable.base_toolbar_back);
        toolbar.setNavigationOnClickListener(backClick);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropDownBox && listener != null) {
                    listener.onTitleClick(titleView.getText().toString());
                }
            }
        });
        applyType();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setOnToolbarClickListener(OnToolbarClickListener listener) {
        this.listener = listener;
    }

    public OnToolbarClickListener getOnToolbarClickListener() {
        return listener;
    }

    public void setParameter(Parameter parameter) {
        setType(parameter.getType());
        setTitle(parameter.getTitle());
        setSubtitle(parameter.getSubtitle());
        setDropDownBox(parameter.isDropDownBox());
        if (parameter.getBackArrowType() != null) {
            setBackArrowType(parameter.getBackArrowType());
        }
        if (parameter.getBackgroundColor() != null) {
            setBackgroundColor(parameter.getBackgroundColor());
        }
        this.parameter = parameter;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        if (titleView != null) {
            titleView.setEllipsize(where);
        }
    }

    public void setSubtitleTextColor(int color) {
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
    }

    /**
     * Shows the title with its subtitle in place of the custom view, or hides them for it.
     */
    public void setContainerTitleVisiable(boolean visible) {
        if (titleView != null) {
            ((View) titleView.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            customContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public void setSubtitle(String subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitleColor(int color) {
        titleColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    public void setShowDivide(boolean show) {
        if (divider != null) {
            divider.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 0: dark title and arrow on the bar's colour; 1: white title and arrow on a transparent bar.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            titleColor = Color.WHITE;
        } else {
            titleColor = ContextCompat.getColor(activity, R.color.base_toolbar_title);
        }
        applyType();
    }

    private void applyType() {
        if (toolbar == null) {
            return;
        }
        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(titleColor);
        if (type == 1) {
            setBackgroundColor(Color.TRANSPARENT);
            setShowDivide(false);
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setTint(titleColor);
        }
        updateArrow();
    }

    public void setBackArrow(@DrawableRes int resId) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    public void setBackArrow(Drawable drawable) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * 0: the back arrow; 1: a close mark.
     */
    public void setBackArrowType(int type) {
        setBackArrow(type == 1 ? R.drawable.base_toolbar_close : R.drawable.base_toolbar_back);
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setTint(titleColor);
        }
    }

    /**
     * A title that can be clicked to open a drop-down box (the listener's onTitleClick).
     */
    public void setDropDownBox(boolean dropDownBox) {
        this.dropDownBox = dropDownBox;
        updateArrow();
    }

    /**
     * Whether a drop-down title shows its arrow.
     */
    public void setDropDownBoxArrow(boolean show) {
        this.dropDownBoxArrow = show;
        updateArrow();
    }

    private void updateArrow() {
        if (titleView == null) {
            return;
        }
        Drawable arrow = null;
        if (dropDownBox && dropDownBoxArrow) {
            arrow = ContextCompat.getDrawable(activity, R.drawable.base_toolbar_drop_down);
            if (arrow != null) {
                arrow.mutate().setTint(titleColor);
            }
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    /**
     * Shows view in place of the title.
     */
    public void setCustomView(View custom) {
        if (customContainer == null) {
            return;
        }
        customContainer.removeAllViews();
        customContainer.addView(custom);
        customContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * Shows the title again in place of the custom view.
     */
    public void removeCustomView() {
        if (customContainer == null) {
            return;
        }
        customContainer.removeAllViews();
        customContainer.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        setSubtitle(subtitleView.getText() == null ? null : subtitleView.getText().toString());
    }

    private Parameter parameter;

    /** The parameter last set, or null. */
    public Parameter getParameter() {
        return parameter;
    }
}
