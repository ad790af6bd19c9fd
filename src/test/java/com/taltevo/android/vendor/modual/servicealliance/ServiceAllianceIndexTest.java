package com.taltevo.android.vendor.modual.servicealliance;

import static com.taltevo.android.testsupport.Screens.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceCategoryFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceDetailFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.SimpleStringChooseFragment;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDisplayMode;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The service alliance index in each of its display types, the category's enterprises and the string chooser. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAllianceIndexTest {
    private static final String CATEGORIES = "/yellowPage/listServiceAllianceCategories";
    private static final String ENTERPRISES = "/yellowPage/ListServiceAllianceEnterprise";
    @Rule
    public final Screens rig = new Screens();

    @Before
    public void setUp() throws Exception {
        rig.server.setResponseJson(CATEGORIES, "[{\"id\":21,\"parentId\":12,\"name\":\"Printing\",\"displayMode\":1},{\"id\":22,\"parentId\":12,\"name\":\"Food\",\"displayMode\":1}]");
        rig.server.setResponseJson(ENTERPRISES, "{\"dtos\":[{\"id\":1,\"name\":\"Print shop\"},{\"id\":2,\"name\":\"Cafe\"}]}");
    }

    /** Opens the index route in the display type and waits for the categories of parent 12. */
    private Activity openIndex(String displayType) throws Exception {
        Activity activity = Screens.fragmentRoute("zl://service-alliance/index?displayType=" + displayType + "&type=3&parentId=12&displayName=Services");
        assertEquals("12", rig.sent(CATEGORIES).params.get("parentId"));
        return activity;
    }

    /** Grid (ServiceAllianceGridFragment) under the index's toolbar, the one bar: the topic of the type, then one cell per category. */
    @Test
    public void gridShowsTheCategoriesAsCells() throws Exception {
        Activity activity = openIndex("grid");
        assertEquals("3", rig.sent("/yellowPage/getServiceAlliance").params.get("type"));
        GridView grid = activity.findViewById(R.id.grid_view);
        Screens.idleUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Food")));
        assertEquals("Services", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // the index's toolbar is the one bar: the host adds none
        assertNull(activity.findViewById(R.id.base_toolbar));
    }

    /** Grid with a poster and five categories, one without a logo: a tap on Printing's picture opens Printing. */
    @Test
    public void aTapOnAGridCategoryOpensThatCategory() throws Exception {
        String logo = android.net.Uri.fromFile(new java.io.File("src/main/res/drawable/uikit_blankpage_empty_dark.png").getAbsoluteFile()).toString();
        rig.server.setResponseJson("/yellowPage/getServiceAlliance", "{\"posterUrl\":\"" + logo + "\"}");
        StringBuilder cells = new StringBuilder();
        String[] names = {"Printing", "Food", "Bank", "Post", "Gym"};
        for (int i = 0; i < names.length; i++) {
            cells.append(i == 0 ? "" : ",").append("{\"id\":").append(21 + i).append(",\"parentId\":12,\"name\":\"").append(names[i])
                    .append("\",\"displayMode\":1").append(i == 3 ? "" : ",\"logoUrl\":\"" + logo + "\"").append("}");
        }
        rig.server.setResponseJson(CATEGORIES, "[" + cells + "]");
        Activity activity = Screens.fragmentRoute("zl://service-alliance/index?displayType=grid&type=5&parentId=12");
        rig.sent(CATEGORIES);
        View root = activity.getWindow().getDecorView();
        Screens.waitFor(root, "Gym");
        View printing = ((View) Screens.withText(root, "Printing").getParent()).findViewById(R.id.logo);
        View gym = ((View) Screens.withText(root, "Gym").getParent()).findViewById(R.id.logo);
        Screens.idleUntil(() -> ((android.widget.ImageView) gym).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.widget.ImageView) gym).getDrawable().getIntrinsicWidth() > 8);

        Screens.tap(root, printing);
        assertEquals("21", rig.sent(ENTERPRISES).params.get("categoryId"));
    }

    /** Tab, the enterprises answering an error: the page says loading failed. */
    @Test
    public void tabPageSaysSoWhenItsListFails() throws Exception {
        rig.server.setError(ENTERPRISES, 500, "Server error");
        Activity activity = openIndex("tab");
        ViewPager pager = activity.findViewById(R.id.pager);
        Screens.idleUntil(() -> pager.getAdapter() != null);
        awaitPages();
        rig.sent(ENTERPRISES);
        assertTrue(Screens.idleUntil(() -> seen(activity, activity.getString(R.string.activity_shots_loading_failed))));
    }

    /** Tab, the categories answering an error: the error page with its retry button replaces the tab content, which is hidden. */
    @Test
    public void tabHidesItsContentBehindTheErrorPageWhenTheCategoriesFail() throws Exception {
        rig.server.setError(CATEGORIES, 500, "Server error");
        Activity activity = openIndex("tab");
        assertTrue(Screens.idleUntil(() -> seen(activity, activity.getString(R.string.retry))));
        View root = activity.getWindow().getDecorView();
        assertFalse("the tab content still shows under the error page", Screens.visible(root, activity.findViewById(R.id.srl_refresh)));
    }

    /** Tab (ServiceAllianceTabFragment): one page per category; the first page (ServiceAllianceTabChildFragment) shows the enterprises of its category. */
    @Test
    public void tabShowsOnePagePerCategoryWithItsEnterprises() throws Exception {
        Activity activity = openIndex("tab");
        ViewPager pager = activity.findViewById(R.id.pager);
        Screens.idleUntil(() -> pager.getAdapter() != null);
        awaitPages();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("21", rig.sent(ENTERPRISES).params.get("categoryId"));
        Screens.idleUntil(() -> seen(activity, "Cafe"));
        assertTrue(seen(activity, "Print shop"));
        assertTrue(seen(activity, "Cafe"));
    }

    /** Type list (ServiceAllianceCategoryListFragment, also the default): one row per category; a tap opens the category with its enterprises. */
    @Test
    public void typeListShowsOneRowPerCategory() throws Exception {
        Activity activity = openIndex("typelist");
        Screens.idleUntil(() -> seen(activity, "Food"));
        assertTrue(seen(activity, "Printing"));
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, "Food");
        assertEquals("22", rig.sent(ENTERPRISES).params.get("categoryId"));
        Activity category = Screens.next(activity);
        assertNotNull(Screens.fragment(category, ServiceAllianceCategoryFragment.class));
        Screens.idleUntil(() -> seen(category, "Cafe"));
        assertTrue(seen(category, "Print shop"));
    }

    /** Icon tab (ServiceAllianceIconTabFragment): one page per category; the first shows the enterprises of its category. */
    @Test
    public void iconTabShowsOnePagePerCategory() throws Exception {
        Activity activity = openIndex("icontab");
        ViewPager pager = activity.findViewById(R.id.pager);
        Screens.idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        awaitPages();
        assertEquals("21", rig.sent(ENTERPRISES).params.get("categoryId"));
        Screens.idleUntil(() -> seen(activity, "Cafe"));
        assertTrue(seen(activity, "Print shop"));
    }

    /** A category opened from the index: its two enterprises; a tap on one opens its detail. */
    @Test
    public void categoryListsItsEnterprises() throws Exception {
        Activity host = Screens.caller();
        ServiceAllianceCategoryFragment.actionActivity(host, 21L, 12L, 3L, "Printing", ServiceAllianceCategoryDisplayMode.LIST.getCode());
        Activity activity = Screens.next(host);
        RecordedRequest sent = rig.sent(ENTERPRISES);
        assertEquals("21", sent.params.get("categoryId"));
        Screens.idleUntil(() -> seen(activity, "Cafe"));
        assertTrue(seen(activity, "Print shop"));
        Screens.tap(activity.getWindow().getDecorView(), "Cafe");
        ServiceAllianceDetailFragment detail = Screens.fragment(Screens.next(activity), ServiceAllianceDetailFragment.class);
        assertNotNull(detail);
        assertTrue(detail.getArguments().keySet().stream().anyMatch(key -> String.valueOf(detail.getArguments().get(key)).contains("\"Cafe\"")));
    }

    /** The chooser lists its strings and hands the tapped one back. */
    @Test
    public void chooserReturnsTheTappedString() throws Exception {
        ArrayList<SimpleStringChooseFragment.Item> items = new ArrayList<>();
        for (String name : new String[]{"Print shop", "Cafe"}) {
            SimpleStringChooseFragment.Item item = new SimpleStringChooseFragment.Item();
            item.string = name;
            items.add(item);
        }
        Activity host = Screens.caller();
        SimpleStringChooseFragment.actionActivity(host, "Provider", "None", items, 4);
        Activity activity = Screens.next(host);
        Screens.idleUntil(() -> activity.findViewById(R.id.choose_provider_list_view) != null);
        ListView list = activity.findViewById(R.id.choose_provider_list_view);
        assertEquals(2, list.getAdapter().getCount());
        Screens.tap(activity.getWindow().getDecorView(), "Cafe");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Cafe", result.getStringExtra(SimpleStringChooseFragment.KEY_RESULT_STRING));
    }

    /** Runs frames until the pager's pages ask for their enterprises: it makes them on its next layout pass. */
    private void awaitPages() throws InterruptedException {
        for (int i = 0; i < 100 && rig.server.getRequests(ENTERPRISES).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
