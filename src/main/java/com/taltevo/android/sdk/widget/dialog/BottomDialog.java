/*
 * Shows a bottom-anchored list dialog with one button per BottomDialogItem, each preceded by a
 * divider, and a bold cancel button at the end. The constructor configures the window and then
 * builds the content from the items list. updateItems rebuilds from that same list, so changes
 * made to the list appear only after that call. Every button, cancel included, shares one click
 * listener. It passes the button's tagged item to OnBottomDialogClickListener, if one is set, and
 * then dismisses the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;

import java.util.List;

public class BottomDialog extends Dialog{

    /**
     * Passed as the first constructor argument of the item tagged on the cancel button, so a
     * cancel tap reaches the listener with that item.
     */
    public static final int INDEX_CANCEL = 0x10000;

    private String message;
    private final Context context;
    private List<BottomDialogItem> items;
    private OnBottomDialogClickListener onBottomDialogClickListener;
    /**
     * Dismisses on every click, even when no listener is set or the view has no tag. Buttons with
     * style 2 are disabled and so never reach it.
     */
    private MildClickListener itemClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getTag() != null && onBottomDialogClickListener != null) {
                BottomDialogItem item = (BottomDialogItem) v.getTag();
                onBottomDialogClickListener.onClick(item);
            }
            BottomDialog.this.dismiss();
        }
    };

    public BottomDialog(Context context, List<BottomDialogItem> items) {
        super(context);
        this.items = items;
        this.context = context;
        setupWindow();
    }

    public BottomDialog(Context context, List<BottomDialogItem> items, OnBottomDialogClickListener onBottomDialogClickListener) {
        this(context, items);
        this.onBottomDialogClickListener = onBottomDialogClickListener;
    }

    private void setupWindow(){
        // Anchors the window to the bottom edge, and lets a touch outside it cancel the dialog.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);

        Window window = getWindow();
        //去掉dialog的标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        // buildContent calls setContentView, so it has to run after requestFeature above; Android
        // rejects feature requests once content has been added.
        buildContent();
    }

    public void setMessage(@StringRes int resId){
        setMessage(context.getResources().getString(resId));
    }

    private void buildContent() {
        // inflate content view
        LayoutInflater inflater = getLayoutInflater();
        // Each call inflates a fresh view tree and replaces the previous content, so a rebuild
        // through updateItems does not duplicate buttons.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dialog_bottom_list, null, false);
        contentView.setMinimumWidth(10000);
        setContentView(contentView);

        // message is still null during the constructor's call; this branch matters when
        // updateItems rebuilds after setMessage.
        if (!Utils.isNullString(message)) {
            TextView titleMessageTV = (TextView) contentView.findViewById(R.id.title_msg);
            titleMessageTV.setText(message);
            titleMessageTV.setVisibility(View.VISIBLE);
        }

        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.item_layout);

        int size = items.size();

        for (int index = 0; index < size; index++) {

            // A divider goes before every item, including the first one. The cancel button gets a
            // top margin instead of a divider.
            addDivider(linearLayout);


            BottomDialogItem item = items.get(index);
            TextView button = addItemButton(linearLayout);

            // style 1: emphasized, style 2: disabled
            switch (item.style) {
                case 1:
                    button.setTextColor(ContextCompat.getColor(context,R.color.sdk_color_016));
                    break;
                case 2:
                    button.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Gray_Dark_Normal);
                    button.setEnabled(false);
                    break;
                default:
                    button.setTextColor(Color.parseColor("#494949"));
            }

            // A string resource id takes precedence over the title; with neither set, the button
            // keeps its layout's default text.
            if (item.textId != 0) {
                button.setText(item.textId);
            } else if (!TextUtils.isEmpty(item.title)) {
                button.setText(item.title);
            }

            // itemClickListener reads this tag to find which item was tapped.
            button.setTag(item);
        }

        addCancelButton(linearLayout);

    }

    private TextView addCancelButton(LinearLayout parent) {
        TextView button = (TextView) View.inflate(getContext(), R.layout.dialog_bottom_button, null);
        Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        button.setTypeface(bold);
        button.setText(R.string.cancel);
        button.setOnClickListener(itemClickListener);
        button.setTag(new BottomDialogItem(INDEX_CANCEL, getContext().getString(R.string.cancel), 0));
        LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mm.topMargin = StaticUtils.dpToPixel(10);
        mm.height = StaticUtils.dpToPixel(54);
        parent.addView(button, mm);
        return button;
    }

    /**
     * Writes straight into the current content view, which the constructor has already built. A
     * message that Utils.isNullString rejects leaves the title view as it was.
     */
    public void setMessage(String message) {
        this.message = message;
        if (!Utils.isNullString(this.message)) {
            TextView titleMessageTV = (TextView) findViewById(R.id.title_msg);
            titleMessageTV.setText(this.message);
            titleMessageTV.setVisibility(View.VISIBLE);
        }
    }

    private TextView addItemButton(LinearLayout parent) {
        TextView button = (TextView) View.inflate(getContext(), R.layout.dialog_bottom_button,null);
        button.setOnClickListener(itemClickListener);
        LinearLayout.LayoutParams mm = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mm.height = StaticUtils.dpToPixel(54);
        parent.addView(button, mm);
        return button;
    }

    private void addDivider(LinearLayout parent) {
        parent.addView(View.inflate(getContext(), R.layout.divider,null));
    }

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        onBottomDialogClickListener = listener;
    }

    /**
     * Rebuilds the whole content from items and the stored message, for use after the items list
     * has been changed.
     */
    public void updateItems(){
        buildContent();
    }
}
