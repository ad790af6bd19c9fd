/*
 * Tests the club detail screen, its floating post button and menu, the door-access notification, a
 * private conversation's notification settings, and the sound setting for new message notices, all
 * under Robolectric. The rig is a plain Screens rule, so tests that need a signed-in user call
 * GroupScreens.signIn themselves. Screen tests prime the rig's server, open the screen, wait for
 * its requests, idle, tap, then check the next started intent or a switch. Notification tests hand
 * a message straight to the message app and read what the notification manager holds.
 */
package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltevo.android.message.conversation.ui.PrivateConversationDetailActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Club detail and conversation screens, opened with their callers' intents, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Rule
    public final Screens rig = new Screens();

    /** A joined club's detail shows the club; its member count row, which a member taps, opens the members. */
    @Test
    public void clubDetailShowsTheClub() throws Exception {
        GroupScreens.signIn();
        // No owningForumId in this response, unlike the post-button tests.
        rig.server.setResponseJson("/group/get", "{\"id\":5,\"name\":\"Chess club\",\"clubType\":0,\"memberCount\":2,\"memberStatus\":1,\"memberRole\":7}");
        rig.server.setResponseJson("/group/listBroadcasts", "{\"count\":0,\"broadcasts\":[]}");
        Activity activity = GroupScreens.openFrom(a -> ClubDetailActivity.actionActivity(a, 5L));
        // Waits for the club request and checks that it asked for club 5.
        RecordedRequest sent = rig.sent("/group/get");
        assertEquals("5", sent.params.get("groupId"));
        GroupScreens.idle();
        assertTrue(GroupScreens.shows(activity, "Chess club"));
        android.view.View root = activity.getWindow().getDecorView();
        // Taps the member-count row through the root, by its view.
        GroupScreens.tap(root, activity.findViewById(com.taltevo.android.R.id.layout_member));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Only the target class is checked; the intent's extras are not.
        assertEquals(MemberActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A club whose one post type is topics: its creator's tap on the floating "New post" button opens the topic editor for the club's forum. */
    @Test
    public void clubPostButtonOpensTheEditor() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/get", "{\"id\":5,\"name\":\"Chess club\",\"clubType\":0,\"memberCount\":2,\"memberStatus\":1,\"memberRole\":4,\"owningForumId\":9}");
        rig.server.setResponseJson("/group/listBroadcasts", "{\"count\":0,\"broadcasts\":[]}");
        // A single service type, so the floating control is one button and not a menu.
        rig.server.setResponseJson("/forum/listForumServiceTypes", "{\"dtos\":[{\"serviceType\":\"topic\"}]}");
        Activity activity = GroupScreens.openFrom(a -> ClubDetailActivity.actionActivity(a, 5L));
        // Waits until the service types are asked for, because the button depends on them.
        rig.sent("/forum/listForumServiceTypes");
        android.view.View root = activity.getWindow().getDecorView();
        // Searches the floating menu view for its FloatingActionButton.
        android.view.View postButton = GroupScreens.find(activity.findViewById(com.taltevo.android.R.id.floating_actions_menu),
                com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton.class);
        // With only topics offered, the button carries the new-post description and opens the
        // editor directly.
        assertEquals(activity.getString(com.taltevo.android.R.string.forum_feedback_new_post), postButton.getContentDescription());
        GroupScreens.tap(root, postButton);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(com.taltevo.android.forum.activity.NewTopicActivity.class.getName(), next.getComponent().getClassName());
        // forumId 9 comes from the club's owningForumId.
        assertEquals(9L, next.getLongExtra("forumId", 0));
    }

    /** A club whose forum offers topics and polls: its creator's tap on the floating "+" opens the menu, each of its buttons with its word beside it. */
    @Test
    public void clubPostMenuNamesEachButton() throws Exception {
        GroupScreens.signIn();
        rig.server.setResponseJson("/group/get", "{\"id\":5,\"name\":\"Chess club\",\"clubType\":0,\"memberCount\":2,\"memberStatus\":1,\"memberRole\":4,\"owningForumId\":9}");
        rig.server.setResponseJson("/group/listBroadcasts", "{\"count\":0,\"broadcasts\":[]}");
        // Two service types, so the "+" opens a menu of buttons.
        rig.server.setResponseJson("/forum/listForumServiceTypes", "{\"dtos\":[{\"serviceType\":\"topic\"},{\"serviceType\":\"poll\"}]}");
        Activity activity = GroupScreens.openFrom(a -> ClubDetailActivity.actionActivity(a, 5L));
        rig.sent("/forum/listForumServiceTypes");
        GroupScreens.idle();
        android.view.View root = activity.getWindow().getDecorView();
        android.view.ViewGroup menu = activity.findViewById(com.taltevo.android.R.id.floating_actions_menu);
        // Before the tap, the menu shows no texts: the labels stay hidden until it opens.
        assertTrue(GroupScreens.shownTexts(root, menu).isEmpty());
        // the "+" lies below the menu's buttons
        GroupScreens.tap(root, menu.getChildAt(menu.getChildCount() - 1));
        // List equality checks both labels and their order.
        assertEquals(java.util.Arrays.asList("Topic", "Poll"), GroupScreens.shownTexts(root, menu));
    }

    /** A door-access message (app 33) arriving in the background raises a notification; tapping it opens the door access screen, told it came from a message. */
    @Test
    public void doorAccessNotificationOpensTheDoorScreen() throws Exception {
        GroupScreens.signIn();
        // The meta-object value is itself a JSON string nested inside meta, hence the doubly
        // escaped quotes.
        com.taltevo.message.rest.messaging.MessageDTO message = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"appId\":1,\"metaAppId\":33,\"bodyType\":\"TEXT\",\"body\":\"Door opened\",\"senderUid\":42,\"meta\":{\"meta-object\":\"{\\\"doorType\\\":1}\"}}",
                com.taltevo.message.rest.messaging.MessageDTO.class);
        // Sent on the channel of user 5, the signed-in user.
        message.setChannels(java.util.Collections.singletonList(new com.taltevo.message.rest.messaging.MessageChannel("user", "5")));
        message.setCreateTime(System.currentTimeMillis());
        // Handed straight to the message app, as the message client would pass on a real-time
        // message.
        com.taltevo.android.app.TaltevoApp.getUserMessageApp().onHandleRealTimeMessage(message);

        android.app.NotificationManager notifications = (android.app.NotificationManager) rig.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Sending the first notification's content intent acts as the tap; get(0) expects this
        // message's notification to come first.
        org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        // The started intent is recorded on the application's shadow, because the pending intent
        // starts from the application context.
        android.content.Intent tapped = org.robolectric.Shadows.shadowOf(rig.app).getNextStartedActivity();
        // Resolving through the package manager gives the activity the intent actually lands on,
        // whatever form the intent takes.
        assertEquals(com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity.class.getName(),
                rig.app.getPackageManager().resolveActivity(tapped, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // EXTRA_SOURCE must be 1; the default 0 would mean the extra is missing.
        assertEquals(1, tapped.getIntExtra(com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity.EXTRA_SOURCE, 0));
    }

    /** A muted chat (muteFlag 1, as the code stores and sends it) shows do-not-disturb on; the user's tap turns the switch off. */
    @Test
    public void privateConversationDetailAsksForTheNotificationSetting() throws Exception {
        rig.server.setResponseJson("/user/getUserNotificationSetting", "{\"muteFlag\":1,\"blackFlag\":0}");
        // Conversation key "user-42" with target id 42; the test below expects the requested
        // target id and type to come from these.
        Activity activity = GroupScreens.openFrom(a -> PrivateConversationDetailActivity.actionActivity(a, "user-42", 42L, false, true));
        RecordedRequest sent = rig.sent("/user/getUserNotificationSetting");
        assertNotNull(sent);
        assertEquals("42", sent.params.get("targetId"));
        assertEquals("user", sent.params.get("targetType"));
        GroupScreens.idle();
        android.view.View root = activity.getWindow().getDecorView();
        androidx.appcompat.widget.SwitchCompat mute = activity.findViewById(com.taltevo.android.R.id.switch_no_disturb);
        assertTrue(GroupScreens.shows(activity, activity.getString(com.taltevo.android.R.string.conversation_no_disturb)));
        assertTrue(mute.isChecked());
        assertFalse(((androidx.appcompat.widget.SwitchCompat) activity.findViewById(com.taltevo.android.R.id.switch_blacklist)).isChecked());
        // The mute flag is stored locally as "1" under the conversation key and the path for user
        // 42's mute, so the fetched setting reached the local store.
        assertEquals("1", com.taltevo.android.app.TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue("user-42", "user/message/mute/42"));
        GroupScreens.tap(root, mute);
        // The tap must turn the switch off in place.
        assertFalse(mute.isChecked());
    }

    /** The blacklist question closed with Back turns the switch off again; a later do-not-disturb tap sends no blacklisting. */
    @Test
    public void blacklistQuestionClosedWithBackBlacklistsNobody() throws Exception {
        rig.server.setResponseJson("/user/getUserNotificationSetting", "{\"muteFlag\":0,\"blackFlag\":0}");
        Activity activity = GroupScreens.openFrom(a -> PrivateConversationDetailActivity.actionActivity(a, "user-42", 42L, false, true));
        rig.sent("/user/getUserNotificationSetting");
        android.view.View root = activity.getWindow().getDecorView();
        // Tapping the blacklist switch raises a question dialog, which Back then dismisses without
        // an answer.
        GroupScreens.tap(root, activity.findViewById(com.taltevo.android.R.id.switch_blacklist));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        // The do-not-disturb tap sends an update; its blackFlag "0" shows that the dismissed
        // question left blacklisting off.
        GroupScreens.tap(root, activity.findViewById(com.taltevo.android.R.id.switch_no_disturb));
        assertEquals("0", rig.sent("/user/updateUserNotificationSetting").params.get("blackFlag"));
    }

    /** Me → Settings → New message notices, Sound turned off: the notification of a message that then arrives plays no sound (on Android 8+ its channel's). */
    @Test
    public void soundOffLeavesANewMessagesNotificationSilent() throws Exception {
        Activity host = GroupScreens.caller();
        com.taltevo.android.vendor.main.fragment.SettingsFragment.actionActivity(host, "Settings");
        // next opens the activity that the host's call just started.
        Activity settings = GroupScreens.next(host);
        GroupScreens.idle();
        // Opens the new-message notice settings from the settings screen.
        GroupScreens.tap(settings, com.taltevo.android.R.id.layout_notice_settings);
        Activity notice = GroupScreens.next(settings);
        GroupScreens.idle();
        androidx.appcompat.widget.SwitchCompat voice = notice.findViewById(com.taltevo.android.R.id.switch_voice);
        // The starting state of the switch is not fixed here, so the row is tapped only if the
        // switch is on, leaving it off either way.
        if (voice.isChecked()) {
            GroupScreens.tap(notice, com.taltevo.android.R.id.layout_voice);
        }
        assertFalse(voice.isChecked());

        // The notice arrives only after sound is off, so its notification must be built with that
        // setting.
        GroupScreens.noticeArrives(42L, "Water", "No water on Friday");

        android.app.NotificationManager notifications = (android.app.NotificationManager) rig.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().get(0);
        // Three checks together cover notifications with a channel and those without: the channel
        // has no sound, the defaults lack the sound bit, and no sound URI is set.
        assertNull(notifications.getNotificationChannel(shown.getChannelId()).getSound());
        // A masked value of 0 means the DEFAULT_SOUND bit is clear; defaults holding DEFAULT_ALL
        // would give a nonzero value.
        assertEquals(0, shown.defaults & android.app.Notification.DEFAULT_SOUND);
        assertNull(shown.sound);
    }
}
