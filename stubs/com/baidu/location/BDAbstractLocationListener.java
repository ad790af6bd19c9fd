package com.baidu.location;

/** Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), native and not served. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
