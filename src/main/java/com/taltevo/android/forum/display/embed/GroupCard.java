/*
 * Shows a group card embedded in a post as an avatar plus one line of text, and opens the club
 * detail page when a public group's card is tapped. newView inflates the summary layout and
 * installs the click listener; bindView parses the GroupCardDTO and fills the views. The listener
 * reads the same groupCard field, so taps before a successful bind do nothing.
 */
package com.taltevo.android.forum.display.embed;

import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupCardDTO;

public class GroupCard extends PostView {

    private GroupCardDTO groupCard;

    private NetworkImageView avatarView;
    private TextView contentView;

    public GroupCard(android.app.Activity activity, PostHandler handler, byte position) {
        super(activity, handler, position);
    }

    @Override
    public void bindView() {

        String embeddedJson = post.getPostDTO().getEmbeddedJson();
        groupCard = GsonHelper.fromJson(embeddedJson, GroupCardDTO.class);
        if (null == groupCard) {
            return;
        }

        // The avatar is made visible again on each bind because an earlier bind with an unknown
        // private flag may have hidden it.
        avatarView.setVisibility(View.VISIBLE);

        // The group name is shown; the description is used instead when isNullString reports the
        // name as absent.
        contentView.setText(Utils.isNullString(groupCard.getName()) ? groupCard.getDescription() : groupCard.getName());

        // A private flag of 1 and a flag of 0 each get their own placeholder color and default
        // avatar; any other value hides the avatar entirely.
        if (groupCard.getPrivateFlag() == 1) {

            RequestManager.applyPortrait(avatarView, R.color.attention_family_background_7, R.drawable.default_avatar_private_group, groupCard.getAvatarUrl());
        } else if (groupCard.getPrivateFlag() == 0) {
            RequestManager.applyPortrait(avatarView, R.color.attention_family_background_4, R.drawable.default_avatar_forum_community_around, groupCard.getAvatarUrl());

        } else {
            avatarView.setVisibility(View.GONE);
        }

    }

    @Override
    public View newView() {
        View inflate = View.inflate(activity, R.layout.embed_summary, null);

        avatarView = (NetworkImageView) inflate.findViewById(R.id.img_poster);
        contentView = (TextView) inflate.findViewById(R.id.tv_content);

        inflate.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                if (null == groupCard) {
                    return;
                }

                // only public groups open the club detail page
                if (groupCard.getPrivateFlag() != 1 && groupCard.getPrivateFlag() == 0) {
                    // The group id from the card is passed to the detail page.
                    ClubDetailActivity.actionActivity(activity, groupCard.getId());
                }
            }
        });

        return inflate;
    }
}
