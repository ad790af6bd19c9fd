/*
 * Shows a post's text above a RecyclerView of all its attachment images, built in one of two ways
 * depending on inList. Without it, each bind creates a two- or three-column grid with a fresh
 * layout manager and adapter. With it, a list's decoration, padding and layout manager are set up
 * once, and the adapter is then reused with new URLs. bindView uses the views that newView looks
 * up, so newView must run first.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.editor.helper.EditViewUtils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.link.LinkDTO;

import java.util.ArrayList;
import java.util.List;

/**
 *  文本+多张图片
 */

public class TxtImgs extends PostView {
    private TextView contentView;
    private NestedRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImagesAdapter adapter;
    /**
     * Reassigned by the grid branch of bindView: 2 for two or four images, otherwise 3. The grid
     * decoration reads the current value on every layout.
     */
    private int spanCount = 3;
    private int spacing = StaticUtils.dpToPixel(2);
    private RecyclerView.ItemDecoration itemDecoration;
    private int imageWidth;
    /**
     * Refilled on every bind and given to the adapter; the grid decoration uses its size to find
     * the last row.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Null until the first bind with inList set; after that, its value marks the list setup as
     * done.
     */
    SpacesItemDecoration spacesDecoration;

    /**
     * Gives each item a bottom gap and the first item a top gap as well, so n items get n + 1
     * gaps; for example, 3 items with spacing 16 get 16 px above the first item and 16 px below
     * each one.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        private SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            if (parent.getChildPosition(view) == 0)
                outRect.top = spacing;
        }
    }

    public TxtImgs(Activity activity, PostHandler handler, byte inList) {
        super(activity, handler, inList);
    }

    @Override
    public void bindView() {
        contentView.setText(post.getPostDTO().getContent());
        // Cleared first so that URLs from a previously bound post don't stay in the list.
        imageUrls.clear();

        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();
        // Every attachment URL is added, with no cap and no check for empty values.
        for (AttachmentDTO attachment : attachments) {
            String contentUrl = attachment.getContentUrl();
            imageUrls.add(contentUrl);
        }

        // The cap of 9 only feeds the visibility test below: 12 attachments give a size of 9, yet
        // all 12 URLs still reach the adapter.
        int size = Math.min(attachments.size(), 9);
        if(!inList) {
            contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
            contentView.setEllipsize(TextUtils.TruncateAt.END);

            // For example, 4 images give a 2 by 2 grid, while 5 images use 3 columns with rows of
            // 3 and 2.
            if (imageUrls.size() == 2 || imageUrls.size() == 4) {
                spanCount = 2;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            } else {
                spanCount = 3;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            }
            addImageSpacing();

            // A new layout manager and adapter are made on every bind here because the span count
            // can differ between posts. The decoration, added only once, reads spanCount when
            // laying out.
            layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPadding(0, 0, 0, 0);

            adapter = new ImagesAdapter(activity, imageUrls, imageWidth, imageWidth);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setAdapter(adapter);
        } else {
            // 若已初始化，无需再重复初始化
            if (spacesDecoration==null){
                // This one-time setup adds the decoration and layout manager, sets the image width
                // and pads the whole post view.
                spacesDecoration = new SpacesItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_large));
                recyclerView.addItemDecoration(spacesDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.post_attach_imgs_width);
                int contentPaddingLeft = activity.getResources().getDimensionPixelSize(R.dimen.txt_imgs_padding_left);
                int resetTerminalPaddingRight = activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
                getView().setPadding(contentPaddingLeft, 0, resetTerminalPaddingRight, 0);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setHasFixedSize(true);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // Later binds reuse the adapter and only hand it the refreshed URL list.
            if (null == adapter) {
                adapter = new ImagesAdapter(activity, imageUrls, imageWidth, 0);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setUrls(imageUrls);
            }
        }
        recyclerView.setVisibility(0 < size ? View.VISIBLE : View.GONE);

        // Same text rule as the other views: post content, else the link abstract, else hidden.
        if (post.getPostDTO().getEmbeddedAppId() != null && post.getPostDTO().getEmbeddedAppId().equals(21L)) {
            LinkDTO dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
            if (!Utils.isEmpty(post.getPostDTO().getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(post.getPostDTO().getContent());
            } else if (!Utils.isEmpty(dto.getContentAbstract())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(dto.getContentAbstract());
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_txt_imgs, null);
        recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);

        return view;
    }

    /**
     * Adds the grid decoration at most once. Each cell gets half the spacing on its right and, by
     * row, half at the bottom (first row), at the top (last row) or on both sides, so neighbouring
     * rows sit a full spacing apart. Halving uses integer division, so a 5 px spacing gives 2 px
     * halves and 4 px between rows.
     */
    private void addImageSpacing() {
        if (itemDecoration != null) {
            return;
        }
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                int halfSpacing = spacing / 2;

                outRect.right = halfSpacing;
                // The row is position / spanCount. For example, with 5 images and 3 columns,
                // positions 0–2 are row 0 (bottom gap only) and 3–4 are row 1 = (5 - 1) / 3 (top gap
                // only).
                if (position / spanCount == 0) { // top
                    outRect.top = 0;
                    outRect.bottom = halfSpacing;
                } else if (position / spanCount == (imageUrls.size() - 1) / spanCount) { // bottom
                    outRect.top = halfSpacing;
                    outRect.bottom = 0;
                } else {
                    outRect.top = halfSpacing;
                    outRect.bottom = halfSpacing;
                }
            }
        };

        recyclerView.addItemDecoration(itemDecoration);
    }

}
