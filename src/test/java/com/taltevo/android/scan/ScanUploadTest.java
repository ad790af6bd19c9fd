/*
 * Drives the upload screens under Robolectric with a JSON payload passed as the "jsonString"
 * extra, and checks what each screen shows and what it starts or returns. The main test follows
 * one payload from the file list, through the PC step opened by the pc_upload button, to the sync
 * screen started once an upload id event is posted on the default EventBus. The PC step's link is
 * read from system info saved beforehand in MMKV, so that save has to come before the step is
 * opened. The second test fills the list to its limit and expects a dialog instead of a new
 * screen. The third dismisses the sheet variant and reads its result.
 */
package com.taltevo.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.scan.upload.FileUploadActivity;
import com.taltevo.android.scan.upload.FileUploadDialogActivity;
import com.taltevo.android.scan.upload.PcUploadStepActivity;
import com.taltevo.android.scan.upload.ScanUploadIdSucEvent;
import com.taltevo.android.scan.upload.SyncUploadFileActivity;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.rest.user.SystemInfoResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The file upload screens (FileUploadActivity and FileUploadDialogActivity on FileUploadBaseActivity), opened
 * as the editor's and the form's file fields open them, and the PC step (PcUploadStepActivity on PcStepActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanUploadTest {

    /**
     * Builds the payload the screens read: a title, the given limitCount, uploadType 0 and exactly
     * two files, a.pdf and b.doc. With limit 5 there is room for more files; with limit 2 the list
     * is already full.
     */
    private static String upload(int limit) {
        return "{\"title\":\"Contract\",\"limitCount\":" + limit + ",\"uploadType\":0,\"infos\":["
                + "{\"fileName\":\"a.pdf\",\"uri\":\"cs://1/a\"},{\"fileName\":\"b.doc\",\"uri\":\"cs://1/b\"}]}";
    }

    @Test
    public void uploadListsTheFilesAndHandsThemToThePcStepWhichFollowsTheScan() throws InterruptedException {
        // Stores system info whose uploadUrlInBrowser the PC step shows as its link, so it is
        // saved before PcUploadStepActivity is opened.
        UserSystemInfoMMKV.saveUserSystemInfo(AppStart.ensureStarted(),
                new Gson().fromJson("{\"uploadUrlInBrowser\":\"https://up.example/pc\"}", SystemInfoResponse.class));
        FileUploadActivity files = Screens.open(new Intent(AppStart.ensureStarted(), FileUploadActivity.class).putExtra("jsonString", upload(5)),
                FileUploadActivity.class);
        ListView list = files.findViewById(R.id.list_view);
        // Header rows are subtracted so the count compares against the two files in the payload,
        // not against rows the list view adds above them.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        assertTrue(Screens.seen(files, "b.doc"));

        Screens.tap(files, R.id.pc_upload);
        // The shadow captures the started intent instead of launching it, so the test checks that
        // the intent carries the payload on and then opens the step itself.
        Intent step = shadowOf(files).getNextStartedActivity();
        assertEquals(PcUploadStepActivity.class.getName(), step.getComponent().getClassName());
        assertTrue(step.getStringExtra("jsonString").contains("b.doc"));
        PcUploadStepActivity pc = Screens.open(step, PcUploadStepActivity.class);
        String link = ((TextView) pc.findViewById(R.id.tv_pc_link)).getText().toString();
        assertTrue(link, link.contains("https://up.example/pc"));

        // Posting the event stands for the upload id arriving; the open PC step answers by
        // starting the sync screen with that id among its extras.
        EventBus.getDefault().post(new ScanUploadIdSucEvent("upload-42"));
        Intent sync = shadowOf(pc).getNextStartedActivity();
        assertEquals(SyncUploadFileActivity.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.toUri(0), sync.getExtras().toString().contains("upload-42"));
    }

    @Test
    public void aFullListRefusesAnotherFile() throws InterruptedException {
        FileUploadActivity files = Screens.open(new Intent(AppStart.ensureStarted(), FileUploadActivity.class).putExtra("jsonString", upload(2)),
                FileUploadActivity.class);
        Screens.tap(files, R.id.pc_upload);
        // With two files and a limit of 2, no screen is started; a dialog whose message is the
        // limit tip formatted with 2 is shown instead.
        assertNull(shadowOf(files).getNextStartedActivity());
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(files.getString(R.string.upload_count_limit_tip, 2),
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void uploadSheetClosesWithTheUnchangedListWhenDismissed() {
        FileUploadDialogActivity sheet = Screens.open(new Intent(AppStart.ensureStarted(), FileUploadDialogActivity.class).putExtra("jsonString", upload(5)),
                FileUploadDialogActivity.class);
        // The sheet's dialog is fetched only after window focus is given. Idling the main looper
        // after the dismissal lets posted callbacks run before the finish and the result are
        // checked.
        sheet.onWindowFocusChanged(true);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The result hands the payload back unchanged, so a.pdf is still in it.
        assertTrue(shadowOf(sheet).getResultIntent().getStringExtra("jsonString").contains("a.pdf"));
    }
}
