/*
 * Base handler for the news feed that builds the four news REST requests, tags each with an ID
 * constant, registers itself as their callback and dispatches them through call. Completion, error
 * and state callbacks are forwarded to onComplete, onError, progressShow and progressHide, which a
 * subclass supplies. The ID lets onComplete tell which request finished. A subclass may also
 * override onRestStateChanged, as the news list activity does, and then progressShow and
 * progressHide are no longer reached through this path.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;

import com.taltevo.android.vendor.modual.newsfeed.rest.GetNewsContentRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.GetNewsDetailInfoRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.LikeNewsRequest;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsBySceneRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.news.GetNewsContentCommand;
import com.taltevo.rest.news.GetNewsDetailInfoCommand;
import com.taltevo.rest.ui.news.ListNewsBySceneCommand;
import com.taltevo.rest.ui.news.SetNewsLikeFlagBySceneCommand;

public abstract class NewsHandler extends RequestHandler implements RestCallback {

    /**
     * Request IDs, read back through request.getId() in the completion and error callbacks.
     */
    public static final int REST_GET_CONTENT = 3;
    public static final int REST_GET_DETAIL = 4;
    public static final int REST_LIKE = 5;
    public static final int REST_LIST_NEWS = 6;

    public NewsHandler(Activity activity) {
        super(activity);
    }

    public void getContent(GetNewsContentCommand cmd) {
        RestRequestBase request = new GetNewsContentRequest(activity, cmd);
        request.setId(REST_GET_CONTENT);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getDetail(GetNewsDetailInfoCommand cmd) {
        RestRequestBase request = new GetNewsDetailInfoRequest(activity, cmd);
        request.setId(REST_GET_DETAIL);
        request.setRestCallback(this);
        call(request.call());
    }

    public void like(SetNewsLikeFlagBySceneCommand cmd) {
        RestRequestBase request = new LikeNewsRequest(activity, cmd);
        request.setId(REST_LIKE);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * The tag is the same one the news list activity uses to filter its cached rows.
     */
    public void listNews(ListNewsBySceneCommand cmd, String tag) {
        ListNewsBySceneRequest request = new ListNewsBySceneRequest(activity, cmd);
        request.setId(REST_LIST_NEWS);
        request.setRestCallback(this);
        request.setTag(tag);
        call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String responseMessage) {
        return onError(request, errorCode, responseMessage);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // States other than RUNNING, QUIT and DONE change nothing.
        switch (state) {
            case RUNNING:
                progressShow();
                break;
            case QUIT:
            case DONE:
                progressHide();
                break;
        }
    }
}
