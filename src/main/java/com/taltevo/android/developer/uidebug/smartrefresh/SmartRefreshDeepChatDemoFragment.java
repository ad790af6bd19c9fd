/*
 * Shows a chat-style list inside a pull-to-refresh layout, filled with placeholder data. The
 * adapter starts with 15 items; pulling down replaces them with a fresh 15 and pulling up appends
 * 15 more, each after a 3000 ms delay, until the list holds 60. Rows alternate between two layouts
 * by position parity and show only text built from the position. initViews runs from onViewCreated
 * and assigns the adapter field through which the delayed listeners reach the data.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Arrays;
import java.util.Collection;

public class SmartRefreshDeepChatDemoFragment extends BaseFragment {
    /**
     * Read by the delayed refresh and load-more runnables at the moment they fire.
     */
    private BaseRecyclerAdapter<Void> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_refresh_deep_chat_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("深色聊天");
        initViews(view);
    }

    private void initViews(View view) {
        RefreshLayout smartRefreshLayout = (RefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The work is posted on the layout's view, so it runs later on the main thread.
                // After the data is replaced, finishRefresh ends the header and resetNoMoreData
                // lifts the no-more-data state set at 60 items, so pulling up works again.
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
                        // The fragment may be detached during the 3000 ms wait. Returning here
                        // skips both the adapter update and the footer finish.
                        if (getContext() == null) {
                            return;
                        }
                        // 加载更多
                        adapter.loadMore(loadDisplayName());
                        // 判断是否还有更多数据
                        if (adapter.getItemCount() >= 60) {
                            // The count grows 15, 30, 45, 60 with each load, so the third
                            // load-more reaches 60 and switches the footer to no-more-data.
                            Toast.makeText(getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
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
        // reverseLayout is true, so position 0 is drawn at the bottom and items appended by
        // load-more appear above the older ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<Void>(loadDisplayName()) {
            @Override
            public int getItemViewType(int position) {
                // Even positions use type 0 and odd ones type 1, the two values that
                // getViewTypeCount and createViewHolder expect.
                if (position % 2 == 0) {
                    return 0;
                }
                return 1;
            }

            @Override
            protected SmartViewHolder createViewHolder(ViewGroup viewGroup, int viewType, OnMildItemClickListener listener) {
                switch (viewType) {
                    case 0:
                        return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_smart_refresh_chat1, viewGroup, false), listener);
                    case 1:
                        return new SmartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_smart_refresh_chat2, viewGroup, false), listener);
                }
                // Not reached, since getItemViewType only yields 0 or 1.
                return null;
            }

            @Override
            protected void bindViewHolder(SmartViewHolder holder, Void model, int position, int viewType) {
                switch (viewType) {
                    case 0:
                        // The model is always null, so the text depends only on the position.
                        holder.text(R.id.tv_text, "你好，这是聊天消息 " + position);
                        break;
                    case 1:
                        holder.text(R.id.tv_text, "拒绝和你说话 " + position);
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
    }

    private Collection<Void> loadDisplayName() {
        // Only the size matters: 15 null entries in a new fixed-size list on each call.
        return Arrays.asList(new Void[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null});
    }
}
