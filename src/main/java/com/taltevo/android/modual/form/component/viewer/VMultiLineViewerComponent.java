/*
 * Shows a read-only long text field under its field name. The text is first laid out in full
 * inside an expandable text view. A one-shot pre-draw listener then counts the lines. Up to ten
 * lines, the expandable view stays, collapsed to five lines; above ten, it is swapped for a
 * preview box whose tap opens FormTextViewerActivity with the full text. An empty value shows the
 * empty-form text, and shouldHideInViewMode hides the field when textValue is null or its text is
 * empty.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expand.ExpandableTextView2;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

public class VMultiLineViewerComponent extends BaseComponent {

    private ExpandableTextView2 expandableText;
    private TextView firstValueView;
    private FrameLayout secondValueLayout;
    private TextView secondValueView;
    private TextView titleView;
    /**
     * Set by createView. It stays null if parsing throws, which makes shouldHideInViewMode hide
     * the field.
     */
    private PostGeneralFormTextValue textValue = null;

    public VMultiLineViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO fieldDTO) {
        super(context, layoutController, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_singleline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        expandableText = view.findViewById(R.id.expandable_text);
        expandableText.setExpandText(context.getString(R.string.expand));
        expandableText.setCollapseText(context.getString(R.string.collapse));
        firstValueView = view.findViewById(R.id.tv_value_1);
        secondValueView = view.findViewById(R.id.tv_value_2);
        secondValueLayout = view.findViewById(R.id.layout_tv_value_2);

        secondValueLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        try {
            textValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);

            // No line limit is set while the text is first laid out, so the line count read before
            // drawing covers the whole text.
            expandableText.setMaxCollapsedLines(Integer.MAX_VALUE);
            expandableText.setText(textValue.getText());
            expandableText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself at once, so the line check runs only on the
                    // first pre-draw pass and not on every redraw.
                    expandableText.getViewTreeObserver().removeOnPreDrawListener(this);
                    int lineCount = firstValueView.getLineCount();
                    // More than 10 lines switches to the preview box. Tapping it opens
                    // FormTextViewerActivity with the field name and the full text.
                    if (lineCount > 10) {
                        expandableText.setVisibility(View.GONE);
                        secondValueLayout.setVisibility(View.VISIBLE);
                        secondValueView.setText(textValue.getText());
                        secondValueLayout.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                FormTextViewerActivity.actionActivity(context, dto.getFieldName(), textValue.getText());
                            }
                        });
                    } else {
                        expandableText.setVisibility(View.VISIBLE);
                        // Ten lines or fewer keeps the text inline but collapsed to five lines;
                        // for example, a 7-line text shows its first 5 lines.
                        expandableText.setMaxCollapsedLines(5);
                        secondValueLayout.setVisibility(View.GONE);
                    }
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check runs right after setup, before the pre-draw listener has fired. An empty
        // value forces the expandable view back on with the empty-form text and hides the preview
        // box.
        if (Utils.isNullString(firstValueView.getText().toString())) {
            expandableText.setVisibility(View.VISIBLE);
            expandableText.setText(context.getString(R.string.form_empty));
            secondValueLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        if (null == textValue || Utils.isNullString(textValue.getText())) {
            return true;
        }
        return false;
    }
}
