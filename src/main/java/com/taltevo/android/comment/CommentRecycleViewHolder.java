/*
 * Builds and drives the comment RecyclerView: it inflates the layout into the given parent and
 * wraps a CommentRecycleAdapter in a HeaderAndFooterWrapper. When commenting is enabled, it adds
 * an empty-state view and a loading footer as footers. Scrolling calls onLoadMore, which asks the
 * OnLoadMoreListener for the next page only when the last row is visible, the list is not empty,
 * more pages exist and no load is running. Callers report results through setHasMore, setLoading
 * and showEmptyView, which switch the footer between loading, end and empty states.
 */
package com.taltevo.android.comment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.comment.adapter.CommentRecycleAdapter;
import com.taltevo.android.comment.adapter.HeaderAndFooterWrapper;
import com.taltevo.android.comment.entity.CommentDTOWrapper;
import com.taltevo.android.sdk.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的RecycleView Holder
 */
public class CommentRecycleViewHolder {
    private View rootView;
    private RecyclerView recyclerView;
    private CommentRecycleAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the same list object last passed to setData, not a copy, so setCommentEnable(false)
     * empties the caller's list too.
     */
    private List<CommentDTOWrapper> dataList = new ArrayList<>();
    /**
     * Set true by onLoadMore and cleared only by setLoading(false); while it is true, no further
     * load is requested.
     */
    private boolean loading;
    private boolean hasMore;
    private boolean hideEndHint;//不显示底部提示文案

    private HeaderAndFooterWrapper headerAndFooterWrapper;
    private LoadingFooter loadingFooter;
    private View emptyLayout;
    private View emptyView;
    //参数
    private Activity activity;
    private int lastVisiblePosition;
    private boolean commentEnable;//是否允许评论

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;

    public CommentRecycleViewHolder(Activity activity, ViewGroup parent) {
        this(activity, parent, true);
    }

    public CommentRecycleViewHolder(Activity activity, ViewGroup parent, boolean commentEnable) {
        this(activity, parent, commentEnable, false);
    }

    public CommentRecycleViewHolder(Activity activity, ViewGroup parent, boolean commentEnable, boolean hideEndHint) {
        // With attachToRoot true, inflate returns the parent itself, so the recycler view is
        // looked up inside the parent.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.comment_recycle_view_holder_layout, parent, true);
        this.activity = activity;
        this.commentEnable = commentEnable;
        this.hideEndHint = hideEndHint;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, because it is only ever attached as a footer.
        emptyLayout = LayoutInflater.from(activity).inflate(R.layout.comment_list_empty_layout, null);
        emptyView = emptyLayout.findViewById(R.id.empty_comment_container);
        loadingFooter = new LoadingFooter(activity);
        // Needs emptyView and loadingFooter to exist already; it hides the empty view and puts the
        // footer in its loading state.
        setHasMore(true);

        adapter = new CommentRecycleAdapter(activity);
        headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // With comments disabled no footers are added, so neither a loading hint nor an end hint
        // is shown.
        if (commentEnable) {
            headerAndFooterWrapper.addFootView(emptyLayout);
            headerAndFooterWrapper.addFootView(loadingFooter.getView());
        }

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(headerAndFooterWrapper);
        if (null != recyclerView.getRecycledViewPool()) {
            // Keeps up to 10 spare views of view type 0.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        }

        setData(dataList);
    }

    public void addHeaderView(View headerView) {
        if (null == headerView) {
            return;
        }
        headerAndFooterWrapper.addHeaderView(headerView);
        notifyDataSetChanged();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * 获取最后一个可以查看的View
     */
    public View getLastVisibleItemView() {
        // The returned view is null when that position has no laid-out view.
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        return layoutManager.findViewByPosition(lastVisiblePosition);
    }

    public int getRealItemCount() {
        // Counts rows of the inner adapter rather than the wrapper, so headers and footers are
        // left out.
        if (null == adapter) {
            return 0;
        }
        return adapter.getItemCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void notifyDataSetChanged() {
        headerAndFooterWrapper.notifyDataSetChanged();
    }

    public void onLoadMore() {
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Example: 1 header, 10 comments and 2 footers give 13 wrapper items. A last visible
        // position of 12 is the final row, so loading may start.
        if (lastVisiblePosition + 1 == headerAndFooterWrapper.getItemCount()) {//最后一条
            if (getRealItemCount() > 0) {
                if (hasMore) {
                    if (loadMoreListener != null && !loading) {
                        // loading is set before the listener runs, so repeated scroll events do
                        // not ask twice.
                        setLoading(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    public void setCommentEnable(boolean enable) {
        commentEnable = enable;
        // Clearing first keeps footers from being added twice when this is called with true again.
        headerAndFooterWrapper.removeAllFooterViews();//移除评论时先把已有的footView移除再依基于判断是否添加
        if (commentEnable) {
            headerAndFooterWrapper.addFootView(emptyLayout);
            headerAndFooterWrapper.addFootView(loadingFooter.getView());
        } else {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public void setData(List<CommentDTOWrapper> dataList) {
        this.dataList = dataList;
        adapter.setData(dataList);
        notifyDataSetChanged();
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        // The empty view is hidden on every call; showEmptyView(true) is what shows it.
        emptyView.setVisibility(View.GONE);
        if (hasMore) {//还有更多
            loadingFooter.setState(LoadingFooter.State.Loading);
        } else {
            if (hideEndHint) {
                loadingFooter.setTheEndHint("");//隐藏提示('mo more comment!')
            } else {
                loadingFooter.setTheEndHint(activity.getString(R.string.comment_no_more_content));
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNestedScrollingEnabled(boolean enable) {
        recyclerView.setNestedScrollingEnabled(enable);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        adapter.setOnItemLongClickListener(itemLongClickListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    public void showEmptyView(boolean whether) {
        loadingFooter.setState(LoadingFooter.State.Idle);
        if (whether) {
            // Showing the empty state also stops further loading and puts the footer in its end
            // state with no hint text.
            hasMore = false;
            loadingFooter.setTheEndHint("");
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Hiding it reapplies the current hasMore, which also hides the empty view.
            setHasMore(hasMore);
        }
    }

    public void smoothScrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With nested scrolling off, scrolling this list never triggers loading; onLoadMore is
            // public so other callers can run it.
            if (recyclerView.isNestedScrollingEnabled()) {
                onLoadMore();
            }
        }
    };
}
