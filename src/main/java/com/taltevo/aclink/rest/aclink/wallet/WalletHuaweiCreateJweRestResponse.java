package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.rest.RestResponseBase;

public class WalletHuaweiCreateJweRestResponse extends RestResponseBase {
}
