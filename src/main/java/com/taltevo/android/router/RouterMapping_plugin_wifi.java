package com.taltevo.android.router;

/**
 * The routes of the wifi plugin module. The plugin is not part of this app's tree, so it adds no
 * routes; RouterInit registers the table all the same.
 */
public class RouterMapping_plugin_wifi extends BaseRouterMapping {

    RouterMapping_plugin_wifi() {
        super();
    }

    @Override
    public void map() {
    }
}
