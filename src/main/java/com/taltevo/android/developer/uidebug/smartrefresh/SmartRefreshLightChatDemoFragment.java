/*
 * Shows a demo chat screen: a RecyclerView inside a SmartRefresh layout, filled with placeholder
 * rows whose only meaningful property is how many there are. initViews wires pull-to-refresh and
 * load-more listeners. Each one waits three seconds, feeds another batch from loadDisplayName into
 * the shared adapter field, and then tells the layout the operation has finished. The adapter
 * alternates two bubble layouts by row parity and builds each row's text from its position alone.
 * The list is laid out in reverse, so position 0 sits at the bottom as in a chat.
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

public class SmartRefreshLightChatDemoFragment extends BaseFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_refresh_light_chat_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("浅色聊天");
        initViews(view);
    }

    /**
     * Assigned in initViews after both listeners are registered; the listeners only read it inside
     * their delayed runnables, by which time it has been set.
     */
    private BaseRecyclerAdapter<Void> adapter;

    private void initViews(View view) {
        final RefreshLayout smartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // postDelayed on the layout's view runs the runnable on the UI thread after 3 *
                // 1000 ms, standing in for a slow load, so the adapter can be changed there
                // directly.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(loadDisplayName());
                        refreshLayout.finishRefresh();
                        // Clears any no-more-data state left by an earlier load-more, so paging
                        // works again after a refresh.
                        refreshLayout.resetNoMoreData();
                    }
                }, 3 * 1000);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMore(loadDisplayName());
                        // Sixty rows is the stop point: if each batch of 15 is appended to the
                        // starting 15, the count goes 30, 45, 60, so the third load-more ends
                        // paging.
                        if (adapter.getItemCount() >= 60) {
                            // The runnable fires three seconds after the gesture and the fragment
                            // may be detached by then; getContext() is then null and the toast is
                            // skipped.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 3 * 1000);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The third argument reverses the layout: position 0 is drawn at the bottom and later
        // positions stack upward.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true));
        // Seeded with one batch of 15, so the chat is filled before any refresh.
        adapter = new BaseRecyclerAdapter<Void>(loadDisplayName()) {

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Even positions get type 0 and odd ones type 1, so the two bubble styles
                // alternate.
                if (position % 2 == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener onItemClickListener) {
                switch (viewType) {
                    case 0:
                        return new SmartViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_smart_refresh_chat1, parent, false), onItemClickListener);
                    case 1:
                        return new SmartViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_smart_refresh_chat2, parent, false), onItemClickListener);
                }
                // Reached only for a view type other than 0 or 1, which getItemViewType never
                // returns.
                return null;
            }

            @Override
            protected void bindViewHolder(SmartViewHolder coreHolder, Void data, int position, int viewType) {
                // The data argument is always null here; the text depends only on the position.
                switch (viewType) {
                    case 0:
                        coreHolder.text(R.id.tv_text, "你好，这是聊天消息 " + position);
                        return;
                    case 1:
                        coreHolder.text(R.id.tv_text, "拒绝和你说话 " + position);
                        return;
                }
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

    /**
     * Returns a fixed list of 15 nulls; each batch adds rows but carries no content.
     */
    private Collection<Void> loadDisplayName() {
        return Arrays.asList(null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null);
    }

}
