/*
 * Shows a post's text body in a TextView limited to a resource-defined line count and ellipsized
 * at the end. Posts with an embedded app id change this: id 14 hides the text. Id 21 parses the
 * embedded JSON as a link and shows its abstract in place of the body when the abstract is
 * present.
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
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

public class Txt extends PostView {
    private TextView contentView;

    public Txt(Activity activity, PostHandler handler, byte viewType) {
        super(activity, handler, viewType);
    }

    @Override
    public void bindView() {
        // The body alone sets the default visibility; the embedded-app checks below may override
        // it.
        if (!Utils.isEmpty(post.getPostDTO().getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(post.getPostDTO().getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (post.getPostDTO().getEmbeddedAppId() != null) {
            if (post.getPostDTO().getEmbeddedAppId().equals(14L)) {
                contentView.setVisibility(View.GONE);
            } else if (post.getPostDTO().getEmbeddedAppId().equals(21L)) {
                LinkDTO dto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
                // The text is hidden only when both the abstract and the body are empty; with an
                // empty abstract but a body, the body set above stays shown.
                if (Utils.isEmpty(dto.getContentAbstract()) && Utils.isEmpty(post.getPostDTO().getContent())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    if (!Utils.isEmpty(dto.getContentAbstract())) {
                        contentView.setText(dto.getContentAbstract());
                    }
                }
            }
        }
    }

    @Override
    public View newView() {
        // The inflated root is the TextView itself; the line limit comes from an integer resource.
        contentView = (TextView) View.inflate(activity, R.layout.post_item_txt, null);
        contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        return contentView;
    }
}
