/*
 * Shows up to six progress steps, each a dot, a connector line and a label inflated from a fixed
 * layout and kept in holders under slots 0 to 5. setup places the labels: the last item always
 * goes in slot 5 and the others fill slots from 0. It hides unused middle slots, marks the first
 * active filled slots active and marks the rest inactive. The setters only store resource ids that
 * are read while marking, so they take effect only on a later setup call.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

import java.util.List;

public class StepsLineView extends FrameLayout {
    private Context context;

    private ImageView stepDot1, stepDot2, stepDot3, stepDot4, stepDot5, stepDot6;
    private ImageView stepLine12, stepLine23, stepLine34, stepLine45, stepLine56;
    private TextView stepText1, stepText2, stepText3, stepText4, stepText5, stepText6;
    /**
     * Maps a slot index to the views of that step; initView fills it with six entries.
     */
    private SparseArray<Holder> holders;
    private static class Holder {
        ImageView dotView;
        ImageView lineView;
        TextView textView;
        /**
         * Becomes GONE once hideStep removes the slot; markActive and markInactive then leave that
         * slot untouched.
         */
        int visibility;
        Holder(ImageView dotView, ImageView lineView, TextView textView) {
            this.dotView = dotView;
            this.lineView = lineView;
            this.textView = textView;
            this.visibility = View.VISIBLE;
        }
    }

    private int activeImageResource = R.drawable.parking_info_step_current_icon;
    private int inactiveImageResource = R.drawable.parking_info_step_next_icon;
    private int lastActiveImageResource = R.drawable.parking_info_step_current_icon;
    /**
     * Color fields hold color resource ids, resolved with ContextCompat.getColor or passed to
     * setImageResource when a step is marked, so the setters expect resource ids, not color
     * values.
     */
    private int activeColor = R.color.sdk_color_099;
    private int inactiveColor = R.color.sdk_color_gray_light;
    private int activeLineColor = R.color.sdk_color_099;
    private int inactiveLineColor = R.color.activity_bg;
    /**
     * 1-based step number whose dot gets lastActiveImageResource; -1 turns this off.
     */
    private int activeNumber = -1;

    public void setActiveImageResource(int activeImageResource) {
        this.activeImageResource = activeImageResource;
    }

    public void setInactiveImageResource(int inactiveImageResource) {
        this.inactiveImageResource = inactiveImageResource;
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
    }

    public void setActiveLineColor(int activeLineColor) {
        this.activeLineColor = activeLineColor;
    }

    public void setInactiveLineColor(int inactiveLineColor) {
        this.inactiveLineColor = inactiveLineColor;
    }

    public void setLastActiveImageResource(int lastActiveImageResource) {
        this.lastActiveImageResource = lastActiveImageResource;
    }

    public void setActiveNumber(int activeNumber) {
        this.activeNumber = activeNumber;
    }

    public StepsLineView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public StepsLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StepsLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * context is kept for resolving colors when steps are marked.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_stepsline, this);

        stepDot1 = view.findViewById(R.id.stepsline_dot_1);
        stepDot2 = view.findViewById(R.id.stepsline_dot_2);
        stepDot3 = view.findViewById(R.id.stepsline_dot_3);
        stepDot4 = view.findViewById(R.id.stepsline_dot_4);
        stepDot5 = view.findViewById(R.id.stepsline_dot_5);
        stepDot6 = view.findViewById(R.id.stepsline_dot_6);

        stepLine12 = view.findViewById(R.id.stepsline_line_12);
        stepLine23 = view.findViewById(R.id.stepsline_line_23);
        stepLine34 = view.findViewById(R.id.stepsline_line_34);
        stepLine45 = view.findViewById(R.id.stepsline_line_45);
        stepLine56 = view.findViewById(R.id.stepsline_line_56);

        stepText1 = view.findViewById(R.id.stepsline_tv_1);
        stepText2 = view.findViewById(R.id.stepsline_tv_2);
        stepText3 = view.findViewById(R.id.stepsline_tv_3);
        stepText4 = view.findViewById(R.id.stepsline_tv_4);
        stepText5 = view.findViewById(R.id.stepsline_tv_5);
        stepText6 = view.findViewById(R.id.stepsline_tv_6);

        if (null == holders) {
            holders = new SparseArray<>();
        }
        // Slot 0 has no incoming line; each other slot holds the line that joins its dot to the
        // previous one.
        holders.append(0, new Holder(stepDot1, null, stepText1));
        holders.append(1, new Holder(stepDot2, stepLine12, stepText2));
        holders.append(2, new Holder(stepDot3, stepLine23, stepText3));
        holders.append(3, new Holder(stepDot4, stepLine34, stepText4));
        holders.append(4, new Holder(stepDot5, stepLine45, stepText5));
        holders.append(5, new Holder(stepDot6, stepLine56, stepText6));

    }

    private void hideStep(int index) {
        // Only middle slots 1 to 4 can be hidden; slots 0 and 5 always receive a label in setup.
        if (index < 1 || index >= 5) {
            return;
        }

        Holder holder = holders.get(index);
        if (holder != null) {
            holder.dotView.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.visibility = View.GONE;
        }
    }

    private void markActive(int index) {
        if (index < 0 || index > 6 || null == holders) {
            return;
        }

        Holder holder = holders.get(index);
        if (holder != null) {
            if (holder.visibility != View.GONE) {
                // activeNumber counts from 1, so an activeNumber of 3 gives slot 2 the last-active
                // icon instead of the usual active one.
                if (activeNumber != -1 && index == activeNumber - 1) {
                    holder.dotView.setImageResource(lastActiveImageResource);
                } else {
                    holder.dotView.setImageResource(activeImageResource);
                }
                holder.textView.setTextColor(ContextCompat.getColor(context, activeColor));
                if (null != holder.lineView) {
                    // The line takes the color resource as its image.
                    holder.lineView.setImageResource(activeLineColor);
                }
            }
        }
    }

    private void markInactive(int index) {
        if (index < 0 || index > 6 || null == holders) {
            return;
        }

        Holder holder = holders.get(index);
        if (holder != null) {
            if (holder.visibility != View.GONE) {
                holder.dotView.setImageResource(inactiveImageResource);
                holder.textView.setTextColor(ContextCompat.getColor(context, inactiveColor));
                if (null != holder.lineView) {
                    holder.lineView.setImageResource(inactiveLineColor);
                }
            }
        }
    }

    /**
     * Needs at least two items, otherwise nothing changes. Holders are walked in slot order, and
     * active counts only filled slots, so hidden slots do not use up the count.
     */
    public void setup(List<String> dataSource, int active) {
        if (dataSource == null || dataSource.size() < 2) {
            return;
        }

        SparseArray<String> arr = new SparseArray<>();
        int i = 0;
        while (i < dataSource.size()) {
            // Items other than the last take the slot matching their index. With more than six
            // items the last one overwrites slot 5, and the items from index 5 up to the
            // second-to-last are not shown.
            if (i != dataSource.size()-1) {
                arr.put(i, dataSource.get(i));
            } else {
                arr.put(5, dataSource.get(i));
            }
            i++;
        }

        int j = 0;
        int activeCount = active;
        while (j < holders.size()) {
            {
                String text = arr.get(j);
                if (null != text) {
                    TextView textView = holders.get(j).textView;
                    textView.setText(text);
                    // 标注状态
                    if (activeCount > 0) {
                        markActive(j);
                        activeCount--;
                    } else {
                        markInactive(j);
                    }
                } else {
                    hideStep(j);
                }
            }
            j++;
        }
    }
}
