package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), native and not served: there is no engine to start. */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
