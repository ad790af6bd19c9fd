package com.taltevo.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;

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

/**
 * The gallery screens, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreensTest {

    private File dir;

    @Before
    public void setUp() {
        dir = AppStart.ensureStarted().getCacheDir();
    }

    private Uri picture(String name) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void cropSavesToTheResultPathAndReturnsIt() throws IOException {
        // as PicturePicker opens it
        Intent intent = new Intent(AppStart.ensureStarted(), ImageCropActivity.class);
        intent.putExtra("cropImageUri", picture("in.png"));
        File output = new File(dir, "out.jpg");
        intent.putExtra("resultPath", Uri.fromFile(output));
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
        ImageCropActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View original = activity.findViewById(R.id.original_text);
        assertFalse(original.isEnabled());
        activity.findViewById(R.id.img_rotate).performClick();
        assertTrue(original.isEnabled());

        activity.findViewById(R.id.button_apply).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(output.getAbsolutePath(), shadow.getResultIntent().getStringExtra("result-path"));
        assertTrue(output.length() > 0);
        controller.destroy();
    }
}
