/*
 * Fills the router's mapping list by calling map() on each of three mapping objects, in a fixed
 * order. Router calls init lazily on its first lookup while no mapping exists.
 */
package com.taltevo.android.router;

public class RouterInit {

    /**
     * 注册路由表
     */
    private static void registerMapping(IRouterMapping object) {
        // A null mapping object is ignored.
        if (object != null) {
            object.map();
        }
    }

    public static void init() {
        registerMapping(new RouterMapping_plugin_wifi());
        registerMapping(new RouterMapping());
        registerMapping(new RouterMapping_base());
    }
}
