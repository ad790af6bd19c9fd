/*
 * Binds one forum post into a RecyclerView row and routes taps from it. The constructor looks up
 * the shared header and comment views, then either the enrollment views (for ActivityHolder) or
 * the stats and like views (for any other holder). bindData later uses the same instanceof test to
 * fill only the matching set. Each bind stores the Post, then fills the header, up to two comment
 * previews, the compact-mode tweaks, the subclass body via bindView, and finally the enroll count
 * or the like, comment and view stats. Subclasses call bindImages from bindView to show
 * attachments as one image or as a grid, and the single clickListener handles row, like, link and
 * image taps.
 */
package com.taltevo.android.forum.holder;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.editor.helper.EditViewUtils;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.forum.view.PostLottieAnimationView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.comment.CommentDTO;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;
import com.taltevo.rest.link.LinkDTO;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class PostHolder extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor; when true, applyCompactLayout shrinks the header and bindStats
     * blanks the view count.
     */
    private boolean compactMode = false;

    private RelativeLayout rootLayout;
    private RelativeLayout displayNameLayout;
    private CircleImageView avatarView;
    private TextView displayNameView;
    private TextView companyView;
    private TextView createTimeView;
    private ImageView recommendView;
    private LinearLayout companyLayout;
    private View dividerView;

    // comment div views
    private View commentStubView;
    private View commentContentView;
    private View commentContentView2;
    private View commentAllView;

    //list data stats div views, topic use
    private TextView likeView;
    private TextView commentCountView;
    private TextView browseView;
    private TextView tagView;
    private PostLottieAnimationView likeAnimationView;

    //ActivityDTO, ActivityHolder use
    private TextView enrollView;
    private TextView enrollTagView;

    /**
     * Replaced on every bindData call; bindView and the click listener read it, so they act on the
     * post most recently bound to this row.
     */
    protected Post post;

    //图片列表需要的变量
    private int imageWidth;  //每个图片的宽度
    private RecyclerView.ItemDecoration imageDecoration;  //图片之间的间距
    private GridLayoutManager gridLayoutManager;

    /**
     * Reused across binds: bindImages clears and refills it, the image adapter receives this same
     * list, and the item decoration reads its size at layout time to find the last row.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Keeps the like animation visible only while it plays; when it ends the view is set
     * INVISIBLE, so it keeps its space in the layout.
     */
    private Animator.AnimatorListener likeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            likeAnimationView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            likeAnimationView.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private PostHandler handler;
    protected Activity activity;
    /**
     * Column count of the image grid, set to 2 or 3 by bindImages and read again by the decoration
     * each time it computes offsets.
     */
    private int spanCount = 3;
    /**
     * Gap between grid images in pixels; the decoration gives each side half of it.
     */
    private int imageSpacing = StaticUtils.dpToPixel(2);

    /**
     * Field initializers, including clickListener, run before initViews, so the listener exists
     * when the header and like views register it. Subclass fields are still unassigned at this
     * point, which is why subclasses look up their own views after this constructor returns.
     * compactMode must not be null because it is unboxed into the primitive field.
     */
    public PostHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean compactMode) {
        super(itemView);
        this.compactMode = compactMode;
        this.handler = handler;
        this.activity = activity;
        initViews();
    }

    private void initEnrollViews(){
        enrollView = itemView.findViewById(R.id.tv_post_enroll);
        enrollTagView = itemView.findViewById(R.id.tv_tag);
    }

    private void initCommentViews(){
        commentStubView = itemView.findViewById(R.id.stub_post_item_comment);
        commentContentView = itemView.findViewById(R.id.include_layout_comment_content);
        commentContentView2 = itemView.findViewById(R.id.include_layout_comment_content_2);
        commentAllView = itemView.findViewById(R.id.tv_item_comment_all);
    }

    /**
     * The ActivityHolder test decides which view set exists. For activity rows the stats and like
     * fields stay null, and for other rows the enroll fields stay null, so bindData and
     * applyCompactLayout must follow the same split.
     */
    private void initViews() {
        initHeaderViews();
        initCommentViews();
        if(this instanceof ActivityHolder){
            initEnrollViews();
        }else {
            initTopicViews();
        }
    }

    private void initHeaderViews(){
        displayNameLayout = itemView.findViewById(R.id.layout_post_display_name);
        avatarView = itemView.findViewById(R.id.img_post_avatar);
        displayNameView = itemView.findViewById(R.id.tv_post_display_name);
        companyView = itemView.findViewById(R.id.tv_post_company);
        createTimeView = itemView.findViewById(R.id.tv_post_creat_time);
        recommendView = itemView.findViewById(R.id.iv_detail_recommend);
        companyLayout = itemView.findViewById(R.id.llt_post_company);
        dividerView = itemView.findViewById(R.id.view_post_item_divider);
        rootLayout = itemView.findViewById(R.id.rlt_post_item_root);
        // A tap anywhere on the row opens the post detail through clickListener.
        rootLayout.setOnClickListener(clickListener);
    }

    /**
     * Called by bindData after post is assigned and the header, comments and compact layout are
     * set, and before the stats; subclasses fill their own body views here.
     */
    public abstract void bindView();

    private void initTopicViews(){
        likeView = itemView.findViewById(R.id.tv_post_like);
        commentCountView = itemView.findViewById(R.id.tv_post_comment);
        browseView = itemView.findViewById(R.id.tv_post_browse);
        tagView = itemView.findViewById(R.id.tv_tag);
        likeAnimationView = itemView.findViewById(R.id.lottie_post_like);
        // The listener switches the animation view's visibility around each play.
        likeAnimationView.addAnimatorListener(likeAnimatorListener);
        likeView.setOnClickListener(clickListener);
    }

    /**
     * Order matters: post must be set before any bind step reads it, and applyCompactLayout runs
     * before bindStats, which blanks the view count again in compact mode.
     */
    public void bindData(Post post, int position) {
        this.post = post;  //刷新数据源
        bindHeader();
        bindComments();
        applyCompactLayout();
        bindView();
        //设置统计的
        if(this instanceof ActivityHolder){
            bindActivityInfo();
        }else {
            bindStats();
        }
    }

    /**
     * Reads the enroll count from the post's embedded JSON parsed as an ActivityDTO; a missing DTO
     * or count shows 0. An empty tag makes the tag INVISIBLE rather than GONE, so it keeps its
     * space. Any exception inside the try is printed, and the views not yet reached keep their
     * earlier text.
     */
    private void bindActivityInfo(){
        ActivityDTO activityDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityDTO.class);
        try {
            int enrollUserCount = activityDTO == null || activityDTO.getEnrollUserCount() == null ? 0 : activityDTO.getEnrollUserCount();
            enrollView.setText(activity.getString(R.string.num_people_to_sign_up_format, enrollUserCount));
            String tag = post.getPostDTO().getTag();
            if(Utils.isNullString(tag)){
                enrollTagView.setVisibility(View.INVISIBLE);
            }else {
                enrollTagView.setVisibility(View.VISIBLE);
                enrollTagView.setText(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every comment slot first, since the row may be recycled from a post with more
     * comments. With no comments the whole stub is hidden; otherwise the first two comments fill
     * the two slots, and a third comment only reveals the all-comments view before the loop stops.
     * Example: 5 comments show comments 0 and 1 plus the all view, while 1 comment shows only the
     * first slot.
     */
    private void bindComments() {
        PostDTO postDTO = post.getPostDTO();
        commentContentView.setVisibility(View.GONE);
        commentContentView2.setVisibility(View.GONE);
        commentAllView.setVisibility(View.GONE);

        if (CollectionUtils.isEmpty(postDTO.getCommentDtos())) {
            commentStubView.setVisibility(View.GONE);
        } else {
            commentStubView.setVisibility(View.VISIBLE);
            List<CommentDTO> commentDTOS = postDTO.getCommentDtos(); //评论
            for (int i = 0; i < commentDTOS.size(); i++) {
                CommentDTO item = commentDTOS.get(i);
                if (i == 0 || i == 1) {
                    View commentView;
                    if (i == 0)
                        commentView = commentContentView;
                    else
                        commentView = commentContentView2;
                    commentView.setVisibility(View.VISIBLE);
                    TextView commentTextView = commentView.findViewById(R.id.tv_item_comment_content);
                    // The nickname, colon and two spaces form the range the span later colors; a
                    // comment with attachments gets the picture label appended after its text.
                    String preText = item.getCreatorNickName() + ":  ";
                    String commentText = preText + item.getContent();
                    if (!CollectionUtils.isEmpty(item.getAttachments()))
                        commentText = commentText + activity.getString(R.string.conversation_snapshot_type_picture);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(commentText);
                    // SPAN_INCLUSIVE_EXCLUSIVE over 0 to preText.length() colors only the prefix,
                    // leaving the comment text in the default color.
                    ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.sdk_color_104)), 0, preText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    commentTextView.setText(ssb);
                } else if (i == 2) {
                    commentAllView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    //设置赞、评论、预览
    private void bindStats(){
        // A zero comment or like count shows the plain label string instead of a number; other
        // counts go through formatCount. The like view is selected, and recolored, whenever
        // likeFlag is set to anything other than the NONE code.
        PostDTO postDTO = post.getPostDTO();
        if (postDTO.getChildCount() == 0) {  //评论个数
            commentCountView.setText(activity.getString(R.string.post_comment));
        } else {
            commentCountView.setText(formatCount(postDTO.getChildCount()));
        }

        if (postDTO.getLikeCount() == 0) {  //赞个数
            likeView.setText(activity.getString(R.string.post_like));
        } else {
            likeView.setText(formatCount(postDTO.getLikeCount()));
        }

        if (postDTO.getLikeFlag() != null && postDTO.getLikeFlag() != PostLikeFlag.NONE.getCode()) {
            likeView.setSelected(true);
            likeView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_016));
        } else {
            likeView.setSelected(false);
            likeView.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_gray_dark));
        }

        // Compact mode shows an empty view count; otherwise it is formatted, so 2500 views appear
        // as 1000+ inside the preview format string.
        browseView.setText(compactMode ? "" : activity.getString(R.string.post_preview_format, formatCount(postDTO.getViewCount())));

        String tag = postDTO.getTag();
        // An empty tag is GONE here, unlike the INVISIBLE tag in bindActivityInfo.
        if(Utils.isNullString(tag)){
            tagView.setVisibility(View.GONE);
        }else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag);
        }
    }

    /**
     * The company name is shown only when the show-org flag equals the TRUE code and the org name
     * is not empty; otherwise the company text is cleared so a recycled row does not keep the
     * previous name.
     */
    private void bindHeader(){
        PostDTO postDTO = post.getPostDTO();

        //header
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, postDTO.getCreatorAvatarUrl());
        displayNameView.setText(postDTO.getCreatorNickName());

        String subText = "";
        if (postDTO.getShowCreatorOrgFlag() != null && postDTO.getShowCreatorOrgFlag().equals(TrueOrFalseFlag.TRUE.getCode())
                && !Utils.isNullString(postDTO.getCurrentOrgName())) {
            companyView.setText(postDTO.getCurrentOrgName());
            // An org name longer than 16 characters puts ... before the time, so a 20-character
            // name yields "... " plus the time and a short one only a space; with no company shown
            // the time has no prefix.
            if (postDTO.getCurrentOrgName().length() > 16)
                subText = "...";
            subText = subText + " ";
        } else {
            companyView.setText("");
        }

        createTimeView.setText(subText + DateUtils.formatTimeForComment(postDTO.getCreateTime().getTime(), activity));

        // The recommend icon shows only for stuck posts; otherwise it is INVISIBLE, which keeps
        // its space in the header.
        if (postDTO.getStickFlag() != null && postDTO.getStickFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
            recommendView.setVisibility(View.VISIBLE);
        } else {
            recommendView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing outside compact mode; in compact mode it sets the same padding, sizes and rules
     * on every bind, so repeated binds give the same result. The divider hides only when the
     * holder's adapter position is 1, and browseView is null-checked because activity rows never
     * look it up.
     */
    private void applyCompactLayout(){
        if (this.compactMode){
            //紧凑模式
            displayNameLayout.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium), 0, 0);

            if(getAdapterPosition() == 1){
                //位置1不显示分割线
                dividerView.setVisibility(View.GONE);
            }else {
                dividerView.setVisibility(View.VISIBLE);
            }

            if (browseView != null) {
                browseView.setText("");
            }

            // 头像变小
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            // Both sides use the same 24 avatar dimension, so the avatar stays square.
            avatarParams.height = activity.getResources().getDimensionPixelSize(R.dimen.avatar_height_24);
            avatarParams.width = activity.getResources().getDimensionPixelSize(R.dimen.avatar_height_24);
            avatarView.setLayoutParams(avatarParams);
            displayNameView.getLayoutParams();

            // 名字下移一点
            RelativeLayout.LayoutParams displayNameViewParams = (RelativeLayout.LayoutParams) displayNameView.getLayoutParams();
            displayNameViewParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_tiny);
            displayNameView.setLayoutParams(displayNameViewParams);

            // 隐藏公司名
            companyView.setVisibility(View.GONE);

            // Moves the company block to the right of the display name; the BELOW rule with anchor
            // 0 clears any BELOW anchor the layout had.
            RelativeLayout.LayoutParams companyLayoutParams = (RelativeLayout.LayoutParams) companyLayout.getLayoutParams();
            companyLayoutParams.addRule(RelativeLayout.RIGHT_OF, displayNameView.getId());
            companyLayoutParams.addRule(RelativeLayout.BELOW, 0);
            companyLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_tiny);
            companyLayout.setLayoutParams(companyLayoutParams);

            // The size is in scaled pixels, the TextView default unit.
            createTimeView.setTextSize(13);
        }
    }

    /**
     * null gives 0 and anything above 1000 gives 1000+, while exactly 1000 still prints as 1000.
     */
    private String formatCount(Long count) {
        if (count == null){
            return "0";
        }else if(count > 1000) {
            return "1000+";
        }

        return String.valueOf(count);
    }

    /**
     * 设置图片大小（适用于单张图片的情景）
     */
    protected void setImageRatio(RoundedNetworkImageView imageView){
        // Height is the screen width times 9/21 in integer math: a 1080-pixel-wide screen gives
        // 9720 / 21 = 462 pixels, and the view fills its parent's width.
        int screenWidth = DensityUtils.displayWidth(activity);
        int height = screenWidth * 9 / 21;
        imageView.setMaxWidth(screenWidth);
        imageView.setMaxHeight(height);
        ViewGroup.LayoutParams imgParams = imageView.getLayoutParams();
        imgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imgParams.height = height;
        imageView.setLayoutParams(imgParams);
    }

    /**
     * Collects each non-empty attachment URL, then picks the display by count: one URL uses the
     * single image view sized by measureBigPictureSize, two or more use the grid, and none hides
     * both. Two or four images use 2 columns, and three, five or more use 3. Example: 4 images
     * give spanCount 2, a 2 by 2 grid, and each cell sized by getImageViewWidth for 2 columns.
     */
    protected void bindImages(RoundedNetworkImageView imageView, NestedRecyclerView nestedRecyclerView){
        PostDTO postDTO = post.getPostDTO();
        imageUrls.clear();
        List<AttachmentDTO> attachmentDTOList = postDTO.getAttachments();
        if(!CollectionUtils.isEmpty(attachmentDTOList)){
            for (AttachmentDTO attachmentDTO : attachmentDTOList){
                String contenturi = attachmentDTO.getContentUrl();
                if(!Utils.isNullString(contenturi)){
                    imageUrls.add(contenturi);
                }
            }
        }
        if(imageUrls.size() == 1){
            //单张图片就用imageview
            imageView.setVisibility(View.VISIBLE);
            nestedRecyclerView.setVisibility(View.GONE);
            ForumUtils.measureBigPictureSize(imageUrls.get(0), imageView, activity.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size_one_h));
            RequestManager.applyPortrait(imageView, imageUrls.get(0));
        }else if (imageUrls.size() > 1){
            imageView.setVisibility(View.GONE);
            nestedRecyclerView.setVisibility(View.VISIBLE);
            //多张图片需要设置imagewidth
            if(imageUrls.size() == 2 || imageUrls.size() == 4){
                spanCount = 2;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            }else {
                spanCount = 3;
                imageWidth = EditViewUtils.getImageViewWidth(activity, spanCount);
            }
            /**
             * 给nestedRecyclerview添加一个ItemDecoration
             */
            addImageDecoration(nestedRecyclerView);

            //只创建一次GridLayoutManager，每次更新列数
            if(null == gridLayoutManager){
                gridLayoutManager = new GridLayoutManager(activity, spanCount);
                nestedRecyclerView.setLayoutManager(gridLayoutManager);
                nestedRecyclerView.setPadding(0,0,0,0);
            }
            gridLayoutManager.setSpanCount(spanCount);
            // A new adapter is built on each bind over the shared imageUrls list, with square
            // cells of imageWidth on both sides.
            ImagesAdapter imagesAdapter = new ImagesAdapter(activity, imageUrls, imageWidth, imageWidth);
            //关闭嵌套滑动
            nestedRecyclerView.setNestedScrollingEnabled(false);
            nestedRecyclerView.setHasFixedSize(true);
            //设置不允许动画
            ((SimpleItemAnimator) nestedRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            nestedRecyclerView.setAdapter(imagesAdapter);
        }else {
            //没有图片
            imageView.setVisibility(View.GONE);
            nestedRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the decoration once per holder and returns early on later calls; the one decoration
     * still fits each bind because it reads spanCount and imageUrls from the holder whenever
     * offsets are computed.
     */
    private void addImageDecoration(NestedRecyclerView nestedRecyclerView) {
        if(null != imageDecoration){
            return;
        }
        imageDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Rows are position / spanCount. The first row gets no top offset, and the row
                // equal to (size - 1) / spanCount gets no bottom offset. Example: 5 images in 3 columns
                // give maxRowPosition 1, so the second row has no bottom offset.
                int maxRowPosition = (imageUrls.size() - 1) / spanCount;
                // Every item gets half the spacing on its right, while the vertical halves depend
                // on the row. With 2 images in 2 columns maxRowPosition is 0, so the first-row
                // branch wins and that single row keeps a bottom offset.
                int space = imageSpacing / 2;
                outRect.right = space;
                if (position / spanCount == 0) {
                    outRect.top = 0;
                    outRect.bottom = space;
                }else if(position / spanCount == maxRowPosition) {
                    outRect.top = space;
                    outRect.bottom = 0;
                }else {
                    outRect.top = space;
                    outRect.bottom = space;
                }
            }
        };
        nestedRecyclerView.addItemDecoration(imageDecoration);
    }

    /**
     * Dispatches on the view id, so one listener serves the row, like, link and attachment views
     * registered here and in subclasses. A like tap first needs the AUTH access check and stops if
     * it fails; a post with a null or NONE like flag is liked and plays the animation, otherwise
     * its like is cancelled. A link tap parses the embedded JSON as a LinkDTO and redirects to its
     * content, doing nothing when either is null, and an attachment tap opens an image viewer on
     * the first attachment with a save button.
     */
    protected MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if(v.getId() == R.id.rlt_post_item_root){
                ForumHelper.gotoDetail(activity, post.getPostDTO());
            }else if(v.getId() == R.id.tv_post_like){
                if (!AccessController.verify(activity, Access.AUTH)) {
                    return;
                }
                if (post.getPostDTO().getLikeFlag() == null || post.getPostDTO().getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                    handler.like(post);
                    likeAnimationView.setVisibility(View.VISIBLE);
                    likeAnimationView.playAnimation();
                } else {
                    handler.cancelLike(post);
                }
            }else if(v.getId() == R.id.layout_link){
                LinkDTO linkDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
                if (linkDTO == null || linkDTO.getContent() == null) {
                    return;
                }
                UrlHandler.redirect(activity, linkDTO.getContent());
            }else if(v.getId() == R.id.rlt_post_item_root){
                ForumHelper.gotoDetail(activity, post.getPostDTO());
            }else if(v.getId() == R.id.img_post_attach){
                new XPopup.Builder(activity)
                        .asImageViewer((ImageView) v, post.getPostDTO().getAttachments().get(0).getContentUrl(), new PostImageLoader())
                        .isShowSaveButton(true)
                        .show();
            }
        }
    };
}
