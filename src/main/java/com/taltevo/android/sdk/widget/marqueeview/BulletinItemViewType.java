/*
 * Maps an integer code to the BulletinItemView class that MarqueeView creates by reflection
 * through a constructor taking one Context. fromCode looks up a type by its code.
 */
package com.taltevo.android.sdk.widget.marqueeview;

/***
 * 1.首页-pages-公告
 * 2.OA-pages-文档预览-公告
 */
public enum BulletinItemViewType {

    BULLETIN_ITEM_VIEW(0, BulletinItemView.class), //首页公告
    OA_BULLETIN_ITEM_VIEW(1, OABulletinItemView.class), //OA 文档公告
    ;
    private int code;
    /**
     * Must have a public constructor taking only a Context, or creating the page view fails.
     */
    private Class<? extends BulletinItemView> clazz;

    BulletinItemViewType(int code, Class<? extends BulletinItemView> clazz) {
        this.code = code;
        this.clazz = clazz;
    }


    /**
     * Linear search over the constants; returns null when no code matches, for example 2.
     */
    public static BulletinItemViewType fromCode(int code) {
        for (BulletinItemViewType type : values()) {
            if (type != null) {
                if (type.getCode() == code) {
                    return type;
                }
            }
        }
        return null;
    }


    public Class<? extends BulletinItemView> getClazz() {
        return clazz;
    }

    public int getCode() {
        return code;
    }
}
