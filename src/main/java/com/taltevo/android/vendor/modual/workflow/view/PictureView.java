/*
 * Shows a titled grid of images, three per row with 5 dp spacing, taking each URL from a
 * KeyValue's value, and opens a full preview on tap. The add, bind and clear methods all edit the
 * one items list that PictureViewAdapter reads, so a change shows only once the adapter is
 * refreshed or created. getView builds the RecyclerView, layout manager, spacing and adapter
 * together, and bindData and bindNoTitleData both need its views.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.widget.GridSpacingItemDecoration;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;

public class PictureView extends BaseItemView {

    private TextView titleView;
    private TextView emptyView;
    private RecyclerView recyclerView;

    private PictureViewAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * The adapter reads only each entry's value, as an image URL, and ignores its key.
     */
    private ArrayList<KeyValue> items = new ArrayList<KeyValue>();
    private int itemSpacing = StaticUtils.dpToPixel(5);
    private int spanCount = 3;
    /**
     * Grid direction is right-to-left unless the three-argument constructor sets another.
     */
    private int layoutDirection = View.LAYOUT_DIRECTION_RTL;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, ArrayList<KeyValue> items) {
        this(context);
        // A null list is ignored, leaving the grid empty.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public PictureView(Context context, ArrayList<KeyValue> items, int layoutDirection) {
        this(context);
        if (items != null) {
            this.items.addAll(items);
        }
        this.layoutDirection = layoutDirection;
    }

    /**
     * Only appends to the list and refreshes nothing, so the picture appears after the next bind
     * call or adapter refresh. Null is rejected with false.
     */
    public boolean addUrl(KeyValue keyValue) {
        if (keyValue == null) {
            return false;
        }

        return items.add(keyValue);
    }

    public boolean addUrlList(ArrayList<KeyValue> list, boolean reset) {
        // Clearing runs before the null check, so reset with a null list empties items and returns
        // false.
        if (reset) {
            items.clear();
        }
        if (list == null) {
            return false;
        }

        boolean result = items.addAll(list);
        // If nothing was added, the grid is left alone. Otherwise getView creates the adapter if
        // the views don't exist yet, a new adapter is attached to an existing RecyclerView that
        // lacks one, or the existing adapter is told the data changed.
        if (result) {
            if (adapter == null) {
                if (recyclerView == null) {
                    getView();
                } else {
                    adapter = new PictureViewAdapter();
                    recyclerView.setAdapter(adapter);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        return result;
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (keyValue != null) {
            String key = keyValue.getKey();
            // An empty key falls back to the add-image title, and a null keyValue hides the title.
            if (!Utils.isNullString(key)) {
                titleView.setText(key);
            } else {
                titleView.setText(R.string.add_image);
            }
            // A non-empty value is appended as one more picture, so binding the same value twice
            // shows it twice.
            if (!TextUtils.isEmpty(keyValue.getValue())) {
                items.add(keyValue);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        // With no pictures, the grid is swapped for the none text. Otherwise the grid is shown and
        // refreshed, or created through getView if no adapter exists yet.
        if (items.size() <= 0) {
            if(emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setText(R.string.none);
            }
        } else {
            if (adapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                getView();
            }
        }

    }

    /**
     * Uses the same visibility steps as bindData, but always hides the title and adds nothing to
     * items.
     */
    public void bindNoTitleData(){
        titleView.setVisibility(View.GONE);
        if (items.size() <= 0) {
            if(emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setText(R.string.none);
            }
        } else {
            if (adapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                getView();
            }
        }
    }

    /**
     * Clears the list without notifying the adapter, so a later bind call is needed to update the
     * display.
     */
    public void clearData(){
        items.clear();
    }

    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_item_picture, null);
            titleView = (TextView) view.findViewById(R.id.tv_keyname);
            emptyView = (TextView) view.findViewById(R.id.content);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                recyclerView.setLayoutDirection(layoutDirection);
            }
            // The grid does not take part in nested scrolling and moves with its parent.
            recyclerView.setNestedScrollingEnabled(false);
            layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemSpacing, false));
            adapter = new PictureViewAdapter();
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    public class PictureViewAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            int size = items.size();
            // Capped at nine cells, so with 12 items only positions 0–8 are shown.
            if (size > 9) {
                size = 9;
            }
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            pictureViewHolder.bindData(items.get(position));
            pictureViewHolder.imageView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    // The preview receives every item, not just the nine shown, and opens at the
                    // tapped position.
                    int size = items.size();
                    ArrayList<Image> images = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        Image image = new Image(items.get(i).getValue());
                        images.add(image);
                    }
                    AlbumPreviewActivity.activeActivity(context, images, position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a NetworkImageView, since both this cast and
            // PictureViewHolder rely on it.
            NetworkImageView imageView = (NetworkImageView) LayoutInflater.from(context).inflate(R.layout.layout_item_picture, parent, false);
            return new PictureViewHolder(imageView);
        }
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView imageView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = (NetworkImageView) itemView;
        }

        public void bindData(KeyValue keyValue) {
            if (keyValue == null) {
                return;
            }
            String url = keyValue.getValue();
            // Empty URLs are not loaded, and non-empty ones go through
            // RequestManager.applyPortrait.
            if (!TextUtils.isEmpty(url)) {
                RequestManager.applyPortrait(imageView, url);
            }
        }
    }

}
