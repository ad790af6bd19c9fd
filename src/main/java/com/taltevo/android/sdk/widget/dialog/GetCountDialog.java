/*
 * A centered dialog that shows a title, a column of GetCountDialogItem rows, and cancel and
 * confirm buttons. A subclass supplies the rows in addItem, which the constructor calls before
 * initViews adds each row to the content layout. Confirm passes that same list to the listener,
 * and cancel calls onCancelClicked. Both buttons then dismiss the dialog, with or without a
 * listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

import java.util.ArrayList;

public abstract class GetCountDialog extends Dialog {
    private String title;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private ArrayList<GetCountDialogItem> items;
    private OnConfirmClickedListener listener;

    public interface OnConfirmClickedListener {
        void onConfirmClicked(ArrayList<GetCountDialogItem> items);

        void onCancelClicked();
    }

    /**
     * title and listener are assigned before addItem and initViews use them. addItem runs before
     * the subclass constructor body, so subclass fields set there or in field initializers are not
     * yet assigned inside addItem.
     */
    public GetCountDialog(Context context, String title, OnConfirmClickedListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.items = new ArrayList<>();
        addItem(items);
        initViews();
    }

    /**
     * Valid only after construction, because the buttons are looked up in initViews.
     */
    public void setCancelButtonText(String text) {
        cancelButton.setText(text);
    }

    public void setConFirmButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * requestFeature is called before setContentView, as Android requires window features to be
     * requested before content is added.
     */
    private void initViews() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.color.bg_transparent);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_get_count);

        this.titleView = (TextView) findViewById(R.id.tv_get_count_dialog_title);
        this.contentLayout = (LinearLayout) findViewById(R.id.ll_get_count_dialog_content);
        this.cancelButton = (TextView) findViewById(R.id.get_count_dialog_prompt_cancel);
        this.confirmButton = (TextView) findViewById(R.id.get_count_dialog_prompt_confirm);

        contentLayout.removeAllViews();
        // Each item is a view added directly. A row that already has a parent cannot be added
        // again, because Android throws when a view is given a second parent.
        for (int i = 0; i < items.size(); i++) {
            contentLayout.addView(items.get(i));
        }

        titleView.setText(title);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    public abstract void addItem(ArrayList<GetCountDialogItem> items);

    /**
     * The listener is called before dismiss, and a missing listener still lets either button close
     * the dialog.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.get_count_dialog_prompt_cancel) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
                dismiss();
            } else if (v.getId() == R.id.get_count_dialog_prompt_confirm) {
                if (listener != null) {
                    // Passes the list that holds the live rows, so counts are read from the
                    // editors at confirm time.
                    listener.onConfirmClicked(items);
                }
                dismiss();
            }
        }
    };
}
