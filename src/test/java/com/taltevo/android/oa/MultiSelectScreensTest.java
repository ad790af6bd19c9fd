/*
 * Robolectric tests of the multi-select form screens, each opened from the intent its launcher
 * builds. The tests cover the read-only viewer, the option list with its selected count,
 * select-all and confirm, the keyword search screen, and the community and organization lists
 * whose options come from the stub server. A selection comes back as a JSON array string in the
 * result intent's "list" extra. items builds option lists, more pads server lists past eight
 * entries, and assertSearchPicks runs the shared list-to-search-to-result path for the two
 * server-backed lists.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.multicheck.activity.CommunityFormMultiSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.CommunityFormMultiSelectSearchListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectSearchListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectViewerActivity;
import com.taltevo.android.oa.multicheck.activity.UserOrganizationFormMultiSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.UserOrganizationFormMultiSelectSearchListActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.testsupport.AppStart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The multi-select form screens, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectScreensTest {

    @Rule
    public final Screens rig = new Screens();
    private Application app;

    @Before
    public void setUp() {
        // The started application is used to build intents and to format the expected strings.
        app = AppStart.ensureStarted();
    }

    /** FormMultiSelectViewerActivity.actionActivity: each chosen option is one row. */
    @Test
    public void viewerListsTheOptionsItIsHanded() {
        // A plain activity acts as the caller, so the intent that actionActivity starts can be
        // taken from its shadow and launched.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FormMultiSelectViewerActivity.actionActivity(caller, "Colours", Arrays.asList("Red", "Blue"));
        Intent intent = shadowOf(caller).getNextStartedActivity();

        FormMultiSelectViewerActivity activity =
                Robolectric.buildActivity(FormMultiSelectViewerActivity.class, intent).setup().get();
        // Runs posted main-thread work so the adapter's data is in place before layout.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The RecyclerView is measured and laid out by hand at 1080 x 1920 so it creates child
        // views that can be read by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Red", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Blue", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    /** FormMultiSelectListActivity.newIntent: tapping an option adds it, confirm returns the whole selection. */
    @Test
    public void listAddsATappedOptionAndReturnsTheSelection() throws Exception {
        // Blue is passed as already selected, so the count starts at 1. Tapping Red raises it to
        // 2.
        Intent intent = FormMultiSelectListActivity.newIntent(app, "Colours", items("Red", "Blue"), new ArrayList<>(Arrays.asList("Blue")));
        FormMultiSelectListActivity activity =
                Robolectric.buildActivity(FormMultiSelectListActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tv_selected_count);
        assertEquals(app.getString(R.string.multi_form_selected_count, 1), count.getText().toString());

        ListView list = activity.findViewById(R.id.list_view);
        Screens.tap(activity.getWindow().getDecorView(), "Red");
        assertEquals(app.getString(R.string.multi_form_selected_count, 2), count.getText().toString());

        Screens.tap(activity, R.id.btn_confirm);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result keeps selection order: the preselected Blue first, then the tapped Red.
        assertEquals("[\"Blue\",\"Red\"]", shadow.getResultIntent().getStringExtra("list"));
    }

    /** The select-all row, tapped where the user sees it, selects every option; Confirm, tapped, returns them all. */
    @Test
    public void selectAllRowSelectsEveryOptionAndConfirmReturnsThem() throws Exception {
        // Nine options, one more than the eight above which the header with the select-all row is
        // shown.
        String[] colours = {"Red", "Blue", "Green", "Grey", "Pink", "Gold", "Teal", "Navy", "Plum"};
        Activity activity = Screens.open(FormMultiSelectListActivity.newIntent(app, "Colours", items(colours), new ArrayList<>()));
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, app.getString(R.string.btn_all_select));
        assertTrue(Screens.seen(activity, app.getString(R.string.multi_form_selected_count, 9)));

        Screens.tap(root, app.getString(R.string.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With every option selected, the result is all options in their given order, serialized
        // through the same GsonHelper.
        assertEquals(GsonHelper.toJson(Arrays.asList(colours)), shadowOf(activity).getResultIntent().getStringExtra("list"));
    }

    /** A ticked option's box and an unticked one's are drawn in different colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tickedAndUntickedOptionsDrawDifferently() {
        Activity activity = Screens.open(FormMultiSelectListActivity.newIntent(app, "Colours", items("Red", "Blue"), new ArrayList<>(Arrays.asList("Blue"))));
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        // Each option's text view is its CheckBox. Blue is preselected and Red is not, so the two
        // sampled colours must differ.
        assertNotEquals(box(Screens.withText(root, "Red")), box(Screens.withText(root, "Blue")));
    }

    /** The colour at the middle of the check box's box, as drawn. */
    private static int box(TextView option) {
        CheckBox checkBox = (CheckBox) option;
        Bitmap drawn = Bitmap.createBitmap(checkBox.getWidth(), checkBox.getHeight(), Bitmap.Config.ARGB_8888);
        checkBox.draw(new Canvas(drawn));
        // Samples the pixel at half the button drawable's intrinsic width and half the view's
        // height, the middle of the box as drawn at the view's left edge.
        return drawn.getPixel(checkBox.getButtonDrawable().getIntrinsicWidth() / 2, checkBox.getHeight() / 2);
    }

    /** With two options (no search or select-all header), the first option lies right under the toolbar. */
    @Test
    public void twoOptionsStartRightUnderTheToolbar() {
        Activity activity = Screens.open(FormMultiSelectListActivity.newIntent(app, "Colours", items("Red", "Blue"), new ArrayList<>()));
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        ListView list = activity.findViewById(R.id.list_view);
        int[] toolbar = new int[2];
        int[] first = new int[2];
        View bar = activity.findViewById(R.id.tool_bar);
        bar.getLocationInWindow(toolbar);
        Screens.withText(root, "Red").getLocationInWindow(first);
        // The gap from the toolbar's bottom edge to the first row's top may be at most one list
        // divider. Any header above the options would make that gap larger.
        assertTrue(first[1] - (toolbar[1] + bar.getHeight()) <= list.getDividerHeight());
    }

    /** With nothing chosen the confirm button stays off. */
    @Test
    public void listWithNothingChosenCannotConfirm() {
        Intent intent = FormMultiSelectListActivity.newIntent(app, "Colours", items("Red", "Blue"), new ArrayList<>());
        FormMultiSelectListActivity activity =
                Robolectric.buildActivity(FormMultiSelectListActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
    }

    /** FormMultiSelectSearchListActivity.actionActivityForResult: a keyword shows the matching options. */
    @Test
    public void searchShowsTheOptionsMatchingTheKeyword() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Three options and an empty selection "[]". The keyword "red" has to match both "Red" and
        // "Dark red" but not "Blue", so the match must ignore case.
        FormMultiSelectSearchListActivity.actionActivityForResult(caller, GsonHelper.toJson(items("Red", "Dark red", "Blue")), "[]", 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FormMultiSelectSearchListActivity activity =
                Robolectric.buildActivity(FormMultiSelectSearchListActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.searchview).findViewById(R.id.search_src_text);
        search.setText("red");
        ListView list = activity.findViewById(R.id.list_view);
        long deadline = System.currentTimeMillis() + 5000;
        // Rows may appear only after later looper turns. The loop advances the main looper in 100
        // ms steps, sleeping briefly between them, until two rows show or 5 seconds pass, and the
        // assertion that follows reports the final count.
        while (Screens.rows(list) < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, Screens.rows(list));
        // A single tap on a result must finish the search screen with that option alone as the
        // selection.
        Screens.tap(activity.getWindow().getDecorView(), "Dark red");
        assertTrue(activity.isFinishing());
        assertEquals("[\"Dark red\"]", shadowOf(activity).getResultIntent().getStringExtra("list"));
    }

    /** CommunityFormMultiSelectListActivity, as CommunitySwitchStyleView opens it: the server's communities, and its search. */
    @Test
    public void communityListShowsTheServersCommunitiesAndSearchPicksOne() throws Exception {
        // Oak Court and Elm Park, plus the seven entries from more, make nine communities.
        rig.server.setResponseJson("/community/listAllCommunities", "{\"dtos\":[{\"id\":1,\"name\":\"Oak Court\"},{\"id\":2,\"name\":\"Elm Park\"}"
                + more("{\"id\":%d,\"name\":\"Court %<d\"}") + "]}");
        // The list is given null options, so its entries must come from the communities request
        // checked next.
        Activity list = Screens.open(CommunityFormMultiSelectListActivity.newIntent(app, "Community", null, new ArrayList<>()));
        rig.sent("/community/listAllCommunities");
        assertSearchPicks(list, CommunityFormMultiSelectSearchListActivity.class, "Oak Court", "Elm", "Elm Park");
    }

    /** UserOrganizationFormMultiSelectListActivity, as UserOrganizationSwitchStyleView opens it: the user's organizations, and its search. */
    @Test
    public void organizationListShowsTheUsersOrganizationsAndSearchPicksOne() throws Exception {
        rig.server.setResponseJson("/user/listUserAddress", "{\"dtos\":[{\"id\":1,\"type\":0,\"status\":1,\"name\":\"Acme\",\"displayName\":\"Acme\"},"
                + "{\"id\":2,\"type\":0,\"status\":1,\"name\":\"Globex\",\"displayName\":\"Globex\"}"
                + more("{\"id\":%d,\"type\":0,\"status\":1,\"name\":\"Firm %<d\",\"displayName\":\"Firm %<d\"}") + "]}");
        Activity list = Screens.open(UserOrganizationFormMultiSelectListActivity.newIntent(app, "Company", null, new ArrayList<>()));
        rig.sent("/user/listUserAddress");
        assertSearchPicks(list, UserOrganizationFormMultiSelectSearchListActivity.class, "Acme", "Glob", "Globex");
    }

    /** Seven more entries (ids 3 to 9) after two: the search and select-all header shows past 8 options. */
    private static String more(String format) {
        StringBuilder more = new StringBuilder();
        for (int id = 3; id <= 9; id++) {
            // %<d reuses the previous argument, so each id fills both places: id 3 gives an entry
            // with id 3 named "Court 3".
            more.append(',').append(String.format(format, id));
        }
        return more.toString();
    }

    /** The list (a BaseFormMultiSelectListActivity) shows both items; its search bar opens the search screen
     * (a BaseFormMultiSelectSearchListActivity), where a keyword finds one item that a tap returns. */
    private static void assertSearchPicks(Activity list, Class<? extends Activity> searchType, String other, String keyword, String found) throws Exception {
        assertTrue(Screens.shows(list, other));
        assertTrue(Screens.shows(list, found));
        // The search screen is opened by tapping the first child of the hint bar.
        Screens.tap(list.getWindow().getDecorView(), ((android.view.ViewGroup) list.findViewById(R.id.search_hint_bar)).getChildAt(0));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(searchType.getName(), intent.getComponent().getClassName());
        Activity search = Screens.open(intent);
        ((EditText) search.findViewById(R.id.searchview).findViewById(R.id.search_src_text)).setText(keyword);
        ListView results = search.findViewById(R.id.list_view);
        long deadline = System.currentTimeMillis() + 5000;
        // Uses the same polling as the search test, waiting for the single row the keyword should
        // leave.
        while (Screens.rows(results) < 1 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(1, Screens.rows(results));
        Screens.tap(search.getWindow().getDecorView(), found);
        assertTrue(search.isFinishing());
        // Checks only that the returned list contains the found name, not the exact JSON.
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("list").contains(found));
    }

    private static List<FormMultiSelectListActivity.Item> items(String... values) {
        List<FormMultiSelectListActivity.Item> items = new ArrayList<>();
        for (String value : values) {
            FormMultiSelectListActivity.Item item = new FormMultiSelectListActivity.Item();
            // Each Item gets only its value; all other fields keep their defaults.
            item.setValue(value);
            items.add(item);
        }
        return items;
    }
}
