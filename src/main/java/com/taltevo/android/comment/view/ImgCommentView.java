/*
 * Shows a comment's first attachment as an image. createView inflates the layout, gives the image
 * view a config of 1 and opens a preview of the attachment URL on click. bindContent loads that
 * URL through RequestManager.applyPortrait. Both read commentWrapper when they run, so a click
 * always previews the comment bound most recently.
 */
package com.taltevo.android.comment.view;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.comment.AttachmentDTO;

import java.util.List;

public class ImgCommentView extends BaseCommentView {

    private RecyclerViewNetworkImageView imageView;

    public ImgCommentView(Activity activity, int viewType) {
        super(activity,viewType);
    }

    @Override
    protected void bindContent() {
        List<AttachmentDTO> attachments = commentWrapper.getCommentDTO().getAttachments();
        // Requires a non-null list with at least one attachment; a null list or an empty list
        // throws here, since nothing is checked first.
        String contentUrl = attachments.get(0).getContentUrl();
        RequestManager.applyPortrait(imageView, contentUrl);

    }

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.comment_item_img, null);
        imageView = (RecyclerViewNetworkImageView) view.findViewById(R.id.img_comment_attach);
        imageView.setConfig(new NetworkImageView.Config(1));
        imageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The URL is read from the current wrapper at click time, not captured when the
                // listener is created.
                AlbumPreviewActivity.activeActivity(activity, commentWrapper.getCommentDTO().getAttachments().get(0).getContentUrl());
            }
        });
        return view;
    }
}
