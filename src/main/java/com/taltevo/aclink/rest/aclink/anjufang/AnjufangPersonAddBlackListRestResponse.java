package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.rest.RestResponseBase;

public class AnjufangPersonAddBlackListRestResponse extends RestResponseBase {
}
