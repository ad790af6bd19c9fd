/*
 * Renders a post that embeds a link as an article card, with the title taken from the embedded
 * LinkDTO and the abstract and cover taken from the post itself. newView inflates the layout,
 * caches the child views and sizes the cover to a 21:9 box; bindView then fills those views, so it
 * relies on newView having run. With an abstract, the cover's bottom corners are squared so it
 * meets the abstract panel. Without one, they are rounded and the shadow switches to its rounded
 * variant.
 */
package com.taltevo.android.forum.display.embed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.sdk.widget.RoundAngleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;

public class Article extends PostView {

    private LinkDTO link;

    private RelativeLayout abstractLayout;
    private TextView titleView;
    private TextView contentView;
    private RoundAngleImageView coverImage;
    private ImageView shadowView;

    public Article(android.app.Activity activity, PostHandler handler, byte position) {
        super(activity, handler, position);
    }

    @Override
    public void bindView() {

        PostDTO postDTO = post.getPostDTO();
        link = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
        // If the embedded JSON does not parse, nothing is set, including the cover, which comes
        // from the post rather than the link.
        if (null == link) {
            return;
        }

        titleView.setText(link.getTitle());

        // The abstract is read from the PostDTO, not from the link, so a link with no abstract on
        // its post shows the title-only form.
        String content = postDTO.getContentAbstract();
        if (!Utils.isNullString(content)) {
            contentView.setText(content);
            abstractLayout.setVisibility(View.VISIBLE);

            coverImage.setLeftBottomRadius(0);
            coverImage.setRightBottomRadius(0);

            shadowView.setBackgroundResource(R.drawable.embed_activity_subject);
        } else {
            abstractLayout.setVisibility(View.GONE);
            // The dimension sdk_spacing_tiny is used as the bottom corner radius in pixels, so the
            // card's bottom edge is rounded once the abstract panel is gone.
            int radius = activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);

            coverImage.setLeftBottomRadius(radius);
            coverImage.setRightBottomRadius(radius);
            shadowView.setBackgroundResource(R.drawable.embed_activity_subject_radius);
        }

        // The cover URL comes from the post, with the default article cover drawable passed to the
        // loader.
        ForumUtils.loadGlideInto(activity, postDTO.getCoverUrl(), coverImage, R.drawable.forum_article_cover_default_img);

    }

    @Override
    public View newView() {

        View unionView = View.inflate(activity, R.layout.embed_article, null);


        abstractLayout = (RelativeLayout) unionView.findViewById(R.id.llt_post_contentAbstract);
        titleView = (TextView) unionView.findViewById(R.id.tv_subject);
        contentView = (TextView) unionView.findViewById(R.id.tv_content);
        coverImage = (RoundAngleImageView) unionView.findViewById(R.id.img_cover);
        shadowView = (ImageView) unionView.findViewById(R.id.iv_embed_activity_shadow);


        int width = DensityUtils.displayWidth(activity);
        // Uses the same 21:9 sizing as the activity card: a 720 px wide screen gives 6480 / 21 =
        // 308 px.
        int height = width * 9 / 21;
        coverImage.setMaxWidth(width);
        coverImage.setMaxHeight(height);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        coverImage.setLayoutParams(layoutParams);

        return unionView;

    }

}
