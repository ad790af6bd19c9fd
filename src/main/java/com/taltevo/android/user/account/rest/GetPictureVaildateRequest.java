package com.taltevo.android.user.account.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.pictureValidate.GetNewPictureValidateCodeCommand;
import com.taltevo.rest.StringRestResponse;

/**
 * Gets a new picture code for the phone; the answer is the picture's URL.
 */
public class GetPictureVaildateRequest extends RestRequestBase {

    public GetPictureVaildateRequest(Context context, GetNewPictureValidateCodeCommand cmd) {
        super(context, cmd);
        setApi("/pictureValidate/getNewPictureValidateCode");
        setResponseClazz(StringRestResponse.class);
    }
}
