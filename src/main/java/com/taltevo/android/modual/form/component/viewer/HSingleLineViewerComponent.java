/*
 * Shows one form field's single-line text, read-only, beside its title. createView parses the
 * field value JSON into textValue and shows it or the empty-form string. When the field extra has
 * a rule keyed "tel", it turns the whole text into a themed, underlined link that offers to call
 * the number. updateTitleViewWidth uses the views bound in createView, so it must run after it. It
 * fixes the title width, then on the next pre-draw checks once whether the value would wrap. A
 * wrapped value is shown on one line with an arrow, and a tap opens a full-text screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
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

/**
 * 自定义表单单行文本只读组件Horizontal
 */
public class HSingleLineViewerComponent extends BaseComponent {
    private TextView titleView;
    private TextView valueView;
    private ImageView arrowView;

    /**
     * Parsed field value. It stays null when the JSON is absent or fails to parse, which shows the
     * empty string and hides the component in view mode.
     */
    private PostGeneralFormTextValue textValue = null;

    public HSingleLineViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO formFieldDTO) {
        super(context, formLayoutController, formFieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        arrowView = view.findViewById(R.id.iv_arrow);
        // The arrow appears only once updateTitleViewWidth finds that the value lays out on more
        // than one line.
        arrowView.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());
        // A parse failure is only logged, and textValue then stays null.
        try {
            textValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (textValue == null || Utils.isNullString(textValue.getText())) {
            valueView.setText(R.string.form_empty);
        } else {
            valueView.setText(textValue.getText());
            // linkPhoneNumber replaces the plain text just set with a spanned copy, so it must
            // come after this setText.
            linkPhoneNumber();
        }
        return view;
    }

    @Override
    public int getTitleViewWidth() {
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the result is the title's
        // natural single-line width, not bounded by any parent.
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);

        arrowView.setVisibility(View.GONE);
        // Multi-line is switched on for a moment so the next layout reports the real number of
        // wrapped lines at the new title width.
        valueView.setSingleLine(false);
        valueView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first, so the check runs once per width update rather
                // than on every frame.
                valueView.getViewTreeObserver().removeOnPreDrawListener(this);

                int lineCount = valueView.getLineCount();
                // The view goes back to single line whatever the count. For example, a value that
                // lays out in 3 lines gets lineCount 3, is shown as one line with the arrow, and a
                // tap opens the full text.
                valueView.setSingleLine(true);

                if(lineCount > 1) {
                    // Selection is turned off so that taps reach the click listener that opens the
                    // full-text screen.
                    valueView.setTextIsSelectable(false);
                    arrowView.setVisibility(View.VISIBLE);

                    arrowView.setOnClickListener(clickListener);
                    valueView.setOnClickListener(clickListener);
                } else {
                    valueView.setTextIsSelectable(true);
                    // Selection swaps the movement method, so a linked value needs its link
                    // movement back to receive taps.
                    CharSequence value = valueView.getText();
                    if (value instanceof Spanned && ((Spanned) value).getSpans(0, value.length(), ClickableSpan.class).length > 0) {
                        valueView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    arrowView.setVisibility(View.GONE);
                    arrowView.setOnClickListener(null);
                    valueView.setOnClickListener(null);
                }

                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    /**
     * Links the value only when the field extra parses to rules that include a non-null rule whose
     * key equals "tel", ignoring case. In any other case the plain text stays. Both spans cover
     * the whole string, so the entire value is one link.
     */
    private void linkPhoneNumber() {
        String text = textValue.getText();
        if (Utils.isNullString(text)) {
            return;
        }
        GeneralFormSingleLineTextDTO singleLineTextDTO = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormSingleLineTextDTO.class);
        if (singleLineTextDTO != null) {
            List<GeneralFormSingleLineTextRulesDTO> rules = singleLineTextDTO.getRules();
            if (CollectionUtils.isNotEmpty(rules)) {
                boolean isPhoneType = false;
                for (GeneralFormSingleLineTextRulesDTO rule: rules) {
                    if (rule != null && "tel".equalsIgnoreCase(rule.getKey())) {
                        isPhoneType = true;
                        break;
                    }
                }
                if (!isPhoneType) {
                    return;
                }
                // LinkMovementMethod is what passes taps on the text to the ClickableSpan below.
                valueView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sdk_color_theme)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // A tap first shows the number in a confirmation dialog. Only the positive
                        // button calls DeviceUtils.call with the same text.
                        new AlertDialog
                                .Builder(context)
                                .setMessage(text)
                                .setPositiveButton(R.string.form_call, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeviceUtils.call(context, text);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        super.updateDrawState(textPaint);
                        // Repaints the link in the theme colour with an underline, on top of the
                        // default link styling from super.
                        textPaint.setColor(context.getResources().getColor(R.color.sdk_color_theme));
                        textPaint.setUnderlineText(true);
                    }
                };
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueView.setText(ss);
            }
        }

    }

    /**
     * Shared by the arrow and the value view. It passes the title and the value's plain string, so
     * a linked phone number reaches the full-text screen without its spans.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            FormTextViewerActivity.actionActivity(context, titleView.getText().toString(), valueView.getText().toString());
        }
    };

    @Override
    protected boolean shouldHideInViewMode() {
        // Hides the row in view mode exactly when createView showed the empty string.
        return textValue == null || Utils.isNullString(textValue.getText());
    }
}
