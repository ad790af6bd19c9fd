/*
 * Read-only result of a logon: a login token, a user id, a content server, access points and
 * cookies. cookies and accessPoints are lists of Object, so their entries are not typed as
 * LogonCookie, and callers must cast or convert them.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class LogonCommandResponse {
    private List<Object> accessPoints;
    private String contentServer;
    private List<Object> cookies;
    private String loginToken;
    private Long uid;

    public List<Object> getAccessPoints() {
        return accessPoints;
    }

    public String getContentServer() {
        return contentServer;
    }

    public List<Object> getCookies() {
        return cookies;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public Long getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
