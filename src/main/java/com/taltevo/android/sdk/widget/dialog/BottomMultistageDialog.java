/*
 * Shows a bottom-anchored list dialog whose items can open nested sub-lists up to three levels
 * deep, each level being one LinearLayout inside a single inflated content view. The constructor
 * sets up the window and fills the first level from the given items. Tapping an item that has
 * children fills the next level and shows only that level. Tapping a leaf marks it selected,
 * dismisses the dialog and reports it. The title's cancel text or icon closes the dialog from the
 * first level, or steps back one level from a deeper one. currentLayout, selectedIndicator and
 * selectedItem are shared between populateItems and the click handler.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BottomMultistageDialog extends Dialog {
    private TextView titleMessage;
    private String message;
    private TextView cancelView;
    private ImageView cancelIcon;
    private ArrayList<BottomMultistagDialogItem> items;
    private OnBottomDialogClickListener listener;
    private final Context context;
    /**
     * The level that was last shown or filled. The click handler reads its id to choose back
     * navigation and which level to fill next.
     */
    private LinearLayout currentLayout;
    private View selectedIndicator;
    /**
     * The item whose tick is held in selectedIndicator. The two are set together so the previous
     * choice can be unmarked when a new leaf is picked.
     */
    private BottomMultistagDialogItem selectedItem;
    public static final int INDEX_CANCEL = 0x10000;
    /**
     * The three levels in order: index 0 is item_layout, 1 is item_layout_2 and 2 is
     * item_layout_3. It is rebuilt on every initViews call, so it always refers to the current
     * content view.
     */
    private List<LinearLayout> layouts;

    /**
     * The list is kept by reference, and populateItems reads it again on every updateItems call.
     */
    public BottomMultistageDialog(Context context, ArrayList<BottomMultistagDialogItem> items) {
        super(context);
        this.items = items;
        this.context = context;
        setupWindow();
    }

    public void setMessage(@StringRes int resId) {
        setMessage(context.getResources().getString(resId));
    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Re-inflates the whole content view and refills level one, so any deeper level that was open
     * is discarded. The stored message is reapplied inside initViews.
     */
    public void updateItems() {
        initViews();
    }

    /**
     * Window features must be requested before any content is added, so requestFeature has to run
     * before initViews calls setContentView.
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

        AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_left);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_to_left);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_right);
        AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_to_left_in);

        initViews();
    }

    /**
     * The value is always stored. It reaches the TextView only when Utils.isNullString rejects it
     * as empty and the view already exists; initViews reapplies the stored value to each new title
     * view.
     */
    public void setMessage(String message) {
        this.message = message;
        if (!Utils.isNullString(this.message)) {
            if (this.titleMessage != null) {
                this.titleMessage.setText(this.message);
            }
        }
    }

    /**
     * Shows inLayout and hides the other levels by matching view ids. It also swaps the title
     * control: the cancel text on the first level, the icon on deeper levels.
     */
    private void showLayout(LinearLayout inLayout, Boolean hideInMiddle) {
        currentLayout = inLayout;
        int size = layouts.size();
        for (int i = 0; i < size; i++) {
            LinearLayout layout = layouts.get(i);
            if (layout.getId() == inLayout.getId()) {
                layout.setVisibility(View.VISIBLE);

                if (inLayout.getId() == R.id.item_layout) {
                    cancelView.setVisibility(View.VISIBLE);
                    cancelIcon.setVisibility(View.GONE);
                } else {
                    cancelView.setVisibility(View.GONE);
                    cancelIcon.setVisibility(View.VISIBLE);
                }
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every call inflates a new layout and replaces the content view, so all view fields and
     * layouts point at the new views afterwards.
     */
    private void initViews() {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_bottom_multistage_list_ui, null, false);
        // The minimum width is larger than the window can give, so the content fills the full
        // available width.
        view.setMinimumWidth(10000);
        this.setContentView(view);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.item_layout_title);
        this.titleMessage = (TextView) view.findViewById(R.id.tv_title_msg);
        this.cancelView = (TextView) view.findViewById(R.id.tv_title_cancel);
        this.cancelIcon = (ImageView) view.findViewById(R.id.iv_title_cancel);
        titleLayout.setVisibility(View.VISIBLE);
        setMessage(message);
        cancelView.setOnClickListener(clickListener);
        cancelIcon.setOnClickListener(clickListener);

        layouts = new ArrayList<>();

        LinearLayout itemLayout1 = (LinearLayout) view.findViewById(R.id.item_layout);
        LinearLayout itemLayout2 = (LinearLayout) view.findViewById(R.id.item_layout_2);
        LinearLayout itemLayout3 = (LinearLayout) view.findViewById(R.id.item_layout_3);

        layouts.add(itemLayout1);
        layouts.add(itemLayout2);
        layouts.add(itemLayout3);

        // always show in the first layer
        populateItems(itemLayout1, items);
    }

    private void addDivider(LinearLayout parent) {
        View view = View.inflate(getContext(), R.layout.divider, null);
        parent.addView(view);
    }

    /**
     * Clears the level, then adds a divider and a row for each item, tagging each row with its
     * item so the click handler can recover it. With an empty list the level is left empty. It
     * also sets currentLayout to this level.
     */
    private void populateItems(LinearLayout layout, List<BottomMultistagDialogItem> items) {

        layout.removeAllViews();

        this.currentLayout = layout;

        int size = items.size();
        for (int i = 0; i < size; i++) {
            addDivider(layout);

            BottomMultistagDialogItem item = items.get(i);

            View view = addItemView(layout);

            TextView textView = (TextView) view.findViewById(R.id.tv_picture_dialog_button);

            ImageView doneIcon = (ImageView) view.findViewById(R.id.iv_picture_dialog_button);

            // If several items are flagged as selected, the last one becomes selectedIndicator and
            // selectedItem.
            if (item.isSelect()) {
                doneIcon.setVisibility(View.VISIBLE);
                doneIcon.setImageResource(R.drawable.theme_list_tick_icon);
                selectedIndicator = doneIcon;
                selectedItem = item;
            } else {
                doneIcon.setVisibility(View.GONE);
            }

            // This runs after the tick logic, so an item with children shows the next arrow even
            // when it is selected.
            if (item.getBottomDialogItems() != null && item.getBottomDialogItems().size() > 0) {
                doneIcon.setVisibility(View.VISIBLE);
                doneIcon.setImageResource(R.drawable.ic_navigation_next);
            }

            // A non-zero textId wins over title. If both are unset, the row keeps the text from
            // its inflated layout.
            int resId = item.textId;
            if (resId != 0) {
                textView.setText(resId);
            } else if (!TextUtils.isEmpty(item.title)) {
                textView.setText(item.title);
            }

            view.setTag(item);
        }
    }

    /**
     * Each row is fixed at 54 dp high through StaticUtils.dpToPixel, and every row shares
     * clickListener.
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
            // With no listener set, taps do nothing at all, including cancel and back navigation.
            if (listener == null) {
                return;
            }

            if (v.getId() == R.id.tv_title_cancel || v.getId() == R.id.iv_title_cancel) {
                // On the first level, cancel dismisses the dialog and then calls onCancel. On
                // deeper levels it only shows the previous level.
                if (currentLayout.getId() == R.id.item_layout) {
                    dismiss();
                    listener.onCancel();
                }else if (currentLayout.getId() == R.id.item_layout_2) {
                    showLayout(layouts.get(0), false);
                }else {
                    // third layer: go back to the second
                    showLayout(layouts.get(1), false);
                }
            } else if (v.getTag() != null) {
                BottomMultistagDialogItem item = (BottomMultistagDialogItem) v.getTag();
                // A parent item on level one opens level two, and one on level two opens level
                // three. On level three a parent item matches neither branch, so nothing happens.
                // showLayout runs first, and populateItems then sets currentLayout to the same
                // level.
                if (item.getBottomDialogItems() != null && item.getBottomDialogItems().size() > 0) {
                    if (currentLayout.getId() == R.id.item_layout) {
                        showLayout(layouts.get(1), true);
                        populateItems(layouts.get(1), item.getBottomDialogItems());
                    } else if (currentLayout.getId() == R.id.item_layout_2) {
                        showLayout(layouts.get(2), true);
                        populateItems(layouts.get(2), item.getBottomDialogItems());
                    }
                } else {
                    // A leaf dismisses the dialog and resets the view to level one, so reopening
                    // starts at the top. The selection then moves to the tapped item before the
                    // listener is told.
                    dismiss();
                    showLayout(layouts.get(0), false);
                    // The old tick may sit on a row at another level. It is hidden and its item
                    // unflagged so that only one item stays selected.
                    if (selectedIndicator != null) {
                        selectedIndicator.setVisibility(View.GONE);
                        selectedItem.setSelect(false);
                    }
                    item.setSelect(true);

                    selectedIndicator = v.findViewById(R.id.iv_picture_dialog_button);
                    selectedIndicator.setVisibility(View.VISIBLE);
                    selectedItem = item;
                    listener.onClick(item);
                }
            }
        }
    };

    /**
     * onClick receives only leaf items. onCancel is called only from the cancel control on the
     * first level.
     */
    public interface OnBottomDialogClickListener {
        void onClick(BottomMultistagDialogItem item);

        void onCancel();
    }
}
