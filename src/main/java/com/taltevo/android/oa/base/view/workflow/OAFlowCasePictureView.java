/*
 * Shows a labelled grid of workflow images, at most nine, three per row. getView builds the layout
 * once and attaches a GridLayoutManager, a spacing decoration and PictureViewAdapter. It then
 * waits for the first layout to size the square cells from the grid width. bindData appends the
 * field value to imagePaths, a list shared with the adapter and kept across calls until clearData
 * empties it, and then shows either the grid or the none placeholder. Tapping a cell opens
 * AlbumPreviewActivity over every stored path, starting at the tapped position.
 */
package com.taltevo.android.oa.base.view.workflow;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * 图片
 */

public class OAFlowCasePictureView extends BaseItemView {
    private TextView keyView;
    private TextView emptyView;
    private GridLayoutManager layoutManager;
    private NestedRecyclerView recyclerView;
    private PictureViewAdapter adapter;
    private int spanCount = 3; //每行显示3张图片
    /**
     * Converted to pixels once, when the view is constructed; it serves both as the decoration
     * spacing and as the gap subtracted when sizing cells.
     */
    private int itemSpacing = StaticUtils.dpToPixel(8); //dp  //图片距离上下左右间距
    /**
     * Stays 0 until the first global layout, so any cell bound earlier gets 0×0 params until the
     * notify in updateItemSize rebinds it.
     */
    private int itemSize;

    /**
     * Each bindData with a non-empty value adds one entry; duplicates are kept, and only clearData
     * empties the list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    public OAFlowCasePictureView(Context context) {
        super(context);
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (null != keyValue) {
            String key = keyValue.getKey();

            //默认图片添加
            if (!Utils.isNullString(key)) {
                keyView.setText(key);
            } else {
                // A blank key falls back to this fixed default label instead of leaving the
                // previous text in place.
                keyView.setText("\u56fe\u7247\u6dfb\u52a0");
            }

            if (!TextUtils.isEmpty(keyValue.getValue())) {
                imagePaths.add(keyValue.getValue());
            }

        } else {
            // A null keyValue adds no path, but the grid-or-placeholder choice below still runs on
            // paths stored by earlier calls.
            keyView.setVisibility(View.GONE);
        }

        if (imagePaths.size() <= 0) {
            if (null != emptyView) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setText(R.string.none);
            }
        } else {
            if (adapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Redraws the whole grid, because the new path may fall inside or past the
                // nine-item cap.
                adapter.notifyDataSetChanged();
            } else {
                // A null adapter means the views are not built yet; getView creates them, and the
                // notify in updateItemSize later shows the stored paths.
                getView();
            }
        }


    }

    /**
     * 清空数据
     */
    public void clearData() {
        imagePaths.clear();
    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.view_oa_flow_case_picture, null);
            keyView = (TextView) view.findViewById(R.id.tv_keyname);
            emptyView = (TextView) view.findViewById(R.id.content);
            recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
            // Keeps the grid from taking part in nested scrolling with an enclosing scroll
            // container.
            recyclerView.setNestedScrollingEnabled(false);

            layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    // This divides the spacing by spanCount. For example, 24 px spacing with 3
                    // columns gives 8, so the left offsets are 0, 8 and 16. Only the first row
                    // gets no top gap.
                    int itemDivider = itemSpacing / spanCount;
                    outRect.left = (itemPosition % spanCount) * itemDivider;
                    // For example, position 4 lies in row 4/3 = 1, so it gets itemSpacing on top,
                    // and its left offset is (4%3) × 8 = 8 in the 24 px case.
                    if ((itemPosition / spanCount) == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = itemSpacing;
                    }
                }
            });

            adapter = new PictureViewAdapter();
            recyclerView.setAdapter(adapter);
            updateItemSize();
        }
        return view;
    }

    private void updateItemSize() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that the size is computed once; later
                // layout passes do not recompute it.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = recyclerView.getWidth();
                // For example, a width of 300 px with 24 px spacing gives (300 − 48) / 3 = 84 px
                // per cell; integer division drops any remainder.
                itemSize = (width - itemSpacing * (spanCount - 1)) / spanCount;
                // Rebinds every cell so that onBindViewHolder applies the new itemSize.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView image;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = (NetworkImageView) itemView;
        }

        public void bindData(String path) {
            // Null paths return early and empty ones load nothing, so such a cell stays blank.
            if (path == null) {
                return;
            }

            if (!TextUtils.isEmpty(path)) {
                RequestManager.applyPortrait(image, path);
            }
        }
    }

    public class PictureViewAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // The count is capped at nine; for example, 12 stored paths show 9 cells and 2 paths
            // show 2.
            int maxImage = 9;
            int size = imagePaths.size();
            return size > maxImage ? maxImage : size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PictureViewHolder pictureHolder = (PictureViewHolder) holder;
            // Fresh square params are set on every bind from the current itemSize, which is 0
            // before the first layout.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemSize, itemSize);
            pictureHolder.image.setLayoutParams(layoutParams);
            pictureHolder.bindData(imagePaths.get(position));
            pictureHolder.image.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    // The preview list holds every stored path, including any beyond the nine
                    // shown. Positions still line up because the grid shows the first entries in
                    // list order.
                    int size = imagePaths.size();
                    ArrayList<Image> list = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        Image image = new Image(imagePaths.get(i));
                        list.add(image);
                    }
                    AlbumPreviewActivity.activeActivity(context, list, position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The NetworkImageView itself is the cell, which PictureViewHolder casts its itemView
            // back to; CENTER_CROP fills the square and crops any overflow.
            ImageView imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new PictureViewHolder(imageView);
        }
    }
}
