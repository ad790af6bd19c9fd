/*
 * Shows one titled group of action-panel items as a five-column grid. Each constructor inflates
 * the layout once and sets up the grid, its spacing decoration and the adapter. setGroup stores
 * the group and refreshes the title and grid. The listener, close callback and dismiss flag are
 * only passed to the adapter inside updateView, so they take effect only if they are set before
 * setGroup (or before a later setGroup call).
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;

import org.apache.commons.collections4.CollectionUtils;

public class SingleGroupTypeOperationView extends FrameLayout {

    private ActionPanelDialog.Group group;

    private TextView titleView;
    private RecyclerView recyclerView;

    private GroupTypeOperationItemAdapter adapter;
    private boolean dismissAfterClick;

    private OnActionPanelItemClickListener itemClickListener;
    private BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;

    public SingleGroupTypeOperationView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SingleGroupTypeOperationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SingleGroupTypeOperationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_action_panel_group, this, true);
        titleView = findViewById(R.id.tv_group_title);
        recyclerView = findViewById(R.id.recycler_view);

        // The cast requires the recycler view's parent in item_action_panel_group to give it
        // MarginLayoutParams. The 4dp side margins add to each cell's own 4dp left and right
        // offsets below.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        lp.leftMargin = lp.rightMargin = StaticUtils.dpToPixel(4);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Reset first so that no offsets from a previous call carry over, then choose
                // vertical spacing by row.
                outRect.set(0, 0, 0, 0);
                int pos = parent.getChildAdapterPosition(view);
                outRect.left = outRect.right = StaticUtils.dpToPixel(4);
                // The first row is positions 0 to 4, and it wins over the last-row test, so a
                // single-row group gets only bottom spacing. A view with no adapter position
                // returns -1 and is treated as first row. (count - 1) / 5 * 5 is the first index
                // of the last row: with 12 items it is 11 / 5 * 5 = 10, so positions 10 and 11 get
                // top spacing only.
                if (pos < 5) {
                    // 第一排
                    outRect.bottom = StaticUtils.dpToPixel(12);
                } else if (pos >= (parent.getAdapter().getItemCount() - 1) / 5 * 5) {
                    // 最后一排
                    outRect.top = StaticUtils.dpToPixel(12);
                } else {
                    // Middle rows get 12dp on both sides. Adjacent rows therefore always sit 24dp
                    // apart, with no extra space above the first row or below the last.
                    outRect.top = outRect.bottom = StaticUtils.dpToPixel(12);
                }
            }
        });
        adapter = new GroupTypeOperationItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    /**
     * A null group hides both the title and the grid.
     */
    public void setGroup(ActionPanelDialog.Group group) {
        this.group = group;
        updateView();
    }

    public void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback) {
        this.closeDialogCallback = closeDialogCallback;
    }

    private void updateView() {
        if (this.group != null) {
            if (!Utils.isNullString(this.group.getTitle())) {
                this.titleView.setText(this.group.getTitle());
                this.titleView.setVisibility(VISIBLE);
            } else {
                this.titleView.setVisibility(GONE);
            }
            // When the items are null or empty, only the grid is hidden. The adapter keeps
            // whatever items it was given earlier.
            if (CollectionUtils.isEmpty(this.group.getItems())) {
                this.recyclerView.setVisibility(GONE);
            } else {
                this.recyclerView.setVisibility(VISIBLE);
                adapter.setItems(this.group.getItems());
                adapter.setItemClickListener(itemClickListener);
                adapter.setDismissAfterClick(dismissAfterClick);
                adapter.setOnCloseDialogCallback(closeDialogCallback);
            }
        } else {
            this.titleView.setVisibility(GONE);
            this.recyclerView.setVisibility(GONE);
        }
    }
}
