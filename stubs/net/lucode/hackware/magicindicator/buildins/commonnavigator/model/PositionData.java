package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator), which no registry serves. */
public class PositionData {
    /** The title view's bounds. */
    public int mLeft;
    public int mRight;
    /** Its text's bounds. */
    public int mContentLeft;
    public int mContentRight;
}
