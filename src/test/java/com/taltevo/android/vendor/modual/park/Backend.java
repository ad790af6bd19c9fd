package com.taltevo.android.vendor.modual.park;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import java.io.IOException;

/** As a test's rule: the backend stand-in the app is pointed at, with a user's info and current community as the start leaves them. */
final class Backend extends Screens {

    @Override
    protected void before() throws IOException {
        super.before();
        CommunityModel community = new CommunityModel();
        community.setId(1L);
        community.setName("Garden");
        CommunityHelper.setCurrent(community, false);
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
    }
}
