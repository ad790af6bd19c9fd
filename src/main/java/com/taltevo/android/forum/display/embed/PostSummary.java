/*
 * Shows a forwarded topic inside a post as a card with an image and a subject, and opens that
 * topic's detail screen when tapped. bindView parses the embedded JSON into forwardTopic, which
 * the click handler set up in newView reads later.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.ForwardTopicDTO;

public class PostSummary extends PostView {

    private NetworkImageView posterImage;
    private TextView contentView;
    private ForwardTopicDTO forwardTopic;

    public PostSummary(Activity activity, PostHandler postHandler, byte viewType) {
        super(activity, postHandler, viewType);
    }

    @Override
    public void bindView() {
        // If parsing yields null, binding stops and the card's click does nothing, because
        // forwardTopic is then null.
        forwardTopic = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ForwardTopicDTO.class);
        if(forwardTopic == null)
            return;

        int defResId = R.drawable.ic_link_default;
        RequestManager.applyPortrait(posterImage, defResId, forwardTopic.getContentUrl());

        contentView.setText(forwardTopic.getSubject());
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_summary, null);

        posterImage = (NetworkImageView) view.findViewById(R.id.img_poster);
        contentView = (TextView) view.findViewById(R.id.tv_content);

        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Taps before binding, or for a topic with no forum id or topic id, are ignored.
                if(forwardTopic == null || forwardTopic.getForumId() == null ||
                        forwardTopic.getTopicId() == null)
                    return;

                PostDetailActivity.actionActivity(activity,
                            forwardTopic.getForumId().longValue(), forwardTopic.getTopicId().longValue());
            }
        });

        return view;
    }
}
