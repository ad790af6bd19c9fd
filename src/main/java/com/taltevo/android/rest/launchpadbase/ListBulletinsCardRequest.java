/*
 * Fetches bulletin cards for a scene from /launchpadbase/listBulletinsCards and caches them under
 * this request's API key on a background task. When the reply has a body, a more-action is stored,
 * built from the body's app id, handler type, module id and router. The cards replace the cached
 * bulletins only when the list is non-empty, so an empty list leaves earlier cards in place. A
 * reply without a body changes no cache.
 */
package com.taltevo.android.rest.launchpadbase;

import android.content.Context;

import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.StandardBulletinCache;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.launchpadbase.BulletinsCard;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsCommand;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsResponse;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsRestResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 根据场景查询运营数据
 * ListBulletinsCardRequest
 */
public class ListBulletinsCardRequest extends RestRequestBase {

    public ListBulletinsCardRequest(Context context, ListBulletinsCardsCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/listBulletinsCards");
        setResponseClazz(ListBulletinsCardsRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs before the cache task is queued.
        super.onBackgroundResult();
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                // The rest response is cast and read without a null check, so a parsed reply is
                // expected.
                ListBulletinsCardsRestResponse restResponse = (ListBulletinsCardsRestResponse) getRestResponse();
                ListBulletinsCardsResponse response = restResponse.getResponse();

                if (response != null) {
                    // The more-action is built fresh each time, so fields absent from the body end
                    // up as whatever a new instance holds.
                    LaunchPadMoreAction moreAction = new LaunchPadMoreAction();
                    List<BulletinsCard> list = response.getCards();

                    if (response != null){
                        // All four navigation values are copied from the body onto the
                        // more-action.
                        moreAction.setAppId(response.getAppId());
                        moreAction.setClientHandlerType(response.getClientHandlerType());
                        moreAction.setModuleId(response.getModuleId());
                        moreAction.setRouter(response.getRouter());
                    }

                    // The more-action is stored even when the card list is empty.
                    LaunchPadMoreActionCache.update(getContext(), getApiKey(), moreAction);

                    // isNotEmpty is false for both null and an empty list, and either case keeps
                    // the bulletins already cached.
                    if (CollectionUtils.isNotEmpty(list)) {
                        StandardBulletinCache.update(getContext(),getApiKey(),list);
                    }
                }

                return null;
            }
        });
    }
}
