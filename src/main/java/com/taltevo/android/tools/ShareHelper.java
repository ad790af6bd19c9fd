package com.taltevo.android.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.forum.Post;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets the share dialogs offer, and the sharing itself. This build carries no share
 * SDK, so each target hands the text (title, content, link) to the system share sheet.
 */
public class ShareHelper {
    // 朋友圈: the description (the title when none is given) is the only text, with the link
    public static final int SHARE_TIMELINE = 256;
    // 好友: title and description
    public static final int SHARE_SESSION = 512;

    /**
     * The share targets, as items of a bottom grid dialog.
     */
    public List<Item> shareItems(boolean withForward, boolean withFavorite) {
        List<Item> items = new ArrayList<>();
        items.add(new Item(SHARE_SESSION, R.drawable.selector_logo_wechat, R.string.dialog_share_to_wechat));
        items.add(new Item(SHARE_TIMELINE, R.drawable.selector_logo_wechatmoments, R.string.dialog_share_to_moments));
        return items;
    }

    public void share(Context context, int id, int ownerId, String extra, String title, String content,
                      String url, String imageUrl, boolean showTip) {
        boolean moments = id == SHARE_TIMELINE;
        StringBuilder text = new StringBuilder();
        for (String part : moments ? new String[]{TextUtils.isEmpty(content) ? title : content, url} : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!moments && !TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, context.getString(moments ? R.string.dialog_share_to_moments : R.string.dialog_share_to_wechat));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Shares a forum post given as the JSON of its Post.
     */
    public void share(Context context, int id, String postJson) {
        Post post = GsonHelper.fromJson(postJson, Post.class);
        if (post == null || post.getPostDTO() == null) {
            return;
        }
        PostDTO dto = post.getPostDTO();
        share(context, id, 0, null, dto.getSubject(), dto.getContent(), dto.getShareUrl(), null, true);
    }
}
