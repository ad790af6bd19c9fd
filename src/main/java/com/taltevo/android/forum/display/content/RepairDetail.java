/*
 * Renders a repair post in detail form: the subject, a place and a content text from embedded
 * JSON, and all attachments in a vertical list. The first bind sets up the list once (decoration,
 * linear layout manager, image width, padding) and creates the adapter. Later binds only clear and
 * refill urls and hand them to the existing adapter.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PMTaskTopicContent;

import java.util.ArrayList;
import java.util.List;

public class RepairDetail extends PostView {
    private NestedRecyclerView recyclerView;
    private TextView subjectView;
    private TextView placeView;
    private TextView contentView;

    private ImagesAdapter adapter;
    private ArrayList<String> urls = new ArrayList<>();
    private SpacesItemDecoration decoration;
    private int imageWidth;

    public RepairDetail(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public void bindView() {
        subjectView.setText(post.getPostDTO().getSubject());
        // Null clears both texts, so a post without usable JSON does not show the previous post's
        // values.
        placeView.setText(null);
        contentView.setText(null);
        if (!Utils.isNullString(post.getPostDTO().getEmbeddedJson())) {
            PMTaskTopicContent pmTaskTopicContent = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PMTaskTopicContent.class);
            if (pmTaskTopicContent != null) {
                placeView.setText(pmTaskTopicContent.getServiceLocation());
                contentView.setText(pmTaskTopicContent.getServiceContent());
            }
        }
        urls.clear();
        String imgUrl;
        List<AttachmentDTO> attachmentDTOS = post.getPostDTO().getAttachments();
        // The attachment list must be non-null; the loop throws otherwise.
        for (AttachmentDTO dto : attachmentDTOS) {
            imgUrl = dto.getContentUrl();
            urls.add(imgUrl);
        }

        // The cap at 9 only feeds the visibility check; the list still gets every URL.
        int imgSize = attachmentDTOS.size();
        if (imgSize > 9) {
            imgSize = 9;
        }

        // A null decoration marks the first bind, so this block runs once per instance.
        if (decoration == null) {
            decoration = new SpacesItemDecoration(activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_large));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));

            // Set only here, before the adapter block below, so the adapter created on the first
            // bind gets this width.
            imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.post_attach_imgs_width);
            int paddingLeft = activity.getResources().getDimensionPixelSize(R.dimen.txt_imgs_padding_left);
            int paddingRight = activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
            // getView() returns the view bindData already created, so the padding goes on the
            // root.
            getView().setPadding(paddingLeft, 0, paddingRight, 0);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        if (adapter == null) {
            adapter = new ImagesAdapter(activity, urls, imageWidth, 0);
            recyclerView.setAdapter(adapter);
        } else {
            // Later binds keep the adapter and give it the refilled list.
            adapter.setUrls(urls);
        }
        recyclerView.setVisibility(imgSize > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_txt_reparir_imgs, null);
        recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
        subjectView = (TextView) view.findViewById(R.id.tv_subject);
        placeView = (TextView) view.findViewById(R.id.tv_place_content);
        contentView = (TextView) view.findViewById(R.id.tv_content_content);
        return view;
    }

    /**
     * Adds space below every item and above the first one only, e.g. 3 items get 4 gaps of space,
     * one above each and one below the last. The constructor is private, so only RepairDetail
     * creates it.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;
        }

        private SpacesItemDecoration(int space) {
            this.space = space;
        }
    }
}
