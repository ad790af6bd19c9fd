/*
 * A RestResponseBase envelope whose payload is a ListNewsBySceneResponse, returned as-is by
 * getResponse.
 */
package com.taltevo.rest.ui.news;

import com.taltevo.rest.RestResponseBase;

public class NewsListNewsBySceneRestResponse extends RestResponseBase {
    private ListNewsBySceneResponse response;

    public ListNewsBySceneResponse getResponse() {
        return response;
    }
}
