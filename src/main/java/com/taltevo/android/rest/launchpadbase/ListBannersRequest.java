/*
 * Fetches banners with a GET to /launchpadbase/listBanners and mirrors them into local caches
 * keyed by this request's API key on a background task. A non-empty banner list replaces the
 * cached banners and also stores a more-action holding the response's more-router. An empty or
 * null list deletes the cached banners and leaves the stored more-action as it was. A missing
 * response, a response of another class, or a null body changes nothing.
 */
package com.taltevo.android.rest.launchpadbase;

import android.annotation.SuppressLint;
import android.content.Context;

import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.StandardBannerCache;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.launchpadbase.ListBannersCommand;
import com.taltevo.rest.launchpadbase.ListBannersRestResponse;

import java.util.List;

/**
 * 查询banner。
 * ListBannersRequest
 */
public class ListBannersRequest extends RestRequestBase {

    public ListBannersRequest(Context context, ListBannersCommand cmd) {
        super(context, cmd);
        setApi("/launchpadbase/listBanners");
        // Method code 0 is set after the endpoint; the inline note marks it as GET.
        setMethod(0);//get方式
        setResponseClazz(ListBannersRestResponse.class);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onBackgroundResult() {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                if (getRestResponse() != null) {
                    // The instanceof check guards the cast, so a response of any other class is
                    // ignored.
                    if (getRestResponse() instanceof ListBannersRestResponse) {
                        ListBannersRestResponse restResponse = (ListBannersRestResponse) getRestResponse();

                        if (restResponse.getResponse() != null){
                            List<BannerDTO> bannerDTOList = restResponse.getResponse().getDtos();

                            // At least one banner is required to overwrite the cache; a size of 0
                            // falls to the delete branch.
                            if (bannerDTOList != null && bannerDTOList.size() > 0){
                                StandardBannerCache.update(getContext(), getApiKey(),bannerDTOList);

                                // The more-action is written only together with banners and
                                // carries just the router.
                                LaunchPadMoreAction moreAction = new LaunchPadMoreAction();
                                moreAction.setRouter(restResponse.getResponse().getMoreRouter());
                                LaunchPadMoreActionCache.update(getContext(), getApiKey(),moreAction);
                            }else{
                                // A null or empty list clears the stored banners for this key
                                // instead of keeping the previous ones.
                                StandardBannerCache.delete(getContext(),getApiKey());
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

}
