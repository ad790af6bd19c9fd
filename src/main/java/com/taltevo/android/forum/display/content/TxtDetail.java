/*
 * Renders a text post with an optional subject line above its content. newView inflates the
 * layout, caches the subject and content views and gives the content a fixed large style. bindView
 * fills those views from the post, so newView must have run first. For embedded app id 21 with no
 * subject, a LinkDTO is parsed from the embedded JSON.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

/**
 *
 *   若未设置 subject, 标题不显示
 *
 *   纯文本、带标题<br/>
 */

public class TxtDetail extends PostView {
    private TextView subjectView;
    private TextView contentView;

    public TxtDetail(Activity activity, PostHandler handler, byte inList) {
        super(activity, handler, inList);
    }

    /**
     * The subject is shown only when it is non-empty. For embedded app id 21 without a subject,
     * the content falls back to the link abstract. Otherwise the last two lines set the content
     * text from the post, and only that text decides visibility.
     */
    @Override
    public void bindView() {
        if (!Utils.isEmpty(post.getPostDTO().getSubject())) {
            subjectView.setVisibility(View.VISIBLE);
            subjectView.setText(post.getPostDTO().getSubject());
        } else if (post.getPostDTO().getEmbeddedAppId() != null &&
                post.getPostDTO().getEmbeddedAppId().equals(21L)) {
            // The embedded JSON is parsed only on this path, and its abstract is used only when
            // the post content is empty; for example, empty content with the abstract "Intro"
            // shows "Intro".
            LinkDTO dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
            subjectView.setVisibility(View.GONE);
            if(!Utils.isEmpty(post.getPostDTO().getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(post.getPostDTO().getContent());
            }else if(!Utils.isEmpty(dto.getContentAbstract())){
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(dto.getContentAbstract());
            }else{
                contentView.setVisibility(View.GONE);
            }
            // Returning here keeps the last two lines from overwriting the chosen text with the
            // post content.
            return;
        }else {
            subjectView.setVisibility(View.GONE);
        }
        contentView.setText(post.getPostDTO().getContent());
        // Visibility follows the text just set, so empty or null content hides the view.
        contentView.setVisibility(!Utils.isEmpty(contentView.getText()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.post_item_txt_detail, null);
        subjectView = (TextView) view.findViewById(R.id.tv_subject);
        contentView = (TextView) view.findViewById(R.id.tv_post_content);
        contentView.setTextAppearance(activity, R.style.Sdk_TextAppearance_Black_Light_Large);
        return view;
    }
}
