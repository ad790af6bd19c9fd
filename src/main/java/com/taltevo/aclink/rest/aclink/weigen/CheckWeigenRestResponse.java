package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.rest.RestResponseBase;

public class CheckWeigenRestResponse extends RestResponseBase {
}
