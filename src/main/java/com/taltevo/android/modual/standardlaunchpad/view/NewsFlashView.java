/*
 * Shows a configurable number of news-flash items in a launch pad widget. It reads them from the
 * news cache through a CursorLoader and refreshes them with a ListNewsBySceneRequest. newView must
 * run before bindView, which binds its adapter to the listView that newView created. bindView
 * reads categoryId and newsSize from the instance config and hides the widget when newsSize is 0.
 * Otherwise it clamps newsSize to 10, derives pageSize, starts the loader and calls updateData.
 * Cache changes restart the loader, and onLoadFinished compares the cached row count with newsSize
 * to decide whether to show the more link.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.NewsCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.newsfeed.News;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.vendor.modual.newsflash.NewsFlashAdapter;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.NewsFlash;
import com.taltevo.rest.news.BriefNewsDTO;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.ui.news.ListNewsBySceneResponse;
import com.taltevo.rest.ui.news.NewsListNewsBySceneRestResponse;

import java.util.List;

public class NewsFlashView extends LaunchPadBaseView implements
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback {
    private LinearLayout container;

    private NewsFlashAdapter adapter;
    private ListView listView;
    private TextView moreView;

    private ChangeNotifier notifier;
    /**
     * The loader id is this instance's hashCode(), and it is used for every init and restart in
     * the activity's LoaderManager.
     */
    private final int loaderId = hashCode();
    private ListNewsBySceneRequest request;
    /**
     * newsSize starts at 0 and is changed only by bindView. It caps the rows the loader returns
     * and is the threshold for the more link.
     */
    private int newsSize;
    private FragmentActivity activity4;
    private Long categoryId;
    /**
     * pageSize stays null until bindView gets past the newsSize check, and both updateData and
     * applyGroupStyle read it.
     */
    private Integer pageSize;
    private String tag = Widget.NEWS_FLASH.getCode();
    private String renderUrl;
    private boolean needUseUrl;

    public NewsFlashView(FragmentActivity activity, LayoutInflater inflater, Handler mHandler, RequestHandler requestHandler) {
        super(activity, inflater, mHandler, requestHandler);
        activity4 = activity;
    }

    @Override
    public void bindView() {
        // The adapter needs listView from newView, so newView has to run first.
        adapter = new NewsFlashAdapter(activity4, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) (listView.getItemAtPosition(position));
                NewsInDetailActivity.actionActivity(activity4, news.newsToken);
            }
        });

        // The previous notifier is unregistered so that repeated binds keep a single cache
        // listener.
        if (null != notifier) {
            notifier.unregister();
        }
        notifier = new ChangeNotifier(activity4, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, this).register();

        NewsFlash instanceConfig = null;
        try {
            // A parse failure is only printed and leaves instanceConfig null, so categoryId and
            // newsSize keep their earlier values.
            instanceConfig = GsonHelper.fromJson(instanceConfigJson, NewsFlash.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (instanceConfig != null) {
            categoryId = instanceConfig.getCategoryId() != null ? instanceConfig.getCategoryId().longValue() : null;
            // A config without newsSize defaults to 5, while an explicit 0 hides the widget below.
            newsSize = instanceConfig.getNewsSize() == null? 5: instanceConfig.getNewsSize().intValue();
        }
        // If the config could not be read on the first bind, newsSize is still its initial 0, so
        // the widget hides. Returning here skips the loader and the request.
        if (newsSize == 0) {
            hide();
            return;
        }

        // Sizes above 10 are cut to 10, and pageSize is 11 only for newsSize 10. For example, 15
        // becomes 10 with pageSize 11, and 3 stays 3 with pageSize 10.
        newsSize = newsSize > 10 ? 10 : newsSize;
        pageSize = newsSize == 10 ? newsSize + 1 : 10;

        // Restarting an existing loader rebinds it to this instance's callbacks and query.
        // It runs once categoryId, newsSize and pageSize are set, since the query uses them.
        Loader loader = activity4.getSupportLoaderManager().getLoader(loaderId);

        // The loader is first initialised, and on later binds restarted, so the query picks up the
        // new categoryId, newsSize and pageSize.
        if (null == loader) {
            activity4.getSupportLoaderManager().initLoader(loaderId, null, this);
        } else {
            activity4.getSupportLoaderManager().restartLoader(loaderId, null, this);
        }

        updateData();
    }

    @Override
    public void cancelUpdateData() {
        // The callback is detached before cancel(); clearing the field then makes a repeated call
        // skip this block.
        if (null != request) {
            request.setRestCallback(null);
            request.cancel();
            request = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public View newView() {
        container = (LinearLayout) inflater.inflate(R.layout.launchpad_layout_newsflash, null);
        listView = container.findViewById(R.id.list);
        moreView = container.findViewById(R.id.tv_more);
        moreView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // renderUrl is opened only when the last response set needUseUrl and the string
                // matches Patterns.WEB_URL. Otherwise the in-app route opens with just categoryId.
                if(needUseUrl && !TextUtils.isEmpty(renderUrl) && Patterns.WEB_URL.matcher(renderUrl).matches()){
                    UrlHandler.redirect(activity4, renderUrl);
                    return;
                }

                Router.open(new Route.Builder(activity4).path("zl://park-service/newsflash").withParam("categoryId",categoryId).build());
            }
        });
        // The link stays hidden until onLoadFinished sees more cached rows than newsSize.
        moreView.setVisibility(View.GONE);
        return container;
    }

    @Override
    public void onContentDirty(Uri content) {
        // A finishing activity gets no loader restart.
        if (activity4.isFinishing())
            return;

        if (content == CacheProvider.CacheUri.CONTENT_NEWS_CACHE) {
            if (activity4.isFinishing())
                return;
            activity4.getSupportLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are matched on the api key of a command that mirrors updateData's and on this
        // widget's tag. LIMIT uses the clamped newsSize, so newsSize 5 yields at most 5 rows,
        // ordered by top_flag from highest to lowest.
        String where = "api_key = '" + applyGroupStyle() + "' AND tag = '" + tag + "'";
        String sortOrder = "top_flag DESC" + " LIMIT " + newsSize;

        return new CursorLoader(activity4, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, where, null, sortOrder);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops cache notifications from restarting the loader after destroy.
        if(null != notifier){
            notifier.unregister();
        }
        container = null;
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (null != adapter) {
            // The adapter releases the cursor the loader is resetting.
            adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListNewsBySceneResponse resp = ((NewsListNewsBySceneRestResponse) response).getResponse();
        renderUrl = resp.getRenderUrl();
        // needUseUrl is true only for a flag of exactly 1; null or any other value gives false.
        needUseUrl = (resp.getNeedUseUrl() != null && resp.getNeedUseUrl() == 1) ? true : false;

        List<BriefNewsDTO> list = resp.getNewsList();

        // An empty or null list sets status 4 only when getPreviousCacheCount() is 0; otherwise
        // onLoadFinished decides the status.
        if (((ListNewsBySceneRequest) request).getPreviousCacheCount() == 0) {
            if (null == list || list.size() == 0) {
                updateStatus(4);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Status 3 is set only while nothing is shown, so a failed refresh keeps the items already
        // listed.
        if (adapter == null || adapter.isEmpty()) {
            updateStatus(3);
        }

        ELog.logToFile(NewsFlashView.class.getSimpleName(), (request.getApi() + " error:" + error + "\nerrDesc:" +  errorDescription ), null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // QUIT gets the same empty-list status handling as an error; other states are ignored.
            case QUIT:
                if (adapter == null || adapter.isEmpty()) {
                    updateStatus(3);
                }
                ELog.logToFile(NewsFlashView.class.getSimpleName(), (request.getApi() + " request quit!!!"), null);
                break;
        }
    }

    @Override
    public void updateData() {
        super.updateData();

        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        // The command asks for the first page, using the pageSize from bindView, 10 or 11.
        cmd.setPageAnchor(null);
        cmd.setPageSize(pageSize);
        cmd.setCategoryId(categoryId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setWidget(itemGroup.getWidget());

        // The running request is cancelled before a new one takes its place, so only the latest
        // request calls back.
        cancelUpdateData();
        request = new ListNewsBySceneRequest(activity4, cmd);
        request.setTag(tag);
        request.setRestCallback(this);
        requestHandler.call(request.call());

    }

    /**
     * Builds a command from the same category, pageSize, scene, group and widget as updateData,
     * without a page anchor, just to read getApiKey(). Both the loader's where clause and the
     * count in onLoadFinished use it.
     */
    private String applyGroupStyle() {
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageSize(pageSize);
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setWidget(itemGroup.getWidget());
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(activity4, cmd);
        return request.getApiKey();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (null != adapter) {
            if (null != data && data.getCount() > 0) {
                updateStatus(2);

                // The row count comes from NewsCache for this api key and tag, not from the
                // cursor, which LIMIT caps at newsSize. For example, with newsSize 5, a count of 7
                // shows the link and a count of 5 hides it.
                int count = NewsCache.getNewsCountByApiKey(activity4, applyGroupStyle(), tag);

                if(count > newsSize){
                    moreView.setVisibility(View.VISIBLE);
                }else {
                    moreView.setVisibility(View.GONE);
                }
            } else {
                // A null or empty cursor sets status 4 and leaves the more link as it was.
                updateStatus(4);
            }
            adapter.changeCursor(data);
        }
    }
}
