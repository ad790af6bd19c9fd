/*
 * Detail variant of text plus one image: the first attachment is loaded into an
 * AutoFitNetworkImageView whose size is capped to a square of the configured dimension. newView
 * inflates the layout, configures the image view, wires the tap viewer and picks the text style
 * from inList. bindView, which relies on those views, sets the text and hands the image URL to
 * RequestManager.applyPortrait.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;
import com.lxj.xpopup.XPopup;

/**
 *   文本 + 图片附件<br/>
 *   详情
 */

public class TxtImgInDetail extends PostView {
    private AutoFitNetworkImageView imageView;
    private TextView contentView;
    /**
     * Used as both the width cap and the height cap in newView.
     */
    private int maxImageSize;

    public TxtImgInDetail(Activity activity, PostHandler handler, byte inList) {
        super(activity, handler, inList);
        maxImageSize = activity.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size);
    }

    @Override
    public void bindView() {
        contentView.setText(post.getPostDTO().getContent());
        // Only the first attachment is used, and the post must have at least one.
        RequestManager.applyPortrait(imageView, post.getPostDTO().getAttachments().get(0).getContentUrl());
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_txt_img_in_detail, null);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);
        imageView = (AutoFitNetworkImageView) view.findViewById(R.id.img_post_attach);
        imageView.setConfig(new NetworkImageView.Config(1));
        imageView.setImageMaxSize(maxImageSize, maxImageSize);

        imageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // Reads the URL at tap time from whichever post is bound.
                new XPopup.Builder(activity)
                        .asImageViewer(imageView, post.getPostDTO().getAttachments().get(0).getContentUrl(), new PostImageLoader())
                        .isShowSaveButton(true)
                        .show();
            }
        });
        // The text is gray dark normal when inList is not set, and black light large otherwise.
        if (!inList) {
            contentView.setTextAppearance(activity, R.style.Sdk_TextAppearance_Gray_Dark_Normal);
        } else {
            contentView.setTextAppearance(activity, R.style.Sdk_TextAppearance_Black_Light_Large);
        }
        return view;
    }
}
