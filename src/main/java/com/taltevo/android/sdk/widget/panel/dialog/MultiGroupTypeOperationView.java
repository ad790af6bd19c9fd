/*
 * Stacks one titled, horizontally scrolling row per action-panel group inside a vertical
 * LinearLayout. setGroups stores the list and rebuilds the children, and each group gets its own
 * GroupTypeOperationItemAdapter in static-size mode, so cells keep their content width. The click
 * listener, dismiss flag and close callback are read while the rows are built, so they must be set
 * before setGroups; setting them later does not reach rows already built.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MultiGroupTypeOperationView extends LinearLayout {
    private BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;
    private List<ActionPanelDialog.Group> groups = new ArrayList<>();
    private boolean dismissAfterClick;
    private OnActionPanelItemClickListener itemClickListener;

    public MultiGroupTypeOperationView(Context context) {
        super(context);
        init();
    }

    public MultiGroupTypeOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiGroupTypeOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Children are rebuilt only when there are two or more groups: with two groups both rows are
     * replaced, but with zero or one group nothing is removed or added and rows from an earlier
     * call stay on screen.
     */
    private void refreshGroups() {
        if (!CollectionUtils.isEmpty(groups)) {
            if (groups.size() > 1) {
                // Clearing first keeps a second setGroups call from appending rows after the old
                // ones.
                removeAllViews();
                for (ActionPanelDialog.Group group : groups) {
                    addGroupView(group);
                }
                return;
            }
        }
    }

    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public void setGroups(List<ActionPanelDialog.Group> groups) {
        this.groups = groups;
        refreshGroups();
    }

    public void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback callback) {
        closeDialogCallback = callback;
    }

    private void addGroupView(ActionPanelDialog.Group group) {
        // A null entry in the list is skipped and adds no row.
        if (group == null) {
            return;
        }
        View groupView = LayoutInflater.from(getContext()).inflate(R.layout.item_action_panel_group, this, false);
        TextView groupTitle = groupView.findViewById(R.id.tv_group_title);
        RecyclerView recyclerView = groupView.findViewById(R.id.recycler_view);
        // layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // decoration
        GroupTypeOperationItemAdapter adapter = new GroupTypeOperationItemAdapter(getContext(), true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first cell gets 16dp on the left and 8dp on the right, the last cell 8dp and
                // 16dp, and every other cell 8dp on both sides, so neighbours sit 16dp apart and
                // the ends keep a 16dp inset. A single cell is position 0 and gets 16dp left, 8dp
                // right.
                final int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(StaticUtils.dpToPixel(16), 0, StaticUtils.dpToPixel(8), 0);
                } else if (position == (adapter.getItemCount() - 1)) {
                    outRect.set(StaticUtils.dpToPixel(8), 0, StaticUtils.dpToPixel(16), 0);
                } else {
                    outRect.set(StaticUtils.dpToPixel(8), 0, StaticUtils.dpToPixel(8), 0);
                }
            }
        });
        // set adapter
        recyclerView.setAdapter(adapter);



        // set group title
        if (!Utils.isNullString(group.getTitle())) {
            groupTitle.setText(group.getTitle());
            groupTitle.setVisibility(View.VISIBLE);
        } else {
            groupTitle.setVisibility(View.GONE);
        }
        // set list
        if (CollectionUtils.isEmpty(group.getItems())) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(group.getItems());
            adapter.setItemClickListener(itemClickListener);
            adapter.setDismissAfterClick(dismissAfterClick);
            adapter.setOnCloseDialogCallback(closeDialogCallback);
        }

        // Each group row spans the full width and takes its own height.
        addView(groupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
