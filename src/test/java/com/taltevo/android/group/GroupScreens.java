package com.taltevo.android.group;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.testsupport.Screens;

/** The shared screen steps (testsupport.Screens), and the part's own: the signed-in user, a notice arriving. As a rule, it also signs in. */
final class GroupScreens extends Screens {

    @Override
    protected void before() throws java.io.IOException {
        super.before();
        signIn();
    }

    /** The signed-in user 5 (Ann), with the message session set to the user as at a logon. */
    static void signIn() {
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
        // as LogonHelper.logonSuccess does: the message session is the user's
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(5L);
    }

    /** A notice from the sender to the signed-in user 5 reaches the message app, as the message client hands it on. */
    static void noticeArrives(long senderUid, String subject, String body, String... meta) {
        noticeArrives("user", 5L, senderUid, subject, body, meta);
    }

    /** A notice from the sender to the channel (user 5, or a group), with further meta as key and value pairs, reaches the message app. */
    static void noticeArrives(String channelType, long channelToken, long senderUid, String subject, String body, String... meta) {
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(5L);
        com.taltevo.message.rest.messaging.MessageDTO message = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"appId\":1,\"metaAppId\":1,\"bodyType\":\"TEXT\",\"meta\":{}}", com.taltevo.message.rest.messaging.MessageDTO.class);
        message.setChannels(java.util.Collections.singletonList(
                new com.taltevo.message.rest.messaging.MessageChannel(channelType, String.valueOf(channelToken))));
        message.setSenderUid(senderUid);
        message.setBody(body);
        message.getMeta().put("message-subject", subject);
        for (int i = 0; i + 1 < meta.length; i += 2) {
            message.getMeta().put(meta[i], meta[i + 1]);
        }
        message.setCreateTime(System.currentTimeMillis());
        TaltevoApp.getUserMessageApp().onHandleRealTimeMessage(message);
    }
}
