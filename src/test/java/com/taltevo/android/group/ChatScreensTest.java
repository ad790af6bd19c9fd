package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.contacts.activity.DepartmentChooseActivity;
import com.taltevo.android.message.ContactChooseForNewSessionActivity;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.group.DeleteGroupMemberActivity;
import com.taltevo.android.message.group.GroupChatDetailActivity;
import com.taltevo.android.message.group.GroupChatMemberSearchActivity;
import com.taltevo.android.message.group.GroupChatQrCodeActivity;
import com.taltevo.android.message.group.GroupMemberSyncServices;
import com.taltevo.android.message.group.fragment.GroupMembersFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Group chat, conversation and contact-choosing screens, opened as their callers open them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * Two members of a group, with roles 4 and 7, in the shape /group/listMembersInStatus answers;
     * the tests expect both nicknames listed.
     */
    private static final String TWO_MEMBERS = "{\"members\":[{\"memberId\":11,\"memberNickName\":\"Ann\",\"memberRole\":4},"
            + "{\"memberId\":12,\"memberNickName\":\"Bob\",\"memberRole\":7}]}";

    @Rule
    public final GroupScreens rig = new GroupScreens();

    /** The group members' sync job pages the active members into the cache the member screens read. */
    @Test
    public void memberSyncCachesTheGroupsMembers() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        // Schedules the sync job for group 21; syncMembers then finds it pending and runs it.
        GroupMemberSyncServices.startService(RuntimeEnvironment.getApplication(), 21L);
        syncMembers(21L);
        // Only the first request is checked: it must name group 21 and status 1.
        RecordedRequest sent = rig.server.getRequests("/group/listMembersInStatus").get(0);
        assertEquals("21", sent.params.get("groupId"));
        assertEquals("1", sent.params.get("status"));
    }

    /** The group chat's members page (opened from the chat's details) lists the synced members. */
    @Test
    public void groupMembersListsTheSyncedMembers() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        // Opening the members page schedules its own sync job, which syncMembers runs; the second
        // id, 0, is passed as given.
        Activity activity = GroupScreens.openFrom(a -> GroupMembersFragment.actionActivity(a, 21L, 0L));
        syncMembers(21L);
        // The page is a fragment hosted by the opened activity.
        assertNotNull(GroupScreens.fragment(activity, GroupMembersFragment.class));
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    /** The members page opened with the group as JSON (its other starter, no ids passed) lists that group's synced members. */
    @Test
    public void groupMembersOpenedWithTheGroupsJsonListsItsMembers() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        // No ids are passed: the group id 21 comes from the JSON's id field, and the sync is
        // expected for that id.
        Activity activity = GroupScreens.openFrom(a -> GroupMembersFragment.actionActivity(a, "{\"id\":21,\"name\":\"Chess fans\"}"));
        syncMembers(21L);
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    /** The members page's delete entry opens the member picker, which lists the members its own sync caches. */
    @Test
    public void deleteMembersListsTheSyncedMembers() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        // The group answer has memberRole 4, which the test expects to reveal the delete entry.
        rig.server.setResponseJson("/group/get", "{\"id\":21,\"name\":\"Chess fans\",\"memberRole\":4}");
        Activity members = GroupScreens.openFrom(a -> GroupMembersFragment.actionActivity(a, 21L, 0L));
        // The group request is confirmed before the sync runs and the list is laid out.
        rig.sent("/group/get");
        syncMembers(21L);
        GroupScreens.shows(members, ""); // lays the list out, with its header
        assertTrue(members.findViewById(R.id.layout_delete).isShown()); // the delete entry, for the group's manager
        GroupScreens.tap(members, R.id.layout_delete);
        // The delete entry starts the picker as a plain activity; the recorded intent is opened as
        // a new activity.
        Activity activity = GroupScreens.open(shadowOf(members).getNextStartedActivity());
        assertTrue(activity instanceof DeleteGroupMemberActivity);
        // The picker schedules its own sync job, so it has to be run once more.
        syncMembers(21L);
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    /** The member picker lists the members already cached, also when its own sync fails. */
    @Test
    public void deleteMembersListsTheCachedMembersWhenTheSyncFails() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        GroupMemberSyncServices.startService(RuntimeEnvironment.getApplication(), 21L);
        // A first successful sync fills the cache.
        syncMembers(21L);
        // From here on every sync fails with 500, so the picker can show only what the first sync
        // cached.
        rig.server.setError("/group/listMembersInStatus", 500, "busy");
        // Opened directly, the group id is put as the long 21 under "groupId".
        Activity activity = GroupScreens.open(new Intent(RuntimeEnvironment.getApplication(), DeleteGroupMemberActivity.class).putExtra("groupId", 21L));
        // The picker's own sync runs and fails.
        syncMembers(21L);
        assertTrue(GroupScreens.shows(activity, "Ann"));
        assertTrue(GroupScreens.shows(activity, "Bob"));
    }

    /** The members page's search entry opens the member search, which finds a typed name among the cached members. */
    @Test
    public void memberSearchFindsTheTypedName() throws Exception {
        rig.server.setResponseJson("/group/listMembersInStatus", TWO_MEMBERS);
        Activity members = GroupScreens.openFrom(a -> GroupMembersFragment.actionActivity(a, 21L, 0L));
        syncMembers(21L);
        // Search is opened from the members page, whose sync has filled the cache it searches.
        GroupScreens.tap(members, R.id.layout_search);
        Activity activity = GroupScreens.open(shadowOf(members).getNextStartedActivity());
        assertTrue(activity instanceof GroupChatMemberSearchActivity);
        android.widget.EditText input = activity.findViewById(R.id.search_src_text);
        shadowOf(activity).setCurrentFocus(input); // Robolectric's activity tells of no focus by itself
        input.setText("Bo");
        // The search is triggered by the editor's search action, as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GroupScreens.idle();
        assertTrue(GroupScreens.shows(activity, "Bob"));
        // Only one nickname starts with "Bo", so the other member must be filtered out.
        assertFalse(GroupScreens.shows(activity, "Ann"));
    }

    /** The group chat's details show the group; its manager sees dissolve and delete-and-exit, and dissolving asks to confirm. */
    @Test
    public void groupChatDetailShowsTheGroup() throws Exception {
        // memberRole 4 here gives the manager's view, with the dissolve and delete-and-exit
        // entries.
        rig.server.setResponseJson("/group/get", "{\"id\":21,\"name\":\"Chess fans\",\"memberCount\":2,\"memberRole\":4}");
        Activity activity = GroupScreens.openFrom(a -> GroupChatDetailActivity.actionActivity(a, 1, 21L, "s1"));
        // The group is asked for by its id, sent as the text "21".
        assertEquals("21", rig.sent("/group/get").params.get("groupId"));
        assertTrue(GroupScreens.shows(activity, "Chess fans"));
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(GroupScreens.visible(root, GroupScreens.withText(root, activity.getString(R.string.groupchat_delete_and_exit))));
        GroupScreens.tap(root, activity.getString(R.string.groupchat_dissolve));
        // Dissolving opens a BottomDialog to confirm instead of acting at once.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.taltevo.android.sdk.widget.dialog.BottomDialog);
    }

    /** The group's QR code is asked for with the group and the inviting user. */
    @Test
    public void groupQrCodeAsksForTheGroupsCode() throws Exception {
        Activity activity = GroupScreens.openFrom(a -> GroupChatQrCodeActivity.actionActivity(a, "{\"id\":21,\"name\":\"Chess fans\"}"));
        // The QR code is asked for as soon as the screen opens.
        RecordedRequest sent = rig.sent("/qrcode/newQRCode");
        // actionData is itself JSON and must carry the group id 21.
        assertTrue(sent.params.get("actionData").contains("\"groupId\":21"));
        assertTrue(GroupScreens.shows(activity, "Chess fans"));
    }

    /** Route conversation/open for a user (type 5): the chat with that user opens; what the user sends shows as their own bubbles. */
    @Test
    public void conversationRouteOpensTheUsersChat() throws Exception {
        rig.server.setResponseJson("/user/getUserSnapshotInfo", "{\"id\":42,\"nickName\":\"Bob\"}");
        // Type 5 with id 42 opens the chat with that user, who is looked up by uid.
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=5&id=42");
        assertTrue(activity instanceof ConversationActivity);
        rig.sent("/user/getUserSnapshotInfo");
        // More than one snapshot request may be sent, so any one carrying uid 42 counts.
        assertTrue(rig.server.getRequests("/user/getUserSnapshotInfo").stream().anyMatch(r -> "42".equals(r.params.get("uid"))));
        android.widget.EditText input = activity.findViewById(R.id.et_input_content);
        for (String text : new String[] {"Hello Bob", "Chess at five?"}) {
            input.setText(text);
            // Each text goes out through the editor's send action, and the test waits until it
            // shows before sending the next.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            GroupScreens.idleUntil(() -> GroupScreens.shows(activity, text));
        }
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(GroupScreens.visible(root, GroupScreens.withText(root, "Hello Bob")));
        assertTrue(GroupScreens.visible(root, GroupScreens.withText(root, "Chess at five?")));
        // Walks up from the text to the message item's layout_container, which also holds the
        // portrait.
        android.view.View bubble = (android.view.View) GroupScreens.withText(root, "Hello Bob").getParent();
        while (bubble.getId() != R.id.layout_container) {
            bubble = (android.view.View) bubble.getParent();
        }
        GroupScreens.tap(root, bubble.findViewById(R.id.message_item_in_portrait)); // one's own portrait opens one's profile
        assertEquals(com.taltevo.android.user.profile.MyProfileEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A message whose send fails is marked failed, in words; its Resend sends it again. */
    @Test
    public void aFailedMessageIsMarkedAndItsResendSendsIt() throws Exception {
        rig.server.setResponseJson("/user/getUserSnapshotInfo", "{\"id\":6,\"nickName\":\"Bob\"}");
        // Every send fails with 500 until the answer is changed below.
        rig.server.setError("/user/sendMessage", 500, "Server busy");
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=5&id=6");
        android.widget.EditText input = activity.findViewById(R.id.et_input_content);
        input.setText("Hi Bob");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        rig.sent("/user/sendMessage");
        android.view.View root = activity.getWindow().getDecorView();
        // The status icon appears only after the failed send's answer, so the test waits until it
        // is visible.
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.visible(root, root.findViewById(R.id.message_item_user_sendstatus))));
        android.widget.ImageView failed = root.findViewById(R.id.message_item_user_sendstatus);
        assertNotNull(failed.getDrawable());
        // The failure is shown by an icon, and its content description carries the failed-send
        // words for screen readers.
        assertEquals(activity.getString(R.string.msg_send_failed), failed.getContentDescription());

        // The next send is answered successfully.
        rig.server.setResponseJson("/user/sendMessage", "{}");
        GroupScreens.tap(root, failed);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tapping the failure icon opens a menu dialog, and its Resend entry sends the message
        // again.
        GroupScreens.tap(dialog.getWindow().getDecorView(), activity.getString(R.string.context_menu_resend));
        // Two sends in all, the failed one and the resend, and the resend's body must still carry
        // the text.
        assertTrue(GroupScreens.idleUntil(() -> rig.server.getRequests("/user/sendMessage").size() == 2));
        assertTrue(rig.server.getRequests("/user/sendMessage").get(1).params.get("body").contains("Hi Bob"));
    }

    /** The chat's attach panel: the album row opens the image chooser, and the picture chosen there is uploaded and sent to the user. */
    @Test
    public void albumRowSendsTheChosenPicture() throws Exception {
        rig.server.setResponseJson("/user/getUserSnapshotInfo", "{\"id\":42,\"nickName\":\"Bob\"}");
        // The server's base URL is split into host and port for the sign-in below.
        java.net.URI base = java.net.URI.create(rig.server.getBaseUrl());
        // Records a sign-in with a token and the server's host:port, which the upload below relies
        // on.
        com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences.logonSuccess(rig.app, "token-5", base.getHost() + ":" + base.getPort());
        // Storage permissions are granted so the album row opens the chooser.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=5&id=42");
        android.view.View root = activity.getWindow().getDecorView();
        GroupScreens.tap(root, activity.findViewById(R.id.ibtn_input_attach));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the panel opens 100 ms after the tap
        GroupScreens.tap(root, activity.getString(R.string.picture_album));
        // The album row starts the image chooser; its intent is kept so the chosen picture can be
        // fed back against it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.taltevo.android.gallery.ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // A real 64×48 JPEG in the cache directory, because the upload sends the file itself.
        java.io.File picture = new java.io.File(activity.getCacheDir(), "beach.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.util.ArrayList<com.taltevo.android.gallery.module.Image> chosen = new java.util.ArrayList<>();
        chosen.add(new com.taltevo.android.gallery.module.Image(picture.getPath()));
        // The result carries the chosen picture under "files" as a list of Image objects.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", chosen));
        assertEquals(picture.getName(), rig.sent("/upload/image").part("upload_file").fileName);
        assertTrue(rig.sent("/user/sendMessage").params.get("body").contains("cs://1/image/beach.jpg"));
    }

    /** Route message/notice-list, as a notice's link opens it: the notices the sender sent are listed. */
    @Test
    public void noticeListRouteListsTheSendersNotices() throws Exception {
        // Two notices from sender 42 are delivered into the app before the list opens.
        GroupScreens.noticeArrives(42L, "Water", "No water on Friday");
        GroupScreens.noticeArrives(42L, "Lift", "Lift check on Monday");
        // The link's channels, user 5 receiving from user 42, select the notices listed.
        Activity activity = GroupScreens.routeFrom("zl://message/notice-list?dstChannel=user&dstChannelId=5&srcChannel=user&srcChannelId=42&senderUid=42");
        GroupScreens.idle();
        assertTrue(GroupScreens.shows(activity, "No water on Friday"));
        assertTrue(GroupScreens.shows(activity, "Lift check on Monday"));
    }

    /** A notice whose meta links a router (meta-object-type message.router) opens that route when tapped. */
    @Test
    public void aNoticeWithARouterLinkOpensItsRoute() throws Exception {
        // The first notice carries a router meta and the second none, so only the first should
        // lead elsewhere.
        GroupScreens.noticeArrives(42L, "Water", "No water on Friday",
                "meta-object-type", "message.router", "meta-object", "{\"router\":\"zl://remind/index?clientHandlerType=3\"}");
        GroupScreens.noticeArrives(42L, "Lift", "Lift check on Monday");
        Activity activity = GroupScreens.routeFrom("zl://message/notice-list?dstChannel=user&dstChannelId=5&srcChannel=user&srcChannelId=42&senderUid=42");
        GroupScreens.idle();
        GroupScreens.tap(activity.getWindow().getDecorView(), "No water on Friday");
        // The route's remind/index target starts RemindMainActivity.
        assertEquals(com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A group's notice conversation (type 6), opened from the conversation entry, lists the group's notices. */
    @Test
    public void groupNoticesOpenInTheNoticeList() throws Exception {
        // A notice on the group channel 21 from sender 42.
        GroupScreens.noticeArrives("group", 21L, 42L, "Meeting", "Meeting at ten");
        // Opened as the conversation entry opens it, with the group channel 21 and the NOTICE
        // kind.
        Activity activity = GroupScreens.openFrom(a -> ConversationActivity.actionActivity(a, "group", 21L, null, 0, 0, null, "NOTICE"));
        GroupScreens.idle();
        assertTrue(GroupScreens.shows(activity, "Meeting at ten"));
    }

    /** A message to a group the user has opened, not muted (muteNotificationFlag 0), is kept and shows in the group's chat. */
    @Test
    public void anUnmutedGroupsMessageShowsInItsChat() throws Exception {
        // muteNotificationFlag 0 is the unmuted group; opening its details caches the group.
        rig.server.setResponseJson("/group/get", "{\"id\":21,\"name\":\"Chess fans\",\"memberCount\":2,\"memberRole\":7,\"muteNotificationFlag\":0}");
        Activity detail = GroupScreens.openFrom(a -> GroupChatDetailActivity.actionActivity(a, 1, 21L, "s1"));
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(detail, "Chess fans"))); // the group, as answered, is cached
        // An empty title gives a plain message in the group.
        GroupScreens.noticeArrives("group", 21L, 42L, "", "Chess at five?");
        // Type 2 with id 21 opens the group's chat.
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=2&id=21");
        assertTrue(activity instanceof ConversationActivity);
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Chess at five?")));
    }

    /** A message of a kind this version doesn't know (VIDEO), after a text, shows in the group's chat as an unsupported message, in words. */
    @Test
    public void anUnknownMessageSaysItIsUnsupported() throws Exception {
        // Puts group 21 in the cache as a group the user is in (memberStatus 1) and unmuted,
        // without opening any screen.
        com.taltevo.android.cache.GroupCacheSupport.update(rig.app, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":21,\"name\":\"Chess fans\",\"memberStatus\":1,\"muteNotificationFlag\":0}", com.taltevo.rest.group.GroupDTO.class));
        GroupScreens.noticeArrives("group", 21L, 42L, "", "Chess at five?");
        // A VIDEO body with an empty JSON body; its createTime is one millisecond after now so it
        // sorts after the text sent before.
        com.taltevo.message.rest.messaging.MessageDTO video = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"appId\":1,\"metaAppId\":1,\"bodyType\":\"VIDEO\",\"body\":\"{}\",\"senderUid\":42,\"meta\":{}}", com.taltevo.message.rest.messaging.MessageDTO.class);
        video.setChannels(java.util.Collections.singletonList(new com.taltevo.message.rest.messaging.MessageChannel("group", "21")));
        video.setCreateTime(System.currentTimeMillis() + 1);
        // Handed to the real-time handler as a message pushed live would be.
        com.taltevo.android.app.TaltevoApp.getUserMessageApp().onHandleRealTimeMessage(video);
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=2&id=21");
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.seen(activity, "Chess at five?")));
        // The unknown kind shows the unsupported-type words in place of its content.
        assertTrue(GroupScreens.seen(activity, activity.getString(R.string.conversation_snapshot_type_unsupport)));
    }

    /** Guards the mend: a group message with no sender shows its text instead of crashing the conversation. */
    @Test
    public void aGroupMessageWithoutSenderShowsItsText() throws Exception {
        // The group is cached first, as in the previous test.
        com.taltevo.android.cache.GroupCacheSupport.update(rig.app, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":21,\"name\":\"Chess fans\",\"memberStatus\":1,\"muteNotificationFlag\":0}", com.taltevo.rest.group.GroupDTO.class));
        // The JSON has no senderUid field.
        com.taltevo.message.rest.messaging.MessageDTO text = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"appId\":1,\"metaAppId\":1,\"bodyType\":\"TEXT\",\"body\":\"Board is set up\",\"meta\":{}}", com.taltevo.message.rest.messaging.MessageDTO.class);
        text.setChannels(java.util.Collections.singletonList(new com.taltevo.message.rest.messaging.MessageChannel("group", "21")));
        text.setCreateTime(System.currentTimeMillis());
        // Handed to the real-time handler before the chat is opened.
        com.taltevo.android.app.TaltevoApp.getUserMessageApp().onHandleRealTimeMessage(text);
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=2&id=21");
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.seen(activity, "Board is set up")));
    }

    /** Stored messages fetched after a later one of the group was fetched: the earlier ones show in the group's chat with it. */
    @Test
    public void earlierMessagesFetchedAfterALaterOneShowInTheChat() throws Exception {
        com.taltevo.android.cache.GroupCacheSupport.update(rig.app, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":21,\"name\":\"Chess fans\",\"memberStatus\":1,\"muteNotificationFlag\":0}", com.taltevo.rest.group.GroupDTO.class));
        // The first fetch holds only sequence 3; the second holds 1, 2 and 3 again, the repeat of
        // 3 included.
        fetchStoredMessages(groupMessage(3, "Board is set up"));
        fetchStoredMessages(groupMessage(1, "Who plays white?"), groupMessage(2, "Ann does"), groupMessage(3, "Board is set up"));
        // The chat must show the two earlier texts together with the later one.
        Activity activity = GroupScreens.routeFrom("zl://conversation/open?type=2&id=21");
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.seen(activity, "Board is set up")));
        assertTrue(GroupScreens.seen(activity, "Who plays white?"));
        assertTrue(GroupScreens.seen(activity, "Ann does"));
    }

    /**
     * The path the app fetches its stored messages from, in pages.
     */
    private static final String FETCH = "/user/fetchPastToRecentMessages";

    /** A text from user 42 to group 21, as the server keeps it, with its sequence. */
    private static String groupMessage(long sequence, String text) {
        // Both messageSequence and storeSequence take the sequence, and createTime is ten seconds
        // before now plus one second per sequence, so sequence 3 is about seven seconds old and
        // higher sequences are newer. The text is put into the JSON as it stands, so it must not
        // hold quotes or backslashes.
        return "{\"appId\":1,\"metaAppId\":1,\"bodyType\":\"TEXT\",\"body\":\"" + text + "\",\"senderUid\":42,\"messageSequence\":" + sequence
                + ",\"storeSequence\":" + sequence + ",\"createTime\":" + (System.currentTimeMillis() - 10000 + sequence * 1000)
                + ",\"channels\":[{\"channelType\":\"group\",\"channelToken\":\"21\"}],\"meta\":{}}";
    }

    /** The app fetches its stored messages, as the session list's refresh asks it to: the first page answers these, the next none. */
    private void fetchStoredMessages(String... messages) throws InterruptedException {
        // Counts the fetch requests made so far, so this call's two pages can be told from earlier
        // ones.
        int sent = rig.server.getRequests(FETCH).size();
        rig.server.setResponseJson(FETCH, "{\"messages\":[" + String.join(",", messages) + "]}");
        // This call sets off the app's fetch of stored messages.
        com.taltevo.android.app.TaltevoApp.getMessageManual();
        // the first page's answer is on its way to the main thread before the next page is asked for
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to five seconds, without running the looper, until a new fetch request is made
        // and the main looper has work queued. The first page's answer then waits on the main
        // thread while the server's answer is switched.
        while ((rig.server.getRequests(FETCH).size() == sent || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Only now is the empty page set, so the next page request gets it and the paging ends.
        rig.server.setResponseJson(FETCH, "{\"messages\":[]}");
        // Idles until exactly two requests more than before have been made: the first page and the
        // empty second one.
        assertTrue(GroupScreens.idleUntil(() -> rig.server.getRequests(FETCH).size() == sent + 2));
        // One last idle applies what the second page left queued.
        GroupScreens.idle();
    }

    /** The new-session contact picker lists the scene's contacts; tapping one checks it. */
    @Test
    public void newSessionContactChoiceAsksForTheContacts() throws Exception {
        rig.server.setResponseJson("/ui/user/listContactsByScene", TWO_CONTACTS);
        // The contact picker is started for a result, as a new session's caller starts it.
        Activity activity = GroupScreens.openFrom(a -> ContactChooseForNewSessionActivity.actionActivityForResult(a, 1, null));
        assertNotNull(rig.sent("/ui/user/listContactsByScene"));
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Carl")));
        assertTrue(GroupScreens.shows(activity, "Dora"));
        android.view.View root = activity.getWindow().getDecorView();
        // Tapping the contact's name is expected to check that row's box.
        GroupScreens.tap(root, "Carl");
        // The window is laid out again so the row shows its new state.
        GroupScreens.layOut(root);
        android.view.View row = GroupScreens.withText(root, "Carl");
        // Walks up from the name until an ancestor holds a check_box; that ancestor is the row.
        while (row.findViewById(R.id.check_box) == null) {
            row = (android.view.View) row.getParent();
        }
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.check_box)).isChecked());
    }

    /**
     * The members page's add entry, in an organisation, opens the contact picker with the organisation's contacts: each
     * row is its box, avatar and name side by side, the box with no words of its own.
     */
    @Test
    public void addMemberListsTheOrganisationsContactsInRows() throws Exception {
        // The current workbench address is an organisation with id 1, which the picker is expected
        // to send as organizationId.
        com.taltevo.android.modual.address.standard.AddressModel company = new com.taltevo.android.modual.address.standard.AddressModel();
        company.setId(1L);
        company.setType(com.taltevo.rest.user.AddressUserType.ORGANIZATION.getCode());
        company.setName("Acme");
        com.taltevo.android.modual.workbench.WorkbenchHelper.setCurrent(company);
        // Two contacts with their departments, as the scene's contact list answers in an
        // organisation.
        rig.server.setResponseJson("/ui/user/listContactsByScene", "{\"contacts\":["
                + "{\"detailId\":11,\"userId\":11,\"contactName\":\"Carl\",\"departmentName\":\"Sales\",\"initial\":\"C\",\"fullPinyin\":\"carl\"},"
                + "{\"detailId\":12,\"userId\":12,\"contactName\":\"Dora\",\"departmentName\":\"Ops\",\"initial\":\"D\",\"fullPinyin\":\"dora\"}]}");
        Activity members = GroupScreens.openFrom(a -> GroupMembersFragment.actionActivity(a, 21L, 0L));
        GroupScreens.shows(members, ""); // lays the list out, with its header
        // The add entry starts the contact picker, whose recorded intent is opened next.
        GroupScreens.tap(members, R.id.layout_add);
        Activity activity = GroupScreens.open(shadowOf(members).getNextStartedActivity());
        assertTrue(activity instanceof ContactChooseForNewSessionActivity);
        assertEquals("1", rig.sent("/ui/user/listContactsByScene").params.get("organizationId"));
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Dora")));
        android.view.View root = activity.getWindow().getDecorView();
        // No text "Check box" is shown, so the box carries no words of its own.
        assertFalse(GroupScreens.shows(root, "Check box"));
        for (String name : new String[] {"Carl", "Dora"}) {
            android.view.View nameView = GroupScreens.withText(root, name);
            android.view.View row = nameView;
            while (row.findViewById(R.id.check_box) == null) {
                row = (android.view.View) row.getParent();
            }
            android.view.View box = row.findViewById(R.id.check_box);
            android.view.View avatar = row.findViewById(R.id.img_avatar);
            assertTrue(GroupScreens.visible(root, box) && GroupScreens.visible(root, avatar) && GroupScreens.visible(root, nameView));
            // Window positions in pixels: the box's right edge must not pass the avatar's left,
            // nor the avatar's right edge the name's left, and the avatar's and name's vertical
            // ranges must overlap. For example, a box at x 0 and 40 wide with an avatar at x 48
            // passes the first part.
            int[] b = new int[2], a = new int[2], n = new int[2];
            box.getLocationInWindow(b);
            avatar.getLocationInWindow(a);
            nameView.getLocationInWindow(n);
            assertTrue(name + ": box, avatar and name side by side", b[0] + box.getWidth() <= a[0] && a[0] + avatar.getWidth() <= n[0]);
            assertTrue(name + ": the avatar and the name in one row", a[1] < n[1] + nameView.getHeight() && n[1] < a[1] + avatar.getHeight());
        }
    }

    /** Two contacts of the scene, as /ui/user/listContactsByScene answers them. */
    static final String TWO_CONTACTS = "{\"contacts\":["
            + "{\"contactId\":11,\"detailId\":11,\"userId\":11,\"contactName\":\"Carl\",\"initial\":\"C\",\"fullPinyin\":\"carl\"},"
            + "{\"contactId\":12,\"detailId\":12,\"userId\":12,\"contactName\":\"Dora\",\"initial\":\"D\",\"fullPinyin\":\"dora\"}]}";

    /** The department picker shows the organisation, opens its sub-departments, and a tapped department is the choice. */
    @Test
    public void departmentChoiceListsTheTopDepartments() throws Exception {
        // A tree whose root 1 has two children, 2 and 3, each path extending the root's.
        rig.server.setResponseJson("/org/listAllTreeOrganizations", "{\"organizationId\":1,\"organizationName\":\"Acme\",\"path\":\"/1\",\"trees\":["
                + "{\"organizationId\":2,\"organizationName\":\"Sales\",\"path\":\"/1/2\",\"parentId\":1},"
                + "{\"organizationId\":3,\"organizationName\":\"Ops\",\"path\":\"/1/3\",\"parentId\":1}]}");
        // Opened for a result with the organisation 1L, to which the request's organizationId 1 is
        // expected to match.
        Activity activity = GroupScreens.openFrom(a -> DepartmentChooseActivity.actionActivityForResult(a, "", null, 1, 1L));
        assertEquals("1", rig.sent("/org/listAllTreeOrganizations").params.get("organizationId"));
        android.view.View root = activity.getWindow().getDecorView();
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Acme")));
        // The root is listed first; its sub-departments entry lists the children.
        GroupScreens.tap(root, activity.getString(R.string.department_choose_sub_departments));
        assertTrue(GroupScreens.idleUntil(() -> GroupScreens.shows(activity, "Sales")));
        assertTrue(GroupScreens.shows(activity, "Ops"));
        GroupScreens.tap(root, "Sales");
        // A tapped department finishes the picker at once.
        assertTrue(activity.isFinishing());
        // The chosen department's id, 2, comes back as a long under KEY_ORGANIZATION_ID.
        assertEquals(2L, shadowOf(activity).getResultIntent().getLongExtra(com.taltevo.android.contacts.ContactConstants.KEY_ORGANIZATION_ID, 0));
    }

    /** Runs the sync job that the screen scheduled, with the intent GroupMemberSyncServices.startService enqueues, answers arriving meanwhile. */
    private static void syncMembers(long groupId) throws Exception {
        // Each call requires that a screen or startService has scheduled the job since the last
        // call, since getPendingJob returns null otherwise and this fails. The job is then
        // cancelled, so the next check sees only a newly scheduled one.
        android.app.job.JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(android.app.job.JobScheduler.class);
        assertEquals(GroupMemberSyncServices.class.getName(), scheduler.getPendingJob(GroupMemberSyncServices.JOB_ID).getService().getClassName());
        scheduler.cancel(GroupMemberSyncServices.JOB_ID);
        // The service is built and created by Robolectric but never started; its work is called
        // directly below.
        GroupMemberSyncServices service = Robolectric.buildService(GroupMemberSyncServices.class).create().get();
        // onHandleWork is protected in JobIntentService, so it is reached by reflection with
        // setAccessible.
        java.lang.reflect.Method work = GroupMemberSyncServices.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_SYNC_GROUP_MEMBERS).putExtra("group_id", groupId);
        // The work runs on its own thread while this thread keeps idling the main looper, so
        // anything the work posts to the main thread can run meanwhile.
        Thread thread = new Thread(() -> {
            try {
                work.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                // A failure of the reflective call is rethrown on the worker thread.
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        // Waits at most ten seconds for the work thread to end, idling the main looper every 10
        // ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (thread.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle applies what the sync left queued for the screens.
        GroupScreens.idle();
    }
}
