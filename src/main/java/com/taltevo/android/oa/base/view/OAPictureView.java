/*
 * Shows an image field as a label above a four-column grid of at most nine thumbnails. bindData
 * parses the field's JSON value into URLs and appends them to imageUrls, which the adapter reads
 * for its count, its cells and the preview list. getView builds the grid, its spacing decoration
 * and a one-shot layout listener. That listener computes the square cell size from the grid's
 * width after the first layout and refreshes the adapter, so cells bound before it runs have size
 * 0. Tapping a thumbnail opens the album preview with every URL, starting at the tapped one.
 */
package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormImageValue;

import java.util.ArrayList;
import java.util.List;

public class OAPictureView extends OABaseItemView {
    private TextView keyNameView;
    private TextView contentView;
    private NestedRecyclerView recyclerView;
    private PictureViewAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Shared by bindData, the adapter and the click handler. bindData only appends to it; only
     * clearData empties it.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * The gap between columns and between rows, in pixels.
     */
    private int spacing = StaticUtils.dpToPixel(8);
    private int spanCount = 4;
    /**
     * Cell width and height in pixels; it stays 0 until the layout listener runs.
     */
    private int itemSize;


    public OAPictureView(Context context) {
        super(context);
    }

    @Override
    public void bindData(GeneralFormFieldDTO dto) {
        if (null == dto) {
            return;
        }

        String fieldName = dto.getFieldName();
        String fieldValue = dto.getFieldValue();

        if (!Utils.isNullString(fieldName)) {
            keyNameView.setText(fieldName);
        } else {
            keyNameView.setText(R.string.none);
        }

        // The value is JSON parsed into GeneralFormImageValue. Its URLs are appended, so a second
        // bindData without clearData also keeps the earlier URLs.
        if (!TextUtils.isEmpty(fieldValue)) {
            GeneralFormImageValue imageValue = GsonHelper.fromJson(fieldValue, GeneralFormImageValue.class);
            List<String> urls = imageValue.getUrls();
            if (null != urls) {
                imageUrls.addAll(urls);
            }
        }

        // With no URLs, the "none" text replaces the grid. contentView is set only in getView, so
        // before that nothing changes.
        if (imageUrls.size() <= 0) {
            if (null != contentView) {
                contentView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                contentView.setText(R.string.none);
            }
            return;
        }

        // The adapter exists once getView has run; the grid is then shown and refreshed. Otherwise
        // getView builds the grid, and its new adapter reads imageUrls; visibility is not changed
        // in that branch.
        if (null != adapter) {
            recyclerView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            getView();
        }

    }

    /**
     * Needs getView first, since the adapter is created there.
     */
    public void clearData() {
        imageUrls.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.oa_picture_view, null);
            keyNameView = (TextView) view.findViewById(R.id.tv_keyname);

            contentView = (TextView) view.findViewById(R.id.content);
            recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setNestedScrollingEnabled(false);
            layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PictureViewAdapter();
            recyclerView.setAdapter(adapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    //计算列
                    int column = position % spanCount;
                    // Each cell loses spacing*3/4 in total, so adjacent cells are spacing apart
                    // and the outer edges get 0. With spacing 8 the columns get left/right offsets
                    // of 0/6, 2/4, 4/2 and 6/0.
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;

                    int row = position / spanCount;
                    // The first row gets no top gap; every later row gets spacing above it.
                    if (row == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = spacing;
                    }

                }
            });
            registerLayoutListener();
        }

        return view;
    }


    /**
     * 解决高度问题
     */
    private void registerLayoutListener() {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the size is computed only after the first layout; later width
                // changes are not tracked.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = recyclerView.getWidth();
                // Width minus three gaps, divided by four, rounded down. With width 1000 and
                // spacing 24 this gives (1000-72)/4 = 232, which equals the 250-pixel column minus
                // the 18 pixels of decoration.
                itemSize = (width - spacing * (spanCount - 1)) / spanCount;
                //通知适配器更新，从而达到重新计算高度
                adapter.notifyDataSetChanged();
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public class PictureViewAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new PictureViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PictureViewHolder pvh = (PictureViewHolder) holder;

            // Set on every bind so that the size from the layout listener also reaches recycled
            // cells.
            RecyclerView.LayoutParams lp1 = new RecyclerView.LayoutParams(itemSize, itemSize);
            pvh.imageView.setLayoutParams(lp1);
            pvh.bindData(imageUrls.get(position));

            pvh.imageView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    //点击放大
                    int size = imageUrls.size();
                    ArrayList<Image> images = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        images.add(new Image(imageUrls.get(i)));
                    }
                    AlbumPreviewActivity.activeActivity(context, images, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            int size = (imageUrls.size());
            // Caps the grid at nine cells; for example, 12 URLs show 9 cells in three rows.
            return size > 9 ? 9 : size;
        }


    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView imageView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a NetworkImageView.
            imageView = (NetworkImageView) itemView;
        }

        public void bindData(String url) {
            // A null or empty URL loads nothing, so the cell keeps whatever it showed before.
            if (null == url) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                RequestManager.applyPortrait(imageView, url);
            }
        }
    }

}
