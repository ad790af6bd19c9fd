package com.taltevo.android.vendor.modual.remind.request;

import android.content.Context;

import com.taltevo.android.cache.RemindCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.remind.GetRemindCommand;
import com.taltevo.rest.remind.GetRemindDetailRestResponse;
import com.taltevo.rest.remind.RemindDTO;

/**
 * Fetches one remind and writes it into RemindCache. No event is posted, so callers learn of the
 * update only through the cache.
 */
public class GetRemindDetailRequest extends RestRequestBase {
    private Long id;
    private String remindIdentifier;

    public GetRemindDetailRequest(Context context, GetRemindCommand command) {
        super(context, command);
        if (command != null) {
            id = command.getId();
            remindIdentifier = command.getRemindIdentifier();
        }
        setApi("/remind/getRemindDetail");
        setResponseClazz(GetRemindDetailRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // A null response leaves the cache untouched.
        if (null != getRestResponse()) {
            GetRemindDetailRestResponse restResponse = (GetRemindDetailRestResponse) getRestResponse();
            RemindDTO dto = restResponse.getResponse();
            // The cached remind matching id and remindIdentifier is replaced by the server copy
            // where it is kept, or kept under this request's key when none was.
            RemindCache.updateItem(getContext(), getApiKey(), id, remindIdentifier, dto);
        }
    }
}
