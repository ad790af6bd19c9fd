/*
 * Opens the pickers behind the community, organization and region form fields the way those fields
 * open them: the list activities through their newIntent, the region panel inside a
 * PanelHalfDialog, with the stub server holding the options. The list tests wait for the rows, tap
 * the search bar in the list's header, build the search screen from the intent that tap started,
 * type a key and wait for the filtered rows. The region test finds the first cascade level by
 * walking the host's fragments and every nested child fragment manager, then counts that level's
 * rows.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.editor.switcher.widget.RegionCascadeItemFragment;
import com.taltevo.android.modual.form.component.editor.switcher.widget.RegionCascadePanelFragment;
import com.taltevo.android.modual.form.ui.CommunityFormSingleSelectListActivity;
import com.taltevo.android.modual.form.ui.CommunityFormSingleSelectSearchListActivity;
import com.taltevo.android.modual.form.ui.UserOrganizationFormSingleSelectListActivity;
import com.taltevo.android.modual.form.ui.UserOrganizationFormSingleSelectSearchListActivity;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The option pickers of the community, organization and region fields (BaseFormSingleSelectListActivity,
 * BaseFormSingleSelectSearchListActivity, BaseCascadePanelFragment and BaseCascadeItemFragment through
 * their subclasses), opened as
 * the fields open them, with the backend holding two options.
 */
@RunWith(RobolectricTestRunner.class)
public class FormOptionListScreensTest {
    /**
     * Rule owning the stub server the pickers read from.
     */
    @Rule
    public final Screens screens = new Screens();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // app is the context the pickers' newIntent calls are built with.
        app = AppStart.ensureStarted();
    }

    /**
     * Polls condition up to 300 times; each round runs main-looper work due within the next 100 ms
     * of looper time, then sleeps 10 ms of real time so loads off the main thread can deliver. It
     * returns false after the last round, so callers wrap it in assertTrue.
     */
    private static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Taps the search hint bar in the list's header, then opens the search screen it started. */
    private static <T extends Activity> T openSearch(Activity listScreen, Class<T> search) throws InterruptedException {
        ListView list = listScreen.findViewById(R.id.list_view);
        // getView with a null convertView builds a fresh view for position 0, the header holding
        // the search bar; the tap goes to the bar's first child.
        ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
        Screens.tap(listScreen.getWindow().getDecorView(), ((ViewGroup) header.findViewById(R.id.search_hint_bar)).getChildAt(0));
        // Robolectric records a started activity instead of running it, so the search screen is
        // built by hand from that recorded intent.
        return Robolectric.buildActivity(search, shadowOf(listScreen).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the search text without submitting it, then waits until the results list holds expected
     * rows; it returns that list.
     */
    private static ListView typeAndWait(Activity search, String key, int expected) throws Exception {
        ((EditText) search.findViewById(R.id.search_src_text)).setText(key);
        ListView list = search.findViewById(R.id.list_view);
        assertTrue(waitUntil(() -> Screens.rows(list) == expected));
        return list;
    }

    /** Job: a community field's picker lists the communities the backend knows; its search finds one by name. */
    @Test
    public void communityPickerListsTheCommunitiesAndItsSearchFindsOne() throws Exception {
        screens.server.setResponseJson("/community/listAllCommunities",
                "{\"dtos\":[{\"id\":1,\"name\":\"Garden\"},{\"id\":2,\"name\":\"Harbour\"}]}");
        Activity picker = Robolectric.buildActivity(CommunityFormSingleSelectListActivity.class,
                CommunityFormSingleSelectListActivity.newIntent(app, "Community", null, null)).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // Both communities must be listed before the search is opened from the header.
        assertTrue(waitUntil(() -> Screens.rows(list) == 2));

        CommunityFormSingleSelectSearchListActivity search = openSearch(picker, CommunityFormSingleSelectSearchListActivity.class);
        // "Harb" matches only Harbour out of Garden and Harbour, so one row is expected.
        ListView found = typeAndWait(search, "Harb", 1);
        Screens.tap(search.getWindow().getDecorView(), "Harbour");
        // Tapping the result must finish the search with RESULT_OK and the chosen option in the
        // selectedOption string extra.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("selectedOption").contains("Harbour"));
    }

    /** Job: an organization field's picker lists the user's active organizations; its search finds one. */
    @Test
    public void organizationPickerListsTheActiveOrganizationsAndItsSearchFindsOne() throws Exception {
        // Three addresses, but only two have type 0; the type 1 entry, Home, must be left out,
        // which is why two rows are expected below.
        screens.server.setResponseJson("/user/listUserAddress", "{\"dtos\":[{\"id\":1,\"type\":0,\"status\":1,\"name\":\"Acme\"},"
                + "{\"id\":2,\"type\":0,\"status\":1,\"name\":\"Beta Works\",\"displayName\":\"Beta Works\"},{\"id\":3,\"type\":1,\"status\":1,\"name\":\"Home\"}]}");
        Activity picker = Robolectric.buildActivity(UserOrganizationFormSingleSelectListActivity.class,
                UserOrganizationFormSingleSelectListActivity.newIntent(app, "Company", null, null)).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        assertTrue(waitUntil(() -> Screens.rows(list) == 2));

        UserOrganizationFormSingleSelectSearchListActivity search = openSearch(picker, UserOrganizationFormSingleSelectSearchListActivity.class);
        // "Beta" matches only Beta Works out of Acme and Beta Works.
        typeAndWait(search, "Beta", 1);
        assertTrue(Screens.seen(search, "Beta Works"));
    }

    /**
     * Depth-first gathering of every RegionCascadeItemFragment under manager, descending into each
     * fragment's child manager whether or not it matched; a fragment is added before those nested
     * in it.
     */
    private static void collect(FragmentManager manager, ArrayList<RegionCascadeItemFragment> into) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof RegionCascadeItemFragment) {
                into.add((RegionCascadeItemFragment) fragment);
            }
            collect(fragment.getChildFragmentManager(), into);
        }
    }

    /** Job: a region field's cascade panel lists the backend's top regions. */
    @Test
    public void regionPanelListsTheTopRegions() throws Exception {
        screens.server.setResponseJson("/region/regionTree", "{\"list\":[{\"id\":1,\"name\":\"North\",\"children\":[{\"id\":11,\"name\":\"N1\"}]},"
                + "{\"id\":2,\"name\":\"South\"}]}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PanelHalfDialog.Builder(host).setPanelFragmentBuilder(RegionCascadePanelFragment.newBuilder("Region", null)).show();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<RegionCascadeItemFragment> levels = new ArrayList<>();
        // The list is cleared and rebuilt each round because fragments can be added or replaced
        // between polls; the first level also needs a view before its recycler can be read.
        assertTrue(waitUntil(() -> {
            levels.clear();
            collect(host.getSupportFragmentManager(), levels);
            return !levels.isEmpty() && levels.get(0).getView() != null;
        }));
        RecyclerView list = levels.get(0).requireView().findViewById(R.id.recycler_view);
        // North and South are the top regions; North's child N1 is not counted at this level.
        assertEquals(2, list.getAdapter().getItemCount());
        // the panel slides up when its window gets focus, as the system gives it
        Screens.focusPanel(host);
        assertTrue(Screens.visible(list.getRootView(), Screens.withText(list.getRootView(), "South")));
    }
}
