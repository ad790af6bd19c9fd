/*
 * A router entry that opens a third-party app through a URL. It reads appUrl, packageName and
 * androidLink from the intent extras and checks whether packageName is installed. It then either
 * starts a view intent for appUrl or hands androidLink to ThirdPartyAppDownloadFragment. Every
 * path finishes the activity, either at once or when the error dialog is dismissed.
 */
package com.taltevo.android.modual.thirdparty;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.nirvana.base.BaseActivity;
import com.taltevo.android.utils.Utils;

/**
 * These param names must match the extra keys read in parseArguments.
 */
@Router(
        value = "third-party/openApp",
        stringParams = {"appUrl", "packageName", "androidLink"}
)
public class ThirdPartyOpenAppActivity extends BaseActivity {
    private String appUrl;
    private String packageName;
    private String androidLink;

    private boolean isPackageInstalled(){
        // With no package name the check is skipped and the app counts as installed, so appUrl is
        // tried directly.
        if(Utils.isNullString(packageName))
            return true;
        PackageInfo info = null;
        try{
            info = getPackageManager().getPackageInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing package throws NameNotFoundException, which leaves info null and makes the
        // result false.
        return info != null;
    }

    // Finishes only after a successful start. When appUrl is empty or no app can handle it, the
    // dialog keeps this activity open until it is dismissed.
    private void openAppUrl() {
        if (Utils.isNullString(appUrl)) {
            showCannotOpenDialog();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            showCannotOpenDialog();
        }
    }

    private void showCannotOpenDialog() {
        // The positive button has no listener, but tapping it still closes the dialog, which runs
        // the dismiss listener and finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.thirdparty_openapp_cannot_open_title)
                .setPositiveButton(R.string.known, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    private void initViews(){
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void parseArguments() {
        appUrl = getIntent().getStringExtra("appUrl");
        packageName = getIntent().getStringExtra("packageName");
        androidLink = getIntent().getStringExtra("androidLink");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        initViews();
        if(isPackageInstalled()){
            openAppUrl();
        } else {
            // androidLink may be null here; the fragment then shows its empty-URL dialog when
            // asked to download.
            Bundle args = new Bundle();
            args.putString(ThirdPartyAppDownloadFragment.KEY_DOWNLOAD_URL, androidLink);
            FragmentLaunch.launch(this, ThirdPartyAppDownloadFragment.class.getName(), args);
            finish();
        }

    }

}
