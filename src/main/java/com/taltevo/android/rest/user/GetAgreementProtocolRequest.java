/*
 * Fetches the service and privacy protocol URLs and picks one of them by a type code. The
 * constructor records the code. When the response arrives, the whole response is kept and the
 * matching URL is stored, so callers can read either one afterwards. The static getProtocolUrl
 * makes the same pick for a response held elsewhere, and the nested enum turns a code into its
 * type.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.GetProtocolUrlsRestResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;

public class GetAgreementProtocolRequest extends RestRequestBase {

    /**
     * A code such as "service" or "privacy"; a null or unknown code falls back to the service
     * protocol.
     */
    private String typeCode;
    private String url;
    private GetProtocolUrlResponse protocolUrlResponse;

    //获取协议
    public GetAgreementProtocolRequest(Context context, ServiceAgreementCommand queryCommandBean, String typeCode){
        super(context, queryCommandBean);
        this.typeCode = typeCode;

        setApi("/serviceAgreement/getProtocolUrls");
        setResponseClazz(GetProtocolUrlsRestResponse.class);
    }

    /**
     * Returns null when resp is null; otherwise it returns the privacy URL only for the code
     * "privacy" and the service URL for any other code.
     */
    public static String getProtocolUrl(GetProtocolUrlResponse resp ,String typeCode){
        if(resp != null){
            TYPE type = TYPE.formCode(typeCode);
            switch (type){
                case SERVICE_PROTOCOL:
                    return resp.getServiceProtocolUrl();
                case PRIVACY_PROTOCOL:
                    return resp.getPrivacyProtocolUrl();
            }
        }
        return null;
    }

    public GetProtocolUrlResponse getProtocolUrlResponse() {
        return protocolUrlResponse;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        GetProtocolUrlsRestResponse restResponse = (GetProtocolUrlsRestResponse) getRestResponse();
        protocolUrlResponse = restResponse.getResponse();
        // With no response body, url stays null.
        if(protocolUrlResponse != null){
            TYPE type = TYPE.formCode(typeCode);
            switch (type){
                case SERVICE_PROTOCOL:
                    url = protocolUrlResponse.getServiceProtocolUrl();
                    break;
                case PRIVACY_PROTOCOL:
                    url = protocolUrlResponse.getPrivacyProtocolUrl();
                    break;
            }
        }
    }

    enum TYPE{
        SERVICE_PROTOCOL("service"),
        PRIVACY_PROTOCOL("privacy");

        String type;
        TYPE(String type){
            this.type = type;
        }

        /**
         * Example: "privacy" gives PRIVACY_PROTOCOL, while null or "other" gives SERVICE_PROTOCOL,
         * so the switch statements that use this never receive null.
         */
        public static TYPE formCode(String typeCode){
            if(typeCode == null){
                return SERVICE_PROTOCOL;
            }
            TYPE[] types = TYPE.values();
            for(TYPE type : types){
                if(typeCode.equals(type.getType())){
                    return type;
                }
            }
            return SERVICE_PROTOCOL;
        }

        public String getType() {
            return type;
        }
    }
}
