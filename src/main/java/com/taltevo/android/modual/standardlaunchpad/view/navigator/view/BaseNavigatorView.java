/*
 * Base for launchpad navigator widgets: it turns the item group's instance config into a Navigator
 * and a column count, keeps the app list passed to bindData(apps, categories), and merges cached
 * module badges into it before calling the subclass's bindData(). The ChangeNotifier registered in
 * the constructor calls onContentDirty when the message snapshot or badge counter cache changes,
 * and that reruns refreshBadges. onDestory must be called to unregister it. Subclasses render the
 * list and report emptiness and style changes.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.UserBadgeCounterCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.rest.launchpadbase.GetUserBadgeCounterRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.BadgeCounterCommand;
import com.taltevo.message.rest.messaging.BadgeCounterResponse;
import com.taltevo.message.rest.messaging.ModuleBadge;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseNavigatorView implements ChangeNotifier.ContentListener {

    protected Activity activity;
    protected LayoutInflater inflater;

    protected int launchpadType;
    protected ItemGroupDTO itemGroup;
    protected int defaultColumnCount = 4; // 默认值
    protected int columnCount = defaultColumnCount;
    protected Long layoutId;
    protected Navigator navigator;
    protected String instanceConfigJson;
    protected List<LaunchPadApp> apps;
    protected List<LaunchPadCategoryDTO> categories; //类别
    /**
     * Copy of the last list passed to bindData(apps, categories); its JSON is compared with each
     * new list so identical data is not rebound.
     */
    protected List<LaunchPadApp> boundApps = new ArrayList<>();
    protected List<ModuleBadge> badges;
    /**
     * Remembered app with module id -10000, kept across calls so refreshBadges can put it back
     * into apps after a subclass has removed it.
     */
    private LaunchPadApp moreApp;
    protected OnDataListener dataListener;
    private ChangeNotifier changeNotifier;
    @ColorInt
    protected Integer contentBackgroundColor;
    protected Byte pageType;

    public BaseNavigatorView(Activity activity, LayoutInflater inflater, int launchpadType, Long layoutId, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        this.activity = activity;
        this.inflater = inflater;
        this.layoutId = layoutId;
        this.launchpadType = launchpadType;
        this.itemGroup = itemGroup;
        this.dataListener = dataListener;

        // Listens on both cache URIs until onDestory unregisters; changes arrive in
        // onContentDirty.
        this.changeNotifier = new ChangeNotifier(activity, new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT, CacheProvider.CacheUri.USER_BADGE_COUNTER}, this).register();

        try {
            if (this.itemGroup != null && this.itemGroup.getInstanceConfig() != null) {
                // The instance config is serialized and parsed back to get a typed Navigator; any
                // failure here or below is only printed, leaving navigator null or columnCount at
                // its default.
                instanceConfigJson = GsonHelper.toJson(this.itemGroup.getInstanceConfig());
                navigator = GsonHelper.fromJson(instanceConfigJson, Navigator.class);
            }

            if (this.itemGroup != null && this.itemGroup.getColumnCount() != null) {
                this.columnCount = this.itemGroup.getColumnCount();
                // Zero or negative counts fall back to the default, so a configured 0 yields 4
                // columns.
                if (this.columnCount <= 0) {
                    this.columnCount = defaultColumnCount; // 默认值
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isAddEnabled true marks a change-driven refresh that returns early when badges are unchanged
     * and the hotline server has not changed; false always reapplies badges and makes the subclass
     * rebind.
     */
    private void refreshBadges(boolean isAddEnabled) {
        if (null != apps) {
            for (LaunchPadApp app : apps) {
                if (null == app) {
                    continue;
                }
                // The -10000 app is looked up first, but it may already be missing from apps
                // because a subclass took it out; in that case the earlier reference is kept.
                if (null != app.getModuleId() && -10000 == app.getModuleId()) {
                    moreApp = app;
                    break;
                }
            }
        }
        // Badges come from the local cache under the request's API key; with no cached response or
        // DTO, badges are reset instead and the view still rebinds.
        BadgeCounterResponse response = UserBadgeCounterCache.getByApiKey(activity, getBadgeCounterApiKey());
        if (null != response && null != response.getDto()) {
            List<ModuleBadge> references = response.getDto().getBadgeList();
            //if badges are not changed and hotline server is not changed, don't refresh
            if (!isAddEnabled || !GsonHelper.toJson(references).equals(GsonHelper.toJson(badges))
                    || LaunchPadApp.isHotLineServerChange(activity, launchpadType, apps)) {
                badges = references;
                if (null != apps) {
                    // Re-adding the saved -10000 app before wrapping lets the subclass find it
                    // again in apps on its next bindData.
                    if (moreApp != null && !apps.contains(moreApp)) {
                        apps.add(moreApp);
                    }
                    LaunchPadApp.wrap(apps, badges);
                }
            } else {
                return;
            }
        } else {
            LaunchPadApp.resetBadges(apps);
        }
        // Only launchpad type 0 gets the hotline server app wrapped in.
        if (launchpadType == 0) {
            LaunchPadApp.wrapHotLineServerApp(activity, apps);
        }
        bindData();
    }

    public void bindData(List<LaunchPadApp> apps, List<LaunchPadCategoryDTO> categories) {
        if (this.boundApps == null) {
            this.boundApps = new ArrayList<>();
        }
        // Equality is judged by JSON text, so a list with the same contents counts as unchanged
        // and nothing is rebound; a null list always rebinds and clears boundApps.
        String s = GsonHelper.toJson(boundApps);
        String n = GsonHelper.toJson(apps);
        if (apps == null || (apps != null && !s.equals(n))) {
            boundApps.clear();
            if (apps != null) {
                boundApps.addAll(apps);
            }
            this.apps = apps;
            this.categories = categories;
            refreshBadges(false);
        }
    }

    protected abstract void bindData();

    public abstract View getView(LinearLayout holder, ViewGroup parent);

    public abstract boolean isDataEmpty();

    public abstract void updateAppearanceStyle(int style);

    //内容区背景色
    public Integer getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // A message snapshot change matters only when it changes the hotline server state; a badge
        // counter change always refreshes, though refreshBadges still skips identical badges.
        if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            if (LaunchPadApp.isHotLineServerChange(activity, launchpadType, apps)) {
                refreshBadges(true);
            }
        } else if (CacheProvider.CacheUri.USER_BADGE_COUNTER.equals(uri)) {
            refreshBadges(true);
        }
    }

    public void onDestory() {
        changeNotifier.unregister();
        activity = null;
    }

    public void setPageType(Byte pageType) {
        this.pageType = pageType;
    }

    /**
     * Returns null when no user is logged in; otherwise the key reflects namespace, user, first
     * phone number and the launchpad's family, community and organization ids, so each context
     * reads its own cached badge entry.
     */
    private String getBadgeCounterApiKey() {
        if (!LogonHelper.isLoggedIn())
            return null;

        BadgeCounterCommand cmd = new BadgeCounterCommand();
        cmd.setNamespaceId((long) TaltevoApp.getBaseConfig().getNamespace());
        cmd.setUserId(UserInfoCache.getUid());

        UserInfo userInfo = UserInfoCache.getUserInfo();
        if (CollectionUtils.isNotEmpty(userInfo.getPhones())) {
            cmd.setIdentifyToken(userInfo.getPhones().get(0));
        }

        AppContext appContext = ContextHelper.getAppContext(launchpadType);

        cmd.setFamilyId(appContext.getFamilyId());
        cmd.setCommunityId(appContext.getCommunityId());
        cmd.setOrganizationId(appContext.getOrganizationId());

        GetUserBadgeCounterRequest request = new GetUserBadgeCounterRequest(activity, cmd);
        return request.getApiKey();
    }
}
