/*
 * A plain bean of six flags, each read and written through its own getter and setter. No setter
 * checks or changes another flag. Every flag starts false, so a flag that is never set reads as
 * unsupported or hidden.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

/**
 * Which door-access features the community offers, as cached JSON: they decide the tabs and menus of the access screen.
 */
public class AccessCapability {

    private boolean supportSmart;

    private boolean supportQR;

    private boolean supportFace;

    private boolean supportLongRange;

    /**
     * showMyKey and highlight are kept apart from the four support flags, and nothing here derives
     * one flag from another.
     */
    private boolean showMyKey;

    private boolean highlight;

    public boolean isSupportSmart() {
        return supportSmart;
    }

    public void setSupportSmart(boolean supportSmart) {
        this.supportSmart = supportSmart;
    }

    public boolean isSupportQR() {
        return supportQR;
    }

    public void setSupportQR(boolean supportQR) {
        this.supportQR = supportQR;
    }

    public boolean isSupportFace() {
        return supportFace;
    }

    public void setSupportFace(boolean supportFace) {
        this.supportFace = supportFace;
    }

    public boolean isSupportLongRange() {
        return supportLongRange;
    }

    public void setSupportLongRange(boolean supportLongRange) {
        this.supportLongRange = supportLongRange;
    }

    public boolean isShowMyKey() {
        return showMyKey;
    }

    public void setShowMyKey(boolean showMyKey) {
        this.showMyKey = showMyKey;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
