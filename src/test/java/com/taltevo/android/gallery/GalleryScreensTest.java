/*
 * Exercises the gallery's picker, crop, album, grid, preview and QR-scan screens under
 * Robolectric, each opened with the intent its caller builds. Pictures are small PNGs written into
 * the app's cache directory by picture(). Screens hand results on by the test capturing the
 * started intent with shadowOf, building the next activity from it, and feeding its result back
 * with receiveResult. awaitItems and tap poll and lay out a RecyclerView so item views exist
 * before they are tapped. MediaStoreStandIn answers media queries from a static array of paths
 * that the album test sets before registering it.
 */
package com.taltevo.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.sdk.widget.imageviewer.PhotoViewCompat;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.gallery.picturepicker.PickerType;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.gallery.picturepicker.PicturePickerWithoutCrop;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The gallery screens, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    /**
     * The app's cache directory, fetched in setUp; every picture and output file of this class is
     * written under it.
     */
    private File dir;

    @Before
    public void setUp() {
        dir = AppStart.ensureStarted().getCacheDir();
    }

    /**
     * Writes a 40×20 ARGB bitmap as a PNG to the given name under dir and returns its file Uri.
     * The name may hold a subfolder, which must already exist (the album test creates its folders
     * with mkdirs first); a file of the same name is overwritten.
     */
    private Uri picture(String name) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so 100 changes nothing in the
            // bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The picker's album pick into a result path an earlier pick left a picture in waits for the crop. */
    @Test
    public void albumPickIntoAReusedResultPathWaitsForTheCrop() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // The result path already holds a picture, so this pick targets a path an earlier pick has
        // written to.
        File result = new File(picture("earlier.png").getPath());
        // Only records the picker's start on the caller, for an album pick with request code 0 and
        // the result path given last; the picker is built from that intent below.
        PicturePicker.action(caller, 0, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, 1, 1, result.getPath());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<PicturePicker> controller = Robolectric.buildActivity(PicturePicker.class, intent).setup();
        PicturePicker picker = controller.get();
        // Once set up, the picker at once asks for content with ACTION_GET_CONTENT, captured here
        // so its answer can be fed back.
        ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

        // back from the album: the result comes first, then the screen resumes
        controller.pause();
        // The picture comes back between pause and resume; the assertions after the resume check
        // that the screen neither finishes nor skips the crop in this order.
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture("picked.png")));
        controller.resume();

        assertFalse(picker.isFinishing());
        // ImageCropActivity lives in this package, so it needs no import.
        assertEquals(ImageCropActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the crop screen with the extras the picker passes, rotates, applies, and checks that a
     * non-empty file was written at resultPath and that its path is handed back under
     * "result-path".
     */
    @Test
    public void cropSavesToTheResultPathAndReturnsIt() throws Exception {
        // as PicturePicker opens it
        Intent intent = new Intent(AppStart.ensureStarted(), ImageCropActivity.class);
        // cropImageUri is the picture to crop; resultPath is the file Uri the crop must write.
        intent.putExtra("cropImageUri", picture("in.png"));
        File output = new File(dir, "out.jpg");
        intent.putExtra("resultPath", Uri.fromFile(output));
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        ImageCropActivity activity = controller.get();
        // Runs the main looper's tasks left after setup, before the buttons are checked and
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        View original = activity.findViewById(R.id.original_text);
        // The original-image control starts disabled, and the two assertions around the rotate tap
        // show that the first rotation enables it.
        assertFalse(original.isEnabled());
        View root = activity.getWindow().getDecorView();
        Screens.tap(root, activity.findViewById(R.id.img_rotate));
        assertTrue(original.isEnabled());

        Screens.tap(root, activity.findViewById(R.id.button_apply));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the absolute file path as a string, not the Uri that was passed in.
        assertEquals(output.getAbsolutePath(), shadow.getResultIntent().getStringExtra("result-path"));
        // A non-empty file shows the crop was really written, not only its path returned.
        assertTrue(output.length() > 0);
        // Destroys the activity so it does not outlive this test.
        controller.destroy();
    }

    /** The device's media store, holding two pictures in two folders. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * The rows every query returns, one per path. It is static because Robolectric builds the
         * provider itself, so the test sets it before setupContentProvider; empty, it makes every
         * query return an empty cursor.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection, args and order are ignored. Each row carries one value, so the
            // projection asked for must hold exactly one column, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * getType and the write methods are required by ContentProvider and answer nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Polls up to 300 rounds of 10 ms, about three seconds, until the adapter exists and holds at
     * least count items, idling the main looper each round. It never fails itself, and ends with
     * one more idle so the last posted update is applied.
     */
    private static void awaitItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < count); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The window is laid out first because findViewByPosition returns null until the RecyclerView
     * has laid out its children.
     */
    private static void tap(Activity screen, RecyclerView list, int position) throws InterruptedException {
        Screens.layOut(screen.getWindow().getDecorView());
        Screens.tap(screen.getWindow().getDecorView(), list.getLayoutManager().findViewByPosition(position));
    }

    @Test
    public void albumsListTheFoldersAndPassOnThePicturesPickedInTheGrid() throws Exception {
        // Two folders, one picture in each; the test then expects two album rows.
        new File(dir, "Camera").mkdirs();
        new File(dir, "Screens").mkdirs();
        String shot = picture("Camera/a.png").getPath();
        MediaStoreStandIn.paths = new String[]{shot, picture("Screens/b.png").getPath()};
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // as the editor opens it for the remaining picture slots
        Intent intent = new Intent(AppStart.ensureStarted(), ImageChooserActivity.class).putExtra("img_request_num", 5);
        // The extra img_request_num of 5 is the number of pictures the chooser may still pick.
        ImageChooserActivity albums = Robolectric.buildActivity(ImageChooserActivity.class, intent).setup().get();
        RecyclerView albumList = albums.findViewById(R.id.image_multi_chooser_list);
        awaitItems(albumList, 2);
        assertEquals(2, albumList.getAdapter().getItemCount());

        assertTrue(Screens.seen(albums, "Camera"));
        tap(albums, albumList, 0);
        ShadowActivity.IntentForResult grid = shadowOf(albums).getNextStartedActivityForResult();
        // 10003 is the request code the albums screen opens a folder's grid with; the grid is then
        // built from that intent.
        assertEquals(10003, grid.requestCode);
        ImageChooserGridActivity chooser = Robolectric.buildActivity(ImageChooserGridActivity.class, grid.intent).setup().get();
        RecyclerView pictures = chooser.findViewById(R.id.recyclerview);
        awaitItems(pictures, 1);
        assertEquals(1, pictures.getAdapter().getItemCount());
        Screens.layOut(chooser.getWindow().getDecorView());
        // The tap goes to the item's check_view, which ticks the picture, not to the item as a
        // whole.
        Screens.tap(chooser.getWindow().getDecorView(), pictures.getLayoutManager().findViewByPosition(0).findViewById(R.id.check_view));
        Screens.tap(chooser, R.id.button_apply);
        Intent picked = shadowOf(chooser).getResultIntent();
        // Each picked picture travels as an Image whose urlPath is the file's path.
        ArrayList<Image> files = picked.getParcelableArrayListExtra(ImageChooserActivity.KEY_FILES);
        assertEquals(shot, files.get(0).urlPath);

        // Fed back to the albums screen, the grid's result finishes it and is passed on unchanged
        // as its own result.
        shadowOf(albums).receiveResult(grid.intent, Activity.RESULT_OK, picked);
        assertTrue(albums.isFinishing());
        assertEquals(picked, shadowOf(albums).getResultIntent());
    }

    /** A picture un-ticked in Preview can be ticked again (the album's limit of 9 stands) and comes back with Done. */
    @Test
    public void previewTicksAnUntickedPictureAgain() throws Exception {
        // A folder built by hand: filecontent is the list of picture paths the grid shows, in
        // order.
        FileTraversal album = new FileTraversal();
        album.filecontent.add(picture("beach.png").getPath());
        album.filecontent.add(picture("dinner.png").getPath());
        Activity albums = Screens.caller();
        // as the albums screen opens a folder
        ImageChooserGridActivity.activeActivity(albums, 9, 1024 * 1024 * 10, true, true, album);
        // The starter was given a limit of 9 pictures and a size bound of 1024 × 1024 × 10 =
        // 10485760 bytes; Screens.next builds the grid from the intent the caller started.
        ImageChooserGridActivity grid = Screens.next(albums, ImageChooserGridActivity.class);
        RecyclerView pictures = grid.findViewById(R.id.recyclerview);
        awaitItems(pictures, 2);
        Screens.layOut(grid.getWindow().getDecorView());
        // Ticks both pictures, so the preview opens with two picked.
        for (int position = 0; position < 2; position++) {
            Screens.tap(grid.getWindow().getDecorView(), pictures.getLayoutManager().findViewByPosition(position).findViewById(R.id.check_view));
        }
        Screens.tap(grid, R.id.button_preview);
        Activity preview = Screens.next(grid);
        // Two taps on the same page's box: un-tick, then tick again, which must be accepted
        // because two picked are within the limit of 9.
        Screens.tap(preview, R.id.cb_check);
        Screens.tap(preview, R.id.cb_check);
        Screens.tap(preview, R.id.btn_done);
        ArrayList<Image> files = shadowOf(preview).getResultIntent().getParcelableArrayListExtra(ImageChooserActivity.KEY_FILES);
        // Both pictures come back, the first in album order first.
        assertEquals(2, files.size());
        assertEquals(album.filecontent.get(0), files.get(0).urlPath);
    }

    /** Preview lists the picked pictures only, so its first page is not the album's first: un-ticking it there un-ticks it in the grid. */
    @Test
    public void previewUntickThenBackLeavesTheGridWithTheRestPicked() throws Exception {
        FileTraversal album = new FileTraversal();
        // Four pictures, so the grid has positions 0 to 3.
        for (String name : new String[]{"beach.png", "dinner.png", "garden.png", "lobby.png"}) {
            album.filecontent.add(picture(name).getPath());
        }
        Activity albums = Screens.caller();
        ImageChooserGridActivity.activeActivity(albums, 9, 1024 * 1024 * 10, true, true, album);
        ImageChooserGridActivity grid = Screens.next(albums, ImageChooserGridActivity.class);
        RecyclerView pictures = grid.findViewById(R.id.recyclerview);
        awaitItems(pictures, 4);
        Screens.layOut(grid.getWindow().getDecorView());
        // Only positions 2 and 3 are ticked, so the preview's first page shows the album's third
        // picture, not its first.
        for (int position = 2; position < 4; position++) {
            Screens.tap(grid.getWindow().getDecorView(), pictures.getLayoutManager().findViewByPosition(position).findViewById(R.id.check_view));
        }
        Screens.tap(grid, R.id.button_preview);
        Activity preview = Screens.next(grid);
        // Un-ticks the preview's current page, album position 2, which leaves position 3 picked
        // when going back.
        Screens.tap(preview, R.id.cb_check);
        preview.onBackPressed();

        // The apply button's words count the picked pictures, so one left shows as "Done (1)".
        assertTrue(Screens.seen(grid, "Done (1)"));
        Screens.tap(grid, R.id.button_apply);
        ArrayList<Image> files = shadowOf(grid).getResultIntent().getParcelableArrayListExtra(ImageChooserActivity.KEY_FILES);
        assertEquals(1, files.size());
        // The one picture left is album index 3, the last file.
        assertEquals(album.filecontent.get(3), files.get(0).urlPath);
    }

    @Test
    public void pagePickerOpensTheAlbumsAndReturnsThePickedPaths() throws IOException {
        // The storage and media permissions are granted on the application so the picker goes
        // straight to the albums.
        Activity page = Robolectric.setupActivity(Activity.class);
        shadowOf(page.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES);
        // as the page's image API opens it for an album pick
        Intent intent = PicturePickerWithoutCrop.buildIntent(page, PickerType.TYPE_ALBUM, 3, 20000000, true);
        // The intent asked for an album pick of at most 3 pictures with a size bound of 20000000.
        PicturePickerWithoutCrop picker = Robolectric.buildActivity(PicturePickerWithoutCrop.class, intent).setup().get();
        ShadowActivity.IntentForResult albums = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageChooserActivity.class.getName(), albums.intent.getComponent().getClassName());
        // The requested count travels to the albums screen as IMG_REQUEST_NUM.
        assertEquals(3, albums.intent.getIntExtra(ImageChooserActivity.IMG_REQUEST_NUM, 0));

        Image image = new Image();
        image.urlPath = picture("picked.png").getPath();
        ArrayList<Image> files = new ArrayList<>();
        files.add(image);
        // An album result holding one Image: the picker answers its caller with that path under
        // KEY_RESULT_PATH and finishes.
        shadowOf(picker).receiveResult(albums.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ImageChooserActivity.KEY_FILES, files));
        assertTrue(picker.isFinishing());
        assertEquals(image.urlPath, shadowOf(picker).getResultIntent().getStringExtra(PicturePickerWithoutCrop.KEY_RESULT_PATH));
    }
    /** Long press → "Scan QR code" on a poster (a picture file) holding a QR code of a link: the link opens in the browser. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOnAQrPosterOpensItsLink() throws Exception {
        // ZXing encodes the link as a 240×240 matrix, painted pixel by pixel, black where a module
        // is set and white elsewhere. The NATIVE graphics mode makes setPixel and PNG encoding
        // real, so the file can be read back and decoded.
        BitMatrix code = new QRCodeWriter().encode("https://example.com/poster", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap poster = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                poster.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, "poster.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opens the full-size preview of the poster file as a caller would.
        Activity preview = Screens.openFrom(caller -> AlbumPreviewActivity.activeActivity(caller, file.getPath()));
        // A long press on the photo view brings up the dialog whose scan entry is tapped next.
        Screens.find(preview.getWindow().getDecorView(), PhotoViewCompat.class).performLongClick();
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.button_scan_qrcode));
        // The browser may start only after further main-looper work, so the test idles until a
        // start is recorded; peek leaves it in place for getNextStartedActivity.
        assertTrue(Screens.idleUntil(() -> shadowOf(preview).peekNextStartedActivity() != null));
        Intent link = shadowOf(preview).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        // The decoded link reaches the browser screen under UrlHandler.KEY_URL.
        assertEquals("https://example.com/poster", link.getStringExtra(UrlHandler.KEY_URL));
    }
}
