/*
 * Binds forum posts from a database cursor into a ListView. For each position a Post is built from
 * the cursor row and bound through a PostHolder stored in the row view's tag. The holder fills the
 * author header, counts, like state and padding itself. It hands body and embedded content to its
 * own PostViewController, and re-attaches those views only when the controller's bindData returns
 * true. Taps on the avatar, name and like text pass a login check before opening a profile or
 * calling the PostHandler.
 */
package com.taltevo.android.forum.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.InteractFlag;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

/**
 * <p>社区论坛帖子适配器</p>
 */
public class PostAdapter extends CursorAdapter {

    /**
     * These labels are resolved once, when the class initialises, from the application context.
     */
    public final static String sLike = ModuleApplication.getContext().getString(R.string.post_like);
    public final static String sComment = ModuleApplication.getContext().getString(R.string.post_comment);
    public final static String sForward = ModuleApplication.getContext().getString(R.string.post_flag_transport);
    public final static String sRecommend = ModuleApplication.getContext().getString(R.string.post_flag_recommand);
    public final static String sHot = ModuleApplication.getContext().getString(R.string.post_flag_hot);
    public final static String sOfficial = ModuleApplication.getContext().getString(R.string.post_flag_official);

    /**
     * Static and writable through setCommunity, so a value set through any adapter instance is
     * seen by all of them.
     */
    public static String sCommunity = CommunityHelper.getCommunityName();

    public long defaultForumId;
    private LayoutInflater inflater;
    private ListView listView;
    private Activity activity;
    private PostHandler handler;

    /**
     * Captured at construction and passed to each holder. The click listener reads the current uid
     * fresh from UserInfoCache instead.
     */
    private long uid;
    private boolean noDeleteFlag = false;
    private boolean noTargetDisplayFlag = false;
    private boolean deleteAccess = false;

    public PostAdapter(Activity activity, PostHandler handler, ListView listView) {
        // Starts with no cursor and auto-requery off. Until a cursor is set, getItem returns null
        // and getItemId returns 0.
        super(activity, null, false);
        this.listView = listView;
        this.handler = handler;
        this.activity = activity;
        defaultForumId = ForumHelper.getDefaultForumId();
        inflater = LayoutInflater.from(activity);
        uid = UserInfoCache.getUid();
    }


    /**
     * 表示不显示删除和目标等
     */
    public void noDelete(boolean noDeleteFlag) {
        this.noDeleteFlag = noDeleteFlag;
    }

    /**
     * 表示不显示目标，直接显示内容
     */
    public void noTargetDisplay(boolean noTargetDisplayFlag) {
        this.noTargetDisplayFlag = noTargetDisplayFlag;
    }

    public void setCommunity(String community) {
        sCommunity = community;
    }

    public void setDeleteAccess(boolean deleteAccess) {
        this.deleteAccess = deleteAccess;
    }

