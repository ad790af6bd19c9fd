/*
 * Group panel layout: a title area over one or more titled groups of items. refreshViews picks a
 * title style based on which of title and subTitle are present. It then hands the groups to
 * MultiGroupTypeOperationView when there are several, or to SingleGroupTypeOperationView when
 * there is one. Along with the groups it passes on the click listener, the dismiss flag and the
 * close callback.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;

import org.apache.commons.collections4.CollectionUtils;

public class GroupTypeActionPanelLayout extends BaseActionPanelLayout {
    private TextView titleView;
    private TextView subTitleView;
    private MultiGroupTypeOperationView multiGroupView;
    private SingleGroupTypeOperationView singleGroupView;

    public GroupTypeActionPanelLayout(Context context, View view) {
        super(context, view);

    }

    @Override
    protected void bindViews() {
        titleView = defaultTitleContainer.findViewById(R.id.tv_title);
        subTitleView = defaultTitleContainer.findViewById(R.id.tv_sub_title);
        multiGroupView = contentContainer.findViewById(R.id.multi_group_view);
        singleGroupView = contentContainer.findViewById(R.id.single_group_view);
    }

    @Override
    protected void refreshViews() {
        // When only one of title or subTitle is present, that text goes into titleView in the
        // normal gray style over up to 4 lines, and the sub-title view is hidden. Example: an
        // empty title with subTitle set shows subTitle in titleView.
        if (Utils.isNullString(title)
                && !Utils.isNullString(subTitle)) {
            titleView.setText(subTitle);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
            titleView.setSingleLine(false);
            titleView.setMaxLines(4);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setVisibility(View.GONE);
        } else if (!Utils.isNullString(title)
                && Utils.isNullString(subTitle)) {
            titleView.setText(title);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
            titleView.setSingleLine(false);
            titleView.setMaxLines(4);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setVisibility(View.GONE);
        } else if (!Utils.isNullString(title)
                && !Utils.isNullString(subTitle)) {
            // Both present: the title becomes a bold single line cut with an ellipsis, and
            // subTitle gets its own view.
            titleView.setText(title);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Black_Light_Large_Bold);
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }


        // When title and subTitle are both null strings, no branch above runs, but update() has
        // already hidden the title container. A null or empty group list hides the content area.
        if (CollectionUtils.isEmpty(groupTypeItems)) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            // Two or more groups go to the multi view, and exactly one goes to the single view.
            // The unused view is hidden, so a refresh after the count changes leaves only one of
            // them visible.
            if (groupTypeItems.size() > 1) {
                multiGroupView.setVisibility(View.VISIBLE);
                singleGroupView.setVisibility(View.GONE);
                multiGroupView.setItemClickListener(itemClickListener);
                multiGroupView.setDismissAfterClick(dismissAfterClick);
                multiGroupView.setOnCloseDialogCallback(closeDialogCallback);
                multiGroupView.setGroups(groupTypeItems);
            } else {
                multiGroupView.setVisibility(View.GONE);
                singleGroupView.setVisibility(View.VISIBLE);
                singleGroupView.setItemClickListener(itemClickListener);
                singleGroupView.setDismissAfterClick(dismissAfterClick);
                singleGroupView.setOnCloseDialogCallback(closeDialogCallback);
                singleGroupView.setGroup(groupTypeItems.get(0));
            }
        }
    }

    @Override
    protected ActionPanelDialog.ActionPanelType getType() {
        return ActionPanelDialog.ActionPanelType.GROUP;
    }

    @Override
    protected int getTitleLayoutId() {
        // Reuses the list title layout, which supplies the tv_title and tv_sub_title that
        // bindViews looks up.
        return R.layout.action_panel_list_title_layout;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.action_panel_group_content_layout;
    }
}
