/*
 * Requests apps for a layout and widget under an AppContext, with an instanceConfig String. All
 * four fields can only be set.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ListLaunchPadAppsCommand {
    private AppContext context;
    private String instanceConfig;
    private Long layoutId;
    /**
     * widget is a free String. Widget.getCode values such as "navigator" fit it, but no check ties
     * the two together.
     */
    private String widget;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setInstanceConfig(String instanceConfig) {
        this.instanceConfig = instanceConfig;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
