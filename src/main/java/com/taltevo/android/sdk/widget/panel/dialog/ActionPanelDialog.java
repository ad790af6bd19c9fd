/*
 * Configures and shows a panel dialog, built on PanelHalfDialogFragment, that offers the user
 * actions in one of three forms: a single confirm operation, a flat list of items, or titled
 * groups of items. Callers fill a Builder, and its show() copies every setting onto a new
 * ActionPanelDialog and shows it on the activity. The dialog creates the hosting fragment with
 * ActionPanelFragment as its panel. When that panel is dispatched, the dialog pushes the same
 * settings on to it, and the panel reads them once its view is created.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.sdk.widget.panel.base.BasePanelDialog;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelHalfDialogFragment;

import java.util.List;

public class ActionPanelDialog extends BasePanelDialog<BasePanelHalfFragment.Builder> {

    /**
     * Selects which panel layout ActionPanelFragment builds: ConfirmTypeActionPanelLayout,
     * ListTypeActionPanelLayout or GroupTypeActionPanelLayout. It is package-private, so callers
     * outside this package choose it only through the Builder's item setters.
     */
    enum ActionPanelType {
        CONFIRM, LIST, GROUP
    }

    /**
     * One action entry. Its constructor is private, so items come only from the create...TypeItem
     * factories, which chain the fluent setters. An iconResId of 0 together with a null-string
     * iconUrl makes GirdActionOperationView hide the icon. operationStyle starts as NORMAL, and
     * WARN switches the confirm operation to the red text style.
     */
    public static class Item {
        private long id;
        private String operation;
        private String operationDesc;
        private String iconUrl;
        private int iconResId;
        private OperationStyle operationStyle = OperationStyle.NORMAL;

        public int getIconResId() {
            return iconResId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public long getId() {
            return id;
        }

        public String getOperation() {
            return operation;
        }

        public String getOperationDesc() {
            return operationDesc;
        }

        public OperationStyle getOperationStyle() {
            return operationStyle;
        }

        public Item setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Item setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Item setId(long id) {
            this.id = id;
            return this;
        }

        public Item setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public Item setOperationDesc(String operationDesc) {
            this.operationDesc = operationDesc;
            return this;
        }

        public Item setOperationStyle(OperationStyle operationStyle) {
            this.operationStyle = operationStyle;
            return this;
        }

        private Item() {

        }

        public enum OperationStyle {
            NORMAL, WARN
        }
    }

    /**
     * A titled bundle of items for the GROUP type. It stores the list it is given, not a copy.
     */
    public static class Group {
        private String title;
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public Group setItems(List<Item> items) {
            this.items = items;
            return this;
        }

        public Group setTitle(String title) {
            this.title = title;
            return this;
        }

        public Group(String title, List<Item> items) {
            this.title = title;
            this.items = items;
        }
    }

    /**
     * Collects the settings for one panel. setConfirmTypeItem, setListTypeItems and
     * setGroupTypeItems each also set the type, so the last of them called decides the layout.
     * Example: setListTypeItems(a) followed by setConfirmTypeItem(b) gives a CONFIRM panel showing
     * b. If none of them is called, type stays null and ActionPanelFragment builds no panel
     * layout.
     */
    public static class Builder {
        private Activity activity;

        private OnDialogStatusListener statusListener;

        private View customNavigatorView;
        private String title;
        private String subTitle;
        private ActionPanelType type;
        private Item confirmTypeItem;
        private List<Item> listTypeItems;
        private List<Group> groupTypeItems;
        private OnActionPanelItemClickListener itemClickListener;
        /**
         * Defaults to true. In the confirm layout, a click then closes the panel before the item
         * listener runs.
         */
        private boolean dismissAfterClick = true;


        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setConfirmTypeItem(Item confirmTypeItem) {
            this.confirmTypeItem = confirmTypeItem;
            type = ActionPanelType.CONFIRM;
            return this;
        }

        public Builder setCustomNavigatorView(View customNavigatorView) {
            this.customNavigatorView = customNavigatorView;
            return this;
        }

        public Builder setDismissAfterClick(boolean dismissAfterClick) {
            this.dismissAfterClick = dismissAfterClick;
            return this;
        }

        public Builder setGroupTypeItems(List<Group> groupTypeItems) {
            this.groupTypeItems = groupTypeItems;
            type = ActionPanelType.GROUP;
            return this;
        }

        public Builder setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setListTypeItems(List<Item> listTypeItems) {
            this.listTypeItems = listTypeItems;
            type = ActionPanelType.LIST;
            return this;
        }

        public Builder setOnDialogStatusListener(OnDialogStatusListener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates a new ActionPanelDialog and copies every field onto it before
         * show(activity). Changes made to the builder afterwards therefore affect only later
         * calls. The dialog is returned so the caller can keep a handle to it.
         */
        public ActionPanelDialog show() {
            ActionPanelDialog actionPanelDialog = new ActionPanelDialog(activity);
            actionPanelDialog.setOnDialogStatusListener(statusListener);
            actionPanelDialog.setCustomNavigatorView(customNavigatorView);
            actionPanelDialog.setTitle(title);
            actionPanelDialog.setSubTitle(subTitle);
            actionPanelDialog.setType(type);
            actionPanelDialog.setConfirmTypeItem(confirmTypeItem);
            actionPanelDialog.setListTypeItems(listTypeItems);
            actionPanelDialog.setGroupTypeItems(groupTypeItems);
            actionPanelDialog.setItemClickListener(itemClickListener);
            actionPanelDialog.setDismissAfterClick(dismissAfterClick);
            actionPanelDialog.show(activity);
            return actionPanelDialog;
        }
    }

    /**
     * Settings copied from the Builder. They are only stored here and reach the panel fragment in
     * dispatchShowPanelFragment.
     */
    private ActionPanelType type;
    private Item confirmTypeItem;
    private List<Item> listTypeItems;
    private List<Group> groupTypeItems;
    private View customNavigatorView;
    private String title;
    private String subTitle;
    private OnActionPanelItemClickListener itemClickListener;
    private boolean dismissAfterClick = true;

    /**
     * Confirm items carry no id, so getId() returns 0 for them. ConfirmTypeActionPanelLayout reads
     * only the operation text and the style.
     */
    public static Item createConfirmTypeItem(String operation, Item.OperationStyle operationStyle) {
        return new Item().setOperation(operation).setOperationStyle(operationStyle);
    }

    /**
     * Group items have no description, and an iconResId of 0 means no local icon resource.
     */
    public static Item createGroupTypeItem(long id, String operation, String iconUrl, int resId) {
        return new Item().setId(id).setOperation(operation).setIconUrl(iconUrl).setIconResId(resId);
    }

    /**
     * List items also carry operationDesc, which the other two factories leave null.
     */
    public static Item createListTypeItem(long id, String operation, String operationDesc, String iconUrl, int resId) {
        return new Item().setId(id).setOperation(operation).setOperationDesc(operationDesc).setIconUrl(iconUrl).setIconResId(resId);
    }

    @Override
    protected PanelBaseDialogFragment createDialogFragment(Context context) {
        // Builds the hosting fragment with dragging off and outside touches on.
        // ActionPanelFragment is registered through its builder with no arguments, so every
        // setting arrives through setters in dispatchShowPanelFragment instead. dialogCallback is
        // the field inherited from BasePanelDialog.
        return new PanelHalfDialogFragment.Builder(context)
                .setDraggable(false)
                .setOutsideTouchable(true)
                .setPanelFragmentBuilder(ActionPanelFragment.newBuilder(null))
                .setDialogCallback(dialogCallback)
                .create();
    }

    /**
     * These setters only store values. They take effect when dispatchShowPanelFragment next pushes
     * them to the panel fragment.
     */
    public void setConfirmTypeItem(Item confirmTypeItem) {
        this.confirmTypeItem = confirmTypeItem;
    }

    public void setCustomNavigatorView(View customNavigatorView) {
        this.customNavigatorView = customNavigatorView;
    }

    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public void setGroupTypeItems(List<Group> groupTypeItems) {
        this.groupTypeItems = groupTypeItems;
    }

    public void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setListTypeItems(List<Item> listTypeItems) {
        this.listTypeItems = listTypeItems;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(ActionPanelType type) {
        this.type = type;
    }

    public ActionPanelDialog(Activity activity) {
        super(activity);
    }

    /**
     * BaseActionPanelLayout.update attaches this view with addView, and addView throws
     * IllegalStateException if the view still has a parent. A view reused by the next dialog must
     * therefore be free at that point.
     */
    @Override
    protected void afterDismiss() {
        // Detach the custom navigator view so it can be attached again on the next show
        if (customNavigatorView != null
                && customNavigatorView.getParent() != null) {
            ((ViewGroup) customNavigatorView.getParent()).removeView(customNavigatorView);
        }
    }

    /**
     * Runs the base dispatch first, then pushes the stored settings only into an
     * ActionPanelFragment; any other panel fragment receives none of them. The fragment reads
     * these values in refreshPanelLayout, which runs when its view is created.
     */
    @Override
    protected void dispatchShowPanelFragment(BasePanelFragment basePanelFragment) {
        super.dispatchShowPanelFragment(basePanelFragment);
        if (basePanelFragment instanceof ActionPanelFragment) {
            ActionPanelFragment actionPanelFragment = (ActionPanelFragment) basePanelFragment;
            actionPanelFragment.setConfirmTypeItem(confirmTypeItem);
            actionPanelFragment.setListTypeItems(listTypeItems);
            actionPanelFragment.setGroupTypeItems(groupTypeItems);
            actionPanelFragment.setCustomNavigatorView(customNavigatorView);
            actionPanelFragment.setTitle(title);
            actionPanelFragment.setSubTitle(subTitle);
            actionPanelFragment.setItemClickListener(itemClickListener);
            actionPanelFragment.setDismissAfterClick(dismissAfterClick);
            actionPanelFragment.setType(type);
        }
    }
}
