/*
 * Runs a background check for a newer app version and reports the outcome as
 * AppVersionCheckerEvent posts on the default EventBus. start enqueues work carrying an optional
 * checker id and a silent flag, and onHandleWork copies them into fields. checkUpgrade then sends
 * the current version and blocks up to 30 seconds for upgrade info. When a newer target version
 * comes back, fetchVersionUrls blocks again for its download URL and description and posts them.
 * Other outcomes go through notifyCheckResult, which posts a "no need" or "fail" message unless
 * silent. The fields checkerId, silent and forceUpgrade are set before the requests run and are
 * read by every later step.
 */
package com.taltevo.android.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.events.AppVersionCheckerEvent;
import com.taltevo.android.rest.version.GetUpgradeInfoRequest;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.version.GetUpgradeInfoRestResponse;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.UpgradeInfoResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;
import com.taltevo.rest.version.VersionUrlResponse;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;

public class VersionCheckerService extends JobIntentServiceBase {

    /**
     * Tags one caller's checks with a random int so that posted events carry the id they belong
     * to; equality compares only that int.
     */
    public static class VersionCheckerIdentifier {
        private int uuidHash;
        public VersionCheckerIdentifier() {
            uuidHash = UUID.randomUUID().hashCode();
        }
        public int getId() {
            return uuidHash;
        }

        @Override
        public boolean equals(Object obj) {
            if (null != obj && obj instanceof VersionCheckerIdentifier) {
                return this.uuidHash == ((VersionCheckerIdentifier) obj).uuidHash;
            }
            // Any other object falls back to Object identity, which is false for non-identifiers.
            return super.equals(obj);
        }
    }

    /**
     * Every start call passes this single id, since enqueueWork expects one id per service class.
     */
    public static final int JOB_ID = VersionCheckerService.class.hashCode();

    /**
     * Stays 0 when the caller passed no identifier.
     */
    private int checkerId;
    private boolean silent = false;
    private boolean forceUpgrade = false;

