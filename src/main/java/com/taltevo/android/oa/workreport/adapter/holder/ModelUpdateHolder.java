/*
 * Shows one report template as a list row with an update action: only the update area is
 * clickable, and its click passes the bound model to the adapter's onUpdateModel. bindData fills
 * title, receivers, type and time limit, using a "none" string for empty values, then after layout
 * places the type label beside the title or on a second line by measuring both texts. The
 * constructor tints the refresh icon with the theme color, and showTopMargin sets or clears the
 * row's top gap.
 */
package com.taltevo.android.oa.workreport.adapter.holder;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.adapter.WorkReportModelAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;

public class ModelUpdateHolder extends RecyclerView.ViewHolder {

    private final LinearLayout titleLayout;
    private final TextView titleText;
    private final TextView type1Text;
    private final TextView type2Text;
    private final TextView receiverText;
    private final TextView limitTimeText;
    private final LinearLayout updateLayout;
    private final ImageView updateIcon;

    private final int spacingPx;
    private final int topMarginPx;

    /**
     * Model from the latest bindData; the update click reports this value, so it is null until the
     * first bind.
     */
    private UserReportTemplateSimpleDTO model;
    private WorkReportModelAdapter.OnItemClickListener itemClickListener;

    /**
     * Only the update area is wired to this listener; with no item listener set, the click is
     * ignored.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_model_update) {
                if (itemClickListener != null) {
                    itemClickListener.onUpdateModel(model);
                }
            }
        }
    };

    public ModelUpdateHolder(@NonNull View itemView) {
        super(itemView);

        LinearLayout contentLayout = itemView.findViewById(R.id.ll_model_content);
        titleLayout = itemView.findViewById(R.id.ll_model_title);
        titleText = itemView.findViewById(R.id.tv_model_title);
        type1Text = itemView.findViewById(R.id.tv_model_type_1);
        type2Text = itemView.findViewById(R.id.tv_model_type_2);
        receiverText = itemView.findViewById(R.id.tv_receiver);
        limitTimeText = itemView.findViewById(R.id.tv_limit_time);
        updateLayout = itemView.findViewById(R.id.ll_model_update);
        updateIcon = itemView.findViewById(R.id.iv_model_update);

        updateLayout.setOnClickListener(mildClickListener);

        spacingPx = DensityUtils.dp2px(itemView.getContext(), 16.0f);
        topMarginPx = DensityUtils.dp2px(itemView.getContext(), 12.0f);

        // The icon is tinted once per holder, since bindData never changes it.
        updateIcon.setImageDrawable(TintUtils.tintDrawableRes(itemView.getContext(), R.drawable.workreport_template_refresh_icon, R.color.sdk_color_theme));
    }

    /**
     * model must not be null. Empty name, receivers or time fall back to R.string.none; an empty
     * report name gives "" and hides both type labels.
     */
    public void bindData(UserReportTemplateSimpleDTO model) {
        this.model = model;

        String title = TextUtils.isEmpty(model.getName()) ? titleText.getContext().getString(R.string.none) : model.getName();
        String receiver = TextUtils.isEmpty(model.getReceiverNames()) ? titleText.getContext().getString(R.string.none) : model.getReceiverNames();
        String type = TextUtils.isEmpty(model.getReportName()) ? "" : model.getReportName();
        String time = TextUtils.isEmpty(model.getReportTimeText()) ? titleText.getContext().getString(R.string.none) : model.getReportTimeText();

        titleText.setText(title);
        receiverText.setText(itemView.getContext().getString(R.string.oa_report_receiver_format, receiver));
        type1Text.setText(type);
        type2Text.setText(type);
        limitTimeText.setText(time);

        if (TextUtils.isEmpty(type)) {
            type1Text.setVisibility(View.GONE);
            type2Text.setVisibility(View.GONE);
        } else {
            // Runs after the row has been laid out, so getWidth() returns the real row width
            // rather than 0.
            titleLayout.post(() -> {
                TextPaint textPaint = titleText.getPaint();
                // The paint's text size is set from the view before measuring, so measureText
                // reflects the size the title is drawn at.
                textPaint.setTextSize(titleText.getTextSize());
                int width = titleLayout.getWidth();
                float titleWidth = textPaint.measureText(title);

                type1Text.setVisibility(View.VISIBLE);
                textPaint = type1Text.getPaint();
                textPaint.setTextSize(type1Text.getTextSize());
                float typeWidth = textPaint.measureText(type);

                // For example, with a 500 px row, 48 px spacing and a 100 px type, any title up to
                // 352 px keeps the type on the title line; a wider title moves it to the second
                // label.
                boolean oneLine = titleWidth <= (width - spacingPx - typeWidth);
                type1Text.setVisibility(oneLine ? View.VISIBLE : View.GONE);
                type2Text.setVisibility(oneLine ? View.GONE : View.VISIBLE);
            });
        }
    }

    public void setOnItemListener(WorkReportModelAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showTopMargin(boolean show) {
        // The cast assumes margin layout params, as RecyclerView.LayoutParams are; setLayoutParams
        // applies the changed margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = show ? topMarginPx : 0;
        itemView.setLayoutParams(layoutParams);
    }
}
