/*
 * Tests each main tab fragment by hosting it in FragmentLaunch with the class name and argument
 * bundle that a combo or ComboType supplies, then driving it under Robolectric against the rig's
 * stub server. A test first stubs JSON for the endpoints the tab calls. It then hosts the tab
 * through tab or host, and waits with Screens.idleUntil until the fragment's view, a list or the
 * expected text exists. Only then does it assert on views, recorded request parameters or the next
 * started activity. The find and findList helpers walk the view tree depth first to locate a
 * matching text view or the first list view, and fragment and pager read the hosted fragment and
 * its pager.
 */
package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.combo.AccountCombo;
import com.taltevo.android.vendor.main.combo.ApplicationCombo;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The main tabs, each hosted with the class and arguments the main pager gives it, against the
 * backend stand-in holding two items where the tab shows a list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Rule giving the tests their stub server (rig.server, which records requests by path), the
     * application context (rig.app) and rig.sent, which returns the recorded request for a path.
     */
    @Rule
    public final Screens rig = new Screens();

    /** AccountFragment, the Me tab; a visitor tapping Settings is sent to logon (the part's checked mistake). */
    @Test
    public void accountTabListsItsSettingsAndSendsAVisitorToLogonFromSettings() throws Exception {
        // Two showable entries in different groupType values; both names are later looked up as
        // text in the hosted view.
        rig.server.setResponseJson("/personal_center/listActivePersonalCenterSettings", "{\"listDtos\":["
                + "{\"name\":\"My requests\",\"type\":6,\"groupType\":0,\"showable\":1},"
                + "{\"name\":\"Preferences\",\"type\":12,\"groupType\":1,\"showable\":1}]}");
        AccountCombo combo = new AccountCombo();
        // Hosted with AccountCombo's own class name and arguments, so the fragment gets what the
        // main pager would pass it.
        Activity activity = host(combo.getFragmentClassName(), combo.getArguments());
        // Both entries arrive in one response, so once the second shows, the first can be asserted
        // without a wait of its own.
        Screens.idleUntil(() -> find(activity.getWindow().getDecorView(), "Preferences") != null);
        assertNotNull(find(activity.getWindow().getDecorView(), "My requests"));

        Screens.tap(activity.getWindow().getDecorView(), "Preferences");
        // Settings need a signed-in user: a visitor is sent to the logon screen instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        // The default false makes a missing key_from_tourist extra fail, so the logon must have
        // been started as from visitor mode.
        assertTrue(next.getBooleanExtra("key_from_tourist", false));
    }

    /** The Me tab keeps the entries the server gave: opened again with the server failing, it shows them, not the defaults. */
    @Test
    public void accountTabOpenedAgainWithTheServerFailingShowsTheKeptEntries() throws Exception {
        // The same path is stubbed twice: first with two entries for the first hosting, then with
        // a 500 error for the second.
        String path = "/personal_center/listActivePersonalCenterSettings";
        rig.server.setResponseJson(path, "{\"listDtos\":[{\"name\":\"My requests\",\"type\":6,\"groupType\":0,\"showable\":1},"
                + "{\"name\":\"Preferences\",\"type\":12,\"groupType\":1,\"showable\":1}]}");
        AccountCombo combo = new AccountCombo();
        Activity first = host(combo.getFragmentClassName(), combo.getArguments());
        Screens.idleUntil(() -> find(first.getWindow().getDecorView(), "Preferences") != null);

        // From here the server fails, so whatever the second hosting shows must come from entries
        // kept after the first load.
        rig.server.setError(path, 500, "down");
        Activity second = host(combo.getFragmentClassName(), combo.getArguments());
        // Two recorded requests mean the second hosting has asked and got the error; the extra
        // idle lets the failure handling finish before the texts are checked.
        Screens.idleUntil(() -> rig.server.getRequests(path).size() == 2);
        Screens.idle();
        assertTrue(Screens.seen(second, "My requests"));
        assertTrue(Screens.seen(second, "Preferences"));
    }

    /** The launcher hands on to a screen named by key_class_name only where other apps may start it too. */
    @Test
    public void launcherOpensANamedScreenOnlyWhenOtherAppsMayStartIt() throws Exception {
        // MainActivity is fully set up, since its newIntent handling is what is under test.
        org.robolectric.android.controller.ActivityController<com.taltevo.android.vendor.main.MainActivity> main =
                Robolectric.buildActivity(com.taltevo.android.vendor.main.MainActivity.class).setup();
        Screens.idle();
        // Drains each activity MainActivity started during its own setup, so the checks below see
        // only starts caused by newIntent.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // what the start opened
        }
        // AboutUsActivity named in key_class_name is expected not to be started, per the rule in
        // the Javadoc.
        main.newIntent(new Intent().putExtra(com.taltevo.android.vendor.main.MainActivity.KEY_CLASS_NAME,
                com.taltevo.android.vendor.main.AboutUsActivity.class.getName()));
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        // MainActivity itself named next is expected to be started, so newIntent does forward a
        // named class where allowed.
        main.newIntent(new Intent().putExtra(com.taltevo.android.vendor.main.MainActivity.KEY_CLASS_NAME,
                com.taltevo.android.vendor.main.MainActivity.class.getName()));
        assertEquals(com.taltevo.android.vendor.main.MainActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A web page shown as a main tab (an application tab whose router is browser/i) in MainActivity: the page's
     * hideMenu empties the tab's toolbar menu and its showMenu brings the menu back, each answering success. */
    @Test
    public void webTabPageHidesAndShowsItsMenu() throws Exception {
        // A temporary local HTML file gives the web tab a page to load without any network.
        java.io.File page = java.io.File.createTempFile("tab", ".html");
        java.nio.file.Files.write(page.toPath(), "<html><body>Station</body></html>".getBytes());
        ApplicationCombo combo = new ApplicationCombo();
        // The file URL is percent-encoded with Uri.encode so its slashes and colon stay inside the
        // url query value of the zl route.
        combo.setData("{\"router\":\"zl://browser/i?url=" + android.net.Uri.encode("file://" + page.getPath()) + "\"}");
        combo.setDisplayName("Station");
        FragmentActivity main = Robolectric.buildActivity(com.taltevo.android.vendor.main.MainActivity.class).setup().get();
        // commitNow adds the tab synchronously over MainActivity's content, so it runs inside
        // MainActivity rather than FragmentLaunch.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, combo.getFragment()).commitNow();
        // Waits until a MyWebView appears anywhere under the decor view before the bridge and
        // toolbar are read from it.
        Screens.idleUntil(() -> Screens.find(main.getWindow().getDecorView(), MyWebView.class) != null);
        MyWebView webView = Screens.find(main.getWindow().getDecorView(), MyWebView.class);
        // The bridge object the page's scripts call, fetched through the Robolectric shadow as
        // registered under MyWebView.JS_NAMESPACE.
        Bridge bridge = (Bridge) shadowOf(webView).getJavascriptInterface(MyWebView.JS_NAMESPACE);
        // The toolbar is looked up from the web view's parent, so it is the tab's own and not
        // another toolbar in MainActivity.
        androidx.appcompat.widget.Toolbar bar = ((View) webView.getParent()).findViewById(R.id.toolbar);

        // Calls hideMenu as page script would; cbId 1 ties the reply to this call, and the reply
        // is evaluated back into the page as JavaScript.
        bridge.indirect(false, "android.api.webview", "hideMenu", "{\"cbId\":1,\"arg\":{}}");
        Screens.idle();
        // A status of 0 in the last evaluated script is taken as the success answer.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"status\":0"));
        assertEquals(0, bar.getMenu().size());
        bridge.indirect(false, "android.api.webview", "showMenu", "{\"cbId\":2,\"arg\":{}}");
        Screens.idle();
        // After showMenu the search item is found and visible again, so the emptied menu was
        // restored.
        assertTrue(bar.getMenu().findItem(R.id.menu_action_search).isVisible());
    }

    /** ActivitiesScrollableTabFragment (route activity/index) with one ActivitiesFragment page per category. */
    @Test
    public void activitiesTabShowsATabPerCategoryAndAsksForTheActivitiesOfTheFirst() throws Exception {
        // Two categories, ids 11 and 12; each becomes a pager page that asks
        // listNearbyActivitiesByScene with its id as contentCategoryId.
        rig.server.setResponseJson("/activity/listActivityCategory",
                "{\"activityCategoryList\":[{\"id\":11,\"name\":\"Sports\"},{\"id\":12,\"name\":\"Music\"}]}");
        rig.server.setResponseJson("/activity/listNearbyActivitiesByScene", "{\"activities\":["
                + "{\"activityId\":21,\"subject\":\"Morning run\",\"location\":\"Park gate\"},"
                + "{\"activityId\":22,\"subject\":\"Chess night\",\"location\":\"Club room\"}]}");
        Activity activity = tab(ComboType.ACTIVITIES);
        // The pager and its adapter exist only after the category response is handled, so each is
        // null-checked inside the wait.
        Screens.idleUntil(() -> pager(activity) != null && pager(activity).getAdapter() != null && pager(activity).getAdapter().getCount() == 2);
        assertEquals(2, pager(activity).getAdapter().getCount());

        // Two requests are expected: ViewPager builds the shown page and its neighbour, so both
        // category pages load.
        Screens.idleUntil(() -> rig.server.getRequests("/activity/listNearbyActivitiesByScene").size() == 2);
        // Collected into a set because the order of the two page requests is not fixed.
        java.util.Set<String> asked = new java.util.HashSet<>();
        for (RecordedRequest sent : rig.server.getRequests("/activity/listNearbyActivitiesByScene")) {
            asked.add(sent.params.get("contentCategoryId"));
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("11", "12")), asked);
        // Both pages get the same stubbed response, so the two subjects can show from either page.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Morning run") && Screens.seen(activity, "Chess night")));
    }

    /** An activity about to begin reads the day and hour it starts, as the server sent them. */
    @Test
    public void activitiesTabRowShowsTheStartHour() throws Exception {
        // A single category keeps one page, so one row with processStatus 1 is what shows.
        rig.server.setResponseJson("/activity/listActivityCategory", "{\"activityCategoryList\":[{\"id\":11,\"name\":\"Sports\"}]}");
        rig.server.setResponseJson("/activity/listNearbyActivitiesByScene", "{\"activities\":["
                + "{\"activityId\":21,\"subject\":\"Morning run\",\"processStatus\":1,\"startTime\":\"2026-12-20 08:00:00\"}]}");
        Activity activity = tab(ComboType.ACTIVITIES);
        Screens.idleUntil(() -> Screens.seen(activity, "Morning run"));
        // startTime is sent as text; the expected row text is its month and day, then the hour and
        // minute, then "starts".
        assertTrue(Screens.seen(activity, "12月20日 08:00 starts"));
    }

    /** NewsFlashListFragment. */
    @Test
    public void newsFlashTabListsTheNewsOfTheScene() throws Exception {
        // Two news items with the same publishTime in epoch milliseconds; rows are counted and one
        // title is checked.
        rig.server.setResponseJson("/ui/news/listNewsByScene", "{\"newsList\":["
                + "{\"newsToken\":\"n1\",\"title\":\"Water off on Monday\",\"publishTime\":1700000000000},{\"newsToken\":\"n2\",\"title\":\"Gym opens\",\"publishTime\":1700000000000}]}");
        Activity activity = tab(ComboType.NEWSFLASH);
        // The list is found once after hosting, then only its adapter and row count are awaited.
        ListView list = findList(activity.getWindow().getDecorView());
        Screens.idleUntil(() -> list.getAdapter() != null && Screens.rows(list) == 2);
        assertEquals(2, Screens.rows(list));
        assertTrue(Screens.seen(activity, "Water off on Monday"));
    }

    /** AssetManagementFragment. */
    @Test
    public void assetManagementTabHostsTheSecondServiceLaunchpad() throws Exception {
        Activity activity = tab(ComboType.ASSET_MANAGEMENT);
        Fragment asset = fragment(activity);
        // AssetManagementFragment nests a LucencyNavigatorLaunchpadFragment tagged with its class
        // name; the wait covers that child transaction.
        Screens.idleUntil(() -> asset.getChildFragmentManager().findFragmentByTag(LucencyNavigatorLaunchpadFragment.class.getName()) != null);
        assertNotNull(asset.getChildFragmentManager().findFragmentByTag(LucencyNavigatorLaunchpadFragment.class.getName()));
        // The nested launchpad asks for its layout by name, and SecondServiceMarketLayout is the
        // name this tab passes.
        assertEquals("SecondServiceMarketLayout",
                rig.sent("/launchpad/getLastLaunchPadLayoutByVersionCode").params.get("name"));
        // The title is searched in the tab's own view and must be visible on the decor view, so a
        // hidden title elsewhere does not pass.
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), Screens.withText(asset.getView(), rig.app.getString(R.string.combo_asset_management))));
    }

    /** The news flash tab's title, showing no address at first, shows the community the user switches to. */
    @Test
    public void newsFlashTabTitleShowsTheCommunitySwitchedTo() throws Exception {
        Activity activity = tab(ComboType.NEWSFLASH);
        // Runs main-looper tasks over 100 ms of simulated time so the title set after creation is
        // in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Screens.seen(activity, rig.app.getString(R.string.address_switch_no_address)));

        // A community with id 31; its name is what the title should show after the switch.
        CommunityModel park = new CommunityModel();
        park.setId(31L);
        park.setName("Harbour Park");
        // what a screen does with the community the user picked on the community switch screen
        CommunityHelper.setCurrentAndUpdateAddress(activity, park);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Screens.seen(activity, "Harbour Park"));
    }

    /** The news flash tab whose combo entry gives it the param null ("newsflash{param:null}") opens and lists the news. */
    @Test
    public void newsFlashTabWithANullParamListsTheNews() throws Exception {
        rig.server.setResponseJson("/ui/news/listNewsByScene", "{\"newsList\":["
                + "{\"newsToken\":\"n1\",\"title\":\"Water off on Monday\",\"publishTime\":1700000000000}]}");
        // Built by hand instead of through tab, so param comes from parsing the combo entry text
        // whose param is null.
        Bundle args = new Bundle();
        args.putBoolean("key_index", true);
        // Whatever ComboType.getParam yields for that entry, null included, is passed as param
        // unchanged.
        args.putString("param", ComboType.getParam("newsflash{param:null}"));
        args.putString("displayName", rig.app.getString(R.string.combo_newsflash));
        Activity activity = host(NewsFlashListFragment.class.getName(), args);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Water off on Monday")));
    }

    /** A signed-in user tapping search on the asset management tab opens search within the tab's launchpad layout. */
    @Test
    public void assetManagementTabSearchOpensSearchOfItsLayout() throws Exception {
        // Signs in first, so the search tap is not diverted to logon.
        UserInfoCache.logon("13800000000", 86, null);
        // layoutJson is a JSON string holding JSON, so GsonHelper.toJson quotes and escapes the
        // inner object; id 5 is what the search intent must carry.
        rig.server.setResponseJson("/launchpad/getLastLaunchPadLayoutByVersionCode", "{\"id\":5,\"layoutJson\":"
                + GsonHelper.toJson("{\"groups\":[]}") + "}");
        Activity activity = tab(ComboType.ASSET_MANAGEMENT);
        // Reads the layout request the tab sent; the id 5 in its answer is later expected on the
        // search intent.
        rig.sent("/launchpad/getLastLaunchPadLayoutByVersionCode");
        // Drains activities started while the tab loaded, so the next check sees only the search
        // start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        View root = activity.getWindow().getDecorView();
        // Lays out the tree so the toolbar's search item view has a size and can be tapped.
        Screens.layOut(root);
        View search = fragment(activity).getView().findViewById(R.id.toolbar).findViewById(R.id.menu_action_search);
        Screens.tap(root, search);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(SearchV2Activity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing layoutId fail against 5.
        assertEquals(5L, next.getLongExtra("layoutId", 0));
    }

    /** ApplicationTabFragment resolving its router to InfoFlowFragment (route post/index). */
    @Test
    public void applicationTabHostsTheInfoFlowOfItsRouter() throws Exception {
        ApplicationCombo combo = new ApplicationCombo();
        // post/index is expected to resolve to InfoFlowFragment, and moduleId=7 travels to the
        // category request checked below.
        combo.setData("{\"router\":\"zl://post/index?moduleId=7\"}");
        combo.setDisplayName("Discover");
        Activity activity = host(combo.getFragmentClassName(), combo.getArguments());
        Fragment tab = fragment(activity);
        // The tab adds its resolved content into R.id.layout_content through its child manager, so
        // the wait is on that container.
        Screens.idleUntil(() -> tab.getChildFragmentManager().findFragmentById(R.id.layout_content) != null);
        Fragment content = tab.getChildFragmentManager().findFragmentById(R.id.layout_content);
        assertEquals(InfoFlowFragment.class, content.getClass());
        assertTrue(content.getArguments().getBoolean("key_index"));
        // The content asks for topic filters of type discovery and for the module's categories
        // with moduleId 7 from the router.
        assertEquals("discovery", rig.sent("/ui/forum/getTopicQueryFilters").params.get("filterType"));
        assertEquals("7", rig.sent("/module/listUserRelatedCategoryProjectByModuleId").params.get("moduleId"));
        // The host's own hidden toolbar holds the title too; the tab's is the one in its content.
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), Screens.withText(content.getView(), "Discover")));
    }

    /** Hosts the tab as MainFragmentPagerAdapter does: its class with key_index, param and displayName. */
    private Activity tab(ComboType type) throws InterruptedException {
        // key_index, param and displayName are the arguments a main tab gets; displayName is
        // resolved from the type's string resource.
        Bundle args = new Bundle();
        args.putBoolean("key_index", true);
        args.putString("param", type.getParam());
        args.putString("displayName", rig.app.getString(type.getDisplayResId()));
        return host(type.getClazz(), args);
    }

    /**
     * Starts FragmentLaunch with an intent naming the fragment class and its args, then waits
     * until the fragment is attached and has a view, so callers can search that view at once.
     */
    private Activity host(String fragmentName, Bundle args) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, FragmentLaunch.newIntent(rig.app, fragmentName, args)).setup().get();
        Screens.idleUntil(() -> fragment(activity) != null && fragment(activity).getView() != null);
        return activity;
    }

    private static Fragment fragment(Activity activity) {
        // FragmentLaunch places the hosted fragment in android.R.id.content; null until it is
        // added.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static ViewPager pager(Activity activity) {
        // Null while the tab has no view with R.id.viewpager.
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * Depth-first search returning the first TextView whose characters equal text; contentEquals
     * compares against any CharSequence, so styled text still matches. Null if none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first ListView in tree order, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A later page of activities that comes back empty leaves the ones already listed in place. */
    @Test
    public void activitiesTabKeepsItsRowsWhenALaterPageIsEmpty() throws Exception {
        // The first page carries a nextPageAnchor, so the fragment has a further page to ask for.
        String list = "/activity/listNearbyActivitiesByScene";
        rig.server.setResponseJson("/activity/listActivityCategory", "{\"activityCategoryList\":[{\"id\":11,\"name\":\"Sports\"}]}");
        rig.server.setResponseJson(list, "{\"nextPageAnchor\":9,\"activities\":["
                + "{\"activityId\":21,\"subject\":\"Morning run\",\"location\":\"Park gate\"}]}");
        Activity activity = tab(ComboType.ACTIVITIES);
        Screens.idleUntil(() -> Screens.seen(activity, "Morning run"));
        // The stub is swapped to an empty list only after the first rows show, so the first load
        // got the full page.
        rig.server.setResponseJson(list, "{\"activities\":[]}");
        // Request count before loading more, so the wait below can see the new request arrive.
        int before = rig.server.getRequests(list).size();

        // Calls onLoadMore directly on each ActivitiesFragment page with its refresh layout, as a
        // pull-up would.
        for (Fragment page : fragment(activity).getChildFragmentManager().getFragments()) {
            if (page instanceof ActivitiesFragment) {
                ((ActivitiesFragment) page).onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout)
                        page.getView().findViewById(R.id.swipe_refresh_layout));
            }
        }
        Screens.idleUntil(() -> rig.server.getRequests(list).size() > before);
        // The extra idle lets the empty response be handled before the row is checked.
        Screens.idle();

        assertTrue(Screens.seen(activity, "Morning run"));
    }
}
