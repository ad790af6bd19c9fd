/*
 * Shows a list of news items in a launch pad widget. It reads rows from the news cache content
 * provider through a CursorLoader and asks the server for fresh items with a
 * ListNewsBySceneRequest. newView must run before bindView, because bindView attaches its adapter
 * to the listView that newView inflates. bindView reads categoryId and the time style from the
 * instance config, listens for news cache changes, starts the loader and then calls updateData.
 * Each cache change restarts the loader, and onLoadFinished hands the new cursor to the adapter.
 * The renderUrl and needUseUrl from the last server response decide where the more link leads.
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
import com.taltevo.android.vendor.modual.newsfeed.NewsAdapter;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.Widget;
import com.taltevo.rest.news.BriefNewsDTO;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.ui.news.ListNewsBySceneResponse;
import com.taltevo.rest.ui.news.NewsListNewsBySceneRestResponse;
import com.taltevo.rest.widget.TimeWidgetStyle;

import java.util.List;

public class NewsFeed extends LaunchPadBaseView implements ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, RestCallback {
    private LinearLayout container;

    private NewsAdapter adapter;
    private ListView listView;
    private TextView moreView;
    private ChangeNotifier notifier;
    /**
     * The loader is keyed by this instance's hashCode() in the activity-wide LoaderManager, so
     * bindView, onContentDirty and the callbacks all address the same loader.
     */
    private final int loaderId = hashCode();
    private ListNewsBySceneRequest request;
    private Long categoryId;
    private FragmentActivity hostActivity;
    /**
     * The same value is set as the request tag in updateData and filters cache rows in
     * onCreateLoader's where clause.
     */
    private String tag = Widget.NEWS.getCode();
    private TimeWidgetStyle timeWidgetStyle;
    /**
     * renderUrl and needUseUrl are written by onRestComplete and read only by the more link's
     * click handler.
     */
    private String renderUrl;
    private boolean needUseUrl;

    public NewsFeed(FragmentActivity activity, LayoutInflater inflater, Handler mHandler, RequestHandler requestHandler) {
        super(activity, inflater, mHandler, requestHandler);
        hostActivity = activity;
    }

    @Override
    public void bindView() {
        // A new adapter is built on every bind; listView must already exist, so newView has to run
        // first.
        adapter = new NewsAdapter(hostActivity, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is cast to News, and only its newsToken is passed on to the
                // detail screen.
                News news = (News) (listView.getItemAtPosition(position));
                NewsInDetailActivity.actionActivity(hostActivity, news.newsToken);
            }
        });

        // The notifier from an earlier bind is unregistered first, so repeated binds leave one
        // cache listener for this view.
        if (null != notifier) {
            notifier.unregister();
        }
        notifier = new ChangeNotifier(hostActivity, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, this).register();

        com.taltevo.rest.launchpadbase.groupinstanceconfig.News instanceConfig = null;

        // A parse failure is only printed; instanceConfig stays null, categoryId and the time
        // style keep their previous values, and loading continues.
        try {
            instanceConfig = GsonHelper.fromJson(instanceConfigJson, com.taltevo.rest.launchpadbase.groupinstanceconfig.News.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (instanceConfig != null) {
            // A missing category id stays null rather than being converted, so the command and the
            // api key get a null category.
            categoryId = instanceConfig.getCategoryId() != null ? instanceConfig.getCategoryId().longValue() : null;
            timeWidgetStyle = TimeWidgetStyle.fromCode(instanceConfig.getTimeWidgetStyle());
            adapter.setmTimeWidgetStyle(timeWidgetStyle);
        }

        // An existing loader is restarted rather than reused so that its callbacks and query are
        // rebuilt for this instance. It runs after the config is read, because the query's api key
        // uses categoryId.
        Loader loader = hostActivity.getSupportLoaderManager().getLoader(loaderId);
        // initLoader is used the first time; after that restartLoader builds a fresh query that
        // reflects the categoryId just read.
        if (null == loader) {
            hostActivity.getSupportLoaderManager().initLoader(loaderId, null, this);
        } else {
            hostActivity.getSupportLoaderManager().restartLoader(loaderId, null, this);
        }

        updateData();
    }


    @Override
    public void cancelUpdateData() {
        // The callback is cleared before cancel(), so the old request no longer refers to this
        // view; nulling the field makes a second call skip this block.
        if (null != request) {
            request.setRestCallback(null);
            request.cancel();
            request = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public View newView() {
        container = (LinearLayout) inflater.inflate(R.layout.launchpad_layout_newsfeed, null);
        listView = container.findViewById(R.id.list_shots);
        moreView = container.findViewById(R.id.tv_more);
        moreView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // The server URL is used only when the last response set needUseUrl and renderUrl
                // matches Patterns.WEB_URL. Otherwise the route opens with categoryId and the
                // style code, and an empty string is sent when no style is set.
                if(needUseUrl && !TextUtils.isEmpty(renderUrl) && Patterns.WEB_URL.matcher(renderUrl).matches()){
                     UrlHandler.redirect(hostActivity, renderUrl);
                    return;
               }

                Router.open(new Route.Builder(hostActivity).path("zl://park-service/news-feed").withParam("categoryId",categoryId).withParam("timeWidgetStyle",timeWidgetStyle == null ? "" : timeWidgetStyle.getCode()).build());
            }
        });
        // The link stays hidden until onLoadFinished finds rows.
        moreView.setVisibility(View.GONE);
        return container;
    }

    @Override
    public void onContentDirty(Uri content) {
        // No loader restart is started for an activity that is already finishing.
        if (hostActivity.isFinishing())
            return;
        if (content == CacheProvider.CacheUri.CONTENT_NEWS_CACHE) {
            if (hostActivity.isFinishing())
                return;
            hostActivity.getSupportLoaderManager().restartLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The where clause matches rows whose api_key equals the key of a command built like
        // updateData's and whose tag is this widget's tag. The sort string appends LIMIT 10, so at
        // most 10 rows arrive, ordered by top_flag from highest to lowest.
        String where = "api_key = '" + applyGroupStyle() + "' AND tag = '" + tag + "'";
        return new CursorLoader(hostActivity, CacheProvider.CacheUri.CONTENT_NEWS_CACHE, NewsCache.PROJECTION, where, null, "top_flag DESC" + " LIMIT 10");
    }

    @Override
    public void onDestroy() {
        // The cache listener is dropped here, so onContentDirty stops restarting the loader after
        // destroy.
        if(null != notifier){
            notifier.unregister();
        }
        container = null;
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (null != adapter) {
            // The adapter lets go of the cursor the loader is about to invalidate.
            adapter.changeCursor(null);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response is cast to NewsListNewsBySceneRestResponse without a check.
        ListNewsBySceneResponse resp = ((NewsListNewsBySceneRestResponse) response).getResponse();
        renderUrl = resp.getRenderUrl();
        // needUseUrl is true only when the flag equals 1; null or any other value gives false.
        needUseUrl = (resp.getNeedUseUrl() != null && resp.getNeedUseUrl() == 1) ? true : false;

        List<BriefNewsDTO> list = resp.getNewsList();

        // Status 4 is set here only when getPreviousCacheCount() is 0 and the list is null or
        // empty; otherwise the status is left to onLoadFinished.
        if (((ListNewsBySceneRequest) request).getPreviousCacheCount() == 0) {
            if (null == list || list.size() == 0) {
                updateStatus(4);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // Status 3 is set only when no rows are shown, so items already listed stay visible after
        // a failed refresh.
        if (adapter == null || adapter.isEmpty()) {
            updateStatus(3);
        }

        ELog.logToFile(NewsFeed.class.getSimpleName(), (request.getApi() + " error:" + error + "\nerrDesc:" +  errorDescription ), null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case QUIT:
                // QUIT is handled like an error, and every other state is ignored.
                if (adapter == null || adapter.isEmpty()) {
                    updateStatus(3);
                }
                ELog.logToFile(NewsFeed.class.getSimpleName(), (request.getApi() + " request quit!!!"), null);
                break;
        }
    }

    @Override
    public void updateData() {
        super.updateData();

        // The command asks for the first page (null anchor) of 10 items in the current category,
        // scene, group and widget.
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setPageAnchor(null);
        cmd.setPageSize(10);
        cmd.setCategoryId(categoryId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setWidget(itemGroup.getWidget());

        // Any request still running is cancelled before the field is replaced, so only the newest
        // request reports back to this view.
        cancelUpdateData();
        request = new ListNewsBySceneRequest(hostActivity, cmd);
        request.setTag(tag);
        request.setRestCallback(this);
        requestHandler.call(request.call());

    }

    /**
     * Builds a command with the same scene token, category, page size, group and widget as
     * updateData, but no page anchor, only to read getApiKey(). The loader matches cached rows by
     * that key, so categoryId must be set before the loader is created.
     */
    private String applyGroupStyle() {
        ListNewsBySceneCommand cmd = new ListNewsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setCategoryId(categoryId);
        cmd.setPageSize(10);
        cmd.setGroupId(itemGroup.getGroupId());
        cmd.setWidget(itemGroup.getWidget());
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(hostActivity, cmd);
        return request.getApiKey();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (null != adapter) {
            // A non-empty cursor sets status 2 and shows the more link when it holds at most 10
            // rows. A null or empty cursor sets status 4 and leaves the link's visibility
            // unchanged.
            if (null != data && data.getCount() > 0) {
                updateStatus(2);

                if(data.getCount() <= 10){
                    moreView.setVisibility(View.VISIBLE);
                }else {
                    moreView.setVisibility(View.GONE);
                }
            } else {
                updateStatus(4);
            }
            adapter.changeCursor(data);
        }
    }
}
