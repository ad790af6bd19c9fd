/*
 * Fetches operation push cards for a scene from /launchpadbase/listOPPushCards and stores them on
 * a background task under this request's API key. Both caches are written on every run. The card
 * list goes into the push-card cache, and a more-action built from the reply goes into the
 * more-action cache. When the reply or its body is missing, the list is null and the more-action
 * gets none of its fields set here.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.LaunchPadOPPushCache;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpadbase.ListOPPushCardsCommand;
import com.taltevo.rest.launchpadbase.ListOPPushCardsResponse;
import com.taltevo.rest.launchpadbase.ListOPPushCardsRestResponse;
import com.taltevo.rest.launchpadbase.OPPushCard;

import java.util.List;

/**
 * 根据场景查询运营数据
 * ListOPPushCardsRequest
 */
public class ListOPPushCardsRequest extends RestRequestBase {

    public ListOPPushCardsRequest(Context context, ListOPPushCardsCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/listOPPushCards");
        setResponseClazz(ListOPPushCardsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs before the cache task is queued.
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                // Created before the null checks, so a more-action is written even when no body
                // arrives.
                LaunchPadMoreAction moreAction = new LaunchPadMoreAction();
                ListOPPushCardsRestResponse restResponse = (ListOPPushCardsRestResponse) getRestResponse();
                List<OPPushCard> list = null;

                // Unlike the other launch-pad requests, a null reply is tolerated here; both
                // caches are still written.
                if (restResponse != null){
                    ListOPPushCardsResponse response = restResponse.getResponse();

                    if (response != null) {
                        // Cards and the four navigation values come from the same body, so they
                        // are set together or not at all.
                        list = response.getCards();
                        moreAction.setAppId(response.getAppId());
                        moreAction.setClientHandlerType(response.getClientHandlerType());
                        moreAction.setModuleId(response.getModuleId());
                        moreAction.setRouter(response.getRouter());
                    }
                }

                LaunchPadMoreActionCache.update(getContext(), getApiKey(), moreAction);
                // insert receives a null list when there was no response or body.
                LaunchPadOPPushCache.insert(getContext(),getApiKey(),list);
                return null;
            }
        });
    }
}
