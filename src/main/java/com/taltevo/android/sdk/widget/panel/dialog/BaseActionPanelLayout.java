/*
 * Base for the panel layouts of each action type. The constructor clears the title, navigator and
 * content containers of the fragment's view, inflates the subclass's title and content layouts
 * into them, and lets the subclass look up its views. The setters store settings. update() then
 * decides what the title area shows and delegates to the subclass's refreshViews to fill in the
 * content.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

import java.util.List;

public abstract class BaseActionPanelLayout {

    protected ActionPanelDialog.Item confirmTypeItem;
    protected List<ActionPanelDialog.Item> listTypeItems;
    protected List<ActionPanelDialog.Group> groupTypeItems;
    protected View customNavigatorView;
    protected String title;
    protected String subTitle;
    protected OnActionPanelItemClickListener itemClickListener;
    protected boolean dismissAfterClick = true;
    /**
     * Set by ActionPanelFragment to call its closeDialog. Subclasses call it after an item click
     * when dismissAfterClick is true.
     */
    protected OnCloseDialogCallback closeDialogCallback;

    protected FrameLayout defaultTitleContainer;
    protected FrameLayout customNavigatorContainer;
    protected FrameLayout contentContainer;
    protected Context context;

    private View dividerView;

    /**
     * The view must contain the four ids looked up here. bindViews runs inside this constructor,
     * before subclass field initializers run. Subclass fields assigned in bindViews must therefore
     * be declared without an initializer, or they are reset once this constructor returns.
     */
    public BaseActionPanelLayout(Context context, View view) {
        this.context = context;
        defaultTitleContainer = view.findViewById(R.id.layout_action_panel_default_title);
        customNavigatorContainer = view.findViewById(R.id.layout_action_panel_custom_navigator_view);
        contentContainer = view.findViewById(R.id.layout_action_panel_content);
        dividerView = view.findViewById(R.id.divider_action_panel_title);
        // Clearing first keeps the previous layout's views from piling up when the fragment
        // switches type.
        defaultTitleContainer.removeAllViews();
        customNavigatorContainer.removeAllViews();
        contentContainer.removeAllViews();
        LayoutInflater.from(context).inflate(getTitleLayoutId(), defaultTitleContainer, true);
        LayoutInflater.from(context).inflate(getContentLayoutId(), contentContainer, true);
        bindViews();
    }

    protected abstract void bindViews();

    public void setConfirmTypeItem(ActionPanelDialog.Item confirmTypeItem) {
        this.confirmTypeItem = confirmTypeItem;
    }

    public void setCustomNavigatorView(View customNavigatorView) {
        this.customNavigatorView = customNavigatorView;
    }

    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public void setGroupTypeItems(List<ActionPanelDialog.Group> groupTypeItems) {
        this.groupTypeItems = groupTypeItems;
    }

    public void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setListTypeItems(List<ActionPanelDialog.Item> listTypeItems) {
        this.listTypeItems = listTypeItems;
    }

    public void setOnCloseDialogCallback(OnCloseDialogCallback closeDialogCallback) {
        this.closeDialogCallback = closeDialogCallback;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A custom navigator view takes precedence over the default title and always shows the
     * divider. Otherwise, the title container and divider are hidden only when both title and
     * subTitle count as null strings for Utils.isNullString. The navigator view must have no
     * parent here, since addView rejects a view that is already attached.
     */
    public void update() {
        if (customNavigatorView != null) {
            customNavigatorContainer.addView(customNavigatorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            customNavigatorContainer.setVisibility(View.VISIBLE);
            defaultTitleContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            customNavigatorContainer.setVisibility(View.GONE);
            if (Utils.isNullString(title) && Utils.isNullString(subTitle)) {
                defaultTitleContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                defaultTitleContainer.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        }
        refreshViews();
    }

    protected abstract void refreshViews();

    protected abstract ActionPanelDialog.ActionPanelType getType();

    protected abstract int getTitleLayoutId();

    protected abstract int getContentLayoutId();

    /**
     * Package-private; ActionPanelFragment implements it to close its dialog.
     */
    interface OnCloseDialogCallback {
        void onCloseDialog();
    }

}
