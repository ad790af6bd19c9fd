/*
 * Expanded-mode dark workbench navigator: unlike its parent it shows every app, including the
 * -10000 tile, without collapsing, and a click on that tile opens its router with launchpad
 * context appended instead of toggling the list.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * 深色主题的工作台版块：展开模式
 */
public class DarkWorkBenchExpandNavigatorView extends DarkWorkBenchNavigatorView {

    public DarkWorkBenchExpandNavigatorView(Activity activity, LayoutInflater inflater, int launchpadType, Long layoutId, ItemGroupDTO itemGroup, OnDataListener dataListener) {
        super(activity, inflater, launchpadType, layoutId, itemGroup, dataListener);
    }

    @Override
    public void bindData() {
        // The parent's bindData is replaced entirely, so here the -10000 app is neither removed
        // from apps nor given a spot badge.
        visibleApps.clear();
        if (apps != null) {
            visibleApps.addAll(apps);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(View parent, LaunchPadApp item) {
        if (item != null) {
            Long moduleId = item.getModuleId();
            String router = item.getRouter();
            // For the -10000 tile, routers containing "all" or "more" get layout, launchpad type,
            // widget, app context, item show count, page type and group id as parameters, and
            // "all" also carries the instance config JSON; null values fall back, e.g. no
            // navigator gives itemShowNum "0" and no page type gives "-1".
            if (moduleId != null && moduleId == -10000L) {
                if (router != null) {
                    Map<String, String> map = new HashMap<>();
                    if (router.contains("all") || router.contains("more")) {
                        map.put("layoutId", layoutId == null ? "" : String.valueOf(layoutId));
                        map.put("launchpadType", String.valueOf(launchpadType));
                        map.put("widget", itemGroup == null ? "" : itemGroup.getWidget());
                        map.put("context", GsonHelper.toJson(ContextHelper.getAppContext(launchpadType)));
                        map.put("itemShowNum", String.valueOf(navigator == null || navigator.getItemShowNum() == null ? 0 : navigator.getItemShowNum()));
                        map.put("pageType", String.valueOf(pageType == null ? -1 : pageType));
                        map.put("groupId", String.valueOf(itemGroup == null || itemGroup.getGroupId() == null ? 0 : itemGroup.getGroupId()));

                        if (router.contains("all")) {
                            map.put("instanceConfig", itemGroup == null ? "" : GsonHelper.toJson(itemGroup.getInstanceConfig()));
                        }
                    }
                    router = UrlUtils.appendParameters(router, map);
                }

                // The listener is asked for a remote reload before the tile's router is opened.
                if (dataListener != null) {
                    dataListener.onRequestLoadRemote(1500000L);
                }
            }

            ELog.e(DefaultNavigatorView.class.getSimpleName(), router);
            // Every other app, and the -10000 tile after its router is extended, goes through the
            // module dispatcher with its access control type.
            ModuleDispatchingController.forward(activity, item.getAccessControlType(), router);
        }
    }
}
