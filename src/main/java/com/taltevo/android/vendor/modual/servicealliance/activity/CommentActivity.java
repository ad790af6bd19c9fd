/*
 * Shows the comment list for one owner token and lets the user post text, image or voice comments.
 * onCreate reads the token from the launching intent, builds the views, list holder and presenter,
 * and then asks the presenter for the first page. The presenter reports back through the
 * ICommentView methods to update the list, progress, refresh spinner, paging state and count
 * titles. The input bar is created in code and placed in a container. A global layout listener
 * waits for layout changes to settle, then shows or hides a touch overlay and expands or collapses
 * the editor. Setup order matters: the presenter comes first, then the list holder, then the input
 * view.
 */
package com.taltevo.android.vendor.modual.servicealliance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.forum.widget.GroupTitleView;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.comment.ContentType;

import java.util.List;

@Router(value = "service-alliance/comment", stringParams = {"ownerToken"})
public class CommentActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ICommentView {

    // Read from the "ownerToken" extra and handed to the presenter before the first load.
    private String ownerToken;

    // Gets a 56dp bottom margin while the input bar is visible and 0 while it is hidden.
    private FrameLayout layoutContainer;
    private FrameLayout inputContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout contentLayout;
    private ZLInputView inputView;
    // Shown while the keyboard or an expanded bottom panel is open; touching it collapses the
    // input.
    private View topView;
    // Pinned copy of the count title, shown once the header title scrolls under the status and
    // action bars.
    private GroupTitleView suspendTitleView;
    private View headerView;
    private GroupTitleView commentCountTitleView;

    private CommentRecycleViewHolder commentViewHolder;
    private ICommentPresent commentPresenter;
    // App-wide player, shared with the input view; stopped in onPause and quit in onDestroy.
    private PlayVoice playVoice;

