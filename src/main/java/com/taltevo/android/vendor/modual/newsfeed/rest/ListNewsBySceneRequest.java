/*
 * Requests news for a scene from /ui/news/listNewsByScene, then records paging state and writes
 * the items into NewsCache under this request's api key and tag. Callers read getNextAnchor,
 * isHasNext, isEmpty and getPreviousCacheCount once the background result has run.
 * previousCacheCount is taken before this response is written to the cache. A first page (null
 * command anchor) goes to NewsCache.updateAll and later pages go to incrementUpdate, both on a
 * separate async task.
 */
package com.taltevo.android.vendor.modual.newsfeed.rest;

import android.content.Context;

import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.ui.news.ListNewsBySceneResponse;
import com.taltevo.rest.ui.news.NewsListNewsBySceneRestResponse;

import java.util.List;

public class ListNewsBySceneRequest extends RestRequestBase {
    private int previousCacheCount;
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean empty = false;
    /**
     * Cache partition key used together with the api key. It must be set through setTag before the
     * response is handled, because onBackgroundResult reads it.
     */
    private String tag = "";

    public ListNewsBySceneRequest(Context context, ListNewsBySceneCommand cmd) {
        super(context, cmd);

        setApi("/ui/news/listNewsByScene");
        setResponseClazz(NewsListNewsBySceneRestResponse.class);
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public int getPreviousCacheCount() {
        return previousCacheCount;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // Read before the async cache write is scheduled below, so it counts the cache as it was
        // before this response.
        previousCacheCount = NewsCache.getNewsCountByApiKey(getContext(), getApiKey(), tag);
        final ListNewsBySceneResponse response = ((NewsListNewsBySceneRestResponse)this.getRestResponse()).getResponse();
        final List newsList = response.getNewsList();
        nextAnchor = response.getNextPageAnchor();
        if (nextAnchor == null)
            hasNext = false;
        // An empty later page returns early, leaving the cache and the empty flag untouched. An
        // empty first page sets empty and still goes on to the cache update.
        if (newsList == null || newsList.size() == 0) {
            ListNewsBySceneCommand cmd = (ListNewsBySceneCommand) getCommand();
            if (cmd.getPageAnchor() != null)
                return;
            empty = true;
        }
        // The cache write runs off this thread in a WeakAsyncTask tied to the context. The command
        // anchor is read again inside it to choose between the full and the incremental update.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object,Object,Object,Object>(getContext()) {

            @Override
            protected Object doInBackground(Object target, Object... params) {
                ListNewsBySceneCommand cmd = (ListNewsBySceneCommand) ListNewsBySceneRequest.this.getCommand();
                if (cmd.getPageAnchor() == null)
                    NewsCache.updateAll(ListNewsBySceneRequest.this.getContext(), ListNewsBySceneRequest.this.getApiKey(),
                            ListNewsBySceneRequest.this.tag, News.fromBriefNewsDTO(newsList));
                else
                    NewsCache.incrementUpdate(ListNewsBySceneRequest.this.getContext(), ListNewsBySceneRequest.this.getApiKey(),
                            ListNewsBySceneRequest.this.tag, News.fromBriefNewsDTO(newsList));

                return null;
            }
        });
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
