/*
 * Wraps a ListAesUserKeyByUserCommand for /aclink/listAesUserKey, expecting a
 * ListAesUserKeyRestResponse. It also carries an int tag that the caller can set and read back.
 */
package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListAesUserKeyRequest extends RestRequestBase {

    /**
     * REQUEST_DEFAULT (0) and REQUEST_SPECIFIED (1) are values for tag, though nothing enforces
     * them. An unset tag reads 0, which equals REQUEST_DEFAULT.
     */
    public static final int REQUEST_DEFAULT = 0;
    public static final int REQUEST_SPECIFIED = 1;
    public static final Companion Companion = new Companion();

    private int tag;

    public ListAesUserKeyRequest(Context context, ListAesUserKeyByUserCommand cmd) {
        super(context, cmd);
        setOriginApi("/aclink/listAesUserKey");
        setResponseClazz(ListAesUserKeyRestResponse.class);
    }

    public final int getTag() {
        return tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
