/*
 * Robolectric tests for the face screen's community panels, the key's face panel and the door
 * password page. Each test gives the server on the Screens rule a JSON reply for an aclink path
 * and opens the screen by its launcher, a PanelHalfDialog or Screens.fragment. It then checks with
 * s.sent that the path was requested, idles the main looper until the list fills, and inspects
 * views or dialogs. shownPanel digs the visible panel out of the dialog fragment, and
 * tapSecondCommunity builds on it. The password tests also preset user or MMKV state before the
 * page opens, because the page reads that state when it shows the codes.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.FacePanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceNotUploadedPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceProcessingPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceUploadedPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.password.PasswordFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The face panels a community row of the face screen opens, the key's face panel, and the door password list. */
@RunWith(RobolectricTestRunner.class)
public class AclinkPanelScreensTest {

    /**
     * The first community in every face reply. Its ownerName is not "Harbour", so a tap on that
     * text can only reach the second row, whose JSON each test supplies.
     */
    private static final String GARDEN_WITHOUT_PHOTO = "{\"ownerName\":\"Garden\",\"listPhoto\":[]}";

    /**
     * The rule owns the server whose per-path replies the tests set with setResponseJson and read
     * back with getRequests. Replies must be set before the screen that requests them opens.
     */
    @Rule
    public final Screens s = new Screens();

