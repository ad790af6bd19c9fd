package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class SendVerifyCodeRestResponse extends RestResponseBase {
}
