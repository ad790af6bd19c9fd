/*
 * Lists a record's attached files in a vertical RecyclerView backed by FileAdapter and hides the
 * list when there are none.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.task.adapter.FileAdapter;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import org.apache.commons.collections4.CollectionUtils;

public class FileDynamicWidget extends BaseDynamicWidget {

    private RecyclerView recyclerView;
    private FileAdapter adapter;

    public FileDynamicWidget(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) view;
        // With nested scrolling off, the list takes no part in nested scrolling with a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Uses a transparent drawable whose height is set to 4 dp below, so the decoration adds
        // empty space rather than a visible line.
        DividerItemDecoration decoration = new DividerItemDecoration(context, 1
                , ContextCompat.getDrawable(context, R.drawable.shape_transparent), false);
        decoration.setHeight(DensityUtils.dp2px(context, 4));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new FileAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        // Same layout as PicsDynamicWidget; the layout manager set in initView is what makes this
        // one a vertical list.
        return R.layout.recycler_view_task_details_dynamics;
    }

    @Override
    public void bindData(GeneralTaskOperationRecordDTO dto) {
        if (dto == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        if (CollectionUtils.isEmpty(dto.getFiles())) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setFileValueItems(dto.getFiles());
        }
    }
}
