/*
 * Shared base for the per-content-type search handlers. Each subclass supplies an adapter, a click
 * action and response parsing, while this class wires adapter item clicks to that action and holds
 * the paging state. pageAnchor is read by handleResponse to choose between replacing and
 * appending, and a getter and setter expose it to code outside the handler. Callback reports the
 * outcome of each response to the owner.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchContentTypeAdapter;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;

public abstract class BaseContentTypeHandler<T> {

    protected Callback callback;
    protected BaseSearchContentTypeAdapter<T> adapter;
    /**
     * Null means no page is loaded yet, so the next response replaces the list. Otherwise it holds
     * the next-page anchor from the last non-empty response.
     */
    protected Long pageAnchor;

    protected String contentType;
    protected String typeName;
    protected String keyword;

    public BaseContentTypeHandler(String contentType, String typeName, String keyword) {
        this.contentType = contentType;
        this.typeName = typeName;
        this.keyword = keyword;
        // createAdapter runs inside this constructor, before any subclass field initializer or
        // constructor body, so overrides can rely only on the three fields assigned above.
        adapter = createAdapter();
        if(null != adapter) {
            adapter.setOnItemClickListener(new OnMildItemClickListener() {
                @Override
                public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(null == adapter) {
                        return;
                    }

                    // The click position is looked up in the adapter. A null item is dropped, so
                    // dispatchItemClick always receives non-null data, as its @NonNull parameter
                    // declares.
                    T data = adapter.get(position);
                    if(null == data) {
                        return;
                    }
                    dispatchItemClick(view.getContext(), data, position);
                }
            });
        }
    }

    abstract BaseSearchContentTypeAdapter<T> createAdapter();
    abstract void dispatchItemClick(Context context, @NonNull T data, int position);
    public abstract void handleResponse(SearchContentsBySceneV2Response response);

    public BaseSearchContentTypeAdapter<T> getAdapter() {
        return adapter;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Also passes the new keyword on to the adapter.
        adapter.setKeyword(this.keyword);
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public interface Callback {
        void onRequestSearchListSuccess();
        void onRequestSearchListEmpty();
    }
}
