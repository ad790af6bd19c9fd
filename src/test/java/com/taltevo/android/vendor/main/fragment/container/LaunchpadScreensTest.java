/*
 * Tests each launchpad container as the app reaches it: through the container route, through a
 * ContainerCombo's fragment class and arguments, or inside MainActivity itself, all under
 * Robolectric against the rig's stub server. A test stubs the layout endpoint by id (BY_ID) or by
 * name (BY_NAME), plus app, badge, banner or dashboard endpoints as needed. It then opens the
 * screen and waits until groups, tiles or badges appear before asserting on views, request
 * parameters or the next started activity. Layout answers carry layoutJson as escaped JSON inside
 * JSON, so the constants escape inner quotes twice. The groups helper counts launchpad groups by
 * finding the first container whose class name ends in $CustomLinearLayout.
 */
package com.taltevo.android.vendor.main.fragment.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.standardlaunchpad.LaunchPadMMKV;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.GetUserBadgeCounterEvent;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.custom.gangwanoneplus.LaunchPadForGangWanOneFragment;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.taltevo.android.router.Router;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.combo.ContainerCombo;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launchpad containers: each hosted as the app hosts it (the container route, or the main tab
 * combo's class and arguments), asking the backend for its layout and showing its groups.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchpadScreensTest {

    /**
     * BY_ID is asked with param id when a layout id is given; BY_NAME is asked with param name for
     * a named layout.
     */
    static final String BY_ID = "/launchpadbase/getLaunchPadLayout";
    static final String BY_NAME = "/launchpad/getLastLaunchPadLayoutByVersionCode";
    /** A layout of two groups. */
    static final String TWO_GROUPS = "{\"id\":5,\"layoutJson\":\"{\\\"displayName\\\":\\\"Home\\\",\\\"groups\\\":"
            + "[{\\\"widget\\\":\\\"UnSupport\\\",\\\"groupName\\\":\\\"a\\\"},{\\\"widget\\\":\\\"UnSupport\\\",\\\"groupName\\\":\\\"b\\\"}]}\"}";
    /** A layout of two app groups (navigators): the default tiles and the foldable ones. */
    static final String TWO_NAVIGATORS = "{\"id\":5,\"layoutJson\":\"{\\\"displayName\\\":\\\"Home\\\",\\\"groups\\\":"
            + "[{\\\"widget\\\":\\\"navigator\\\",\\\"style\\\":\\\"Default\\\",\\\"groupId\\\":11,\\\"groupName\\\":\\\"a\\\"},"
            + "{\\\"widget\\\":\\\"navigator\\\",\\\"style\\\":\\\"Fold\\\",\\\"groupId\\\":12,\\\"groupName\\\":\\\"b\\\"}]}\"}";
    /** The two apps of an app group; the first opens the reminders. */
    static final String TWO_APPS = "{\"defaultDtos\":[{\"name\":\"Reminders\",\"moduleId\":1,\"router\":\"zl://remind/index?clientHandlerType=3\"},"
            + "{\"name\":\"Parking\",\"moduleId\":2,\"router\":\"zl://parking/index?clientHandlerType=3\"}]}";

    /** A layout that begins with a banner group, as the lucency launchpad is made for, ahead of an app group. */
    static final String BANNER_AND_APPS = "{\"id\":5,\"layoutJson\":\"{\\\"displayName\\\":\\\"Home\\\",\\\"groups\\\":"
            + "[{\\\"widget\\\":\\\"banners\\\",\\\"style\\\":\\\"Default\\\",\\\"groupId\\\":10,\\\"instanceConfig\\\":{\\\"widthRatio\\\":2,\\\"heightRatio\\\":1}},"
            + "{\\\"widget\\\":\\\"navigator\\\",\\\"style\\\":\\\"Default\\\",\\\"groupId\\\":11,\\\"groupName\\\":\\\"a\\\"}]}\"}";

    /**
     * Rule giving the tests their stub server, the application context and rig.sent, which returns
     * the recorded request for a path.
     */
    @Rule
    public final Screens rig = new Screens();

    /** The container's app groups show their apps; a tap on an app opens the screen of its route. */
    @Test
    public void containerRouteShowsTheGroupsOfItsLayoutIdAndOpensATappedApp() throws Exception {
        // Both endpoints are stubbed before opening, since the container requests them while it
        // loads.
        rig.server.setResponseJson(BY_ID, TWO_NAVIGATORS);
        rig.server.setResponseJson("/launchpad/listAllApps", TWO_APPS);
        // Screens.caller gives an activity to open the route from; Screens.next returns the
        // activity the route started.
        Activity host = Screens.caller();
        Router.open(host, "zl://container/index?layoutId=5&displayName=Park");
        Activity activity = Screens.next(host);

        RecordedRequest sent = rig.sent(BY_ID);
        // layoutId=5 from the route reaches the layout request as id.
        assertEquals("5", sent.params.get("id"));
        // The container nests its launchpad as a child fragment tagged with
        // LucencyNavigatorLaunchpadFragment's class name.
        Fragment child = fragment(activity).getChildFragmentManager().findFragmentByTag(LucencyNavigatorLaunchpadFragment.class.getName());
        assertNotNull(child);
        // Groups are built from the response after the child exists, so the count is awaited.
        Screens.idleUntil(() -> groups(child.getView()) == 2);
        assertEquals(2, groups(child.getView()));

        View root = activity.getWindow().getDecorView();
        Screens.idleUntil(() -> Screens.withText(root, "Reminders") != null);
        assertTrue(Screens.shows(root, "Parking"));
        // The Reminders router is remind/index, so the tap should start RemindMainActivity.
        Screens.tap(root, "Reminders");
        assertEquals(RemindMainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The container opened a second time, the layout answered the same: its apps show again from the kept layout. */
    @Test
    public void containerOpenedAgainShowsItsAppsAgain() throws Exception {
        rig.server.setResponseJson(BY_ID, TWO_NAVIGATORS);
        rig.server.setResponseJson("/launchpad/listAllApps", TWO_APPS);
        // Opened twice with the same answers; the second pass checks that the layout kept from the
        // first opening still yields the tiles.
        for (int opening = 0; opening < 2; opening++) {
            View root = Screens.routeFrom("zl://container/index?layoutId=5&displayName=Park").getWindow().getDecorView();
            assertTrue(Screens.idleUntil(() -> Screens.withText(root, "Reminders") != null));
        }
    }

    /** A workspace launchpad (launch type 0) of eight groups, a workflow card among the ones loaded later: it shows the other seven. */
    @Test
    public void workspaceLaunchpadShowsTheGroupsBesideALaterWorkflowCard() throws Exception {
        // Builds eight groups: index 6 is a workflow card extension, the other seven UnSupport
        // widgets named by their index.
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            groups.append(i == 0 ? "" : ",").append(i == 6
                    ? "{'widget':'cardextension','groupId':6,'instanceConfig':{'router':'zl://workflow/index'}}"
                    : "{'widget':'UnSupport','groupName':'g" + i + "'}");
        }
        // Written with single quotes and switched to double quotes; toJson then escapes it into
        // the string that layoutJson needs.
        String layout = ("{'displayName':'Work','groups':[" + groups + "]}").replace('\'', '"');
        rig.server.setResponseJson(BY_ID, "{\"id\":5,\"layoutJson\":" + GsonHelper.toJson(layout) + "}");
        Bundle args = new Bundle();
        args.putLong("layoutId", 5L);
        // Launch type 0 is the workspace launch type the Javadoc names.
        args.putInt(LucencyNavigatorLaunchpadFragment.KEY_LAUNCH_TYPE, 0);
        Activity activity = host(LucencyNavigatorLaunchpadFragment.class.getName(), args);
        // The expected 7 counts the seven UnSupport groups and leaves out the card at index 6.
        Screens.idleUntil(() -> groups(fragment(activity).getView()) == 7);
        assertEquals(7, groups(fragment(activity).getView()));
    }

    /** A tab navigator (style Tab) builds its apps from the categories the backend lists; its tiles carry no delete mark, their names centred. */
    @Test
    public void tabNavigatorShowsTheAppsOfItsCategories() throws Exception {
        // Replacing Default with Tab turns the first navigator into a tab navigator, while the
        // Fold group stays as is.
        rig.server.setResponseJson(BY_ID, TWO_NAVIGATORS.replace("Default", "Tab"));
        // Apps arrive as categories holding appDtos instead of defaultDtos, the form the tab
        // navigator builds from.
        rig.server.setResponseJson("/launchpad/listAllApps", "{\"categoryDtos\":[{\"name\":\"Office\",\"appDtos\":"
                + "[{\"name\":\"Reminders\",\"moduleId\":1},{\"name\":\"Mail\",\"moduleId\":3}]},"
                + "{\"name\":\"Life\",\"appDtos\":[{\"name\":\"Parking\",\"moduleId\":2},{\"name\":\"News\",\"moduleId\":4}]}]}");
        Activity host = Screens.caller();
        Router.open(host, "zl://container/index?layoutId=5&displayName=Park");
        Activity activity = Screens.next(host);

        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.withText(root, "Reminders") != null && Screens.withText(root, "Parking") != null));
        TextView name = Screens.withText(root, "Reminders");
        // The tile is two levels above the name text view, and it holds the img_deletable mark
        // checked below.
        View tile = (View) name.getParent().getParent();
        assertFalse(Screens.visible(root, tile.findViewById(R.id.img_deletable)));
        // Masks off vertical gravity, so only the horizontal centring is compared.
        assertEquals(Gravity.CENTER_HORIZONTAL, name.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /** The OA associates card (router moments/index) shows the count of a number badge (type 0). */
    @Test
    public void oaAssociatesCardShowsItsCount() throws Exception {
        // badgeType 0 with countNum 3 should show the number 3.
        View root = oaAssociatesCard("{\"badgeType\":0,\"countNum\":3,\"content\":\"Colleagues\","
                + "\"avatarUrls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\"]}");
        TextView count = root.findViewById(R.id.msg_tip_num);
        assertEquals("3", count.getText().toString());
        assertTrue(Screens.visible(root, count));
        // A count badge must be no narrower than it is tall.
        assertTrue(count.getWidth() >= count.getHeight());
    }

    /** The OA associates card's spot badge (type 1) shows a small round dot. */
    @Test
    public void oaAssociatesCardShowsADotForASpotBadge() throws Exception {
        View root = oaAssociatesCard("{\"badgeType\":1,\"content\":\"Colleagues\","
                + "\"avatarUrls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\"]}");
        TextView dot = root.findViewById(R.id.msg_tip_num);
        // A spot badge has empty text and equal width and height.
        assertEquals("", dot.getText().toString());
        assertTrue(Screens.visible(root, dot));
        assertEquals(dot.getWidth(), dot.getHeight());
    }

    /** The OA associates card laid out with its spot's dot, then refreshed (GetUserBadgeCounterEvent) to a count: the badge grows to show it. */
    @Test
    public void oaAssociatesCardBadgeGrowsForACountThatArrivesLater() throws Exception {
        View root = oaAssociatesCard("{\"badgeType\":1,\"content\":\"Colleagues\"}");
        TextView badge = root.findViewById(R.id.msg_tip_num);
        // Laid out first, so the dot's width is measured before the count arrives.
        Screens.layOut(root);
        int dot = badge.getWidth();
        // Restubbed before the event, so the refreshed dashboard answers with count 12.
        rig.server.setResponseJson("/enterprisemoment/dashboard", "{\"badgeType\":0,\"countNum\":12,\"content\":\"Colleagues\"}");
        // Posting GetUserBadgeCounterEvent on the default EventBus makes the card ask the
        // dashboard again.
        EventBus.getDefault().post(new GetUserBadgeCounterEvent());
        assertTrue(Screens.idleUntil(() -> "12".contentEquals(badge.getText())));
        assertTrue(Screens.visible(root, badge));
        // Two digits need more room than the spot's dot, so the badge must have grown wider.
        assertTrue(badge.getWidth() > dot);
    }

    /** The container (route container/index) holding the OA associates card, its dashboard answered so; the screen once the card shows. */
    private View oaAssociatesCard(String dashboard) throws Exception {
        // One cardextension group whose router moments/index carries appId=7, which the dashboard
        // request must pass on.
        rig.server.setResponseJson(BY_ID, "{\"id\":5,\"layoutJson\":\"{\\\"displayName\\\":\\\"Home\\\",\\\"groups\\\":"
                + "[{\\\"widget\\\":\\\"cardextension\\\",\\\"groupId\\\":13,\\\"instanceConfig\\\":{\\\"router\\\":\\\"zl://moments/index?appId=7\\\"}}]}\"}");
        rig.server.setResponseJson("/enterprisemoment/dashboard", dashboard);
        Activity host = Screens.caller();
        Router.open(host, "zl://container/index?layoutId=5&displayName=Park");
        Activity activity = Screens.next(host);

        assertEquals("7", rig.sent("/enterprisemoment/dashboard").params.get("appId"));
        View root = activity.getWindow().getDecorView();
        // The card's content text appears once the dashboard answer is shown, so callers get a
        // screen with the card in place.
        Screens.idleUntil(() -> Screens.withText(root, "Colleagues") != null);
        return root;
    }

    /**
     * Signed in, the badges the server answers for apps, their types as numbers: type 0 shows its count on the tile, type 1
     * a dot; the Fold group's "More" cell shows a dot for a folded app with a count; an app without a badge shows none.
     */
    @Test
    public void badgeTypesAnsweredShowACountOrADot() throws Exception {
        // Signed in through the cache: a saved user plus logon state 3.
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
        // Inserts itemShowNum 3 into the Fold group's instanceConfig, so that group shows a
        // limited number of cells with the rest behind More.
        rig.server.setResponseJson(BY_ID, TWO_NAVIGATORS.replace("\\\"Fold\\\",", "\\\"Fold\\\",\\\"instanceConfig\\\":{\\\"itemShowNum\\\":3},"));
        // Five entries, the last with moduleId -10000; Mail, moduleId 4, gets a count badge below.
        rig.server.setResponseJson("/launchpad/listAllApps", "{\"defaultDtos\":[{\"name\":\"Reminders\",\"moduleId\":1},"
                + "{\"name\":\"Parking\",\"moduleId\":2},{\"name\":\"News\",\"moduleId\":3},{\"name\":\"Mail\",\"moduleId\":4},"
                + "{\"name\":\"All apps\",\"moduleId\":-10000}]}");
        // Badges by moduleId: 1 a count of 3, 2 a dot, 4 a count of 2; News, moduleId 3, gets
        // none.
        rig.server.setResponseJson("/launchpadbase/getUserBadgeCounter", "{\"dto\":{\"badgeList\":["
                + "{\"moduleId\":1,\"badgeType\":0,\"countNum\":3},{\"moduleId\":2,\"badgeType\":1,\"countNum\":1},"
                + "{\"moduleId\":4,\"badgeType\":0,\"countNum\":2}]}}");
        Activity host = Screens.caller();
        Router.open(host, "zl://container/index?layoutId=5&displayName=Park");
        Activity activity = Screens.next(host);
        View root = activity.getWindow().getDecorView();

        // Reads the badge request the screen sent before the badges are awaited.
        rig.sent("/launchpadbase/getUserBadgeCounter");
        // Reminders and More are awaited together, since both depend on the badge answer.
        assertTrue(Screens.idleUntil(() -> badgeShown(root, "Reminders") && badgeShown(root, "More")));
        assertEquals("3", badge(root, "Reminders").getText().toString());
        assertTrue(badgeShown(root, "Parking"));
        assertEquals("", badge(root, "Parking").getText().toString());
        // More has empty badge text: the count of the folded app shows there as a dot.
        assertEquals("", badge(root, "More").getText().toString());
        assertFalse(badgeShown(root, "News"));
    }

    /** The badge over the icon of the app's tile; null if none. */
    private static BadgeDotView badge(View root, String app) {
        TextView name = Screens.withText(root, app);
        // Searches the name's parent for the BadgeDotView; null when the app name is not on
        // screen.
        return name == null ? null : Screens.find((View) name.getParent(), BadgeDotView.class);
    }

    /** Whether the badge over the icon of the app's tile shows. */
    private static boolean badgeShown(View root, String app) {
        BadgeDotView badge = badge(root, app);
        // Shown means visible to the user under root, not only present in the tree.
        return badge != null && Screens.visible(root, badge);
    }

    /** MainActivity's Home tab, signed in: the banner under the see-through toolbar, the apps below it; a tap on an app opens it. */
    @Test
    public void homeTabShowsTheBannerAndOpensATappedAppBelowTheToolbar() throws Exception {
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
        // Park One is set as the current community before MainActivity starts.
        CommunityHelper.setCurrent(CommunityHelper.wrap(GsonHelper.fromJson("{\"id\":1,\"name\":\"Park One\"}", CommunityInfoDTO.class)), false);
        rig.server.setResponseJson("/user/getUserInfo", "{\"id\":5,\"nickName\":\"Ann\"}");
        rig.server.setResponseJson("/community/listAllCommunities", "{\"dtos\":[{\"id\":1,\"name\":\"Park One\",\"communityType\":1}]}");
        // The Home tab asks for its layout by name, so BY_NAME carries the banner-first layout.
        rig.server.setResponseJson(BY_NAME, BANNER_AND_APPS);
        rig.server.setResponseJson("/launchpadbase/listBanners", "{\"dtos\":[{\"posterPath\":\"http://127.0.0.1:1/b.png\"}]}");
        rig.server.setResponseJson("/launchpad/listAllApps", TWO_APPS);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        // Waits for both the app tile and the banner page, since they come from separate requests.
        Screens.idleUntil(() -> Screens.seen(activity, "Reminders") && root.findViewById(R.id.banner_page) != null);
        // The banner page must count as visible to the user, not hidden under the toolbar.
        assertTrue(Screens.visible(root, (NetworkImageView) root.findViewById(R.id.banner_page)));
        Screens.tap(root, "Reminders");
        assertEquals(RemindMainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lucencyTabAsksForItsLayoutByName() throws Exception {
        // Layout type 3 is expected to host LucencyNavigatorLaunchpadFragment directly, asking
        // BY_NAME with its layoutName.
        Activity activity = combo(3, "ServiceMarketLayout");
        assertEquals(LucencyNavigatorLaunchpadFragment.class, fragment(activity).getClass());
        assertEquals("ServiceMarketLayout", rig.sent(BY_NAME).params.get("name"));
    }

    @Test
    public void opaqueTabHostsTheLucencyLaunchpadOfItsLayout() throws Exception {
        // Type 4 hosts OpaqueNavigatorLaunchpadFragment, which nests a lucency launchpad tagged
        // with its class name and passes layoutName on.
        Activity activity = combo(4, "SecondLayout");
        OpaqueNavigatorLaunchpadFragment opaque = (OpaqueNavigatorLaunchpadFragment) fragment(activity);
        Fragment child = opaque.getChildFragmentManager().findFragmentByTag(LucencyNavigatorLaunchpadFragment.class.getName());
        assertEquals("SecondLayout", child.getArguments().getString("layoutName"));
        assertEquals("SecondLayout", rig.sent(BY_NAME).params.get("name"));
        // Services is the display name set in combo(String), expected as the tab's visible title.
        assertTrue(Screens.idleUntil(() -> seen(activity, "Services")));
    }

    @Test
    public void opaqueToolbarTabShowsTheGroupsOfItsLayout() throws Exception {
        rig.server.setResponseJson(BY_NAME, TWO_GROUPS);
        // Type 6 hosts OpaqueToolbarAnimationLaunchpadFragment, which shows the layout's groups in
        // its own view.
        Activity activity = combo(6, "ThirdLayout");
        Fragment launchpad = fragment(activity);
        assertEquals(OpaqueToolbarAnimationLaunchpadFragment.class, launchpad.getClass());
        assertEquals("ThirdLayout", rig.sent(BY_NAME).params.get("name"));
        Screens.idleUntil(() -> groups(launchpad.getView()) == 2);
        assertEquals(2, groups(launchpad.getView()));
        assertTrue(seen(activity, "Services"));
    }

    @Test
    public void communityTabAsksForTheLayoutOfItsId() throws Exception {
        // Type 1 with a layoutId makes CustomCommunityLaunchpadFragment ask BY_ID with id 8
        // instead of asking by name.
        Activity activity = combo("{\"layoutType\":1,\"layoutId\":8,\"layoutName\":\"CommunityLayout\"}");
        assertEquals(CustomCommunityLaunchpadFragment.class, fragment(activity).getClass());
        assertEquals("8", rig.sent(BY_ID).params.get("id"));
    }

    @Test
    public void gangWanOneTabAsksForItsLayoutByName() throws Exception {
        // The namespace 999922 puts this launchpad in place of the opaque one, as the first main tab.
        ContainerCombo combo = new ContainerCombo();
        combo.setData("{\"layoutType\":4,\"layoutName\":\"GangWanLayout\"}");
        Bundle args = combo.getArguments();
        // first_index is set as for the first main tab.
        args.putBoolean("first_index", true);
        Activity activity = host(LaunchPadForGangWanOneFragment.class.getName(), args);
        assertEquals(LaunchPadForGangWanOneFragment.class, fragment(activity).getClass());
        assertEquals("GangWanLayout", rig.sent(BY_NAME).params.get("name"));
    }

    /** BaseLaunchpadFragment's nearby-community offer, on the opaque launchpad. */
    @Test
    public void launchpadOffersTheNearbyCommunityOnceAndStoresTheOptOut() throws Exception {
        // Sets up one pending offer: automatic nearest-community search on, a nearby community
        // set, the dialog enabled and its last shown time 0.
        CommunityInfoDTO nearby = GsonHelper.fromJson("{\"id\":9,\"name\":\"North Park\"}", CommunityInfoDTO.class);
        CommunityHelper.autoSearchNearestCommunityFlag = true;
        CommunityHelper.nearbyCommunity = nearby;
        LaunchPadMMKV.setNearbyCommunityDialogEnable(true);
        LaunchPadMMKV.saveNearbyCommunityDailogShowTime(0L);
        // The static flag and the stored preference are restored in finally, so later tests do not
        // inherit them.
        try {
            Fragment launchpad = fragment(combo(4, "SecondLayout"));
            // Making the launchpad user-visible is what brings up the offer.
            launchpad.setUserVisibleHint(true);

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(rig.app.getString(R.string.launchpad_switch_to_nearest_address, "North Park"),
                    ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            // The nearby community is cleared once offered, so the same offer is not made again.
            assertNull(CommunityHelper.nearbyCommunity);
            // Checks the don't-remind option, then taps the negative button, which should store
            // the opt-out.
            Screens.tap(dialog.getWindow().getDecorView(), rig.app.getString(R.string.launchpad_nearby_community_not_remind));
            Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            // The opt-out is awaited as the stored flag turning false.
            Screens.idleUntil(() -> !LaunchPadMMKV.isNearbyCommunityDailogEnable());
            assertFalse(LaunchPadMMKV.isNearbyCommunityDailogEnable());
        } finally {
            CommunityHelper.autoSearchNearestCommunityFlag = false;
            LaunchPadMMKV.setNearbyCommunityDialogEnable(true);
        }
    }

    /** Hosts the main tab of the given layout type as the main pager does: the combo's class and arguments. */
    private Activity combo(int layoutType, String layoutName) throws InterruptedException {
        // layoutName is inserted unescaped, so it must hold no quotes.
        return combo("{\"layoutType\":" + layoutType + ",\"layoutName\":\"" + layoutName + "\"}");
    }

    private Activity combo(String data) throws InterruptedException {
        ContainerCombo combo = new ContainerCombo();
        combo.setData(data);
        // Services is the title that seen looks for in the tab tests.
        combo.setDisplayName("Services");
        return host(combo.getFragmentClassName(), combo.getArguments());
    }

    private Activity host(String name, Bundle args) throws InterruptedException {
        // Waits only until the fragment is in android.R.id.content; callers wait themselves for
        // the views they need.
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, FragmentLaunch.newIntent(rig.app, name, args)).setup().get();
        Screens.idleUntil(() -> fragment(activity) != null);
        return activity;
    }

    private static Fragment fragment(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Whether the tab itself (not the host's hidden toolbar) shows the text where a user sees it. */
    private static boolean seen(Activity activity, String text) {
        // Searched in the fragment's own view, then checked visible against the whole window.
        android.widget.TextView view = Screens.withText(fragment(activity).getView(), text);
        return view != null && Screens.visible(activity.getWindow().getDecorView(), view);
    }

    /** The number of launchpad groups shown under the view. */
    static int groups(View view) {
        // A view whose class name ends in $CustomLinearLayout is taken as the group container, and
        // its children as the groups. A container with no children gives 0, so the search goes on;
        // the first nonzero count in depth-first order is returned, and 0 for a null view or when
        // none is found.
        if (view != null && view.getClass().getName().endsWith("$CustomLinearLayout")) {
            return ((ViewGroup) view).getChildCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = groups(((ViewGroup) view).getChildAt(i));
                if (n > 0) {
                    return n;
                }
            }
        }
        return 0;
    }

    /** Picking a community while the one shown has no id reloads the community tab instead of crashing it. */
    @Test
    public void communityTabFollowsAChangeFromACommunityWithoutAnId() throws Exception {
        // Park One without an id is made current before the tab is hosted.
        CommunityHelper.setCurrent(CommunityHelper.wrap(GsonHelper.fromJson("{\"name\":\"Park One\"}", CommunityInfoDTO.class)), false);
        try {
            Activity activity = combo("{\"layoutType\":1,\"layoutId\":8,\"layoutName\":\"CommunityLayout\"}");
            // Reads the layout request, so the tab has loaded before the community changes.
            rig.sent(BY_ID);

            // Switching to North Park, id 9, must reach the tab and show its name.
            CommunityHelper.setCurrent(CommunityHelper.wrap(GsonHelper.fromJson("{\"id\":9,\"name\":\"North Park\"}", CommunityInfoDTO.class)));

            assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "North Park")));
        } finally {
            // Clears the current community, so the id-less one does not carry over into other
            // tests.
            CommunityHelper.setCurrent((com.taltevo.android.modual.address.standard.CommunityModel) null, false);
        }
    }
}
