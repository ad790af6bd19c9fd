/*
 * Renders a post that embeds a LinkDTO in one of two forms sharing one layout: a rich-text preview
 * when the content type is "create", and a tappable link row otherwise. Each form sits in a
 * ViewStub that bindView inflates the first time it is needed, and the other form is hidden, so
 * the same view can be rebound to either kind. newView must run first because bindView reads the
 * stubs and the unionView it stores.
 */
package com.taltevo.android.forum.display.embed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

/**
 * 兼容Rich
 */
public class Link extends PostView {

    /**
     * Read by the link row's click listener at tap time, so a later bind changes where a tap goes.
     */
    private LinkDTO link;

    private ViewStub linkStub;
    private ViewStub richTxtStub;

    private View linkLayout;
    private View richTxtLayout;
    private TextView contentView;
    private View unionView;

    public Link(android.app.Activity activity, PostHandler handler, byte position) {
        super(activity, handler, position);
    }

    @Override
    public void bindView() {
        String embeddedJson = post.getPostDTO().getEmbeddedJson();
        link = GsonHelper.fromJson(embeddedJson, LinkDTO.class);
        if (null == link) {
            return;
        }

        // The isNullString check comes first, so equals is never called on a null content type.
        if (!Utils.isNullString(link.getContentType()) && link.getContentType().equals("create")) {
            if (linkLayout != null) {
                linkLayout.setVisibility(View.GONE);
            }
            try {
                richTxtStub.inflate();
                // Once inflated, the stub is replaced by its layout, which is then found by the
                // layout's own id.
                richTxtLayout = unionView.findViewById(R.id.layout_rich_txt);
            } catch (Exception e) {
                // the stub was already inflated
            }

            richTxtLayout.setVisibility(View.VISIBLE);

            contentView = (TextView) unionView.findViewById(R.id.tv_rich_content);
            // The line limit comes from an integer resource, and longer text is cut with an
            // ellipsis at the end.
            contentView.setMaxLines(activity.getResources().getInteger(R.integer.post_content_lines_limit));
            contentView.setEllipsize(TextUtils.TruncateAt.END);

            String htmlContent = link.getRichContent();
            // HTML tags are stripped so the preview shows plain text; the text view is hidden when
            // nothing remains.
            htmlContent = StringUtils.stripTags(htmlContent);

            contentView.setText(htmlContent);
            contentView.setVisibility(Utils.isNullString(htmlContent) ? View.GONE : View.VISIBLE);
        } else {

            if (richTxtLayout != null) {
                richTxtLayout.setVisibility(View.GONE);
            }


            try {
                linkStub.inflate();
                linkLayout = unionView.findViewById(R.id.layout_link);
            } catch (Exception e) {
                // the stub was already inflated
            }

            linkLayout.setVisibility(View.VISIBLE);
            // The listener is installed again on every bind and replaces the previous one.
            linkLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (null == link || link.getContent() == null) {
                        return;
                    }
                    // The link's content field is passed to UrlHandler.redirect as the target.
                    UrlHandler.redirect(activity, link.getContent());
                }
            });
            // Both forms share the contentView field, which is pointed at whichever form's text
            // view is active for this bind.
            contentView = (TextView) unionView.findViewById(R.id.tv_content);

            contentView.setText(link.getTitle());
        }


    }

    @Override
    public View newView() {
        unionView = View.inflate(activity, R.layout.embed_link, null);
        linkStub = (ViewStub) unionView.findViewById(R.id.view_stub_link);
        richTxtStub = (ViewStub) unionView.findViewById(R.id.view_stub_rich_txt);
        return unionView;
    }


}
