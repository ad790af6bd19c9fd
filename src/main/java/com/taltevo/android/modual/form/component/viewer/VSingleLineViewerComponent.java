/*
 * Renders a read-only single-line text form field: the title, then the stored value parsed from
 * the field's JSON. After the first layout pass, a pre-draw listener chooses how to show the
 * value. Values of ten lines or fewer go in a collapsible text view, and longer ones go in a
 * tappable box that opens a full-text screen. If the field's extra JSON carries a "tel" rule, the
 * value is styled as a link whose tap offers to call it. The parsed value is kept in textValue,
 * which also decides whether the field is hidden in view mode.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expand.ExpandableTextView2;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormSingleLineTextDTO;
import com.taltevo.rest.generalformv2.GeneralFormSingleLineTextRulesDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class VSingleLineViewerComponent extends BaseComponent {

    private TextView titleView;
    private ExpandableTextView2 expandableTextView;
    private TextView valueTextView;
    private FrameLayout valueLayout;
    private TextView valueTextView2;

    /**
     * Null until createView parses the field value, and it stays null if parsing throws, which
     * makes shouldHideInViewMode report the field as hidden.
     */
    private PostGeneralFormTextValue textValue = null;

    public VSingleLineViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_singleline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        expandableTextView = view.findViewById(R.id.expandable_text);
        expandableTextView.setExpandText(context.getString(R.string.expand));
        expandableTextView.setCollapseText(context.getString(R.string.collapse));
        valueTextView = view.findViewById(R.id.tv_value_1);
        valueTextView2 = view.findViewById(R.id.tv_value_2);
        valueLayout = view.findViewById(R.id.layout_tv_value_2);
        // The long-text box starts hidden; only the pre-draw check can reveal it.
        valueLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        try {
            // Any exception from here through applyClickableTel, including a null parse result
            // being used on the next lines, is caught below so the title still renders.
            textValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
            // Left uncapped while measuring, so the text is laid out in full rather than as a
            // collapsed preview.
            expandableTextView.setMaxCollapsedLines(Integer.MAX_VALUE);
            expandableTextView.setText(textValue.getText());
            ViewTreeObserver vto = expandableTextView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the check runs once, on the first frame, instead of on
                    // every redraw.
                    expandableTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Very long text goes into a box that opens a full-text preview
                    if (valueTextView.getLineCount() > 10) {
                        expandableTextView.setVisibility(View.GONE);
                        valueLayout.setVisibility(View.VISIBLE);
                        valueTextView2.setText(textValue.getText());
                        valueLayout.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                // Passes the field name and the unstyled text to the full-text
                                // screen.
                                FormTextViewerActivity.actionActivity(context, dto.getFieldName(), textValue.getText());
                            }
                        });
                    } else {
                        expandableTextView.setVisibility(View.VISIBLE);
                        // Short text gets a five-line collapse limit, using the expand and
                        // collapse labels set earlier in createView.
                        expandableTextView.setMaxCollapsedLines(5);
                        valueLayout.setVisibility(View.GONE);
                    }
                    // Returning true lets the current frame draw with the new visibility.
                    return true;
                }
            });
            // Reached only after a successful parse, since it reads textValue directly.
            applyClickableTel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback for an empty value: the expandable view shows the localized empty placeholder
        // and the long-text box stays hidden.
        if (Utils.isNullString(valueTextView.getText().toString())) {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setText(context.getString(R.string.form_empty));
            valueLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Turns the value into a call link only when the field's extra JSON declares a rule whose key
     * is "tel" in any letter case. Empty text, a missing extra, an empty rule list or no matching
     * rule all leave the text untouched, and null rules are skipped.
     */
    private void applyClickableTel() {
        String string = textValue.getText();
        if (Utils.isNullString(string)) {
            return;
        }

        // This local dto shadows the field, so the form field's extra is read through this.dto.
        GeneralFormSingleLineTextDTO dto = GsonHelper.fromJson(this.dto.getFieldExtra(), GeneralFormSingleLineTextDTO.class);
        if (dto == null) {
            return;
        }

        List<GeneralFormSingleLineTextRulesDTO> rules = dto.getRules();
        if (CollectionUtils.isEmpty(rules)) {
            return;
        }

        boolean found = false;
        for (GeneralFormSingleLineTextRulesDTO rule : rules) {
            if (rule == null) {
                continue;
            }

            if ("tel".equalsIgnoreCase(rule.getKey())) {
                found = true;
                break;
            }
        }

        if (!found) {
            return;
        }

        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        valueTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(string);
        // Both spans run from index 0 to the string's length, so the whole value acts as one link.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sdk_color_theme)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Asks before dialing: the dialog shows the number, the call button dials it
                // through DeviceUtils and cancel just dismisses.
                new AlertDialog.Builder(context)
                        .setMessage(string)
                        .setPositiveButton(R.string.form_call, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUtils.call(context, string);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link color with the theme color and keeps the underline.
                ds.setColor(context.getResources().getColor(R.color.sdk_color_theme));
                ds.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueTextView.setText(spannableString);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden when the value failed to parse or its text is empty.
        return textValue == null || Utils.isNullString(textValue.getText());
    }
}
