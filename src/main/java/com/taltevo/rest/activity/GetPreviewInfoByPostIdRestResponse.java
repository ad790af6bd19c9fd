package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class GetPreviewInfoByPostIdRestResponse extends RestResponseBase {
}
