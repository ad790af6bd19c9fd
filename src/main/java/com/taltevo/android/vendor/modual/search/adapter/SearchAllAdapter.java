/*
 * Shows the combined search page, where each row is one group of results of a single type with its
 * own nested list. A row object is a ForumSearchResult, AppSearchResult or ShopSearchResult.
 * bindData reads its type code and title, picks a type-specific adapter, fills it with the group's
 * items and attaches it to the row's RecyclerView. Taps on nested items go to the holder's own
 * listener, which opens the item's router, and more clicks are relayed to this adapter's callback.
 * The keyword and the callback are read from this adapter when binding and clicking.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.rest.business.ShopDTO;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.search.SearchContentType;
import com.taltevo.rest.ui.user.AppSearchResult;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.ForumSearchResult;
import com.taltevo.rest.ui.user.ShopSearchResult;

/**
 * Desc: “全部”类搜索结果的 adapter
 */
public class SearchAllAdapter extends BaseSearchAdapter<Object> {

    public SearchAllAdapter(String contentType, String keyword) {
        super(contentType, keyword);
    }

    @NonNull
    @Override
    protected SmartViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType, @Nullable OnMildItemClickListener itemClickListener) {
        // Every row uses the same layout whatever the view type, because the group's type is only
        // known at bind time.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_all, parent, false), itemClickListener);
    }

    @Override
    protected void bindViewHolder(SmartViewHolder viewHolder, Object item, int position, int viewType) {
        ((ViewHolder)viewHolder).bindData(item);
    }

    class ViewHolder extends SmartViewHolder {

        RecyclerView recyclerView;
        SearchContentType contentType;
        /**
         * Raw type, since one holder may hold adapters for different item classes over its life.
         */
        BaseSearchContentTypeAdapter contentAdapter;

        public ViewHolder(View itemView, OnMildItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            // The nested list is vertical, has a divider between its rows and has nested scrolling
            // turned off.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(itemView.getContext(), 1, ContextCompat.getDrawable(itemView.getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl_14000000), false));
            recyclerView.setNestedScrollingEnabled(false);
        }

        void bindData(Object item) {
            if (item == null) {
                return;
            }
            String code = null;
            String title = null;

            // Any other row object leaves code null and is skipped below.
            if (item instanceof ForumSearchResult) {
                code = ((ForumSearchResult) item).getContentType();
                title = ((ForumSearchResult) item).getSearchTypeName();
            } else if (item instanceof AppSearchResult) {
                code = ((AppSearchResult) item).getContentType();
                title = ((AppSearchResult) item).getSearchTypeName();
            } else if (item instanceof ShopSearchResult) {
                code = ((ShopSearchResult) item).getContentType();
                title = ((ShopSearchResult) item).getSearchTypeName();
            }
            SearchContentType contentType = SearchContentType.fromCode(code);
            // Rows with an unknown code or of type ALL or NEWS return early, so the holder keeps
            // whatever it showed before.
            if (code == null || contentType == null || contentType == SearchContentType.ALL || contentType == SearchContentType.NEWS) {
                return;
            }
            // The nested adapter is reused while the holder keeps showing the same type and
            // rebuilt when the type changes. For example, a holder that showed SHOP and now binds
            // a TOPIC group gets a new SearchTopicAdapter. A reused adapter keeps the title it was
            // built with.
            if (this.contentType != contentType || contentAdapter == null) {
                switch (contentType) {
                    case ACTIVITY: {
                        contentAdapter = new SearchActivityAdapter(title, code, keyword);
                        break;
                    }
                    case TOPIC: {
                        contentAdapter = new SearchTopicAdapter(title, code, keyword);
                        break;
                    }
                    case POLL: {
                        contentAdapter = new SearchPollAdapter(title, code, keyword);
                        break;
                    }
                    case SHOP: {
                        contentAdapter = new SearchShopAdapter(title, code, keyword);
                        break;
                    }
                    case LAUNCHPADITEM: {
                        contentAdapter = new SearchAppAdapter(title, code, keyword);
                        break;
                    }
                    // Any other type builds nothing, so contentAdapter keeps its previous value.
                    default:
                        break;
                }
            }
            this.contentType = contentType;
            if (contentAdapter != null) {
                // The keyword is pushed on every bind because a reused adapter may still hold an
                // older one.
                contentAdapter.setKeyword(keyword);
                contentAdapter.setOpenAnimationEnable(false);
                recyclerView.setAdapter(contentAdapter);
                // Each case casts the row to the result class that carries that type: activity,
                // topic and poll groups are read as ForumSearchResult, shops as ShopSearchResult
                // and launch pad items as AppSearchResult. A non-null next page anchor turns the
                // more button on, and it is set before refresh so the header binds with it.
                switch (contentType) {
                    case ACTIVITY:
                        contentAdapter.setShowMore(((ForumSearchResult)item).getNextPageAnchor() != null);
                        ((SearchActivityAdapter) contentAdapter).refresh(((ForumSearchResult)item).getDtos());
                        break;
                    case TOPIC:
                        contentAdapter.setShowMore(((ForumSearchResult)item).getNextPageAnchor() != null);
                        ((SearchTopicAdapter) contentAdapter).refresh(((ForumSearchResult)item).getDtos());
                        break;
                    case POLL:
                        contentAdapter.setShowMore(((ForumSearchResult)item).getNextPageAnchor() != null);
                        ((SearchPollAdapter) contentAdapter).refresh(((ForumSearchResult)item).getDtos());
                        break;
                    case SHOP:
                        contentAdapter.setShowMore(((ShopSearchResult)item).getNextPageAnchor() != null);
                        ((SearchShopAdapter) contentAdapter).refresh(((ShopSearchResult)item).getShopDTOs());
                        break;
                    case LAUNCHPADITEM:
                        contentAdapter.setShowMore(((AppSearchResult)item).getNextPageAnchor() != null);
                        ((SearchAppAdapter) contentAdapter).refresh(((AppSearchResult)item).getLaunchPadItemDtos());
                        break;
                    default:
                        break;
                }
                // Nested clicks go to the holder's listener below, not to the listener of the
                // outer adapter.
                contentAdapter.setOnItemClickListener(itemClickListener);
                // Reads this adapter's callback at click time, so a callback set on it later still
                // receives the click.
                contentAdapter.setCallback(new Callback() {
                    @Override
                    public void onClickMore(String title, String contentType, String keyword) {
                        if (callback != null) {
                            callback.onClickMore(title, contentType, keyword);
                        }
                    }
                });
            }
        }

        /**
         * Built with the holder, before any bind. contentAdapter.get shifts the position past the
         * nested header, so the header's null, like any item type not listed, opens nothing. Each
         * routed item opens with the logon access code.
         */
        private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = contentAdapter.get(position);
                if (item instanceof ContentBriefDTO) {
                    ModuleDispatchingController.forward(view.getContext(), AccessControlType.LOGON.getCode(), ((ContentBriefDTO) item).getRouter());
                } else if (item instanceof LaunchPadItemDTO) {
                    ModuleDispatchingController.forward(view.getContext(), AccessControlType.LOGON.getCode(), ((LaunchPadItemDTO) item).getRouter());
                } else if (item instanceof ShopDTO) {
                    ModuleDispatchingController.forward(view.getContext(), AccessControlType.LOGON.getCode(), ((ShopDTO) item).getRouter());
                }
            }
        };
    }
}
