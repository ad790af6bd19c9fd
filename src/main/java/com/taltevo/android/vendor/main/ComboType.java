/*
 * Maps each combo code to the fragment class that renders it, plus its toolbar settings, icon
 * selector and label resources, preload flag, argument string and index type. fromCode turns a
 * code from outside into a constant ignoring case, and falls back to UNSUPPORT for null or unknown
 * codes. Several constants take their argument string from parseArguments while the enum
 * initialises, and that method reads the combos string from the app's base config. That config
 * must therefore be available before ComboType is first touched, and later config changes do not
 * reach those constants. getParam performs the same argument extraction for a single raw combo
 * entry.
 */
package com.taltevo.android.vendor.main;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.TodoFragment;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.contacts.fragment.NewContactsFragment;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.fragment.ForumIndexFragment;
import com.taltevo.android.group.ClubTabFragment;
import com.taltevo.android.statistics.EventIdentifier;
import com.taltevo.android.vendor.custom.innoplus.LaunchpadForRuiAnFragment;
import com.taltevo.android.vendor.custom.wanzhihui.LaunchPadForWanZhiHuiFragment;
import com.taltevo.android.vendor.main.fragment.AccountFragment;
import com.taltevo.android.vendor.main.fragment.ActivitiesScrollableTabFragment;
import com.taltevo.android.vendor.main.fragment.AssetManagementFragment;
import com.taltevo.android.vendor.main.fragment.InfoFlowFragment;
import com.taltevo.android.vendor.main.fragment.NewsFlashListFragment;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.OpaqueNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.vendor.modual.enterprisesettled.fragment.EnterpriseSettledBaseFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.NewServiceAllianceFragment;
import com.taltevo.rest.launchpadbase.IndexType;

/**
 * 码表
 */

public enum ComboType {
    //兼容老的模块
    @EventIdentifier("")
    UNSUPPORT(0, "todo", TodoFragment.class.getName(), false, true, R.drawable.selector_combo_infoflow, R.string.combo_todo, false, "",
            IndexType.APPLICATION.getCode()),
    //服务广场
    @EventIdentifier("服务广场")
    LAUNCHPAD(1, "launchpad", LucencyNavigatorLaunchpadFragment.class.getName(), true, true,
            R.drawable.selector_combo_launchpad, R.string.combo_launchpad, false, "",
            IndexType.CONTAINER.getCode()),

    //电商
    @EventIdentifier("电商")
    STATION(2, "station", WebViewFragment.class.getName(), false, false, R.drawable.selector_combo_station,
            R.string.combo_station, true, "{'key_cache_key':'key_biz_entry_cache', 'key_is_nested':false, 'key_index':true}",
            IndexType.APPLICATION.getCode()),

    //论坛
    @EventIdentifier("论坛")
    INFOMATION_FLOW(3, "infomation_flow", InfoFlowFragment.class.getName(), false, true, R.drawable.selector_combo_infoflow,
            R.string.combo_infomation_flow, false, "", IndexType.APPLICATION.getCode()),

    //我
    @EventIdentifier("我")
    ACCOUNT(4, "account", AccountFragment.class.getName(), true, false, R.drawable.selector_combo_account,
            R.string.combo_account, false, "", IndexType.ME.getCode()),

    //活动
    @EventIdentifier("活动")
    ACTIVITIES(5, "activities", ActivitiesScrollableTabFragment.class.getName(), false, true, R.drawable.selector_combo_activities,
            R.string.combo_activities, false, parseArguments("activities"), IndexType.APPLICATION.getCode()),

    //官方活动
    @EventIdentifier("官方活动")
    OFFICIAL_ACTIVITIES(6, "official_activities", ActivitiesScrollableTabFragment.class.getName(), false, true,
            R.drawable.selector_combo_official_activities, R.string.combo_official_activities, false, parseArguments("official_activities"),
            IndexType.APPLICATION.getCode()),

    //门禁
    @EventIdentifier("门禁")
    ACCESS_CONTROL(7, "access_control", "com.taltevo.android.vendor.module.accesscontrol.customization.ui.qr.QRFragment", false,
            true, R.drawable.selector_combo_access_control, R.string.combo_access_control, false, "{'view_type':'\"QR_DISPLAY_ZUOLIN\"', 'light_type':0}",
            IndexType.APPLICATION.getCode()),

