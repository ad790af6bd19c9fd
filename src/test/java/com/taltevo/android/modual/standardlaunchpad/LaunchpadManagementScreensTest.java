/*
 * Opens the launchpad's management screens the way the launchpad does: the slide viewer with the
 * categories passed in, app management fed from the app caches or a stubbed reset answer, and the
 * layout panel shown in a full panel dialog. Checks rely on row counts, shown texts and the
 * requests recorded by the Screens rule. The layout test changes the stored appearance style and
 * restores it afterwards.
 */
package com.taltevo.android.modual.standardlaunchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.LaunchPadAppCategoryCache;
import com.taltevo.android.cache.LaunchPadAppsCache;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.AppManagementV2Activity;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.SlideAppViewerActivity;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.LaunchPadAppearanceSettingFragment;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.LaunchPadComponentSettingFragment;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.LaunchPadLayoutManageFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpad.ListAllAppsCommand;
import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;
import com.taltevo.rest.user.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The launchpad's app and layout management screens, opened as the launchpad opens them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchpadManagementScreensTest {

    /**
     * Office holds one app and Life two, one of them with moduleId -10000; the tests read these
     * names back as shown texts.
     */
    private static final String TWO_CATEGORIES = "[{\"name\":\"Office\",\"appDtos\":[{\"itemId\":1,\"name\":\"Door\"}]},"
            + "{\"name\":\"Life\",\"appDtos\":[{\"itemId\":2,\"name\":\"Bills\"},{\"itemId\":3,\"moduleId\":-10000,\"name\":\"All\"}]}]";

    @Rule
    public final Screens rig = new Screens();

    @Test
    public void slideViewerShowsTheCategoriesThatHoldApps() throws Exception {
        // Replacing the closing ]}] appends a third category, Empty, with no apps, so the viewer
        // receives three categories.
        List<LaunchPadCategoryDTO> categories = GsonHelper.fromJson(TWO_CATEGORIES.replace("]}]", "]},{\"name\":\"Empty\",\"appDtos\":[]}]"),
                new TypeToken<List<LaunchPadCategoryDTO>>() { }.getType());
        Activity host = Screens.caller();
        Navigator navigator = GsonHelper.fromJson("{\"paddingLeft\":8,\"columnSpacing\":4}", Navigator.class);
        SlideAppViewerActivity.actionActivity(host, categories, navigator);
        Activity viewer = Screens.next(host);

        RecyclerView list = viewer.findViewById(R.id.recyclerview);
        // Three categories go in and two rows come out: the category without apps is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(viewer, "Life")));
    }

    @Test
    public void appManagementListsTheCachedCategories() throws Exception {
        List<LaunchPadCategoryDTO> categories = GsonHelper.fromJson(TWO_CATEGORIES, new TypeToken<List<LaunchPadCategoryDTO>>() { }.getType());
        List<AppDTO> apps = GsonHelper.fromJson("[{\"itemId\":1,\"name\":\"Door\"},{\"itemId\":3,\"moduleId\":-10000,\"name\":\"All\"}]",
                new TypeToken<List<AppDTO>>() { }.getType());
        // Both caches are written under the same key, the JSON of a default ListAllAppsCommand, so
        // the screen finds them when it reads with that key.
        String cacheKey = GsonHelper.toJson(new ListAllAppsCommand());
        LaunchPadAppsCache.update(rig.app, cacheKey, apps);
        LaunchPadAppCategoryCache.update(rig.app, cacheKey, categories);

        Activity host = Screens.caller();
        // The 5L passed here reaches the server as layoutId 5 in the reset test below.
        AppManagementV2Activity.actionForMore(host, 0, null, "Apps", 5L, null, "Navigator", 8, 0);
        Activity activity = Screens.next(host);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // header, the two categories, footer
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Life")));
    }

    /** Reset in app management (Edit, Reset, the dialog's Reset) shows the default apps the server answers. */
    @Test
    public void resetShowsTheAnsweredDefaultApps() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/launchpadbase/resetUserApps", "{\"categoryDtos\":" + TWO_CATEGORIES
                + ",\"defaultDtos\":[{\"itemId\":1,\"name\":\"Door\"},{\"itemId\":2,\"name\":\"Bills\"}]}");
        Activity host = Screens.caller();
        AppManagementV2Activity.actionForMore(host, 0, null, "Apps", 5L, null, "Navigator", 8, 0);
        Activity activity = Screens.next(host);
        String reset = activity.getString(R.string.appmanagement_dialog_item_reset);
        // Reset takes three taps: the edit button, the Reset item found by its text, then the
        // dialog's button with the same text.
        Screens.tap(activity, R.id.btn_edit);
        Screens.tap(activity.getWindow().getDecorView(), reset);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reset);

        // The layout id handed to the screen is sent as a string.
        assertEquals("5", rig.sent("/launchpadbase/resetUserApps").params.get("layoutId"));
        View root = activity.getWindow().getDecorView();
        // The wait passes once both Life and Bills from the reset answer are among the texts
        // shown.
        assertTrue(Screens.idleUntil(() -> Screens.shownTexts(root, root).containsAll(java.util.Arrays.asList("Life", "Bills"))));
    }

    @Test
    public void layoutPanelAsksForTheComponentsAndStoresTheChosenAppearance() throws Exception {
        // The stored style is global, so it is read first and written back in finally, leaving
        // other tests unaffected by this one.
        int before = WorkbenchHelper.getAppearanceStyle();
        WorkbenchHelper.saveAppearanceStyle(2);
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Bundle bundle = new Bundle();
            bundle.putInt("launchpadType", 0);
            bundle.putLong("layoutId", 5L);
            // The bundle's layoutId 5 is what the panel sends as id to getLaunchPadLayout.
            new PanelFullDialog.Builder(activity).setPanelFragmentBuilder(LaunchPadLayoutManageFragment.newBuilder(bundle)).show();
            Screens.idleUntil(() -> Screens.fragment(activity.getSupportFragmentManager(), LaunchPadComponentSettingFragment.class) != null);
            assertEquals("5", rig.sent("/launchpadbase/getLaunchPadLayout").params.get("id"));
            // the panel slides up when its window gets focus, as the system gives it
            Screens.focusPanel(activity);

            // Moving the pager to page 1 without smooth scrolling creates the appearance page,
            // which the next wait looks for.
            Fragment manage = Screens.fragment(activity.getSupportFragmentManager(), LaunchPadLayoutManageFragment.class);
            ((ViewPager2) manage.getView().findViewById(R.id.viewpager)).setCurrentItem(1, false);
            Screens.idleUntil(() -> Screens.fragment(activity.getSupportFragmentManager(), LaunchPadAppearanceSettingFragment.class) != null);
            Fragment appearance = Screens.fragment(activity.getSupportFragmentManager(), LaunchPadAppearanceSettingFragment.class);
            // Picking the light style and then Done must store style 1 in place of the 2 saved
            // above.
            Screens.tap(appearance.getView().getRootView(), appearance.getView().findViewById(R.id.layout_style_light));
            Screens.tap(manage.getView().getRootView(), activity.getString(R.string.button_done));

            assertEquals(1, WorkbenchHelper.getAppearanceStyle());
        } finally {
            WorkbenchHelper.saveAppearanceStyle(before);
        }
    }
}
