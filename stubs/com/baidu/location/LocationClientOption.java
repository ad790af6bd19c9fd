package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location), native and not
 * served: the options of a LocationClient, of which only the coordinate type is kept.
 */
public class LocationClientOption {

    private String coorType = "gcj02";

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
