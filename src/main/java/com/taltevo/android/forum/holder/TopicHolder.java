/*
 * Fills a general post row with its attachment images, an optional link card and the post text.
 * bindView first runs the shared bindImages, then shows the image container only when the post has
 * attachments, then picks the text. When the embedded app id equals 21, the link card shows a
 * title parsed from the embedded LinkDTO and the text falls back from the post content to the link
 * abstract; any other post shows its content and hides the card. Empty resulting text hides the
 * content view.
 */
package com.taltevo.android.forum.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

//正儿八经的post类型数据，需要实现bindview
public class TopicHolder extends PostHolder {

    private NestedRecyclerView imagesRecyclerView;
    private RoundedNetworkImageView attachImageView;
    private TextView contentView;
    private RelativeLayout linkLayout;
    private TextView contentTitleView;
    private LinearLayout imagesContainer;

    /**
     * The line limit and end ellipsis are set once here, since each bind only changes the text.
     * The link card and the single attachment image send taps to the base clickListener, which
     * opens the link or an image viewer.
     */
    public TopicHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean compactMode) {
        super(itemView, activity, handler, compactMode);
        imagesRecyclerView = itemView.findViewById(R.id.recycler_view);
        attachImageView = itemView.findViewById(R.id.img_post_attach);
        contentView = itemView.findViewById(R.id.tv_post_content);
        linkLayout = itemView.findViewById(R.id.layout_link);
        contentTitleView = itemView.findViewById(R.id.tv_content);
        imagesContainer = itemView.findViewById(R.id.llt_post_item_container_imgs);

        contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        linkLayout.setOnClickListener(clickListener);
        attachImageView.setOnClickListener(clickListener);
    }


    @Override
    public void bindView() {
        PostDTO postDTO = post.getPostDTO();
        bindImages(attachImageView, imagesRecyclerView);
        //如果没有附件的话，就去掉布局
        List<AttachmentDTO> attachmentDTOList =  postDTO.getAttachments();
        if (!CollectionUtils.isEmpty(attachmentDTOList) && attachmentDTOList.size() != 0)
            imagesContainer.setVisibility(View.VISIBLE);
        else
            imagesContainer.setVisibility(View.GONE);

        //嵌入链接时显示链接布局
        String postContent = null;
        if (postDTO.getEmbeddedAppId() != null && postDTO.getEmbeddedAppId().equals(21L)) {
            linkLayout.setVisibility(View.VISIBLE);
            LinkDTO linkDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
            // Utils here is the core.log one. An empty title clears the title view's previous
            // text.
            if (linkDTO != null && !Utils.isEmpty(linkDTO.getTitle()))
                contentTitleView.setText(linkDTO.getTitle());
            else
                contentTitleView.setText("");

            // Example: a link post with empty content but an abstract of x shows x; with both
            // empty, postContent stays null and the content view is hidden.
            if (!Utils.isEmpty(postDTO.getContent()))
                postContent = postDTO.getContent();
            else if (linkDTO != null && !Utils.isEmpty(linkDTO.getContentAbstract()))
                postContent = linkDTO.getContentAbstract();
        } else {
            linkLayout.setVisibility(View.GONE);
            postContent = postDTO.getContent();
        }
        //内容为空时隐藏
        if (!Utils.isEmpty(postContent)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(postContent);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }


}
