/*
 * Drives the app's background services one by one: each test calls a service's static starter,
 * then runWork checks that a job with the service's JOB_ID is pending for that class and runs its
 * onHandleWork on a worker thread with the intent the starter enqueues, while the main looper
 * keeps running so answers reach the work. The Screens rule supplies the stub server whose
 * recorded requests and canned answers the assertions read. Version checks post
 * AppVersionCheckerEvent on the default EventBus, and this class collects those events in versions
 * while it is registered. The punch service is started through startCommand, not through a job.
 */
package com.taltevo.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.events.AppVersionCheckerEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each service started through its own entry: the entry schedules its job, and the job's work (run as
 * the job scheduler runs it, off the main thread) sends its request to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by onVersion; JUnit makes a new instance for each test method, so every test
     * starts with an empty list.
     */
    private final List<AppVersionCheckerEvent> versions = new ArrayList<>();
    /**
     * Starts the stub server before each test and stops it after; its server field holds the
     * recorded requests and the canned answers.
     */
    @Rule
    public final Screens screens = new Screens();

    /** Runs the job's work with the intent its entry enqueued, letting answers arrive on the main looper. */
    static void runWork(Class<? extends JobIntentService> type, int jobId, Intent intent) throws Exception {
        // The starter only enqueues; the pending job for jobId must name this service class, and
        // getPendingJob returns null when nothing was scheduled, which fails here with a
        // NullPointerException.
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(type.getName(), scheduler.getPendingJob(jobId).getService().getClassName());
        // A service instance built and created through its lifecycle before it is handed the work.
        JobIntentService service = Robolectric.buildService(type).create().get();
        // onHandleWork is protected, so it is looked up on the concrete class and opened by
        // reflection; getDeclaredMethod finds it only if type itself declares it.
        java.lang.reflect.Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // A one-slot array lets the worker lambda hand back an exception, since captured locals
        // must be effectively final.
        Throwable[] failure = new Throwable[1];
        // The work runs on its own thread so the test thread stays free to run the main looper
        // while the work waits for answers delivered through it.
        Thread thread = new Thread(() -> {
            try {
                work.invoke(service, intent);
            } catch (Throwable e) {
                // invoke wraps the service's own exception in an InvocationTargetException, and
                // that wrapper is what is kept.
                failure[0] = e;
            }
        });
        thread.start();
        // Polls every 10 ms for at most 10 s, idling the main looper each round so answers posted
        // there reach the work.
        long deadline = System.currentTimeMillis() + 10000;
        while (thread.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the work posted to the main looper just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        if (failure[0] != null) {
            // Rethrown on the test thread, where JUnit sees it; an exception left on the worker
            // thread would not fail the test.
            throw new AssertionError(failure[0]);
        }
    }

    private RecordedRequest only() {
        // The message lists every recorded request, so a count other than one shows what was
        // actually sent.
        assertEquals(screens.server.getRequests().toString(), 1, screens.server.getRequests().size());
        return screens.server.getRequests().get(0);
    }

    @Test
    public void shareNotifySendsTheSharedTopic() throws Exception {
        // The command is a JSON string handed back to the job as the key_command extra; its
        // topicId 9 is expected as the string "9" among the request's params.
        String command = "{\"forumId\":3,\"topicId\":9,\"shareType\":1}";
        ShareNotifyService.startService(app, command);
        runWork(ShareNotifyService.class, ShareNotifyService.JOB_ID,
                new Intent(EHAction.EH_LOCAL_ACTION_SHARE_NOTIFY).putExtra("key_command", command));
        RecordedRequest sent = only();
        assertEquals(sent.toString(), "9", sent.params.get("topicId"));
    }

    @Test
    public void syncActivityReportsTheActivityType() throws Exception {
        // Both the activity type given to the starter and a fixed osType of "Android" must appear
        // in the request params.
        SyncActivityService.startService(app, "launch");
        runWork(SyncActivityService.class, SyncActivityService.JOB_ID,
                new Intent(EHAction.EH_LOCAL_ACTION_SYNC_ACTIVITY).putExtra(SyncActivityService.KEY_ACTIVITY_TYPE, "launch"));
        RecordedRequest sent = only();
        assertEquals(sent.toString(), "launch", sent.params.get("activityType"));
        assertEquals("Android", sent.params.get("osType"));
    }

    @Subscribe
    public void onVersion(AppVersionCheckerEvent event) {
        versions.add(event);
    }

    /** Runs a user's (not silent) version check, with the events it posts going to versions. */
    private VersionCheckerService.VersionCheckerIdentifier checkVersion() throws Exception {
        // Registered before the start so no event posted during the work is missed, and
        // unregistered afterward so the default bus keeps no reference to a finished test.
        EventBus.getDefault().register(this);
        // The identifier's id travels in the intent as checker_id and comes back as each event's
        // checkerId, which ties an event to this check.
        VersionCheckerService.VersionCheckerIdentifier id = new VersionCheckerService.VersionCheckerIdentifier();
        VersionCheckerService.start(app, id, false);
        runWork(VersionCheckerService.class, VersionCheckerService.JOB_ID, new Intent(EHAction.EH_LOCAL_ACTION_VERSION_CHECKER)
                .putExtra("checker_id", id.getId()).putExtra("silent", false));
        EventBus.getDefault().unregister(this);
        return id;
    }

    @Test
    public void versionCheckerTellsOfANewerVersionAndItsLink() throws Exception {
        // 99.1.2 is above the app's version, so the checker goes on to getVersionUrls for the
        // link; the event joins major, minor and revision with dots, and forceFlag 1 is read as
        // forced.
        screens.server.setResponseJson("/version/getUpgradeInfo", "{\"targetVersion\":{\"major\":99,\"minor\":1,\"revision\":2},\"forceFlag\":1}");
        screens.server.setResponseJson("/version/getVersionUrls", "{\"downloadUrl\":\"https://a.example/app.apk\",\"upgradeDescription\":\"Fixes\"}");
        VersionCheckerService.VersionCheckerIdentifier id = checkVersion();
        assertEquals(1, versions.size());
        assertEquals(id.getId(), versions.get(0).checkerId);
        assertEquals("99.1.2", versions.get(0).targetVersion);
        assertEquals("https://a.example/app.apk", versions.get(0).downloadLink);
        assertTrue(versions.get(0).isForced);
    }

    /**
     * The listTreasure answer's businessUrl and businessRealm are expected in BasePreferences
     * under the service's keys; the null default makes a missing value fail the comparison.
     */
    @Test
    public void bizPreProcessKeepsTheBusinessEntry() throws Exception {
        screens.server.setResponseJson("/user/listTreasure", "{\"businessUrl\":\"https://biz.example/#/home\",\"businessRealm\":\"shop\"}");
        BizPreProcessService.startService(app);
        runWork(BizPreProcessService.class, BizPreProcessService.JOB_ID, new Intent(EHAction.EH_LOCAL_ACTION_BIZ_PRE_PROCESS));
        assertEquals("https://biz.example/#/home", BasePreferences.getString(app, BizPreProcessService.KEY_BIZ_ENTRY_CACHE, null));
        assertEquals("shop", BasePreferences.getString(app, BizPreProcessService.KEY_BIZ_REALM, null));
    }

    @Test
    public void offlineAppsUpgradeAsksForTheRealmsPackage() throws Exception {
        OfflineAppsUpgradeService.startService(app, "biz");
        runWork(OfflineAppsUpgradeService.class, OfflineAppsUpgradeService.JOB_ID,
                new Intent(EHAction.EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE).putExtra("key_realm", "biz"));
        RecordedRequest sent = only();
        // The path is cut at its first "/version" so the comparison ignores the server's base URL.
        assertEquals("/version/getVersionUrls", sent.path.substring(sent.path.indexOf("/version")));
        // Params and body are joined so the realm is found whichever way the request carries it.
        assertTrue(sent.toString(), (sent.params + sent.body).contains("biz"));
    }

    @Test
    public void getUserInfoKeepsTheContentServer() throws Exception {
        // Starting only enqueues, so the answer can still be set before runWork sends the request;
        // the content server must then be in the default MMKV store under content_server.
        GetUserInfoService.startService(app);
        screens.server.setResponseJson("/user/getUserSystemInfo", "{\"contentServer\":\"cs.example:80\"}");
        runWork(GetUserInfoService.class, GetUserInfoService.JOB_ID, new Intent(EHAction.EH_LOCAL_ACTION_GET_USER_INFO));
        RecordedRequest sent = only();
        assertNotNull(sent.path);
        assertEquals(sent.path, "cs.example:80", com.taltevo.android.app.mmkv.AppMMKV.mMMKV.decodeString("content_server"));
    }

    @Test
    public void automaticPunchSendsTheFixForTheCompany() throws Exception {
        // The fix set as the location client's last known location is what the service reports;
        // the finally block clears it so it cannot reach later tests.
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        LocationClient.setLastKnownLocation(fix);
        try {
            // as the launchpad starts it for the company's punch card
            AutomaticPunchService.startService(app, 42L);
            // The application's shadow records startService instead of running it, so the recorded
            // intent builds and creates the service, which then gets onStartCommand with flags 0
            // and start id 1.
            Robolectric.buildService(AutomaticPunchService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // Up to 500 rounds of 10 ms, about 5 s, idling the main looper until the first request
            // appears.
            for (int i = 0; i < 500 && screens.server.getRequests().isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            LocationClient.setLastKnownLocation(null);
        }
        RecordedRequest sent = only();
        assertTrue(sent.path, sent.path.endsWith("/techpark/punch/punchClock"));
        // 42 comes from the starter's enterprise id and 22.54 from the fix's latitude, both read
        // back as strings.
        assertEquals(sent.toString(), "42", sent.params.get("enterpriseId"));
        assertEquals(sent.toString(), "22.54", sent.params.get("latitude"));
    }

    @Test
    public void versionCheckerTellsOfAFailedLinkAnswer() throws Exception {
        // The upgrade info reports a newer version, but the link request fails with a 500, so the
        // single event carries the upgrade-failed string and no link.
        screens.server.setResponseJson("/version/getUpgradeInfo", "{\"targetVersion\":{\"major\":99,\"minor\":1,\"revision\":2},\"forceFlag\":0}");
        screens.server.setError("/version/getVersionUrls", 500, "Busy");
        VersionCheckerService.VersionCheckerIdentifier id = checkVersion();
        assertEquals(1, versions.size());
        assertEquals(id.getId(), versions.get(0).checkerId);
        assertEquals(app.getString(com.taltevo.android.R.string.version_upgrade_fail), versions.get(0).noUpdateMessage);
    }

    @Test
    public void versionCheckerSaysNoUpdateForAnOlderVersion() throws Exception {
        // the app is 7.8.5; 6.9.0 has the higher minor but is older
        screens.server.setResponseJson("/version/getUpgradeInfo", "{\"targetVersion\":{\"major\":6,\"minor\":9,\"revision\":0},\"forceFlag\":0}");
        VersionCheckerService.VersionCheckerIdentifier id = checkVersion();
        // No link is requested when the target is not newer, and the only event carries the
        // no-need string.
        assertTrue(screens.server.getRequests("/version/getVersionUrls").isEmpty());
        assertEquals(1, versions.size());
        assertEquals(app.getString(com.taltevo.android.R.string.version_upgrade_noneed), versions.get(0).noUpdateMessage);
    }
}