    // Uses the same extra key that parseArguments reads and the router parameter names.
    public static void actionActivity(Context context, String ownerToken) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("ownerToken", ownerToken);
        context.startActivity(intent);
    }

    // Called once from onCreate after all views exist, because the presenter's callbacks touch the
    // list holder.
    private void loadData() {
        commentViewHolder.setCommentEnable(true);
        commentPresenter.setOwnToken(ownerToken);
        commentPresenter.loadCommentList();
    }

    private void parseArguments() {
        Intent intent = getIntent();
        ownerToken = intent.getStringExtra("ownerToken");
    }


    @Override
    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void focusReplyComment(CharSequence hint) {
        // Clears text and image previews, shows the given hint as placeholder and focuses; hint
        // must not be null since toString is called on it.
        inputView.clearTextContent(hint.toString());
        inputView.clearPreviewImg();
        inputView.setFocus();
    }

    @Override
    public String getCameraPicturePath() {
        return inputView.mConversationAttachView.getCameraPicturePath();
    }

    @Override
    public void inputReset() {
        // Restores the default hint and drops any reply target, then closes panels and the
        // keyboard.
        inputView.clearTextContent(getString(R.string.write_comment_hint));
        commentPresenter.clearParentComment();

        inputView.hideAll();
        showInput(false);
    }

    // True when the extra panel, the emoji panel or the soft keyboard is up.
    public boolean isShowInput() {
        return inputView.mLlOthers.isShown() || inputView.mExpressionView.isShown()
                || SmileyUtils.isKeyBoardShow(this);
    }

    @Override
    public void notifyDataSetChanged() {
        commentViewHolder.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the result before super, so picked images or photos reach it first.
        commentPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back acts in stages: first it closes the input, then it cancels a pending reply with a
        // toast, and only then does it leave the screen.
        if (isShowInput()) {
            showInput(false);
            return;
        }

        if (commentPresenter.getParentCommentId() != null) {
            ToastManager.show(this, R.string.reply_canceled);
            commentPresenter.clearParentComment();
            inputView.inputRevert();
            inputView.clearTextContent(getString(R.string.write_comment_hint));
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before clearFixedOrientation, which looks up views in this layout.
        setContentView(R.layout.activity_comment);
        parseArguments();
        clearFixedOrientation();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Quits the shared player and drops the reference so onPause and later calls skip it.
        if (null != playVoice) {
            playVoice.quit();
            playVoice = null;
        }

        // Removes the listener added in redirectToMainIfNeeded, using the API 16 name where it
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (null != playVoice) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Clearing the page anchor makes the presenter load from the first page again.
        setHasMore(true);
        commentPresenter.clearPageAnchor();
        commentPresenter.loadCommentList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The input view gets the first chance at permission results and returns true when it
        // handled them.
        if (null != inputView &&
                inputView.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentViewHolder.setHasMore(hasMore);
    }

    @Override
    public void setLoading(boolean loading) {
        commentViewHolder.setLoading(loading);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showEmptyView(boolean show) {
        commentViewHolder.showEmptyView(show);
    }

    // true only opens the keyboard on the edit text; false closes panels and hides the keyboard if
    // it is showing.
    public void showInput(boolean show) {
        if (show) {
            SmileyUtils.showKeyBoard(CommentActivity.this, inputView.mEtContent);
        } else {
            inputView.hideAll();
            if (SmileyUtils.isKeyBoardShow(this)) {
                SmileyUtils.hideSoftInput(this, inputView.mEtContent);
            }
        }
    }

    @Override
    public void showPreviewImg(List<Image> imageUriList) {
        // Shows the chosen images, closes panels and reverts the input, then refocuses 80 ms later
        // so focus comes after those changes.
        if (null != inputView) {
            inputView.showPreviewImg(imageUriList);
            inputView.hideAll();
            inputView.inputRevert();
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.setFocus();
                }
            }, 80);
        }
    }

    @Override
    public void showProgressMsg(String message) {
        showProgress(message);
    }

    @Override
    public void updateCommentCount(long commentCount) {
        // A count of 0 or less shows the empty view and the bare title; a count of 12 gives the
        // title with "(12)" appended, and both titles get the same text.
        showEmptyView(commentCount <= 0);
        if (commentCount <= 0) {
            commentCountTitleView.setTitle("评论");
            suspendTitleView.setTitle("评论");
        } else {
            commentCountTitleView.setTitle("评论(" + commentCount + ")");
            suspendTitleView.setTitle("评论(" + commentCount + ")");
        }
    }

    // Casts the container's params to RelativeLayout params, so the container must sit in a
    // RelativeLayout.
    private void setInputLayoutVisible(boolean visible) {
        if (inputView == null) {
            return;
        }
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                visible ? DensityUtils.dp2px(this, 56) : 0);
        layoutContainer.setLayoutParams(params);
    }

    private void redirectToMainIfNeeded() {
        // Voice recordings go to the presenter's upload as the AUDIO content type; sending text
        // passes the typed text and attached images.
        inputView = new ZLInputView(this) {

            @Override
            public void sendRecord(String voiceFile, int timeLen) {
                commentPresenter.upload(ContentType.AUDIO.getCode(), new Image(voiceFile), 0);
            }

            @Override
            public void sendText() {
                commentPresenter.sendText(mEtContent.getText().toString(), inputView.getImages());
            }
        };
        // Needs the holder's RecyclerView, so the holder must already exist.
        inputView.init(this, commentViewHolder.getRecyclerView(), playVoice, false, false, true);

        // Removed again in onDestroy.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        inputView.setEditHintText(getString(R.string.write_comment_hint));
        inputContainer.addView(inputView);
        // The bar shows only if the user is logged in when the screen is created.
        setInputLayoutVisible(LogonHelper.isLoggedIn());
    }

    private void clearFixedOrientation() {
        playVoice = TaltevoApp.getPlayVoice();
        // Inflated without a parent and attached later as the list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_comment_header, null, false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        swipeRefreshLayout.setOnRefreshListener(this);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        suspendTitleView = (GroupTitleView) findViewById(R.id.suspend_comment_title);
        commentCountTitleView = (GroupTitleView) headerView.findViewById(R.id.comment_count_view);
        commentCountTitleView.showTopLine(true);
        // The activity serves as both context and view for the presenter.
        commentPresenter = new CommentPresent(this, this);
        commentPresenter.setTargetType(ReportConstant.TARGET_TYPE_SERVICEALLIANCE_COMMENT);
        commentViewHolder = new CommentRecycleViewHolder(this, contentLayout, false);
        // The holder shares the presenter's list, so the presenter fills it and then calls
        // notifyDataSetChanged.
        commentViewHolder.setData(commentPresenter.getList());
        // Each load-more request fetches the page after the anchor the presenter keeps.
        commentViewHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                commentPresenter.loadCommentList();
            }
        });
        commentViewHolder.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Compares the header title's screen y with the status plus action bar height:
                // with a 240 px sum, y = 300 hides the pinned title and y = 200 shows it.
                int[] pos = new int[2];
                commentCountTitleView.getTvTitle().getLocationOnScreen(pos);
                boolean isShow = pos[1] > DensityUtils.getActionBarHeight(CommentActivity.this)
                        + DensityUtils.getStatusBarHeight(CommentActivity.this) ? false : true;
                suspendTitleView.setVisibility(isShow == false ? View.GONE : View.VISIBLE);
            }
        });
        commentViewHolder.addHeaderView(headerView);
        commentViewHolder.setOnItemClickListener(commentPresenter.getItemClickListener());
        commentViewHolder.setOnItemLongClickListener(commentPresenter.getItemLongClickListener());
        layoutContainer = (FrameLayout) findViewById(R.id.layout_container);
        inputContainer = (FrameLayout) findViewById(R.id.layout_input);
        topView = findViewById(R.id.top_view);
        // While visible, the overlay consumes the touch and posts the collapse; while gone, it
        // returns false so the touch passes through.
        topView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (topView.getVisibility() == View.VISIBLE) {
                    topView.post(new Runnable() {

                        @Override
                        public void run() {
                            inputView.hideAll();
                            showInput(false);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // Runs last because it needs the holder's RecyclerView and the player set above.
        redirectToMainIfNeeded();
    }

    // Fires on every layout pass; removing and re-posting the runnable means it runs only 200 ms
    // after the last layout change.
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private Runnable layoutRunnable = new Runnable() {

            @Override
            public void run() {
                // Open state shows the overlay, up to 4 lines and the previews; closed state uses
                // one line, and if the text is empty it also resets the hint, previews and reply
                // target.
                if (SmileyUtils.isKeyBoardShow(CommentActivity.this) || inputView.isExpandBottom()) {
                    topView.setVisibility(View.VISIBLE);
                    inputView.getEditText().setMaxLines(4);
                    inputView.showPreviewImg();
                } else {
                    topView.setVisibility(View.GONE);
                    inputView.hidePreviewImg();
                    inputView.getEditText().setMaxLines(1);
                    if (TextUtils.isEmpty(inputView.getTextContent())) {
                        inputView.clearTextContent(getString(R.string.write_comment_hint));
                        inputView.clearPreviewImg();
                        commentPresenter.clearParentComment();
                    }
                }
            }
        };

        @Override
        public void onGlobalLayout() {
            topView.removeCallbacks(layoutRunnable);
            topView.postDelayed(layoutRunnable, 200);
        }
    };

}
