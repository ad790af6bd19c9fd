/*
 * Requests a business signature, with signing turned off for this call itself, and turns the
 * returned fields into a URL query string. The result handler appends each non-null field as
 * name=value& in a fixed order. The name and signature are URL-encoded with UTF-8.
 * getQueryParameters returns the text without the final &.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.GetBizSignatureRestResponse;
import com.taltevo.rest.user.GetSignatureCommandResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetBizSignatureRequest extends RestRequestBase {
    /**
     * Filled by onBackgroundResult; a second result on the same instance would append a second set
     * of pairs after the first.
     */
    private StringBuffer query;
    private String charset;

    public GetBizSignatureRequest(Context context) {
        super(context);
        charset = "UTF-8";
        query = new StringBuffer();
        setApi("/user/getBizSignature");
        setSignature(false);
        setResponseClazz(GetBizSignatureRestResponse.class);
    }

    public String getQueryParameters(){
        String queryParameters = query.toString();
        //去除结尾的&
        queryParameters = queryParameters.endsWith("&") ? queryParameters.replaceAll("&$", "") : queryParameters;
        return queryParameters;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetBizSignatureRestResponse restResponse = (GetBizSignatureRestResponse) getRestResponse();
        if (restResponse.getResponse() != null) {
            GetSignatureCommandResponse response = restResponse.getResponse();
            try {
                if (response.getId() != null) {
                    query.append("id=").append(response.getId()).append("&");
                }
                if (response.getName() != null) {
                    // The name and signature are encoded so that any & or = inside them cannot
                    // split the query; id, appKey, timeStamp and randomNum are appended as they
                    // are.
                    query.append("name=").append(URLEncoder.encode(response.getName(), charset)).append("&");
                }
                if (response.getSignature() != null) {
                    query.append("signature=").append(URLEncoder.encode(response.getSignature(), charset)).append("&");
                }
                if (response.getAppKey() != null) {
                    query.append("appKey=").append(response.getAppKey()).append("&");
                }
                if (response.getTimeStamp() != null) {
                    query.append("timeStamp=").append(response.getTimeStamp()).append("&");
                }
                if (response.getRandomNum() != null) {
                    query.append("randomNum=").append(response.getRandomNum()).append("&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
