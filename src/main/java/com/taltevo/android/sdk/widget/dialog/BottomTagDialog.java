/*
 * Shows a bottom-anchored dialog listing TagDTO tags in a TagDiglogListView and passes the tapped
 * tag to a listener. The constructors store the tags and the item width. setupWindow then
 * configures the window, and initViews hands both values to the tag view. addTag can pass more
 * tags to that view later. A null tag, or one whose name Utils.isNullString rejects, shows a toast
 * and keeps the dialog open. Any other tag dismisses the dialog and is reported to the listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.taltevo.android.R;
import com.taltevo.android.forum.widget.TagDiglogListView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.ArrayList;
import java.util.List;

public class BottomTagDialog extends Dialog {
    private TextView titleMessage;
    private String message;
    private TagDiglogListView tagListView;
    private OnBottomDialogClickListener listener;
    private final Context context;

    public static final int INDEX_CANCEL = 0x10000;
    private List<TagDTO> tags;
    /**
     * Passed to the tag view's addvalueWidth when the view is built. The listener constructor
     * passes 0.
     */
    int itemWidth;

    public interface OnBottomDialogClickListener {
        void onClick(TagDTO tag);
    }
    /**
     * The listener is assigned after the view is built. This still works because the item callback
     * reads the field only when a tag is tapped.
     */
    public BottomTagDialog(Context context, ArrayList<TagDTO> tags, OnBottomDialogClickListener listener) {
        this(context, tags, 0);
        this.listener = listener;
    }

    /**
     * This constructor leaves listener unset until setOnBottomDialogClickListener is called.
     */
    public BottomTagDialog(Context context, List<TagDTO> tags, int itemWidth) {
        super(context);
        this.tags = tags;
        this.context = context;
        this.itemWidth = itemWidth;
        setupWindow();
    }



    /**
     * requestFeature must run before setContentView, which happens inside initViews.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = -1;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);

        setCanceledOnTouchOutside(true);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        initViews();
    }

    /**
     * Depends on tagListView, which initViews assigns during construction.
     */
    public void addTag(List<TagDTO> tags){
        tagListView.addTag(tags);
    }
    public void setMessage(@StringRes int resId) {
        setMessage(context.getResources().getString(resId));
    }

    public void setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_bottom_list_tag, null, false);
        // A minimum width beyond the window's size makes the content fill the full available
        // width.
        view.setMinimumWidth(10000);
        this.setContentView(view);

        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.item_layout_title);
        this.titleMessage = (TextView) view.findViewById(R.id.tv_title_msg);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_title_cancel);
        titleLayout.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(clickListener);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
        tagListView = (TagDiglogListView) view.findViewById(R.id.hot_tags_view);
        // The width is handed to the tag view before the first tags are added.
        tagListView.addvalueWidth(itemWidth);
        addTag(tags);
        tagListView.setOnItemClickListener(new TagDiglogListView.OnItemClickListener() {
            @Override
            public void onItemClick(TagDTO tag) {
                // An invalid tag only shows a toast. The dialog stays open and the listener is not
                // called.
                if(tag== null || Utils.isNullString(tag.getName())){
                    ToastManager.show(getContext(),"invalid tag");
                    return;
                }
                // The dialog is dismissed before the listener runs.
                dismiss();
                listener.onClick(tag);
            }
        });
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
     * Attached only to the cancel text. It dismisses the dialog, and no listener method is called
     * from this handler.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            dismiss();
            if (listener == null) {
                return;
            }

            if (v.getId() == R.id.tv_title_cancel) {
            }
        }
    };


}
