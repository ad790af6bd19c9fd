/*
 * Wraps a single watermark string, given at construction and replaceable through setWaterMark.
 */
package com.taltevo.android.oa.contacts.bean;

public class OAWaterMarkText {
    private String waterMark;


    public OAWaterMarkText(String waterMark) {
        this.waterMark = waterMark;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }
}