    //通讯录
    @EventIdentifier("通讯录")
    CONTACTS(8, "contacts", NewContactsFragment.class.getName(), false, true, R.drawable.selector_combo_contacts,
            R.string.combo_contacts, false, "", IndexType.APPLICATION.getCode()),

    //服务联盟
    @EventIdentifier("服务联盟")
    SERVICE_ALLIANCE(9, "service_alliance", NewServiceAllianceFragment.class.getName(), false, true, R.drawable.selector_combo_service_alliance,
            R.string.combo_service_alliance, false, parseArguments("service_alliance"),
            IndexType.APPLICATION.getCode()),

    //俱乐部
    @EventIdentifier("俱乐部")
    CLUB(10, "club", ClubTabFragment.class.getName(), false, true, R.drawable.selector_combo_club,
            R.string.combo_club, false, "", IndexType.APPLICATION.getCode()),

    //关联关系
    @EventIdentifier("社群")
    ASSOCIATION(11, "association", AssociationIndexFragment.class.getName(), false, false, R.drawable.selector_combo_association, R.string.combo_association, false,
            parseArguments("association"), IndexType.CONTAINER.getCode()),

    //资产管理
    @EventIdentifier("服务广场")
    ASSET_MANAGEMENT(12, "asset_management", AssetManagementFragment.class.getName(), false, false, R.drawable.selector_combo_asset_management,
            R.string.combo_asset_management, false, "", IndexType.CONTAINER.getCode()),

    //分类图标布局
    @EventIdentifier("服务广场")
    ICON_CLASSIFY(13, "icon_classify", LucencyNavigatorLaunchpadFragment.class.getName(), false, true, R.drawable.selector_combo_icon_classify,
            R.string.combo_icon_classify, false, parseArguments("icon_classify"), IndexType.CONTAINER.getCode()),

    //园区快讯
    @EventIdentifier("园区快讯")
    NEWSFLASH(14, "newsflash", NewsFlashListFragment.class.getName(), false, true, R.drawable.selector_combo_newsflash,
            R.string.combo_newsflash, false, parseArguments("newsflash"), IndexType.APPLICATION.getCode()),

    //园区入驻
    @EventIdentifier("园区入驻")
    ENTERPRISE_SETTLED(15, "enterprise_settled", EnterpriseSettledBaseFragment.class.getName(), false, true, R.drawable.selector_combo_enterprise_settled,
            R.string.combo_enterprise_settled, false, parseArguments("enterprise_settled"), IndexType.APPLICATION.getCode()),

    //论坛
    @EventIdentifier("论坛")
    FORUM(16, "forum", ForumIndexFragment.class.getName(), false, false, R.drawable.selector_combo_infoflow,
            R.string.combo_infomation_flow, false, "", IndexType.APPLICATION.getCode()),

    //不透明导航条启动页
    @EventIdentifier("服务广场")
    OPAQUE_NAV_LAUNCHPAD(17, "opaque_nav_launchpad", OpaqueNavigatorLaunchpadFragment.class.getName(), false, false,
            R.drawable.selector_combo_launchpad, R.string.combo_launchpad, true, "", IndexType.CONTAINER.getCode()),

    //定制启动页
    @EventIdentifier("服务广场")
    LAUNCHPAD_FOR_RUIAN(18, "launchpad_for_ruian", LaunchpadForRuiAnFragment.class.getName(), false, false,
            R.drawable.selector_combo_launchpad, R.string.combo_launchpad, true, "", IndexType.CONTAINER.getCode()),

    //定制启动页
    @EventIdentifier("服务广场")
    LAUNCHPAD_FOR_WANZHIHUI(19, "launchpad_for_wanzhihui", LaunchPadForWanZhiHuiFragment.class.getName(), false, false,
            R.drawable.selector_combo_launchpad, R.string.combo_launchpad, true, "", IndexType.CONTAINER.getCode());

    /**
     * Lower-case key that fromCode and parseArguments match against.
     */
    String code;
    /**
     * Fully qualified fragment class name; ACCESS_CONTROL gives it as a literal string rather than
     * a class reference.
     */
    String clazz;
    /**
     * The constructor overwrites the initial values of these fields for every constant.
     */
    boolean showActionBar = true;
    /**
     * 0 means a transparent toolbar and 255 an opaque one; the value comes from the lucency flag.
     */
    int toolbarAlpha = 255;
    int selectorResId = R.drawable.selector_combo_account;
    int displayResId = R.string.combo_account;
    boolean preload = false;
    /**
     * Argument string for the fragment, possibly empty: either a JSON-like literal or a value
     * taken from the combos config.
     */
    String param;
    /**
     * Code taken from IndexType, for example CONTAINER for launchpad-style combos and ME for the
     * account combo.
     */
    int indexType;

