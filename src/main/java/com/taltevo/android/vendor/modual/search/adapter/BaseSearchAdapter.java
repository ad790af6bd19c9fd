/*
 * Base for search result adapters: it keeps the content type code, the keyword that subclasses
 * read when binding, and a callback that headers use to ask for more results of one type.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import androidx.annotation.NonNull;

import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;

/**
 * Desc: 搜索列表 Adapter 的基类
 */
public abstract class BaseSearchAdapter<T> extends BaseRecyclerAdapter<T> {

    protected String contentType;
    protected Callback callback;
    protected String keyword;

    public BaseSearchAdapter(@NonNull String contentType, String keyword) {
        this.contentType = contentType;
        this.keyword = keyword;
    }

    /**
     * Receives a request to see more results of one type, along with that type's title, code and
     * keyword.
     */
    public interface Callback {
        void onClickMore(String title, String contentType, String keyword);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
