/*
 * Hosts the action panel inside the dialog. It inflates fragment_action_panel_layout and stores
 * the settings pushed in by ActionPanelDialog. Once its view exists, it builds the
 * BaseActionPanelLayout subclass that matches the type and hands it every setting. The setters
 * only store values, so nothing is drawn until refreshPanelLayout runs from onViewCreated. Both
 * the cancel button and the layout's close callback end in the inherited closeDialog.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;

import java.util.List;

public class ActionPanelFragment extends BasePanelHalfFragment {

    private ActionPanelDialog.ActionPanelType type;
    private ActionPanelDialog.Item confirmTypeItem;
    private List<ActionPanelDialog.Item> listTypeItems;
    private List<ActionPanelDialog.Group> groupTypeItems;
    protected View customNavigatorView;
    protected String title;
    protected String subTitle;
    protected OnActionPanelItemClickListener itemClickListener;
    /**
     * Kept across refreshes while its getType() matches type, and replaced with a new subclass
     * instance when the type changes.
     */
    private BaseActionPanelLayout panelLayout;
    /**
     * Root view from onViewCreated. It is null until then, which makes refreshPanelLayout return
     * without doing anything.
     */
    private View contentView;
    private boolean dismissAfterClick = true;

    /**
     * Needs both a type and a created view. Building a new layout clears and re-inflates the
     * shared containers, so this happens only when no layout exists or its type differs. Example:
     * switching from LIST to CONFIRM replaces the list content with the confirm content.
     */
    private void refreshPanelLayout() {
        if (type == null || contentView == null) {
            return;
        }
        if (panelLayout == null
                || panelLayout.getType() != type) {
            switch (type) {
                case CONFIRM:
                    panelLayout = new ConfirmTypeActionPanelLayout(getContext(), contentView);
                    break;
                case LIST:
                    panelLayout = new ListTypeActionPanelLayout(getContext(), contentView);
                    break;
                case GROUP:
                    panelLayout = new GroupTypeActionPanelLayout(getContext(), contentView);
                    break;
            }
        }
        if (panelLayout == null) {
            return;
        }
        // Copies every setting first, then update() lays out the title area and calls the
        // subclass's refreshViews.
        panelLayout.setConfirmTypeItem(confirmTypeItem);
        panelLayout.setListTypeItems(listTypeItems);
        panelLayout.setGroupTypeItems(groupTypeItems);
        panelLayout.setGroupTypeItems(groupTypeItems);
        panelLayout.setCustomNavigatorView(customNavigatorView);
        panelLayout.setItemClickListener(itemClickListener);
        panelLayout.setTitle(title);
        panelLayout.setSubTitle(subTitle);
        panelLayout.setDismissAfterClick(dismissAfterClick);
        // Lets the layout close the dialog after an item click without holding a reference to the
        // fragment itself.
        panelLayout.setOnCloseDialogCallback(new BaseActionPanelLayout.OnCloseDialogCallback() {
            @Override
            public void onCloseDialog() {
                closeDialog();
            }
        });
        panelLayout.update();
    }

    /**
     * Sets a minimum height of 1 and identifies the panel by this class's name. ActionPanelDialog
     * passes null args.
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle args) {
        return new BasePanelHalfFragment.Builder()
                .setMinHeight(1)
                .setPanelArguments(args)
                .setPanelClassName(ActionPanelFragment.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_panel_layout;
    }

    @Override
    protected void setupCancelButton() {
        // Cancel closes the dialog without calling the item click listener.
        TextView cancelTv = (TextView) findViewById(R.id.tv_action_panel_cancel);
        cancelTv.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ActionPanelFragment.this.closeDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * No base title view is created; the title is drawn in the panel layout's own title container.
     */
    @Override
    protected PanelTitleView createTitleView() {
        return null;
    }

    @Override
    protected void onPanelCreated() {

    }

    @Override
    protected void onPanelHidden() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before refreshing, because refreshPanelLayout returns early while contentView is
        // null.
        contentView = view;
        refreshPanelLayout();
    }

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

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(ActionPanelDialog.ActionPanelType type) {
        this.type = type;
    }
}
