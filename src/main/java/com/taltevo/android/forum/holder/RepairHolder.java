/*
 * Fills a repair post row: the subject comes from the post, the service location and content from
 * its embedded JSON parsed as PMTaskTopicContent, and the attachments go through the shared
 * bindImages. The base constructor sets up the header, comment and stats views before this class
 * looks up its own, and bindData calls bindView after the header and comments are bound.
 */
package com.taltevo.android.forum.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PMTaskTopicContent;
import com.taltevo.rest.forum.PostDTO;

public class RepairHolder extends PostHolder {

    private TextView subjectView;
    private TextView placeView;
    private TextView contentView;
    private NestedRecyclerView imagesRecyclerView;
    private RoundedNetworkImageView attachImageView;

    /**
     * These lookups run after the base constructor, which has already registered the row click;
     * this holder registers no further click targets.
     */
    public RepairHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean compactMode) {
        super(itemView, activity, handler, compactMode);
        subjectView = itemView.findViewById(R.id.tv_repair_subject);
        placeView = itemView.findViewById(R.id.tv_place_content);
        contentView = itemView.findViewById(R.id.tv_content_content);
        imagesRecyclerView = itemView.findViewById(R.id.recycler_view);
        attachImageView = itemView.findViewById(R.id.img_post_attach);
    }

    @Override
    public void bindView() {
        PostDTO postDTO = post.getPostDTO();
        subjectView.setText(postDTO.getSubject());
        // When the embedded JSON is empty or parses to null, the place and content views are left
        // empty during this bind.
        placeView.setText("");
        contentView.setText("");
        if(!Utils.isNullString(postDTO.getEmbeddedJson())){
            PMTaskTopicContent taskTopicContent = GsonHelper.fromJson(postDTO.getEmbeddedJson(), PMTaskTopicContent.class);
            if(null != taskTopicContent){
                placeView.setText(taskTopicContent.getServiceLocation());
                contentView.setText(taskTopicContent.getServiceContent());
            }
        }
        //绑定图片
        bindImages(attachImageView, imagesRecyclerView);
    }
}
