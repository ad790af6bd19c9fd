/*
 * Shows a post's first attachment as one rounded image, sized within a maximum taken from a
 * dimension resource, and opens a full-screen image viewer with a save button when it is tapped.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedImageView;
import com.taltevo.rest.forum.AttachmentDTO;
import com.lxj.xpopup.XPopup;

public class Img extends PostView {
    private RoundedImageView imageView;
    private int maxSize;

    public Img(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
        // The size bound is read once per instance and reused on every bind.
        maxSize = activity.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size_one_h);
    }

    @Override
    public void bindView() {
        // Requires at least one attachment; get(0) throws on an empty list.
        String imgUrl = post.getPostDTO().getAttachments().get(0).getContentUrl();
        // An empty URL clears any image shown before and returns early.
        if (Utils.isEmpty(imgUrl)) {
            imageView.setImageDrawable(null);
            return;
        }
        // Sizing runs before the load, with maxSize as the bound.
        ForumUtils.measureBigPictureSize(imgUrl, imageView, maxSize);
        ForumUtils.loadGlideInto(activity, imgUrl, imageView);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_img, null);
        imageView = (RoundedImageView) view.findViewById(R.id.img_post_attach);

        imageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The URL is read from the current post at tap time, so after a rebind this
                // listener, set once in newView, opens the new post's image.
                new XPopup.Builder(activity).asImageViewer(imageView, post.getPostDTO().getAttachments().get(0).getContentUrl(), new PostImageLoader()).isShowSaveButton(true).show();
            }
        });
        return view;
    }
}
