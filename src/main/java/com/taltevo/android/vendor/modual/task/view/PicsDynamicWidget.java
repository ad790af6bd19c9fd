/*
 * Shows a record's images as a four-column grid in a RecyclerView backed by MediaAdapter and hides
 * the grid when the record has no images.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.task.adapter.MediaAdapter;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import org.apache.commons.collections4.CollectionUtils;

public class PicsDynamicWidget extends BaseDynamicWidget{

    private RecyclerView recyclerView;
    private MediaAdapter mediaAdapter;

    public PicsDynamicWidget(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) view;
        // With nested scrolling off, the grid takes no part in nested scrolling with a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Two decorations use the transparent drawable, one sized by width and one by height, each
        // 4 dp. They add empty gaps between items rather than visible lines.
        DividerItemDecoration itemDecorationH = new DividerItemDecoration(context, 0
                , ContextCompat.getDrawable(context, R.drawable.shape_transparent), true);
        itemDecorationH.setWidth(DensityUtils.dp2px(context, 4));
        DividerItemDecoration itemDecorationV = new DividerItemDecoration(context, 1
                , ContextCompat.getDrawable(context, R.drawable.shape_transparent), true);
        itemDecorationV.setHeight(DensityUtils.dp2px(context, 4));
        recyclerView.addItemDecoration(itemDecorationH);
        recyclerView.addItemDecoration(itemDecorationV);
        // Four images per row, so a record with nine images fills two rows and puts one image in a
        // third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mediaAdapter = new MediaAdapter(context);
        recyclerView.setAdapter(mediaAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recycler_view_task_details_dynamics;
    }

    @Override
    public void bindData(GeneralTaskOperationRecordDTO dto) {
        if (dto == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        if (CollectionUtils.isEmpty(dto.getImages())) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mediaAdapter.setImageValueItems(dto.getImages());
        }
    }
}
