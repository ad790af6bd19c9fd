/*
 * Lays out every attachment URL of a post in a grid of square cells. Each bind rebuilds the URL
 * list, picks the column count, creates a new grid manager and adapter, and hides the grid when
 * the post has no attachments.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.editor.helper.EditViewUtils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;
import java.util.List;

public class Imgs extends PostView {
    private int spanCount = 3;
    private NestedRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private int imageWidth;

    private ImagesAdapter adapter;
    private ArrayList<String> urls = new ArrayList<>();

    public Imgs(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public void bindView() {
        urls.clear();
        String imgUrl;
        List<AttachmentDTO> attachmentDTOS = post.getPostDTO().getAttachments();
        // The attachment list must be non-null; the loop throws otherwise.
        for (AttachmentDTO dto : attachmentDTOS) {
            imgUrl = dto.getContentUrl();
            urls.add(imgUrl);
        }

        // The cap at 9 only feeds the visibility check below; the adapter still gets every URL.
        int imgSize = attachmentDTOS.size();
        if (imgSize > 9) {
            imgSize = 9;
        }

        // Two or four images use 2 columns, giving a 1x2 or 2x2 block; any other count uses 3,
        // e.g. 5 images fill 3 then 2. The width for that column count is used as both cell width
        // and height.
        if (urls.size() == 2 || urls.size() == 4) {
            spanCount = 2;
            imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
        } else {
            spanCount = 3;
            imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
        }

        recyclerView.setNestedScrollingEnabled(false);
        // A new layout manager and adapter on each bind let a changed column count take effect.
        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new ImagesAdapter(activity, urls, imageWidth, imageWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(imgSize > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_imgs_rv, null);
        // The inflated root is the recycler itself.
        recyclerView = (NestedRecyclerView) view;
        return view;
    }

}
