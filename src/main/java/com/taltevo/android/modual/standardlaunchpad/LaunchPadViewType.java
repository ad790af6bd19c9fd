/*
 * Maps the widget codes of the launch-pad REST model to the view classes that render them, with
 * one constant per widget type. fromCode scans the constants in declaration order and returns the
 * class of the first whose code equals the input. A code that matches no constant falls back to
 * the UnSupport view, while a null code returns null.
 */
package com.taltevo.android.modual.standardlaunchpad;

import com.taltevo.android.modual.standardlaunchpad.view.ApplyGalleryView;
import com.taltevo.android.modual.standardlaunchpad.view.Bulletin;
import com.taltevo.android.modual.standardlaunchpad.view.CardView;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.NavigatorTempView;
import com.taltevo.android.modual.standardlaunchpad.view.NewsFeed;
import com.taltevo.android.modual.standardlaunchpad.view.NewsFlashView;
import com.taltevo.android.modual.standardlaunchpad.view.UnSupport;
import com.taltevo.android.modual.standardlaunchpad.view.VankeSmartCardView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.Banner;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.CardExtensionView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.Navigator;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.OPPushView;
import com.taltevo.rest.launchpad.Widget;

public enum LaunchPadViewType {

    //占位
    NONE("", null),

    // 未知
    UNSUPPORT("UnSupport", UnSupport.class),
    /**
     *  banner
     */
    BANNER(Widget.BANNERS.getCode(), Banner.class),

    /**
     * 快捷入口
     */
    NAVIGATOR(Widget.NAVIGATOR.getCode(), Navigator.class),

    /**
     * 卡包
     */
    CARD(Widget.CARD.getCode(), CardView.class),

    /**
     * 新公告
     */
    BULLETIN(Widget.BULLETINS.getCode(), Bulletin.class),

    /**
     * 新闻
     */
    NEWSFEED(Widget.NEWS.getCode(), NewsFeed.class),

    /**
     * 要闻速览
     */
    NEWSFLASH(Widget.NEWS_FLASH.getCode(), NewsFlashView.class),

    /**
     * 推送
     */
    OPPUSH(Widget.OPPUSH.getCode(), OPPushView.class),

    /**
     * 待定
     */
    NAVIGATOR_TEMP(Widget.NAVIGATORTEMP.getCode(), NavigatorTempView.class),

    /**
     * 卡片
     */
    CARDEXTENSIONVIEW(Widget.CARDEXTENSION.getCode(), CardExtensionView.class),

    /**
     * 智慧卡
     */
    VANKESMARTCARD(Widget.VANKESMARTCARD.getCode(), VankeSmartCardView.class),

    /**
     * 应用图集
     */
    APPLYGALLERY(Widget.APPLYGALLERY.getCode(), ApplyGalleryView.class),
    ;



    /**
     * Compared with equals in fromCode; NONE uses an empty string here.
     */
    private String code;
    /**
     * Null only for NONE, so fromCode("") matches NONE and returns null rather than UnSupport.
     */
    private Class<? extends LaunchPadBaseView> clazz;

    LaunchPadViewType(String code, Class<? extends LaunchPadBaseView> clazz){
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * Example: a code equal to Widget.NEWS.getCode() returns NewsFeed.class, and a code matching
     * no constant returns UnSupport.class. If two constants share a code, the earlier declared one
     * wins.
     */
    public static Class<? extends LaunchPadBaseView> fromCode(String code){
        if(code == null){
            return null;
        }
        for(LaunchPadViewType t : values()){
            if(t.getCode().equals(code)){
                return t.getClazz();
            }
        }
        return UNSUPPORT.getClazz();
    }

    /**
     * Counts every constant, including the NONE and UNSUPPORT entries.
     */
    public static int getSize() {
        return values().length;
    }

    public Class<? extends LaunchPadBaseView> getClazz() {
        return clazz;
    }

    public String getCode() {
        return code;
    }
}
