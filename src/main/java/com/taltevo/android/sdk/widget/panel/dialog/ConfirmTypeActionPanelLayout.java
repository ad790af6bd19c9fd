/*
 * Confirm panel layout: a title line plus one tappable operation that reports confirmTypeItem to
 * the item listener.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;

public class ConfirmTypeActionPanelLayout extends BaseActionPanelLayout {

    private TextView titleView;
    private TextView operationView;
    /**
     * Closes the dialog first when dismissAfterClick is set, then reports confirmTypeItem. With
     * dismissAfterClick false, the panel stays open after the click.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (dismissAfterClick
                    && closeDialogCallback != null) {
                closeDialogCallback.onCloseDialog();
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick(confirmTypeItem);
            }
        }
    };

    public ConfirmTypeActionPanelLayout(Context context, View view) {
        super(context, view);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.action_panel_confirm_content_layout;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.action_panel_confirm_title_layout;
    }

    @Override
    protected ActionPanelDialog.ActionPanelType getType() {
        return ActionPanelDialog.ActionPanelType.CONFIRM;
    }

    @Override
    protected void bindViews() {
        titleView = defaultTitleContainer.findViewById(R.id.tv_title);
        operationView = contentContainer.findViewById(R.id.tv_operation);
    }

    @Override
    protected void refreshViews() {
        // Only one title line exists, so subTitle is shown there when title is a null string.
        String shownTitle = Utils.isNullString(title) ? subTitle : title;
        titleView.setText(shownTitle);

        // With no item, the whole content area is hidden and only the title remains.
        if (confirmTypeItem == null) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            operationView.setText(confirmTypeItem.getOperation());
            operationView.setOnClickListener(clickListener);
            // WARN gives the red text style; NORMAL, the default, uses the black light style.
            if (confirmTypeItem.getOperationStyle() == ActionPanelDialog.Item.OperationStyle.WARN) {
                operationView.setTextAppearance(context, R.style.Sdk_TextAppearance_Red_Large);
            } else {
                operationView.setTextAppearance(context, R.style.Sdk_TextAppearance_Black_Light_Large);
            }
        }
    }
}
