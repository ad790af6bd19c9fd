/*
 * Shows a single-level bottom list of BottomDialogItem rows. Each row is styled by the item's
 * style value, can show an icon, and shows a tick when the item is selected. Any tap dismisses the
 * dialog. The title cancel text, or a row whose id is INDEX_CANCEL, then calls onCancel. Any other
 * row moves the tick to itself and is passed to onClick. With no listener, a tap only dismisses
 * the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;

public class BottomUiDialog extends Dialog {
    private TextView titleMessage;
    private String message;
    private ArrayList<BottomDialogItem> items;
    private OnBottomDialogClickListener listener;
    private final Context context;
    private View selectedIndicator;
    /**
     * An item id that makes its row act as cancel: tapping that row calls onCancel instead of
     * onClick.
     */
    public static final int INDEX_CANCEL = 0x10000;

    public BottomUiDialog(Context context, ArrayList<BottomDialogItem> items) {
        super(context);
        this.items = items;
        this.context = context;
        setupWindow();
    }

    /**
     * The listener is set after the view is built. This is safe because the click handler reads
     * the field only at tap time.
     */
    public BottomUiDialog(Context context, ArrayList<BottomDialogItem> items, OnBottomDialogClickListener listener) {
        this(context, items);
        this.listener = listener;
    }

    public void setMessage(@StringRes int resId) {
        setMessage(context.getResources().getString(resId));
    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * initViews creates a new title view without applying the message here, so the stored message
     * is reapplied afterwards.
     */
    public void updateItems() {
        initViews();
        setMessage(message);
    }

    /**
     * requestFeature must come before setContentView, which initViews calls.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

        setCanceledOnTouchOutside(true);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        initViews();
    }

    public void setMessage(String message) {
        this.message = message;
        if (!Utils.isNullString(this.message)) {
            if (this.titleMessage != null) {
                this.titleMessage.setText(this.message);
            }
        }
    }

    /**
     * Each call replaces the content view and rebuilds every row. selectedIndicator ends on the
     * tick of the last item flagged isSelect.
     */
    private void initViews() {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_bottom_list_ui, null, false);
        view.setMinimumWidth(10000);
        this.setContentView(view);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.item_layout_title);
        this.titleMessage = (TextView) view.findViewById(R.id.tv_title_msg);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_title_cancel);
        titleLayout.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(clickListener);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        int size = items.size();
        for (int i = 0; i < size; i++) {
            addDivider(itemLayout);
            BottomDialogItem item = items.get(i);

            View itemView = addItemView(itemLayout);

            TextView textView = (TextView) itemView.findViewById(R.id.tv_picture_dialog_button);

            ImageView doneIcon = (ImageView) itemView.findViewById(R.id.iv_picture_dialog_button);

            ImageView icon = (ImageView) itemView.findViewById(R.id.iv_picture_dialog_icon);

            // Style 0 and any unknown value use a fixed text color, 1 uses a color resource, and 2
            // applies a text appearance and disables the TextView. Disabling affects the TextView
            // only; the row view keeps its click listener.
            switch (item.style) {
                case 0:
                default:
                    textView.setTextColor(Color.parseColor("#494949"));
                    break;
                case 1:
                    textView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_016));
                    break;
                case 2:
                    textView.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Gray_Dark_Normal);
                    textView.setEnabled(false);
                    break;
            }

            // The icon is shown only for a non-zero resource id. Otherwise it keeps its inflated
            // visibility.
            if (item.getImgResourceId() != 0) {
                icon.setImageResource(item.getImgResourceId());
                icon.setVisibility(View.VISIBLE);
            }

            if (item.isSelect) {
                doneIcon.setVisibility(View.VISIBLE);
                doneIcon.setImageResource(R.drawable.theme_list_tick_icon);
                selectedIndicator = doneIcon;
            } else {
                doneIcon.setVisibility(View.GONE);
            }

            // A non-zero textId wins over title. If both are unset, the row keeps its inflated
            // text.
            int resId = item.textId;
            if (resId != 0) {
                textView.setText(resId);
            } else if (!TextUtils.isEmpty(item.title)) {
                textView.setText(item.title);
            }

            itemView.setTag(item);
        }
    }

    private void addDivider(LinearLayout parent) {
        View view = View.inflate(getContext(), R.layout.divider, null);
        parent.addView(view);
    }

    /**
     * Rows are fixed at 54 dp high via StaticUtils.dpToPixel and share clickListener.
     */
    private View addItemView(LinearLayout parent) {
        View view = View.inflate(getContext(), R.layout.dialog_bottom_layout, null);
        view.setOnClickListener(clickListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = StaticUtils.dpToPixel(54);
        parent.addView(view, params);

        return view;
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Dismissal comes first, so every tap closes the dialog even when no listener is set.
            dismiss();
            if (listener == null) {
                return;
            }

            if (v.getId() == R.id.tv_title_cancel) {
                listener.onCancel();
            } else if (v.getTag() != null) {
                BottomDialogItem item = (BottomDialogItem) v.getTag();
                // The INDEX_CANCEL row reports a cancel and leaves the tick where it was.
                if(item.id == INDEX_CANCEL){
                    listener.onCancel();
                }else {
                    //如果点的是当前选中的，不置回消失
                    if (selectedIndicator != null) {
                        // Only the tick view moves; item.isSelect is not changed. A later
                        // updateItems therefore redraws the ticks from the items' own flags.
                        selectedIndicator.setVisibility(View.GONE);
                    }

                    // If the tapped row already held the tick, hiding it and showing the same view
                    // again leaves it visible.
                    selectedIndicator = v.findViewById(R.id.iv_picture_dialog_button);
                    selectedIndicator.setVisibility(View.VISIBLE);

                    listener.onClick(item);
                }
            }
        }
    };

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);

        void onCancel();
    }
}
