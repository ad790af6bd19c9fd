/*
 * Shows a long text field in a one-line row that, once laid out, collapses to a single line and
 * offers a tap-through to a full text screen when the text needs more than one line. createView
 * parses the field value and tags real text; updateTitleViewWidth then sets the title width and
 * schedules a one-time pre-draw check of the value's line count. Both methods depend on createView
 * having set the views, and the hide check reads the tag it leaves.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

public class HMultiLineViewerComponent extends BaseComponent {

    private TextView titleView;
    private TextView valueView;
    private ImageView arrowView;

    public HMultiLineViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {

        View contentView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        valueView = (TextView) contentView.findViewById(R.id.tv_value);
        arrowView = (ImageView) contentView.findViewById(R.id.iv_arrow);
        // Hidden until the line-count check decides whether a tap-through is needed.
        arrowView.setVisibility(View.GONE);
        titleView.setText(dto.getFieldName());

        // Stays null on a parse failure, which falls into the empty branch below.
        PostGeneralFormTextValue postGeneralFormTextValue = null;
        try {
            postGeneralFormTextValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (postGeneralFormTextValue == null || Utils.isNullString(postGeneralFormTextValue.getText())) {
            valueView.setText(R.string.form_empty);
        } else {
            valueView.setText(postGeneralFormTextValue.getText());
            valueView.setTag(postGeneralFormTextValue.getText());
        }
        return contentView;
    }

    @Override
    public int getTitleViewWidth() {
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(final int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
        arrowView.setVisibility(View.GONE);
        // Lets the text wrap so that getLineCount in the pre-draw pass reports its real line count
        // at the new title width.
        valueView.setSingleLine(false);
        // Lay the text out once unwrapped; if it spans several lines, collapse it and open a preview on click.
        valueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs once per call; each call to this method
                // registers a fresh one-shot listener.
                valueView.getViewTreeObserver().removeOnPreDrawListener(this);
                final int lineCount = valueView.getLineCount();
                // Collapses after reading the count: text wrapping to 3 lines gives lineCount 3
                // and gets the arrow and click-through, while 1-line text stays selectable with no
                // arrow.
                valueView.setSingleLine(true);
                if (lineCount > 1) {
                    valueView.setTextIsSelectable(false);
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.setOnClickListener(clickListener);
                    valueView.setOnClickListener(clickListener);
                } else {
                    valueView.setTextIsSelectable(true);
                    arrowView.setVisibility(View.GONE);
                    // Clears listeners that an earlier call may have set when the text used to
                    // span several lines.
                    arrowView.setOnClickListener(null);
                    valueView.setOnClickListener(null);
                }
                // Returning true lets this frame go ahead and draw.
                return true;
            }
        });
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Sends the title and the value's full text; getText still returns the whole string
            // even though only one line is displayed.
            FormTextViewerActivity.actionActivity(context, titleView.getText().toString(), valueView.getText().toString());
        }
    };

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden when no text was tagged; otherwise the base rule decides.
        if (valueView.getTag() == null || Utils.isNullString(valueView.getTag().toString())) {
            return true;
        }
        return super.shouldHideInViewMode();
    }
}