    /**
     * A holder is created once per row view and cached in its tag. configs is applied only at that
     * moment, so changing the flags afterwards does not reach views that already have a holder.
     */
    private PostHolder obtainHolder(View view, Activity activity, PostHandler handler) {
        PostHolder holder = (PostHolder)view.getTag();
        if (holder == null) {
            holder = new PostHolder(view, activity, handler, uid, defaultForumId);
            holder.configs(noTargetDisplayFlag, noDeleteFlag, deleteAccess);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * ListView check positions include header rows, so the cursor position is offset by the header
     * count. With one header, cursor row 0 is checked as list item 1.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // 已选中的条目设为不可用
        view.setEnabled(!listView.isItemChecked(cursor.getPosition() + listView.getHeaderViewsCount()));
        Post post = getItem(cursor.getPosition());

        // getItem returns null when the cursor is missing or closed. The row is then left as
        // previously bound.
        if (post != null) {
            PostHolder holder = obtainHolder(view, activity, handler);
            holder.bindView(post);

            // Body and embed views are swapped into the row only when bindData returns true.
            if (holder.viewController.bindData(post)) {
                holder.onContentTypeChanged();
            }
        }
    }

    /**
     * Returns the post id stored in the row rather than the position. Like getItem, it moves the
     * shared cursor as a side effect.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            return PostCache.getPostId(cursor);
        }
        return 0;
    }

    /**
     * ListView requires each type to be below getViewTypeCount. Rows of one type are recycled only
     * for positions of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        return PostViewController.getViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return PostViewController.getViewTypeCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every view type inflates the same layout. Differences come from the content views
        // inserted later by onContentTypeChanged.
        return inflater.inflate(R.layout.post_item, parent, false);
    }

    /**
     * Builds a new Post from the row on every call. Nothing is cached between calls.
     */
    @Override
    public Post getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            return PostCache.build(cursor);
        }
        return null;
    }


    /**
     * Owns the views of one row and the post last bound to it. The click and animation listeners
     * read that post when they run.
     */
    private static class PostHolder {

        PostViewController viewController;

        LinearLayout container;
        ViewGroup contentLayout;
        ViewGroup embedLayout;

        CircleImageView avatar;
        RelativeLayout displayNameLayout;
        TextView displayName;
        TextView company;
        TextView createTime;

        TextView likeText;
        TextView commentText;
        TextView browseText;
        TextView tagText;
        TextView enrollText;
        ImageView recommendIcon;

        private View functionLayout;
        private LottieAnimationView likeAnimation;

        private Post post;
        private Activity activity;
        private PostHandler handler;
        private Drawable likeDrawable;
        private Drawable blankDrawable;


        /**
         * Looks up every child view once and registers the click and animation listeners a single
         * time for the life of the row.
         */
        public PostHolder(View view, Activity activity, PostHandler handler, long uid, long defaultForumId) {
            viewController = new PostViewController(activity, handler);
            container = (LinearLayout) view.findViewById(R.id.llt_post_item_container);
            contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
            embedLayout = (ViewGroup) view.findViewById(R.id.layout_embed);
            avatar = (CircleImageView) view.findViewById(R.id.img_post_avatar);
            displayNameLayout = (RelativeLayout) view.findViewById(R.id.layout_post_display_name);
            displayName = (TextView) view.findViewById(R.id.tv_post_display_name);
            company = (TextView) view.findViewById(R.id.tv_post_company);
            createTime = (TextView) view.findViewById(R.id.tv_post_creat_time);

            likeText = (TextView) view.findViewById(R.id.tv_post_like);
            commentText = (TextView) view.findViewById(R.id.tv_post_comment);
            browseText = (TextView) view.findViewById(R.id.tv_post_browse);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            enrollText = (TextView) view.findViewById(R.id.tv_post_enroll);
            recommendIcon = view.findViewById(R.id.iv_detail_recommend);
            functionLayout = view.findViewById(R.id.layout_function);
            likeAnimation = view.findViewById(R.id.lottie_post_like);
            view.findViewById(R.id.view_post_item_divider);

            avatar.setOnClickListener(clickListener);
            displayName.setOnClickListener(clickListener);
            likeText.setOnClickListener(clickListener);
            likeAnimation.addAnimatorListener(animatorListener);


            this.activity = activity;
            this.handler = handler;

            avatar.setConfig(new NetworkImageView.Config(1));
            // The blank drawable gets the like icon's bounds, so swapping them during the
            // animation leaves the like text in the same place.
            blankDrawable = new BitmapDrawable();
            likeDrawable = activity.getResources().getDrawable(R.drawable.selector_like_post);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            blankDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        }


        /**
         * Must run before any click on this row, since the listener reads the post stored here.
         */
        public void bindView(Post post) {
            this.post = post;
            PostDTO postDTO = post.getPostDTO();
            RequestManager.applyPortrait(avatar, R.drawable.user_avatar_icon, postDTO.getCreatorAvatarUrl());

            String tagStr = postDTO.getTag();
            if (Utils.isNullString(tagStr)) {
                tagText.setVisibility(View.GONE);
            }else {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(tagStr);
            }
            //设置推荐标签
            if (postDTO.getStickFlag() != null && postDTO.getStickFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }

            //设置昵称
            displayName.setText(postDTO.getCreatorNickName());

            //设置目前所在机构
            String splitStr = "";
            // The organisation is shown only when the flag equals the TRUE code and the name is
            // non-empty; otherwise the company text is cleared.
            if (postDTO.getShowCreatorOrgFlag() != null && postDTO.getShowCreatorOrgFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                if (!Utils.isNullString(postDTO.getCurrentOrgName())) {
                    company.setText(post.getPostDTO().getCurrentOrgName());
                    // splitStr is prepended to the time. A 20-character name gives "... " plus the
                    // time, a short name gives " " plus the time, and no organisation gives the
                    // time alone.
                    if (post.getPostDTO().getCurrentOrgName().length() > 16) {
                        splitStr = "...";
                    }
                    splitStr = splitStr + " ";
                } else {
                    company.setText("");
                }
            }else {
                company.setText("");
            }

            // The create time is dereferenced directly, so it must be present.
            createTime.setText(splitStr + DateUtils.formatTimeForComment(postDTO.getCreateTime().getTime(), activity));

            // Zero likes shows the word label instead of "0". Counts go through formatCount.
            if (postDTO.getLikeCount() == 0) {
                likeText.setText(sLike);
            }else {
                likeText.setText(formatCount(postDTO.getLikeCount()));
            }

            // A null flag or NONE counts as not liked; any other value counts as liked.
            if (postDTO.getLikeFlag() == null || postDTO.getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                likeText.setSelected(false);
                likeText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_gray_dark));
            }else {
                likeText.setSelected(true);
                likeText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_016));
            }

            browseText.setText(activity.getString(R.string.post_preview_format, formatCount(postDTO.getViewCount())));

            int paddingLeftRight = activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);
            int bottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
            // Embed type 2 is handled as an activity post. The embedded JSON is parsed as an
            // ActivityDTO to show the enrolment count, and browse, like and comment are hidden.
            // The horizontal padding also moves from the container to the name and function rows.
            if (post.getEmbedViewType() == 2) {
                enrollText.setVisibility(View.VISIBLE);
                ActivityDTO activityDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), ActivityDTO.class);
                // A missing enrolment count is shown as 0.
                int enrollNum = activityDTO.getEnrollUserCount() == null ? 0 : activityDTO.getEnrollUserCount();
                enrollText.setText(activity.getString(R.string.num_people_to_sign_up_format, enrollNum));
                browseText.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);

                container.setPadding(0, paddingLeftRight, 0, paddingLeftRight);
                displayNameLayout.setPadding(paddingLeftRight, 0, paddingLeftRight, bottomPadding);
                functionLayout.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_small), paddingLeftRight, 0);
            }else {
                enrollText.setVisibility(View.GONE);
                browseText.setVisibility(View.VISIBLE);
                // Like visibility is left alone while the like animation is playing.
                if (!likeAnimation.isAnimating()) {
                    likeText.setVisibility(View.VISIBLE);
                }
                commentText.setVisibility(View.VISIBLE);

                // Padding is reset on every bind in both branches, because row views are recycled
                // between activity and ordinary posts.
                container.setPadding(paddingLeftRight, paddingLeftRight, paddingLeftRight, paddingLeftRight);
                displayNameLayout.setPadding(0, 0, 0, bottomPadding);
                functionLayout.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_small), 0, 0);

                // This decides comment visibility last, overriding the VISIBLE set above. Only the
                // SUPPORT interact flag shows it.
                commentText.setVisibility(InteractFlag.fromCode(postDTO.getInteractFlag()) == InteractFlag.SUPPORT ? View.VISIBLE : View.GONE);
            }

            // The comment label is set even when the text is hidden.
            if (postDTO.getChildCount() == 0) {
                commentText.setText(sComment);
            }else {
                commentText.setText(formatCount(postDTO.getChildCount()));
            }
        }

        /**
         * Both containers are emptied before the controller's views are added. This detaches
         * whatever this row showed before, and an absent view collapses its container.
         */
        public void onContentTypeChanged() {
            View contentView = viewController.getContentView();
            View embedView = viewController.getEmbedView();

            contentLayout.removeAllViews();
            embedLayout.removeAllViews();

            if (contentView != null) {
                contentLayout.addView(contentView);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            if (embedView != null) {
                embedLayout.addView(embedView);
                embedLayout.setVisibility(View.VISIBLE);
            } else {
                embedLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 不显示目标，不能删除
         */
        public void configs(boolean noTargetDisplayFlag, boolean noDeleteFlag, boolean deleteAccess) {
        }

        /**
         * Returns "0" for null, the plain number up to 1000, and "1000+" above it. For example,
         * 1000 gives "1000" and 1001 gives "1000+".
         */
        private String formatCount(Long count) {
            if (count == null) {
                return "0";
            }

            String result;
            if (count > 1000) {
                result = "1000+";
            } else {
                result = String.valueOf(count);
            }
            return result;
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Every tap first passes the AUTH access check. If it fails, nothing else runs.
                if (!AccessController.verify(activity, Access.AUTH)) {
                    return;
                }

                if (v.getId() == R.id.img_post_avatar || v.getId() == R.id.tv_post_display_name) {
                    // The creator goes to their own profile editor; anyone else opens the
                    // creator's public profile.
                    if (UserInfoCache.getUid() == post.getPostDTO().getCreatorUid()) {
                        MyProfileEditorActivity.actionActivity(activity);
                    } else {
                        UserInfoActivity.actionActivity(activity, post.getPostDTO().getCreatorUid());
                    }
                } else if (v.getId() == R.id.tv_post_delete) {
                    handler.delete(post);
                } else if (v.getId() == R.id.tv_post_like) {
                    // Uses the same liked test as bindView. Liking calls the handler and plays the
                    // animation, while unliking only calls the handler.
                    if (post.getPostDTO().getLikeFlag() == null || post.getPostDTO().getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                        handler.like(post);
                        likeAnimation.setVisibility(View.VISIBLE);
                        likeAnimation.playAnimation();
                    }else {
                        handler.cancelLike(post);
                    }
                }
            }
        };

        /**
         * While the like animation runs, the like icon is replaced by the blank drawable so only
         * the animation shows in its place. The icon is restored and the animation hidden when it
         * ends.
         */
        private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeAnimation.setVisibility(View.VISIBLE);
                likeText.setCompoundDrawables(blankDrawable, null, null, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeAnimation.setVisibility(View.INVISIBLE);
                likeText.setCompoundDrawables(likeDrawable, null, null, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        };
    }

}
