package com.taltevo.android.message;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.sdk.message.core.IAppInfoProvider;
import com.taltevo.android.tools.StaticUtils;

import android.net.Uri;

/**
 * The app's settings as the message SDK reads them: logging follows the developer switch, the
 * namespace and prefix come from the build's config, the host from the server base in use.
 */
public class AppInfoProvider implements IAppInfoProvider {

    @Override
    public boolean isLogEnable() {
        return ELog.isLoggable();
    }

    @Override
    public int getNamespaceId() {
        return TaltevoApp.getBaseConfig().getNamespace();
    }

    @Override
    public String getServerPrefix() {
        return TaltevoApp.getBaseConfig().getPrefix();
    }

    @Override
    public String getServerHost() {
        String serverBase = StaticUtils.getServerBase();
        if (serverBase == null) {
            return "";
        }
        String host = Uri.parse(serverBase).getHost();
        return host == null ? "" : host;
    }
}
