/*
 * Shows a read-only image field. The field's JSON value is parsed into a list of files, which
 * appear as thumbnails in a four-column grid, or the empty-form text is shown when there are none.
 * createView must run before shouldHideInViewMode, because the adapter that method checks is only
 * created there, and only for a non-empty list. Tapping a thumbnail builds a preview list from all
 * files and opens AlbumPreviewActivity at the tapped position.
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

public class VMediaViewerComponent extends BaseComponent {

    private TextView valueView;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * Stays null when the parsed value has no files, and shouldHideInViewMode treats that as
     * nothing to show.
     */
    private MediaAdapter adapter;

    public VMediaViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO fieldDTO) {
        super(context, layoutController, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_media_vertical, null, false);
        valueView = view.findViewById(R.id.tv_value);
        titleView = view.findViewById(R.id.tv_title);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        recyclerView = view.findViewById(R.id.recycler_view);
        // Two transparent decorations add 4dp gaps, one sized by width and one by height, so both
        // the columns and the rows are spaced apart.
        DividerItemDecoration horizontalDriver = new DividerItemDecoration(context, 0,
                ContextCompat.getDrawable(context, R.drawable.shape_transparent));
        horizontalDriver.setWidth(DensityUtils.dp2px(context, 4));
        DividerItemDecoration verticalDriver = new DividerItemDecoration(context, 1,
                ContextCompat.getDrawable(context, R.drawable.shape_transparent));
        verticalDriver.setHeight(DensityUtils.dp2px(context, 4));
        recyclerView.addItemDecoration(horizontalDriver);
        recyclerView.addItemDecoration(verticalDriver);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        PostGeneralFormImageValue value = null;
        // A parse failure or a null result leaves value null; the finally block then swaps in an
        // empty value, so the checks below never meet null.
        try {
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormImageValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null == value) {
                value = new PostGeneralFormImageValue();
            }
        }

        // Exactly one of the two views stays visible: the empty-form text or the grid.
        if (CollectionUtils.isEmpty(value.getFiles())) {
            valueView.setText(R.string.form_empty);
            valueView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else{
            adapter = new MediaAdapter(value.getFiles());
            recyclerView.setAdapter(adapter);

            recyclerView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    protected boolean shouldHideInViewMode() {

        // No adapter means the file list was empty, so the field is hidden without asking the base
        // class.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }

        return super.shouldHideInViewMode();
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PostGeneralFormImageValueItem> files;
        /**
         * Preview entries for AlbumPreviewActivity. They are filled on the first tap and reused by
         * every later tap on this adapter.
         */
        private ArrayList<Image> images = new ArrayList<>();

        public MediaAdapter(List<PostGeneralFormImageValueItem> files) {
            this.files = files;
        }

        @Override
        public int getItemCount() {
            // A null file list counts as zero items.
            return CollectionUtils.isEmpty(files) ? 0 : files.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bindData(files.get(position), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_recycler_item_image, parent, false);
            return new ViewHolder(view);
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private NetworkImageView imageView;
            /**
             * Updated on each bind, so a recycled holder's click opens the preview at the item it
             * currently shows.
             */
            private int position;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The item layout's root view must be a NetworkImageView, or this cast fails.
                imageView = (NetworkImageView) itemView;
                // clickListener is a field initializer, which runs before this constructor body,
                // so it is already set here.
                itemView.setOnClickListener(clickListener);
            }

            public void bindData(PostGeneralFormImageValueItem item, int position) {
                this.position = position;
                // A null entry loads nothing, so the image view keeps whatever it showed before.
                if (null != item) {
                    RequestManager.applyPortrait(imageView, item.getUrl());
                }
            }

            private MildClickListener clickListener = new MildClickListener() {
                @Override
                public void onMildClick(View v) {

                    // The list is built only while it is empty, so the thumbnail URL below comes
                    // from whichever item was tapped first.
                    if (CollectionUtils.isEmpty(images)) {
                        int index = 0;
                        for (PostGeneralFormImageValueItem item : files) {
                            Image previewImage = new Image();
                            previewImage.fileName = item.getFileName();
                            previewImage.index = index++;
                            previewImage.urlPath = item.getUrl();
                            // For the tapped item, the URL the view actually loaded is passed as
                            // the thumbnail when it differs from the file URL. For example,
                            // tapping the third of five files gives entries indexed 0 to 4, and
                            // only index 2 can carry a thumbnail.
                            if (previewImage.index == position && !imageView.getFinalLoadUrl().equals(item.getUrl())) {
                                previewImage.thumbnailUrl = imageView.getFinalLoadUrl();
                            }
                            images.add(previewImage);
                        }
                    }
                    AlbumPreviewActivity.activeActivity(context, images, position);
                }
            };
        }
    }
}
