/*
 * Builds the list-style action panel on top of BaseActionPanelLayout: it names its two layouts and
 * its type, wires the title, subtitle and a vertical RecyclerView once in bindViews, and in
 * refreshViews pushes the inherited title, subtitle, items, listener, close callback and dismiss
 * flag into those views. bindViews has to run before refreshViews, since refreshViews uses the
 * views and the adapter it creates.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;

import org.apache.commons.collections4.CollectionUtils;

public class ListTypeActionPanelLayout extends BaseActionPanelLayout {
    private TextView titleView;
    private TextView subTitleView;
    private RecyclerView recyclerView;
    private ListTypeOperationAdapter adapter;

    public ListTypeActionPanelLayout(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.action_panel_list_content_layout;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.action_panel_list_title_layout;
    }

    @Override
    protected ActionPanelDialog.ActionPanelType getType() {
        return ActionPanelDialog.ActionPanelType.LIST;
    }

    @Override
    protected void bindViews() {
        // The title views come from defaultTitleContainer and the list from contentContainer, so
        // both must already hold the layouts named above.
        titleView = (TextView) defaultTitleContainer.findViewById(R.id.tv_title);
        subTitleView = (TextView) defaultTitleContainer.findViewById(R.id.tv_sub_title);

        recyclerView = (RecyclerView) contentContainer.findViewById(R.id.recycler_view);
        // layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // decoration
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.layer_list_divider_with_margin_xl_c107);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, drawable, false));

        adapter = new ListTypeOperationAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshViews() {
        // With only one of title or subtitle set, that text goes into titleView as up to four
        // lines with an end ellipsis and the subtitle view is hidden; with both set, the title
        // becomes one bold line and the subtitle shows below it. If both are empty no branch runs
        // and the title views keep their earlier text and style.
        if (Utils.isNullString(title) && !Utils.isNullString(subTitle)) {
            titleView.setText(subTitle);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
            titleView.setSingleLine(false);
            titleView.setMaxLines(4);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setVisibility(View.GONE);
        } else if (!Utils.isNullString(title) && Utils.isNullString(subTitle)) {
            titleView.setText(title);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
            titleView.setSingleLine(false);
            titleView.setMaxLines(4);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setVisibility(View.GONE);
        } else if (!Utils.isNullString(title) && !Utils.isNullString(subTitle)) {
            titleView.setText(title);
            titleView.setTextAppearance(context, R.style.Sdk_TextAppearance_Black_Light_Large_Bold);
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        // An empty or null item list hides the whole content area and leaves the adapter's earlier
        // items in place.
        if (CollectionUtils.isEmpty(listTypeItems)) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            // The setters after setListItems still reach the rows, because notifyDataSetChanged
            // only schedules the rebind and the adapter copies these values into holders when it
            // binds.
            adapter.setListItems(listTypeItems);
            adapter.setItemClickListener(itemClickListener);
            adapter.setOnCloseDialogCallback(closeDialogCallback);
            adapter.setDismissAfterClick(dismissAfterClick);
        }
    }
}
