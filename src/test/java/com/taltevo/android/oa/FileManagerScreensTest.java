/*
 * Robolectric tests of the file manager screens against a stub server: the catalog list and a
 * catalog's folder page, keyword search, and the preview route that downloads a file and picks a
 * viewer fragment by the file's type and an operation type. setUp grants the storage permissions
 * and marks external storage as mounted before each test. Screens are opened through the app's own
 * entry points, actionActivity and openFileByRoute (wrapped by preview). Fragments are found by
 * searching the activity's fragments and their child fragments depth first. waitFor repeats that
 * search while running the main looper, for viewers that appear only after a download. bars and
 * firstEditText walk the view tree for the layout checks.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.filemanager.activity.FileManagerListActivity;
import com.taltevo.android.oa.filemanager.activity.FileManagerMainActivity;
import com.taltevo.android.oa.filemanager.fragment.FileManagerCanDownloadAndCanOpenFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerCanDownloadAndNotOpenFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerDirectoryFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerIndexFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerIndexSearchFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerMusicPlayerFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerNotDownloadAndCanOpenFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerOpenFileFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerSuperFileFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerVideoFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.filemanager.fragment.FileManagerX5WebViewFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The file manager: catalogs, folders, search, and the preview route that downloads a file and opens it by its type. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerScreensTest {

    /**
     * Two catalogs. Opening the first one, id 1, must request its contents with catalogId 1.
     */
    private static final String CATALOGS = "{\"catalogs\":[{\"id\":1,\"name\":\"Plans\"},{\"id\":2,\"name\":\"Minutes\"}]}";
    /**
     * Two folders and two files in catalog 1, all with the same createTime. The test formats that
     * same instant to get the expected time text. Both files have size 5, the value passed to
     * formatSize for the expected size text.
     */
    private static final String CONTENTS = "{\"folders\":[{\"id\":11,\"catalogId\":1,\"name\":\"Drafts\",\"createTime\":1700000000000,\"contentType\":\"folder\"},"
            + "{\"id\":13,\"catalogId\":1,\"name\":\"Archive\",\"createTime\":1700000000000,\"contentType\":\"folder\"}],"
            + "\"files\":[{\"id\":12,\"catalogId\":1,\"name\":\"budget.pdf\",\"createTime\":1700000000000,\"size\":5,\"contentType\":\"file\"},"
            + "{\"id\":14,\"catalogId\":1,\"name\":\"notes.txt\",\"createTime\":1700000000000,\"size\":5,\"contentType\":\"file\"}]}";

    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // Grants read and write storage permission on the application's shadow for every test, so
        // the screens' permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes code that asks for the external storage state see it as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aCatalogOpensItsFolderList() throws Exception {
        screens.server.setResponseJson("/fileManagement/listAvailableFileCatalogs", CATALOGS);
        screens.server.setResponseJson("/fileManagement/listFileContents", CONTENTS);
        // The activity used afterwards is the one actionActivity starts from the given caller,
        // opened with an empty bundle, so the index fragment is looked up inside it.
        Activity main = Screens.openFrom(a -> FileManagerMainActivity.actionActivity(a, new Bundle()));
        screens.sent("/fileManagement/listAvailableFileCatalogs");
        FileManagerIndexFragment index = find(main, FileManagerIndexFragment.class);
        RecyclerView catalogs = index.getView().findViewById(R.id.rv_filemanager_catalogs);
        assertTrue(Screens.seen(main, "Plans"));
        // The first row shows its divider (a line): the row reads as its name only.
        assertEquals(java.util.Arrays.asList("Plans"), Screens.shownTexts(main.getWindow().getDecorView(), catalogs.getChildAt(0)));
        // Tapping the first catalog row starts the folder list. The shadow records that as the
        // next started intent, which the test then opens itself.
        Screens.tap(main.getWindow().getDecorView(), catalogs.getChildAt(0));

        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FileManagerListActivity.class.getName(), list.getComponent().getClassName());
        Activity folder = Screens.open(list);
        // The contents request goes out once the folder activity opens. Its catalogId parameter is
        // the tapped catalog's id as a string, "1".
        RecordedRequest sent = screens.sent("/fileManagement/listFileContents");
        assertEquals("1", sent.params.get("catalogId"));
        // One title bar, which shows the catalog's name in its middle.
        assertEquals(1, bars(folder.getWindow().getDecorView()));
        assertTrue(Screens.seen(folder, "Plans"));
        TextView name = Screens.withText(folder.getWindow().getDecorView(), "Plans");
        int[] at = new int[2];
        name.getLocationInWindow(at);
        // Uses assertEquals on doubles with 100 as the allowed error. The title's horizontal
        // centre, its left edge plus half its width, must lie within 100 px of 540, the middle of
        // a 1080 px wide window.
        assertEquals(540, at[0] + name.getWidth() / 2, 100);
        assertNotNull(find(folder, FileManagerDirectoryFragment.class));
        assertTrue(Screens.shows(folder, "Drafts"));
        assertTrue(Screens.shows(folder, "budget.pdf"));
        // Two folders and two files: the first of each shows its divider, and reads as its name, time (and size).
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1700000000000L));
        RecyclerView rows = find(folder, FileManagerDirectoryFragment.class).getView().findViewById(R.id.rv_filemanager_list);
        // Children 1 and 4 of the laid-out list are the rows expected to show Drafts and
        // budget.pdf. Each row is read as the ordered list of texts it shows.
        assertEquals(java.util.Arrays.asList("Drafts", time), Screens.shownTexts(folder.getWindow().getDecorView(), rows.getChildAt(1)));
        assertEquals(java.util.Arrays.asList("budget.pdf", time,
                com.taltevo.android.oa.filemanager.utils.FileManagerUtil.formatSize(5L)), Screens.shownTexts(folder.getWindow().getDecorView(), rows.getChildAt(4)));
    }

    @Test
    public void searchLooksForTheTypedWords() throws Exception {
        screens.server.setResponseJson("/fileManagement/searchFiles", CONTENTS);
        Activity main = Screens.openFrom(a -> FileManagerMainActivity.actionActivity(a, new Bundle()));
        Screens.idle();
        // Tapping the search hint brings up the search field. The first EditText found in the
        // window is then treated as that field.
        Screens.tap(main, R.id.linear_filemanager_search_hint_container);
        EditText search = firstEditText(main.getWindow().getDecorView());
        search.setText("bud");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword has to go out as the keywords parameter of the search request sent when the
        // search action is fired on the field.
        assertEquals("bud", screens.sent("/fileManagement/searchFiles").params.get("keywords"));
        assertNotNull(find(main, FileManagerIndexSearchFragment.class));
        assertTrue(Screens.shows(main, "budget.pdf"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out: the toolbar is 1080 px wide
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aDownloadableTextIsFetchedAndShownInTheWebView() throws Exception {
        // operationType 1 with a .txt name must land on the fragment for files that can be both
        // downloaded and opened. The download then has to reach the stub server.
        Activity viewer = preview("notes.txt", 1);
        assertNotNull(find(viewer, FileManagerCanDownloadAndCanOpenFragment.class));
        assertNotNull(screens.sent("/notes.txt"));
        assertNotNull(waitFor(viewer, FileManagerOpenFileFragment.class));
        // With the download's menu items shown, the toolbar's title still holds the file's whole name.
        TextView title = viewer.findViewById(R.id.base_toolbar_title);
        assertTrue(Screens.seen(viewer, "Download"));
        assertTrue(Screens.visible(viewer.getWindow().getDecorView(), title));
        assertEquals("notes.txt", title.getText().toString());
        // The title's text area, its width minus both total paddings, must be at least as wide as
        // "notes.txt" measured with its own paint, so the name is not cut. Native graphics mode
        // makes that measurement follow real text drawing.
        assertTrue("title " + title.getWidth() + "px", title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight()
                >= title.getPaint().measureText("notes.txt"));
        FileManagerX5WebViewFragment web = waitFor(viewer, FileManagerX5WebViewFragment.class);
        android.webkit.WebView page = web.getView().findViewById(R.id.filemanager_x5wb_webview);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file://") && shown.endsWith("/notes.txt"));
        // The frame the page goes into has the screen's area (the stand-in WebView measures nothing itself).
        assertFillsTheScreen(viewer, find(viewer, FileManagerOpenFileFragment.class).getView().findViewById(R.id.frame_filemanager_preview));
    }

    @Test
    public void aViewOnlyPdfIsFetchedAndShownInTheDocumentView() throws Exception {
        // operationType 0 makes the same route pick the view-only fragment, which then hands the
        // PDF to the document view.
        Activity viewer = preview("report.pdf", 0);
        assertNotNull(find(viewer, FileManagerNotDownloadAndCanOpenFragment.class));
        FileManagerSuperFileFragment document = waitFor(viewer, FileManagerSuperFileFragment.class);
        assertNotNull(document);
        // The viewer frame, and the document view in it, have the screen's area; the download's words are gone.
        assertFillsTheScreen(viewer, find(viewer, FileManagerOpenFileFragment.class).getView().findViewById(R.id.frame_filemanager_preview));
        assertFillsTheScreen(viewer, document.getView().findViewById(R.id.filemanager_sfv_superfileview));
        // The progress text formatted at 100 must not be on screen once the document view is
        // shown.
        assertFalse(Screens.seen(viewer, RuntimeEnvironment.getApplication().getString(R.string.oa_file_loading_progress_format, 100)));
    }

    @Test
    public void audioAndVideoOpenInTheirPlayers() throws Exception {
        // Every data source gets a MediaInfo with a 1000 ms duration and no preparation delay, so
        // the shadow players can prepare both the mp3 and the mp4.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        assertNotNull(waitFor(preview("song.mp3", 1), FileManagerMusicPlayerFragment.class));
        assertNotNull(waitFor(preview("clip.mp4", 1), FileManagerVideoFragment.class));
    }

    /**
     * A song the player cannot read stays unplayed, and turning the phone (the screen made again) is no crash. Here
     * the player fails a call it refuses in its state (ASSERT), as a real one throws IllegalStateException.
     */
    @Test
    public void aSongThatCannotBeReadSurvivesTurningThePhone() throws Exception {
        // The shadow player throws this IOException when it is given the song's path under the
        // external cache path.
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(
                com.taltevo.android.oa.filemanager.FileManagerConstants.FILE_MANAGER_EXTERNAL_CACHE_PATH + "/song.mp3"),
                new java.io.IOException("unreadable"));
        // Each new player is set to fail on any call that is invalid in its current state, instead
        // of ignoring that call.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Activity viewer = preview("song.mp3", 1);
        assertNotNull(waitFor(viewer, FileManagerMusicPlayerFragment.class));

        // Recreating tears the player fragment down and builds it again. The test passes as long
        // as neither that nor the idle after it throws.
        viewer.recreate();
        Screens.idle();
    }

    @Test
    public void aFileThatCannotBeOpenedOffersItsDownload() throws Exception {
        // A .bin name with operationType 1 takes the path for files that can be downloaded but not
        // opened.
        Activity viewer = preview("data.bin", 1);
        assertNotNull(find(viewer, FileManagerCanDownloadAndNotOpenFragment.class));
        assertTrue(Screens.seen(viewer, "data.bin"));
        // Only the download panel shows: what the file is, and the button that downloads it.
        assertTrue(Screens.seen(viewer, "This file can't be previewed"));
        assertTrue(Screens.seen(viewer, "Download"));
        assertFalse(Screens.seen(viewer, "Open with another app"));
        assertFalse(Screens.seen(viewer, "Save to phone"));
        assertFalse(Screens.seen(viewer, "Downloading… 1%"));

        // Tapping Download must send the file request. idleUntil then runs the looper until the
        // finished-download actions appear, and after that the Download button must be gone.
        Screens.tap(viewer.getWindow().getDecorView(), "Download");
        assertNotNull(screens.sent("/data.bin"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(viewer, "Open with another app")));
        assertTrue(Screens.seen(viewer, "Save to phone"));
        assertFalse(Screens.seen(viewer, "Download"));
    }

    /** Opens the preview route as FileManagerViewerFragment.openFileByRoute builds it. */
    private Activity preview(String name, int operationType) throws Exception {
        // The URL points at the stub server's /files/ path. 5L is the size passed with it, and the
        // byte operationType picks the viewer, as the tests show: 1 allows download, 0 is view
        // only.
        String url = screens.server.getBaseUrl() + "/files/" + name;
        Activity activity = Screens.openFrom(a -> FileManagerViewerFragment.openFileByRoute(a, name, "file", url,
                "cs://1/" + name, null, 5L, (byte) operationType));
        Screens.idle();
        assertNotNull(find(activity, FileManagerViewerFragment.class));
        return activity;
    }

    /** The view, the screen laid out as on a phone, is shown over the whole content area under the toolbar. */
    private static void assertFillsTheScreen(Activity activity, View view) {
        View content = activity.findViewById(android.R.id.content);
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), view));
        // A content height above 1000 px shows the screen was laid out at phone size. Without it,
        // the equal-size checks below could pass on two zero sizes.
        assertTrue("content " + content.getHeight(), content.getHeight() > 1000);
        assertEquals(content.getWidth(), view.getWidth());
        assertEquals(content.getHeight(), view.getHeight());
    }

    private static <T extends Fragment> T waitFor(Activity activity, Class<T> type) throws InterruptedException {
        // Polls for up to 8 seconds of wall time. Each round runs pending work and advances the
        // main looper by 200 ms, so delayed posts and download callbacks can run before the next
        // search. Returns null if the deadline passes, and the callers assert on that.
        long deadline = System.currentTimeMillis() + 8000;
        T found = find(activity, type);
        while (found == null && System.currentTimeMillis() < deadline) {
            Screens.idle();
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            found = find(activity, type);
        }
        return found;
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        // Depth first: each fragment is tested before its child fragments, and the first match in
        // manager order is returned.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The toolbars shown under the view, the screen laid out as on a phone. */
    private static int bars(View view) {
        // A Toolbar counts only if it is visible from the root view. Its children are still
        // walked, so a toolbar nested inside another also counts.
        int bars = view instanceof androidx.appcompat.widget.Toolbar && Screens.visible(view.getRootView(), view) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bars += bars(((ViewGroup) view).getChildAt(i));
        }
        return bars;
    }

    private static EditText firstEditText(View view) {
        // Searches depth first, with children in index order, and returns null when the tree holds
        // no EditText.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
