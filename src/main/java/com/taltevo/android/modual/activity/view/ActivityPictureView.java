/*
 * Shows one form field that holds image URLs as a name label above a four-column grid of square
 * thumbnails, or a "none" text when there are no URLs. bindData parses the field value as JSON and
 * appends its URLs to the urls list, which the adapter reads directly. getView inflates the layout
 * once and builds the grid, its spacing decoration and its adapter. A one-shot layout listener
 * then sets the cell width from the grid's measured width. bindData expects getView to have run
 * first, because it writes to the views that getView looks up.
 */
package com.taltevo.android.modual.activity.view;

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

public class ActivityPictureView extends ActivityBaseItemView {
    private TextView nameView;
    private TextView contentView;
    private NestedRecyclerView recyclerView;

    /**
     * The only data source for the adapter; bindData appends to it and clearData empties it.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private PictureViewAdapter adapter;

    /**
     * Used both as the vertical gap between rows and as the horizontal gutter subtracted when
     * sizing cells.
     */
    private int spacing = StaticUtils.dpToPixel(8);
    /**
     * Stays 0 until the layout listener has measured the grid, so cells bound earlier get
     * zero-sized params.
     */
    private int itemWidth;
    private int spanCount = 4;

    @Override
    public void bindData(GeneralFormFieldDTO data) {
        if(data == null)
            return;
        String keyName = data.getFieldName();
        String value = data.getFieldValue();
        // An empty or null name falls back to the shared "none" text.
        if (!Utils.isNullString(keyName)){
            nameView.setText(keyName);
        }else{
            nameView.setText(R.string.none);
        }

        if(!TextUtils.isEmpty(value)) {
            // The field value is a JSON object whose urls list gives the images.
            GeneralFormImageValue formImageValue = GsonHelper.fromJson(value, GeneralFormImageValue.class);
            List<String> list = formImageValue.getUrls();
            if(list != null) {
                // URLs are appended, not replaced, so repeated binds add to what is already listed
                // unless clearData runs first.
                urls.addAll(list);
            }
        }

        // Nothing to show: the grid is hidden and the content text reads "none".
        if(urls.size() <= 0) {
            if(contentView != null) {
                contentView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                contentView.setText(R.string.none);
            }
        } else {
            // A non-null adapter means getView has already built the views, so a refresh is
            // enough.
            if(adapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                // Builds the views and adapter; the grid then picks up the current urls when the
                // adapter is attached.
                getView();
            }
        }
    }

    /**
     * Requires getView to have run, since the adapter is created there.
     */
    public void clearData() {
        urls.clear();
        adapter.notifyDataSetChanged();
    }

    public ActivityPictureView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_picture_view, null);

            nameView = (TextView) view.findViewById(R.id.tv_keyname);
            contentView = (TextView) view.findViewById(R.id.content);
            recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
            // Keeps the grid from scrolling on its own inside a scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);

            layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);

            RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // Spreads the gutter across the columns as a growing left inset. For example,
                    // with spacing 24px and four columns, the lefts are 0, 6, 12 and 18.
                    int column = position%spanCount;
                    outRect.left = column*spacing/spanCount;
                    // The first row gets no top inset; every later row is pushed down by spacing.
                    if(position / spanCount == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = spacing;
                    }
                }
            };

            recyclerView.addItemDecoration(decoration);
            adapter = new PictureViewAdapter();
            recyclerView.setAdapter(adapter);
            setupLayoutListener();
        }
        return view;
    }

    private void setupLayoutListener() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the width is computed only on the first layout pass.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int totalWidth = recyclerView.getWidth();
                // Subtracts the three gutters and splits the rest evenly; with a 1000px grid and
                // 24px spacing each cell is (1000 - 72) / 4 = 232px.
                itemWidth = (totalWidth - spacing * (spanCount - 1)) / spanCount;
                // Rebinds every cell so it picks up the new itemWidth.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class PictureViewAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            int count = urls.size();
            // Shows at most nine thumbnails, for example 12 URLs still give 9 cells.
            return count>9?9:count;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            PictureViewHolder viewHolder = (PictureViewHolder) holder;
            // Cells are square, itemWidth on each side.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemWidth);
            viewHolder.imageView.setLayoutParams(params);
            viewHolder.bindData(urls.get(position));
            viewHolder.imageView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The preview gets every URL, including any beyond the nine shown, and opens
                    // at the tapped position.
                    int count = urls.size();
                    ArrayList<Image> mImages = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        Image image = new Image(urls.get(i));
                        mImages.add(image);
                    }
                    AlbumPreviewActivity.activeActivity(context, mImages, position);
                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new PictureViewHolder(imageView);
        }
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder{
        private NetworkImageView imageView;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (NetworkImageView) itemView;
        }

        public void bindData(String url) {
            // Null and empty URLs leave the image view as it is.
            if (url == null)
                return;
            if(!TextUtils.isEmpty(url)){
                RequestManager.applyPortrait(imageView, url);
            }

        }


    }
}
