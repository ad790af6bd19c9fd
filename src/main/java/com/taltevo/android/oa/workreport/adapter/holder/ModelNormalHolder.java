/*
 * Shows one report template as a list row: bindData fills title, receivers, report type and time
 * limit, and stores the model that clicks will report. Taps on the content area and on the edit
 * label share one listener, which hands the current model to the adapter's item listener. The
 * report type appears either beside the title or on a line of its own, chosen after layout by
 * measuring both texts against the title row's width. showTopMargin lets the adapter give the row
 * a top gap.
 */
package com.taltevo.android.oa.workreport.adapter.holder;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.adapter.WorkReportModelAdapter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;

public class ModelNormalHolder extends RecyclerView.ViewHolder {

    private final LinearLayout contentLayout;
    private final LinearLayout titleLayout;
    private final TextView titleText;
    private final TextView type1Text;
    private final TextView type2Text;
    private final TextView receiverText;
    private final TextView limitTimeText;
    private final TextView editText;

    private final int spacingPx;
    private final int topMarginPx;

    /**
     * Last bound model, read by click handling and by the posted width check; bindData must run
     * before either does.
     */
    private UserReportTemplateSimpleDTO model;
    private WorkReportModelAdapter.OnItemClickListener itemClickListener;

    /**
     * Dispatches by view id; while no item listener is set, clicks do nothing.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_model_content) {
                if (itemClickListener != null) {
                    itemClickListener.onSelectModel(model);
                }
            } else if (v.getId() == R.id.tv_model_edit) {
                if (itemClickListener != null) {
                    itemClickListener.onEditModel(model);
                }
            }
        }
    };

    public ModelNormalHolder(@NonNull View itemView) {
        super(itemView);

        contentLayout = itemView.findViewById(R.id.ll_model_content);
        titleLayout = itemView.findViewById(R.id.ll_model_title);
        titleText = itemView.findViewById(R.id.tv_model_title);
        type1Text = itemView.findViewById(R.id.tv_model_type_1);
        type2Text = itemView.findViewById(R.id.tv_model_type_2);
        receiverText = itemView.findViewById(R.id.tv_receiver);
        limitTimeText = itemView.findViewById(R.id.tv_limit_time);
        editText = itemView.findViewById(R.id.tv_model_edit);

        contentLayout.setOnClickListener(mildClickListener);
        editText.setOnClickListener(mildClickListener);

        spacingPx = DensityUtils.dp2px(itemView.getContext(), 16.0f);
        topMarginPx = DensityUtils.dp2px(itemView.getContext(), 12.0f);
    }

    /**
     * model must not be null, since its getters are called directly. An empty name, receiver list
     * or time shows R.string.none, but an empty report name hides both type labels instead.
     */
    public void bindData(UserReportTemplateSimpleDTO model) {
        this.model = model;

        Context context = titleText.getContext();
        String title = TextUtils.isEmpty(model.getName()) ? context.getString(R.string.none) : model.getName();
        String receiver = TextUtils.isEmpty(model.getReceiverNames()) ? context.getString(R.string.none) : model.getReceiverNames();
        String type = TextUtils.isEmpty(model.getReportName()) ? "" : model.getReportName();
        String time = TextUtils.isEmpty(model.getReportTimeText()) ? context.getString(R.string.none) : model.getReportTimeText();

        titleText.setText(title);
        receiverText.setText(context.getString(R.string.oa_report_receiver_format, receiver));
        type1Text.setText(type);
        type2Text.setText(type);
        limitTimeText.setText(time);

        if (TextUtils.isEmpty(type)) {
            type1Text.setVisibility(View.GONE);
            type2Text.setVisibility(View.GONE);
        } else {
            // Posted so the measuring runs after the row has been laid out; before layout,
            // titleLayout.getWidth() can still be 0.
            titleLayout.post(() -> {
                // A recycled holder may be rebound before this runs; dropping the stale runnable
                // stops an old title and type from setting visibility on the new row.
                if (this.model != model) {
                    return;
                }
                TextPaint textPaint = titleText.getPaint();
                textPaint.setTextSize(titleText.getTextSize());
                int width = titleLayout.getWidth();
                float titleWidth = textPaint.measureText(title);

                type1Text.setVisibility(View.VISIBLE);
                textPaint = type1Text.getPaint();
                textPaint.setTextSize(type1Text.getTextSize());
                float typeWidth = textPaint.measureText(type);

                // The type fits beside the title when title width plus spacing plus type width is
                // within the row width; for example, with a 600 px row, 48 px spacing and a 120 px
                // type, any title up to 432 px keeps one line.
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
        // The cast needs margin layout params, which RecyclerView.LayoutParams are; setting them
        // back makes the new margin take effect on the next layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = show ? topMarginPx : 0;
        itemView.setLayoutParams(layoutParams);
    }

}
