/*
 * Shows an image field as a single row of up to three thumbnails, with the total count overlaid on
 * the last one when more images exist, and opens a full gallery preview on tap. createView parses
 * the field value JSON, falling back to an empty value on null or failure, then either shows the
 * empty placeholder or sets up the grid and its adapter. MediaAdapter binds thumbnails only for
 * the first items, while its click handler builds the preview list from every item once and reuses
 * it afterwards. adapter stays null when there are no images, which is how shouldHideInViewMode
 * detects the empty case.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormImageValue;
import com.taltevo.rest.generalformv2.PostGeneralFormImageValueItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class HMediaViewerComponent extends BaseComponent {

    private TextView valueView;
    private TextView titleView;
    private MediaAdapter adapter;
    private RecyclerView mediaRecyclerView;

    public HMediaViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        View contentView = layoutInflater.inflate(R.layout.form_component_viewer_media_horizontal, null, false);
        valueView = (TextView) contentView.findViewById(R.id.tv_value);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setText(dto.getFieldName());
        mediaRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // A transparent divider 2dp wide serves purely as spacing between thumbnails.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0, ContextCompat.getDrawable(context, R.drawable.shape_transparent) , false);
        itemDecoration.setWidth(DensityUtils.dp2px(context, 2.0f));
        mediaRecyclerView.addItemDecoration(itemDecoration);
        PostGeneralFormImageValue postGeneralFormImageValue;
        try {
            postGeneralFormImageValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormImageValue.class);
            if (postGeneralFormImageValue == null) {
                postGeneralFormImageValue = new PostGeneralFormImageValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postGeneralFormImageValue = new PostGeneralFormImageValue();
        }
        if (CollectionUtils.isEmpty(postGeneralFormImageValue.getFiles())) {
            valueView.setText(R.string.form_empty);
            mediaRecyclerView.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
        } else {
            adapter = new MediaAdapter(postGeneralFormImageValue.getFiles());
            // The span count equals the number of thumbnails so they all sit on one row: 2 images
            // give 2 columns, 5 images give 3.
            mediaRecyclerView.setLayoutManager(new GridLayoutManager(context, adapter.getItemCount() == 0 ? 3 : adapter.getItemCount()));
            mediaRecyclerView.setAdapter(adapter);
            mediaRecyclerView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public int getTitleViewWidth() {
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Shown only when thumbnails exist; the base rule then has the final say.
        if (adapter != null && adapter.getItemCount() != 0) {
            return super.shouldHideInViewMode();
        }
        return true;
    }

    private class MediaAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

        /**
         * The full item list, kept whole so the preview can include images beyond the three
         * thumbnails.
         */
        private List<PostGeneralFormImageValueItem> items;
        /**
         * Filled lazily on the first tap and reused on later taps by any thumbnail.
         */
        private ArrayList<Image> images = new ArrayList<>();

        public MediaAdapter(List<PostGeneralFormImageValueItem> items) {
            this.items = items;
        }

        // Shows at most three thumbnails; the last one carries the total count.
        @Override
        public int getItemCount() {
            if (CollectionUtils.isEmpty(items)) return 0;
            if (items.size() > 3)   return 3;
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // getItemCount caps at three, so only positions 0 to 2 are ever bound here.
            holder.bindData(items.get(i), i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_recycler_item_image_horizontal, parent, false);
            return new ViewHolder(view);
        }


        private class ViewHolder extends RecyclerView.ViewHolder {

            private TextView countView;
            private NetworkImageView imageView;
            /**
             * Updated on each bind, so the preview opens at whichever thumbnail was tapped.
             */
            private int position;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = (NetworkImageView) itemView.findViewById(R.id.imageview);
                countView = (TextView) itemView.findViewById(R.id.tv_image_count);
                // clickListener is a field initializer, which Java runs before the rest of this
                // constructor body, so it is already set here.
                itemView.setOnClickListener(clickListener);
            }

            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    // Every item goes into the preview, not only the three shown: with 5 items,
                    // indices 0 to 4 are created, and only 0 to 2 can find a displayed view holder
                    // to take a thumbnail URL from.
                    if (CollectionUtils.isEmpty(images)) {
                        int index = 0;
                        for (PostGeneralFormImageValueItem postGeneralFormImageValueItem : items) {
                            Image image = new Image();
                            image.fileName = postGeneralFormImageValueItem.getFileName();
                            image.index = index++;
                            image.urlPath = postGeneralFormImageValueItem.getUrl();
                            // The thumbnail URL is taken from the view showing this item, if any,
                            // and is set only where it differs from the item's original URL.
                            RecyclerView.ViewHolder shown = mediaRecyclerView.findViewHolderForAdapterPosition(image.index);
                            String finalUrl = shown instanceof ViewHolder ? ((ViewHolder) shown).imageView.getFinalLoadUrl() : null;
                            if (finalUrl != null && !finalUrl.equals(postGeneralFormImageValueItem.getUrl())) {
                                image.thumbnailUrl = finalUrl;
                            }
                            images.add(image);
                        }
                    }
                    // The preview starts at this holder's position within the full list.
                    AlbumPreviewActivity.activeActivity(context, images, position);
                }
            };

            public void bindData(PostGeneralFormImageValueItem item, int position) {
                this.position = position;
                // A null item leaves the cell blank but keeps the stored position, so a tap still
                // opens the preview at that index.
                if (item == null) {
                    return;
                }
                RequestManager.applyPortrait(imageView, item.getUrl());
                // The overlay appears only on the last cell and only when items were cut off: 5
                // items show it on cell 2 reading 5, while exactly 3 items show no overlay.
                countView.setVisibility(position == getItemCount() - 1 && items.size() > 3 ? View.VISIBLE : View.GONE);
                // The text is set on every cell but seen only where the overlay is visible.
                countView.setText(context.getString(R.string.form_image_count, items == null ? 0 : items.size()));
            }
        }
    }

}
