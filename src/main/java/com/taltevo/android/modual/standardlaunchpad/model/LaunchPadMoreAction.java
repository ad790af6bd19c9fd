package com.taltevo.android.modual.standardlaunchpad.model;

/**
 * The "more" action of a launchpad card group (banner, bulletin, OP push card): which app or
 * router opens when the user taps "more". Cached as JSON by LaunchPadMoreActionCache.
 */
public class LaunchPadMoreAction {
    private Long appId;
    private Byte clientHandlerType;
    private Long moduleId;
    private String router;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Byte getClientHandlerType() {
        return clientHandlerType;
    }

    public void setClientHandlerType(Byte clientHandlerType) {
        this.clientHandlerType = clientHandlerType;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