    /** The panel shown over the screen, once the looper has run. */
    private BasePanelFragment shownPanel(FragmentActivity screen) {
        // PanelHalfDialog.show() commits its fragment asynchronously, so the looper is run first;
        // without it getFragments may not yet hold the dialog.
        ShadowLooper.idleMainLooper();
        // Only top-level PanelBaseDialogFragment instances are searched, and the panel is looked
        // for among their child fragments, not at the top level.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PanelBaseDialogFragment) {
                for (Fragment panel : f.getChildFragmentManager().getFragments()) {
                    // A panel counts only if isShowing() is true; if several did, the first in the
                    // child manager's order would be returned.
                    if (panel instanceof BasePanelFragment && ((BasePanelFragment) panel).isShowing()) {
                        return (BasePanelFragment) panel;
                    }
                }
            }
        }
        // Failing with a message here makes a missing dialog read as a test failure rather than a
        // null dereference in the caller.
        throw new AssertionError("no panel shown");
    }

    /** Opens the face screen with two communities and taps the second one's row. */
    private BasePanelFragment tapSecondCommunity(String community) throws Exception {
        // The top-level listPhoto is empty and the communities are Garden first, then the caller's
        // JSON, giving exactly two rows.
        s.server.setResponseJson("/aclink/listFacialRecognitionPhotoByUser",
                "{\"listPhoto\":[],\"communityPhotoList\":[" + GARDEN_WITHOUT_PHOTO + "," + community + "]}");
        FaceActivity.actionActivity(Screens.caller(), "Face");
        // Cast because shownPanel looks through the support fragment manager, which only a
        // FragmentActivity has.
        FragmentActivity screen = (FragmentActivity) Screens.started();
        s.sent("/aclink/listFacialRecognitionPhotoByUser");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The adapter stays null until the reply is bound, so the null check comes before the
        // count; the wait ends only at exactly two items.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, Screens.items(list));
        // Every community JSON passed in uses ownerName "Harbour", so this tap opens the panel for
        // the caller's community.
        Screens.tap(screen.getWindow().getDecorView(), "Harbour");
        return shownPanel(screen);
    }

    @Test
    public void aCommunityWithoutPhotoOpensTheNotUploadedPanel() throws Exception {
        // No hasFaceAuth and an empty listPhoto is the case expected to open the not-uploaded
        // panel.
        assertTrue(tapSecondCommunity("{\"ownerName\":\"Harbour\",\"listPhoto\":[]}") instanceof FaceNotUploadedPanelFragment);
    }

    @Test
    public void aCommunityPhotoUnderAuditOpensTheProcessingPanel() throws Exception {
        // hasFaceAuth 1 with one photo of status 3 is the case this test expects to map to the
        // processing panel.
        assertTrue(tapSecondCommunity("{\"ownerName\":\"Harbour\",\"hasFaceAuth\":1,\"listPhoto\":[{\"status\":3}]}")
                instanceof FaceProcessingPanelFragment);
    }

    @Test
    public void aCommunityWithAnUploadedPhotoOpensTheUploadedPanel() throws Exception {
        BasePanelFragment p = tapSecondCommunity("{\"ownerName\":\"Harbour\",\"hasFaceAuth\":1,\"listPhoto\":[{\"status\":5,\"id\":3}]}");
        // getClass() equality is stricter than instanceof: a subclass of FaceUploadedPanelFragment
        // would fail here.
        assertEquals(FaceUploadedPanelFragment.class, p.getClass());
    }

    @Test
    public void keyFacePanelWithoutPhotoSaysNothingIsUploaded() {
        // setup() takes the host through create, start and resume, so the dialog can be shown on
        // its fragment manager at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentLaunch.class).setup().get();
        Bundle data = new Bundle();
        // The panel reads its JSON from the "data" key; an empty object carries no photo fields,
        // which should give the not-uploaded message.
        data.putString("data", "{}");
        new PanelHalfDialog.Builder(host).setPanelFragmentBuilder(FacePanelFragment.Companion.newBuilder(data)).show();

        BasePanelFragment panel = shownPanel(host);

        assertTrue(panel instanceof FacePanelFragment);
        assertEquals(host.getString(R.string.aclink_face_unupload_msg),
                ((TextView) panel.requireView().findViewById(R.id.tv_msg)).getText().toString());
    }

    /** While a key's face syncs the panel shows its loading circle: a small square, centred. */
    @Test
    public void keyFacePanelSyncingShowsASmallCentredLoadingCircle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentLaunch.class).setup().get();
        Bundle data = new Bundle();
        // An image URL together with faceSyncStatus 1 is the state the test expects to show the
        // loading circle.
        data.putString("data", "{\"imgUrl\":\"http://127.0.0.1/face.png\",\"faceSyncStatus\":1}");
        new PanelHalfDialog.Builder(host).setPanelFragmentBuilder(FacePanelFragment.Companion.newBuilder(data)).show();
        View panel = shownPanel(host).requireView();
        View circle = panel.findViewById(R.id.circle_loading);

        // Before layout every width is 0: the square check would pass trivially and the
        // quarter-width check would fail, so the tree is laid out first.
        Screens.layOut(panel.getRootView());

        assertTrue(circle.isShown());
        assertEquals(circle.getWidth(), circle.getHeight());
        View column = (View) circle.getParent();
        // For example, a 1000 px column allows a circle of at most 249 px.
        assertTrue(circle.getWidth() < column.getWidth() / 4);
        // Centring is checked by comparing the circle's midpoint with the column's midpoint: a 100
        // px circle at left 450 in a 1000 px column gives 450 + 50 = 500 = 1000 / 2.
        assertEquals(column.getWidth() / 2, circle.getLeft() + circle.getWidth() / 2);
    }

    @Test
    public void passwordsListTheUsersDoorCodes() throws Exception {
        s.server.setResponseJson("/aclink/listDoorAccessPasswords",
                "{\"keys\":[{\"id\":1,\"doorName\":\"North gate\",\"newCode\":\"111111\"},{\"id\":2,\"doorName\":\"South gate\",\"newCode\":\"222222\"}]}");
        Fragment page = Screens.fragment(PasswordFragment.class, null);
        s.sent("/aclink/listDoorAccessPasswords");
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // The list fills only after the reply is bound, so the test waits for two items before
        // asserting the count and the second door's name.
        Screens.idleUntil(() -> Screens.items(list) == 2);
        assertEquals(2, Screens.items(list));
        assertTrue(Screens.seen(page.requireActivity(), "South gate"));
    }

    /** A first page that says more follow: the user's pull-up asks for the next page and adds its codes below. */
    @Test
    public void pullingUpThePasswordsLoadsTheNextPage() throws Exception {
        String path = "/aclink/listDoorAccessPasswords";
        // The first page carries nextPageAnchor 5 and the 60 entries gates builds for 1 through
        // 60, each with code 111111.
        s.server.setResponseJson(path, "{\"nextPageAnchor\":5,\"keys\":"
                + AclinkSearchScreensTest.gates(1, 60, "\"newCode\":\"111111\"") + "}");
        Fragment page = Screens.fragment(PasswordFragment.class, null);
        s.sent(path);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> Screens.items(list) == 60);
        // The reply is swapped before the drag, so the next request for the path gets entries 61
        // and 62 and no anchor to go further.
        s.server.setResponseJson(path, "{\"keys\":" + AclinkSearchScreensTest.gates(61, 62, "\"newCode\":\"333333\"") + "}");

        View root = page.requireActivity().getWindow().getDecorView();
        // The drag repeats until a recorded request carries pageAnchor "5", the anchor the first
        // page returned; if none does, the message names the failure.
        assertTrue("next page not asked for", Screens.dragUpUntil(root, list,
                () -> s.server.getRequests(path).stream().anyMatch(r -> "5".equals(r.params.get("pageAnchor")))));
        // 62 = 60 + 2 shows the second page was appended below the first rather than replacing it.
        Screens.idleUntil(() -> Screens.items(list) == 62);
        assertEquals(62, Screens.items(list));
    }

    @Test
    public void aSingleTemporaryCodeShowsAtOnce() throws Exception {
        s.server.setResponseJson("/aclink/listDoorAccessPasswords",
                "{\"keys\":[{\"id\":1,\"doorName\":\"North gate\",\"newCode\":\"111111\",\"authType\":1}]}");
        Fragment page = Screens.fragment(PasswordFragment.class, null);
        s.sent("/aclink/listDoorAccessPasswords");
        // A fixed one-second idle is used here rather than waiting on a condition, so the reply
        // has been handled before layout.
        Screens.idleFor(1000);
        android.view.View root = page.requireActivity().getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 1080 by 1920 so that the visibility
        // checks see real geometry.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0,0,1080,1920);
        // A lone key with authType 1 shows its code directly, not masked.
        assertEquals("111111", ((TextView) page.requireView().findViewById(R.id.tv_password)).getText().toString());
        // The one key shows its card alone: the list the card replaces stays hidden.
        assertTrue(Screens.visible(root, page.requireView().findViewById(R.id.single_container)));
        assertFalse(Screens.visible(root, page.requireView().findViewById(R.id.smart_refresh_layout)));
    }

    /** Job: with a phone shorter than 11 digits, the code dialog's "code not received" link still explains what to do. */
    @Test
    public void codeNotReceivedLinkExplainsEvenForAShortPhone() throws Exception {
        // The cached user has the five-digit phone "12345", shorter than the 11 digits named in
        // the test.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"phones\":[\"12345\"]}", UserInfo.class));
        s.server.setResponseJson("/aclink/listDoorAccessPasswords",
                "{\"keys\":[{\"id\":1,\"doorName\":\"North gate\",\"newCode\":\"111111\",\"authType\":0}]}");
        Fragment page = Screens.fragment(PasswordFragment.class, null);
        s.sent("/aclink/listDoorAccessPasswords");
        View root = page.requireActivity().getWindow().getDecorView();
        View toggle = page.requireView().findViewById(R.id.tv_toggle_pwd);
        // The toggle appears only after the reply is bound, so the test waits for it before
        // tapping.
        Screens.idleUntil(() -> Screens.visible(root, toggle));
        Screens.tap(root, toggle);
        // The latest dialog right after the tap is the verification-code dialog the toggle opened.
        android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();
        Screens.tap(codeDialog.getWindow().getDecorView(), codeDialog.findViewById(R.id.tv_unreceive_code));

        android.app.Dialog hint = ShadowDialog.getLatestDialog();
        // The hint must be a new dialog: if the tap had opened nothing, the latest dialog would
        // still be the code dialog.
        assertTrue(hint != codeDialog && hint.isShowing());
        Screens.waitFor(hint.getWindow().getDecorView(), page.getString(R.string.aclink_password_verification_code_unreceived_hint));
    }

    /** Job: a permanent code stays hidden on a new visit though it was shown before, until the SMS code is checked again. */
    @Test
    public void aPermanentCodeShownBeforeIsHiddenOnANewVisit() throws Exception {
        // Presets the flag in the "aclink" MMKV store as an earlier visit would leave it, before
        // the page opens and reads it.
        MMKV.mmkvWithID("aclink").encode("show_password", true);
        s.server.setResponseJson("/aclink/listDoorAccessPasswords",
                "{\"keys\":[{\"id\":1,\"doorName\":\"North gate\",\"newCode\":\"111111\",\"authType\":0}]}");
        Fragment page = Screens.fragment(PasswordFragment.class, null);
        s.sent("/aclink/listDoorAccessPasswords");
        // Waiting for the door name makes sure the row is bound before the masked code is checked.
        Screens.waitFor(page.requireActivity(), "North gate");

        assertTrue(Screens.seen(page.requireActivity(), "******"));
        assertFalse(Screens.shows(page.requireActivity(), "111111"));
    }
}
