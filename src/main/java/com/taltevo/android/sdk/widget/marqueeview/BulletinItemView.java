/*
 * A vertical LinearLayout that stacks a fixed number of TextView rows for one page of notices.
 * setConfig builds every row, adds up their measured heights and gaps to fix the layout's own
 * height, caps the number of rows in use at validCount, and hides the rest. setMaxLines then sets
 * a line limit on each built row. setConfig edits the current layout params, so the view must
 * already have params, for example from being added to a parent, before it is called.
 */
package com.taltevo.android.sdk.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.utils.DensityUtils;

public class BulletinItemView extends LinearLayout{
    /**
     * Number of rows built by setConfig; it bounds the loops in hideFromPosition and setMaxLines.
     * It stays 1 until setConfig runs.
     */
    private int itemCount = 1;
    /**
     * Rows actually filled and shown, never more than the number of rows built.
     */
    private int validCount;
    public Context context;

    public BulletinItemView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Builds one styled row; the end ellipsis only shows once setMaxLines caps the line count.
     */
    public TextView createTextView(){
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_104));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(false);
        textView.setLineSpacing(0f, 1.2f);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public int getValidCount() {
        return validCount;
    }

    /**
     * Hides every row from position up to itemCount; the null check skips indices with no child.
     */
    public void hideFromPosition(int position) {
        for (int index = position; index<itemCount; index++){
            View child = getChildAt(index);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout height is computed over all maxLines rows, including the ones hidden afterwards.
     */
    public void setConfig(int maxLines, int maxCount, int validCount) {
        this.itemCount = maxLines;
        int margin;
        int height = 0;
        for (int index=0; index<maxLines; index++){
            TextView textView = createTextView();
            // Measuring with unspecified specs gives the natural height of an empty row at this
            // text size, which is then added to the page height.
            textView.measure(0, 0);

            margin = 0;
            // Only rows after the first get a top gap, so 3 rows give 2 gaps of 5dp.
            if (0 != index){
                margin = DensityUtils.dp2px(context, 5);
            }
            height += textView.getMeasuredHeight() + margin;
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, 0);
            addView(textView, layoutParams);
        }
        // Example: maxLines 3, maxCount 2 and 5 notices give 2; with 1 notice it gives 1.
        validCount = Math.min(maxLines, Math.min(maxCount, validCount));
        this.validCount = validCount;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        if (maxLines > validCount) { //隐藏不需要显示的子view
            hideFromPosition(validCount);
        }
    }

    /**
     * Applies to every built row, hidden ones included.
     */
    public void setMaxLines(int maxLines) {
        for (int index = 0; index< itemCount; index++){
            TextView textView = (TextView) getChildAt(index);
            if (textView != null) {
                textView.setMaxLines(maxLines);
            }
        }
    }
}
