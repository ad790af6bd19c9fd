/*
 * Offers the upload sources as a bottom sheet instead of a full list screen. The sheet shows
 * computer, phone and camera entries according to uploadSupportType and starts the matching
 * base-class flow. Dismissing the sheet without a choice finishes the activity. A completed upload
 * or a server refresh finishes it through isWindowTranslucent, while a failure shows the sheet
 * again through fixLocaleOnNougat.
 */
package com.taltevo.android.scan.upload;

import android.content.DialogInterface;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;

import java.util.ArrayList;

public class FileUploadDialogActivity extends FileUploadBaseActivity {
    private BottomDialog bottomDialog;

    private void initViews() {
        ArrayList<BottomDialogItem> contents = new ArrayList<>();
        // Item ids are 1 for computer, 2 for phone and 3 for camera, chosen per uploadSupportType
        // in the same way as the list screen's header.
        if (uploadSupportType == UploadSupportType.PC_TYPE) {
            contents.add(new BottomDialogItem(1, getString(R.string.upload_from_computer), 0));
        } else if (uploadSupportType == UploadSupportType.PHONE_TYPE) {
            contents.add(new BottomDialogItem(2, getString(R.string.upload_from_phone), 0));
            contents.add(new BottomDialogItem(3, getString(R.string.picture_camera), 0));
        } else {
            contents.add(new BottomDialogItem(2, getString(R.string.upload_from_phone), 0));
            contents.add(new BottomDialogItem(1, getString(R.string.upload_from_computer), 0));
            contents.add(new BottomDialogItem(3, getString(R.string.picture_camera), 0));
        }
        bottomDialog = new BottomDialog(this, contents);
        bottomDialog.setOnBottomDialogClickListener(new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                // Each choice first drops the dismiss listener, so the sheet closing for the
                // chosen flow does not finish the activity.
                switch (item.getId()) {
                    case 3:
                        bottomDialog.setOnDismissListener(null);
                        redirectToMainIfNeeded();
                        break;
                    case 1:
                        bottomDialog.setOnDismissListener(null);
                        clearFixedOrientation();
                        break;
                    case 2:
                        bottomDialog.setOnDismissListener(null);
                        setupActionBar();
                        break;
                }
            }
        });
    }

    /**
     * Attached only while the sheet is shown for a choice, so a plain dismiss ends the activity.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    protected void isWindowTranslucent() {
        finish();
    }

    @Override
    protected void fixLocaleOnNougat() {
        if (bottomDialog != null) {
            bottomDialog.setOnDismissListener(dismissListener);
            bottomDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Finishes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && bottomDialog != null && !bottomDialog.isShowing() && (progressDialog == null || !progressDialog.isShowing())) {
            bottomDialog.setOnDismissListener(dismissListener);
            bottomDialog.show();
        }
    }
}
