/*
 * Shows a forum post that embeds a link as an article card. The title comes from the embedded
 * LinkDTO, the optional abstract from the post itself, and the cover image from the post's cover
 * URL. Views are found once in the constructor, and bindView does all per-item work. bindView
 * returns before touching any view when the embedded JSON does not parse.
 */
package com.taltevo.android.forum.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;

public class ArticleHolder extends PostHolder {

    private LinkDTO linkDto;

    private RoundedNetworkImageView coverImage;// 文章图片
    private TextView titleView; // 文章标题
    private RelativeLayout abstractLayout;
    private TextView contentView; // 文章内容
    private ImageView shadowView; // 阴影

    public ArticleHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean isDisplayImages) {
        super(itemView, activity, handler, isDisplayImages);

        abstractLayout = (RelativeLayout) itemView.findViewById(R.id.llt_post_contentAbstract);
        titleView = (TextView) itemView.findViewById(R.id.tv_article_subject);
        contentView = (TextView) itemView.findViewById(R.id.tv_article_content);
        coverImage = (RoundedNetworkImageView) itemView.findViewById(R.id.img_article_cover);
        shadowView = (ImageView) itemView.findViewById(R.id.iv_embed_activity_shadow);

        // Applies PostHolder's image ratio to the cover before anything is bound.
        setImageRatio(coverImage);
    }

    @Override
    public void bindView() {
        PostDTO postDTO = post.getPostDTO();
        // linkDto is reassigned on each bind. A null parse returns before the title, abstract or
        // cover is set.
        linkDto = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
        if (null == linkDto) {
            return;
        }
        titleView.setText(linkDto.getTitle());
        String abstractContent = postDTO.getContentAbstract();
        // With an abstract, the abstract block is shown, corner indices 3 and 2 of the cover get
        // zero radius, and the plain shadow drawable is used. Without one, the block is GONE,
        // those corners take the sdk_spacing_tiny dimension, and the rounded shadow variant is
        // used. Cover and shadow therefore match whichever edge ends the card.
        if (!Utils.isNullString(abstractContent)) {
            contentView.setText(abstractContent);
            abstractLayout.setVisibility(View.VISIBLE);
            coverImage.setCornerRadius(3,0);
            coverImage.setCornerRadius(2,0);
            shadowView.setBackgroundResource(R.drawable.embed_activity_subject);
        }else {
            abstractLayout.setVisibility(View.GONE);
            coverImage.setCornerRadius(3,activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny));
            coverImage.setCornerRadius(2,activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny));
            shadowView.setBackgroundResource(R.drawable.embed_activity_subject_radius);
        }
        // The cover URL comes from the PostDTO, not the link, and is loaded in both branches.
        RequestManager.applyPortrait(this.coverImage, R.drawable.forum_article_cover_default_img, postDTO.getCoverUrl());
    }
}
