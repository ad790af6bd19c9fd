/*
 * Shows a post's text with one image taken from its first attachment; tapping the image opens an
 * XPopup image viewer with a save button. The constructor reads the image size cap, and newView
 * inflates the layout, limits the text lines and wires the tap. bindView, which needs those views,
 * then sizes and loads the image through ForumUtils. For embedded app id 21, the text can fall
 * back to a link abstract.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.link.LinkDTO;
import com.lxj.xpopup.XPopup;

/**
 *   文本 + 图片附件
 */

public class TxtImg extends PostView {
    private RoundedImageView imageView;
    private TextView contentView;
    /**
     * A pixel cap read once from a dimension resource and handed to measureBigPictureSize.
     */
    private int maxImageSize;

    public TxtImg(Activity activity, PostHandler handler, byte inList) {
        super(activity, handler, inList);
        maxImageSize = activity.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size_one_h);
    }

    @Override
    public void bindView() {
        contentView.setText(post.getPostDTO().getContent());
        // The first attachment is read without a check, so the post must carry at least one; an
        // empty URL hides the image.
        String contentUrl = post.getPostDTO().getAttachments().get(0).getContentUrl();
        if (!Utils.isEmpty(contentUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ForumUtils.measureBigPictureSize(contentUrl, imageView, maxImageSize);
            ForumUtils.loadGlideInto(activity, contentUrl, imageView);

        } else {
            imageView.setVisibility(View.GONE);
        }

        // Non-empty post content wins; otherwise the abstract parsed from the embedded JSON is
        // shown; otherwise the text is hidden. Other posts keep whatever visibility the text view
        // already had.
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
        View view = View.inflate(activity, R.layout.post_item_txt_img, null);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);
        imageView = (RoundedImageView) view.findViewById(R.id.img_post_attach);
        contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        imageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The URL is read from the post at tap time, so the viewer shows whichever post is
                // bound at that moment.
                new XPopup.Builder(activity)
                        .asImageViewer(imageView, post.getPostDTO().getAttachments().get(0).getContentUrl(), new PostImageLoader())
                        .isShowSaveButton(true)
                        .show();
            }
        });

        return view;
    }

}
