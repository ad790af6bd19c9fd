/*
 * Renders a repair-style post: the subject, a place and a content text read from embedded JSON,
 * and the attachments as one large image or as a grid. bindView clears the texts, parses the JSON,
 * rebuilds urls and picks one of three layouts by the number of URLs. The grid's item decoration
 * is added once and reads spanCount and urls when it lays items out, so it follows later binds.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.editor.helper.EditViewUtils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.imageview.RoundedImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PMTaskTopicContent;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

public class Repair extends PostView {
    private NestedRecyclerView recyclerView;
    private TextView subjectView;
    private TextView placeView;
    private TextView contentView;
    private RoundedImageView singleImage;

    private GridLayoutManager layoutManager;
    private int spanCount = 3;
    /**
     * Converted to pixels once per instance; each cell gets half of it on its sides.
     */
    private int spacing = StaticUtils.dpToPixel(2);
    private int imageWidth;
    private RecyclerView.ItemDecoration itemDecoration;
    private ImagesAdapter adapter;
    private ArrayList<String> urls = new ArrayList<>();

    public Repair(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public void bindView() {
        subjectView.setText(post.getPostDTO().getSubject());
        // Embedded JSON is optional. When it is absent or does not parse, place and content are
        // left empty.
        placeView.setText("");
        contentView.setText("");
        if (!Utils.isNullString(post.getPostDTO().getEmbeddedJson())) {
            PMTaskTopicContent pmTaskTopicContent = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PMTaskTopicContent.class);
            if (pmTaskTopicContent != null) {
                placeView.setText(pmTaskTopicContent.getServiceLocation());
                contentView.setText(pmTaskTopicContent.getServiceContent());
            }
        }
        urls.clear();
        // The attachment list must be non-null; the loop throws otherwise.
        for (AttachmentDTO attachmentDTO : post.getPostDTO().getAttachments()) {
            String imgUrl = attachmentDTO.getContentUrl();
            urls.add(imgUrl);
        }

        // Exactly one URL shows the large image and hides the grid.
        if (urls.size() == 1) {
            singleImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ForumUtils.measureBigPictureSize(urls.get(0), singleImage, activity.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size_one_h));
            ForumUtils.loadGlideInto(activity, urls.get(0), singleImage);
            // The listener is set again on every bind and reads urls at click time, so it opens
            // the first image of the post bound last.
            singleImage.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    new XPopup.Builder(activity)
                            .asImageViewer(singleImage, urls.get(0), new PostImageLoader())
                            .isShowSaveButton(true)
                            .show();
                }
            });
        } else if (urls.size() > 1) {
            singleImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Two or four images use 2 columns, any other count 3; the width for that column count
            // is used as both cell width and height.
            if (urls.size() == 2 || urls.size() == 4) {
                spanCount = 2;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            } else {
                spanCount = 3;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            }

            // Added only on the first grid bind; later binds reuse it with the new spanCount and
            // urls.
            initItemDecoration();

            layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            // Padding is cleared so the cell offsets alone set the spacing.
            recyclerView.setPadding(0, 0, 0, 0);
            adapter = new ImagesAdapter(activity, urls, imageWidth, imageWidth);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setAdapter(adapter);
        } else {
            // With no URLs both image areas are hidden.
            singleImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_reparir, null);
        recyclerView = (NestedRecyclerView) view.findViewById(R.id.recycler_view);
        subjectView = (TextView) view.findViewById(R.id.tv_subject);
        placeView = (TextView) view.findViewById(R.id.tv_place_content);
        contentView = (TextView) view.findViewById(R.id.tv_content_content);
        singleImage = (RoundedImageView) view.findViewById(R.id.img_post_attach);
        return view;
    }

    private void initItemDecoration() {
        // The guard keeps rebinds from stacking decorations, which would add the offsets again on
        // each bind.
        if (itemDecoration != null) {
            return;
        }

        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPositon = parent.getChildAdapterPosition(view);
                // Half of the spacing goes on each side, e.g. a spacing of 4 pixels gives s = 2;
                // every cell, the last column included, gets s on its right.
                int s = (spacing) / 2;

                outRect.right = s;

                // Row 0 has no top offset. The row equal to (urls.size()-1)/spanCount has no bottom
                // offset, e.g. 5 images in 3 columns: positions 3–4 are row 1 = 4/3.
                if ((itemPositon / spanCount) == 0) {
                    // With a single row, e.g. 2 images in 2 columns, this branch wins over the
                    // last-row branch, so those cells still get bottom offset s.
                    outRect.top = 0;
                    outRect.bottom = s;
                } else if ((itemPositon / spanCount) == ((urls.size() - 1) / spanCount)) {
                    outRect.top = s;
                    outRect.bottom = 0;
                } else {
                    outRect.top = s;
                    outRect.bottom = s;
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }
}