    ComboType(int position, String code, String clazz, boolean lucency, boolean showActionBar,
              int selectorResId, int displayResId, boolean preload, String param, int indexType) {
        this.code = code;
        this.clazz = clazz;
        this.showActionBar = showActionBar;
        // lucency is kept only as a toolbar alpha, with true giving 0 and false giving 255, so
        // LAUNCHPAD starts transparent and ACCOUNT opaque.
        this.setToolbarTransparent(lucency);
        this.selectorResId = selectorResId;
        this.displayResId = displayResId;
        this.preload = preload;
        this.param = param;
        this.indexType = indexType;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the input
     * ignoring case, so "Launchpad" gives LAUNCHPAD.
     */
    public static synchronized ComboType fromCode(String code) {
        if (code == null) {
            // Null falls back to the placeholder constant, the same as an unknown code.
            return UNSUPPORT;
        }

        for (ComboType comboType : ComboType.values()) {
            if (comboType.getCode().equalsIgnoreCase(code)) {
                return comboType;
            }
        }

        return UNSUPPORT; //兼容老的版本
    }


    /**
     * Splits the configured combos string on '%' and looks for an entry of the form name{...}
     * whose name, the text before its first '{', equals parameter ignoring case. For the first
     * match it returns the text between the entry's first ':' and its last '}'. If nothing
     * matches, or no entry contains '{', it returns an empty string.
     */
    public static String parseArguments(String parameter) {
        String params = "";
        String combos = TaltevoApp.getBaseConfig().getCombos();
        String[] comboArr = combos.split("%");
        if (comboArr != null && comboArr.length != 0) {
            for (int i = 0; i < comboArr.length; i++) {
                String combo = comboArr[i];

                // Entries without a brace carry no arguments and are skipped.
                if (combo.contains("{")) {
                    ELog.d("ComboType", comboArr[i].substring(0, comboArr[i].indexOf("{")).equalsIgnoreCase(parameter) + "");
                    if (comboArr[i].substring(0, comboArr[i].indexOf("{")).equalsIgnoreCase(parameter)) {
                        ELog.i("ComboType", "combo = " + combo);
                        // For the entry newsflash{arg:{'x':1}}, the first ':' follows arg, so the
                        // result is {'x':1}; the search uses the first ':' in the entry, even when
                        // it lies inside the braces.
                        params = combo.substring(combo.indexOf(":") + 1, combo.lastIndexOf("}"));
                        ELog.i("ComboType", "params = " + params);
                        // The first matching entry wins, and later entries with the same name are
                        // not read.
                        return params;
                    }
                }
            }
        }

        return params;
    }

    public String getClazz() {
        return clazz;
    }

    public String getCode() {
        return code;
    }

    public int getDisplayResId() {
        return displayResId;
    }

    public int getIndexType() {
        return indexType;
    }

    public String getParam() {
        return param;
    }

    public int getSelectorResId() {
        return selectorResId;
    }

    /**
     * Returns either 0 or 255, as set by setToolbarTransparent.
     */
    public int getToolbarAlphas() {
        return toolbarAlpha;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    /**
     * Changes the alpha on the shared enum constant, so every user of that constant sees the new
     * value.
     */
    public void setToolbarTransparent(boolean toolbarTransparent) {
        if (toolbarTransparent) {
            this.toolbarAlpha = 0;
        } else {
            this.toolbarAlpha = 255;
        }
    }

    /**
     * Extracts the argument part from one raw combo entry without checking its name, taking the
     * text after the first ':' up to the last '}'. For example, club{p:q} gives q, and an entry
     * without '{' gives an empty string.
     */
    public static String getParam(String rawCombo) {
        String combo = rawCombo;
        String params = "";
        ELog.i("ComboType", "combo = " + combo);
        if (combo.contains("{")) {
            params = combo.substring(combo.indexOf(":") + 1, combo.lastIndexOf("}"));
            ELog.i("ComboType", "params = " + params);
        }

        return params;
    }
}