    private void checkUpgrade() {
        VersionDTO dto = new VersionDTO();
        dto.setMajor(StaticUtils.getMajor());
        dto.setMinor(StaticUtils.getMinor());
        dto.setRevision(StaticUtils.getRevision());

        VersionRequestCommand command = new VersionRequestCommand();
        command.setCurrentVersion(dto);
        command.setLocale(TaltevoApp.getBaseConfig().getLocale());
        command.setRealm(TaltevoApp.getBaseConfig().getRealm());

        RequestFuture requestFuture = RequestFuture.newFuture();
        GetUpgradeInfoRequest request = new GetUpgradeInfoRequest(getBaseContext(), command);
        // The future serves as both success and error listener, so get below returns the parsed
        // response or throws ExecutionException.
        executeRequest(new GsonRequest<>(request, requestFuture, requestFuture));

        // Stays 0 when the call throws or the response is null, and notifyCheckResult reports 0 as
        // a failure.
        int errorCode = 0;
        try {
            GetUpgradeInfoRestResponse response = (GetUpgradeInfoRestResponse) requestFuture.get(30, TimeUnit.SECONDS);
            if (null != response) {
                errorCode = response.getErrorCode();
                if (null != response.getResponse()) {
                    UpgradeInfoResponse infoResponse = response.getResponse();
                    // Returning here skips notifyCheckResult, because handleUpgradeInfo's path
                    // takes over reporting.
                    handleUpgradeInfo(infoResponse.getTargetVersion(), infoResponse.getForceFlag());
                    return;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        notifyCheckResult(errorCode);
    }

    public static void start(Context context, VersionCheckerIdentifier identifier, boolean silent) {
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_VERSION_CHECKER);
        if (identifier != null) {
            intent.putExtra("checker_id", identifier.getId());
        }
        intent.putExtra("silent", silent);
        intent.setPackage(StaticUtils.getPackageName());
        // enqueueWork runs onHandleWork on a background thread, so the blocking get calls never
        // block the caller.
        JobIntentService.enqueueWork(context, VersionCheckerService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        Bundle bundle = null;
        if (null != intent) {
            bundle = intent.getExtras();
        }

        // An intent without extras is dropped with no event; start always puts "silent", so its
        // intents carry a bundle.
        if (null == bundle) {
            return;
        }

        checkerId = bundle.getInt("checker_id", 0);
        silent = bundle.getBoolean("silent");

        checkUpgrade();
    }

    private void handleUpgradeInfo(VersionDTO versionDTO, byte force) {
        boolean hasNewVersion = StaticUtils.hasUpgradle(versionDTO);

        // Only the byte value 1 marks a forced upgrade; any other value is optional.
        forceUpgrade = force == 1;
        if (hasNewVersion) {
            fetchVersionUrls(versionDTO);
        } else {
            // A silent check that finds no newer version posts nothing.
            if (!silent) {
                EventBus.getDefault().post(new AppVersionCheckerEvent(checkerId, getResources().getString(R.string.version_upgrade_noneed)));
            }
        }
    }

    private void fetchVersionUrls(VersionDTO versionDTO) {
        if (null == versionDTO) {
            return;
        }

        VersionRequestCommand command = new VersionRequestCommand();
        command.setCurrentVersion(versionDTO);
        command.setLocale(TaltevoApp.getBaseConfig().getLocale());
        command.setRealm(TaltevoApp.getBaseConfig().getRealm());

        RequestFuture requestFuture = RequestFuture.newFuture();
        GetVersionUrlsRequest request = new GetVersionUrlsRequest(getBaseContext(), command);
        executeRequest(new GsonRequest<>(request, requestFuture, requestFuture));

        int errorCode = 0;
        try {
            GetVersionUrlsRestResponse response = (GetVersionUrlsRestResponse) requestFuture.get(30, TimeUnit.SECONDS);
            // An empty answer is reported through notifyCheckResult. The other early returns post
            // no event, but the finally block still calls stopSelf.
            if (null == response || null == response.getResponse()) {
                if (null != response) {
                    errorCode = response.getErrorCode();
                }
                notifyCheckResult(errorCode);
                return;
            }
            errorCode = response.getErrorCode();
            VersionUrlResponse urlResponse = response.getResponse();
            if (null == urlResponse) {
                return;
            }
            // For example, major 2, minor 5 and revision 1 give "2.5.1", the form compared with
            // the stored preference below.
            String version = versionDTO.getMajor() + "." + versionDTO.getMinor() + "." + versionDTO.getRevision();
            // For silent, optional upgrades, a version equal to the one stored under
            // "current_update_version" is not announced again; forced or non-silent checks always
            // post.
            if (silent && !forceUpgrade) {
                SharedPreferences preferences = getSharedPreferences("shared_prefs_app_version", Context.MODE_PRIVATE);
                String updateVersion = preferences.getString("current_update_version", "");
                if (updateVersion.equals(version)) {
                    return;
                }
            }

            EventBus.getDefault().post(new AppVersionCheckerEvent(checkerId, forceUpgrade, version, urlResponse.getDownloadUrl(), urlResponse.getUpgradeDescription()));
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the returns above; after a caught
            // exception, notifyCheckResult below calls stopSelf again.
            stopSelf();
        }

        notifyCheckResult(errorCode);
    }

    private void notifyCheckResult(int errorCode) {
        if (!silent) {
            // Error code 1 is read as "no upgrade needed"; every other code, including the default
            // 0, is shown as a failure.
            if (errorCode == 1) {
                EventBus.getDefault().post(new AppVersionCheckerEvent(checkerId, getResources().getString(R.string.version_upgrade_noneed)));
            } else {
                EventBus.getDefault().post(new AppVersionCheckerEvent(checkerId, getResources().getString(R.string.version_upgrade_fail)));
            }
        }
        stopSelf();
    }
}
