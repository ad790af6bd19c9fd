/*
 * Binds one comment row: avatar, nickname, either the send time or a failure label, and a
 * type-specific content view swapped into contentLayout. bindData records the position and wrapper
 * that both click handlers read later, so the handlers act on whatever was bound last. The
 * holder's CommentViewController lives as long as the holder, so a recycled row keeps its content
 * view while the comment type stays the same and rebuilds it only when the type changes. Row
 * clicks go to the item listener; name or avatar clicks open a profile after an auth check.
 */
package com.taltevo.android.comment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.comment.CommentViewController;
import com.taltevo.android.comment.OnItemClickListener;
import com.taltevo.android.comment.OnItemLongClickListener;
import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private LinearLayout contentLayout;
    private TextView displayNameView;
    private TextView displayTimeView;
    private TextView failView;
    private CircleImageView avatarView;
    private int position;
    private CommentDTOWrapper data;

    private CommentViewController commentViewController;
    private Activity activity;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * One instance serves the row, the name and the avatar, and it tells them apart by view id.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.root_view) {
                // A comment that is still being sent ignores row clicks; IDLE and FAIL rows both
                // reach the item listener.
                if (data.getSendStatus() == CommentDTOWrapper.SendStatus.PROCESSING) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, data);
                }
            } else if (v.getId() == R.id.tv_display_name || v.getId() == R.id.img_avatar) {
                // The profile opens only when AccessController.verify passes for AUTH. The
                // creator's uid is compared with the cached uid to open the editor for the user's
                // own comment or the profile page for anyone else.
                if (AccessController.verify(activity, Access.AUTH)) {
                    if (UserInfoCache.getUid() == data.getCommentDTO().getCreatorUid()) {
                        MyProfileEditorActivity.actionActivity(activity);
                    } else {
                        UserInfoActivity.actionActivity(activity, data.getCommentDTO().getCreatorUid());
                    }
                }
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (data.getSendStatus() == CommentDTOWrapper.SendStatus.PROCESSING || data.getSendStatus() == CommentDTOWrapper.SendStatus.FAIL) {
                //不响应长按事件
                return false;
            }
            // Returning true marks the long press as consumed. With no listener, false is returned
            // so the view handles it normally.
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position, data);
                return true;
            }
            return false;
        }
    };

    public CommentViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        commentViewController = new CommentViewController(activity);
        rootView = itemView.findViewById(R.id.root_view);
        contentLayout = itemView.findViewById(R.id.layout_content);
        displayNameView = itemView.findViewById(R.id.tv_display_name);
        displayTimeView = itemView.findViewById(R.id.tv_display_time);
        failView = itemView.findViewById(R.id.tv_display_fail);
        avatarView = itemView.findViewById(R.id.img_avatar);
        NetworkImageView.Config config = new NetworkImageView.Config(1);
        avatarView.setConfig(config);
        // The root view takes both the click and the long-click handler; the name and the avatar
        // take only the click handler.
        rootView.setOnClickListener(mildClickListener);
        rootView.setOnLongClickListener(longClickListener);
        displayNameView.setOnClickListener(mildClickListener);
        avatarView.setOnClickListener(mildClickListener);
    }

    public static CommentViewHolder createViewHolder(Activity activity, ViewGroup parent, int id) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
        // parent's layout params still apply.
        View root = LayoutInflater.from(activity).inflate(id, parent, false);
        return new CommentViewHolder(activity, root);
    }

    public void bindData(int position, CommentDTOWrapper data) {
        // A null wrapper returns before anything changes, leaving the previous content, position
        // and data in place.
        if (data == null) {
            return;
        }
        this.position = position;
        this.data = data;
        RequestManager.applyPortrait(avatarView, R.drawable.default_avatar_person, data.getCommentDTO().getCreatorAvatarUrl());
        displayNameView.setText(data.getCommentDTO().getCreatorNickName());

        // IDLE and PROCESSING show the formatted creation time and hide the failure label. FAIL
        // and any other status show the label and hide the time, so exactly one of the two is
        // visible.
        switch (data.getSendStatus()) {
            case IDLE:
            case PROCESSING:
                failView.setVisibility(View.GONE);
                displayTimeView.setVisibility(View.VISIBLE);
                displayTimeView.setText(DateUtils.formatTimeForComment(data.getCommentDTO().getCreateTime().getTime(), activity));
                break;
            case FAIL:
            default:
                failView.setVisibility(View.VISIBLE);
                displayTimeView.setVisibility(View.GONE);
                break;
        }

        // Only a change of content view triggers updateCommentView. With the same type, the
        // existing view already received the new data inside bindCommentView.
        if (commentViewController.bindCommentView(data)) {
            updateCommentView();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private void updateCommentView() {
        View view = commentViewController.getCommentView();
        // Old children are removed first so that a rebuilt view never sits beside the previous
        // one. When the controller has no view, as for NONE, the content area is hidden.
        contentLayout.removeAllViews();
        if (view != null) {
            contentLayout.addView(view);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }
}
