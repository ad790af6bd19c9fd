/*
 * Tells which namespace the app runs under by comparing the namespace in the shared base config
 * with fixed ids, one boolean check per id. Each check reads the config again on every call and
 * compares with ==, and all the listed ids differ, so at most one check is true for any given
 * namespace value.
 */
package com.taltevo.android.app;

public class NamespaceHelper {

    /*operational services 运营版本*/
    public static final int SHANGHAIBAOYE_NAMESPACE = 999901;
    public static final int ZHIHUIRONGJIANG_NAMESPACE = 999911;
    public static final int ZhenZhiHui_NAMESPACE = 999931;
    public static final int STANDARD_NAMESPACE = 2;  //标准版
    public static final int DADONGWU_NAMESPACE = 999905;
    public static final int WANZHIHUI_NAMESPACE = 999953;
    public static final int GANGWANONEPLUS_NAMESPACE = 999922;


    /**
     * True only when the namespace equals 2; any other listed id, or an unlisted one, gives false.
     */
    public static boolean isStandard() {
        return TaltevoApp.getBaseConfig().getNamespace() == STANDARD_NAMESPACE;
    }

    public static boolean isShangHaiBaoYe() {
        return TaltevoApp.getBaseConfig().getNamespace() == SHANGHAIBAOYE_NAMESPACE;
    }

    public static boolean isZhiHuiRongJiang() {
        return TaltevoApp.getBaseConfig().getNamespace() == ZHIHUIRONGJIANG_NAMESPACE;
    }

    public static boolean isZhenZhiHui() {
        return TaltevoApp.getBaseConfig().getNamespace() == ZhenZhiHui_NAMESPACE;
    }

    public static boolean isDaDongWu() {
        return TaltevoApp.getBaseConfig().getNamespace() == DADONGWU_NAMESPACE;
    }

    public static boolean isWanZhiHui() {
        return TaltevoApp.getBaseConfig().getNamespace() == WANZHIHUI_NAMESPACE;
    }

    public static boolean isGangWanOnePlus() {
        return TaltevoApp.getBaseConfig().getNamespace() == GANGWANONEPLUS_NAMESPACE;
    }

}
