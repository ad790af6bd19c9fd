/*
 * Demo list inside a pull-to-refresh layout with dividers and placeholder data. The adapter starts
 * empty, and an automatic refresh at the end of initViews fires the refresh listener, which fills
 * it with 20 items after 3000 ms. Pulling up appends 20 more per load until the count reaches 60
 * and then marks no more data. Pulling down replaces the list with a fresh 20 and clears that
 * mark. The listeners reach the adapter through the field set in initViews, so the adapter must
 * exist before autoRefresh fires.
 */
package com.taltevo.android.developer.uidebug.smartrefresh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.RefreshConstant;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Arrays;
import java.util.Collection;

public class SmartRefreshDeepDemoFragment extends BaseFragment {
    /**
     * Read by the delayed runnables when they fire, after initViews has assigned it.
     */
    private BaseRecyclerAdapter<Void> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_refresh_deep_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("深色下拉上滑加载");
        initViews(view);
    }

    private void initViews(View view) {
        RefreshLayout smartRefreshLayout = (RefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // After 3000 ms the data is replaced and the header finishes. resetNoMoreData then
                // re-enables load-more if the 60-item limit had been reached.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(loadDisplayName());
                        refreshLayout.finishRefresh();
                        //查找数据的时候是否还可以继续加载
                        refreshLayout.resetNoMoreData();
                    }
                }, 3000L);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载更多
                        adapter.loadMore(loadDisplayName());
                        // 判断是否还有更多数据
                        if (adapter.getItemCount() >= 60) {
                            // Starting from 20 items, loads give 40 and then 60, so the second
                            // load-more hits the limit. Only the toast needs a context; the footer
                            // is finished either way.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            //将不会再次触发加载更多事件
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 3000L);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Default vertical, non-reversed layout, so appended items go at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Built with no initial data; the first rows come from the autoRefresh call at the end of
        // initViews.
        adapter = new BaseRecyclerAdapter<Void>() {
            @Override
            public int getItemViewType(int position) {
                // Even positions are type 0 and odd ones type 1, matching the view type count of
                // 2.
                if (position % 2 == 0) {
                    return 0;
                }
                return 1;
            }

            @Override
            protected SmartViewHolder createViewHolder(ViewGroup viewGroup, int viewType, OnMildItemClickListener listener) {
                switch (viewType) {
                    case 0:
                        return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_smart_refresh1, viewGroup, false), listener);
                    case 1:
                        return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_smart_refresh2, viewGroup, false), listener);
                }
                // Not reached, since getItemViewType only yields 0 or 1.
                return null;
            }

            @Override
            protected void bindViewHolder(SmartViewHolder holder, Void model, int position, int viewType) {
                switch (viewType) {
                    case 0:
                        // The model is always null; the row text comes from the view type and the
                        // position.
                        holder.text(R.id.tv_text, "style 0: 这是第" + position + "个数据");
                        break;
                    case 1:
                        holder.text(R.id.tv_text, "style 1: 这是第" + position + "个数据");
                        break;
                }
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
        adapter.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getContext(), "这是第" + position + "个数据", Toast.LENGTH_SHORT).show();
            }
        });
        recyclerView.setAdapter(adapter);
        // With zero delay and animationOnly false, this starts the header animation and calls the
        // refresh listener right away. The first 20 items therefore appear about 3000 ms after the
        // view is created.
        smartRefreshLayout.autoRefresh(0,RefreshConstant.ANIM_DURATION_SHORT,1.0f,false);
    }

    private Collection<Void> loadDisplayName() {
        // 20 null entries whose count is all that is used; each call returns a new fixed-size
        // list.
        return Arrays.asList(new Void[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null});
    }
}
