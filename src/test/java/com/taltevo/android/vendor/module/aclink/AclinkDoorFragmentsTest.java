package com.taltevo.android.vendor.module.aclink;

import static com.taltevo.android.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.iccard.ICCardAuthActivity;
import com.taltevo.android.vendor.module.aclink.main.iccard.ICCardFragment;
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent;
import com.taltevo.android.vendor.module.aclink.main.old.FaceAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.LongRangeAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.QrAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.key.MykeyActivity;
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeFragment;
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeGalleryFragment;
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeGalleryItemFragment;
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeListFragment;
import com.taltevo.android.vendor.module.aclink.main.remote.RemoteFragment;
import com.taltevo.android.vendor.module.aclink.main.wallet.WalletFragment;
import com.taltevo.stubserver.RecordedRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The door-opening pages: QR codes, remote open, IC card, face and wallet, as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class AclinkDoorFragmentsTest {
    /**
     * The rule owns the stub server in s.server; a test may close it and put a fresh one in this
     * field, as the retry test does, so later calls on s reach the new server.
     */
    @Rule
    public final Screens s = new Screens();

    /**
     * Builds the listDoorAccessQRKeyNew answer with count keys numbered from 1. A comma goes only
     * before the second and later entries, so qrKeys(2) gives {"keys":[{"id":1,"doorName":"Gate
     * 1","qrCodeKey":"K1",...},{"id":2,"doorName":"Gate 2",...}]}, and qrKeys(0) gives
     * {"keys":[]}. Every key gets authType 0 and the same expireTimeMs.
     */
    private static String qrKeys(int count) {
        StringBuilder keys = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            keys.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"doorName\":\"Gate ").append(i)
                    .append("\",\"qrCodeKey\":\"K").append(i).append("\",\"authType\":0,\"expireTimeMs\":4102444800000}");
        }
        return "{\"keys\":[" + keys + "]}";
    }

    /**
     * Polls the parent's child fragment manager until a fragment of the given type is there. The
     * one-element array carries the match out of the lambda, and the last match in the list wins.
     * The assert names the class if idleUntil stops without one.
     */
    private <T extends Fragment> T child(Fragment parent, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        Screens.idleUntil(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) found[0] = f;
            }
            return found[0] != null;
        });
        assertTrue("not shown: " + type.getSimpleName(), found[0] != null);
        return type.cast(found[0]);
    }

    /**
     * The decor view of the hosting activity's window, used as the root for text lookups and
     * touches so they cover the whole window.
     */
    private static View root(Fragment page) {
        return page.requireActivity().getWindow().getDecorView();
    }

    @Test
    public void qrCodesWithTwoKeysShowTheGalleryWithOnePagePerKey() throws Exception {
        // With two keys, QRCodeFragment puts a gallery in place. Its ViewPager2 must hold one page
        // per key.
        s.server.setResponseJson("/aclink/listDoorAccessQRKeyNew", qrKeys(2));
        Fragment page = Screens.fragment(QRCodeFragment.class, null);
        s.sent("/aclink/listDoorAccessQRKeyNew");

        QRCodeGalleryFragment gallery = child(page, QRCodeGalleryFragment.class);
        QRCodeGalleryItemFragment first = child(gallery, QRCodeGalleryItemFragment.class);
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) gallery.requireView().findViewById(R.id.pager)).getAdapter().getItemCount());
        waitFor(root(page), "Gate 1");
        boolean qrShown = false;
        // The pager need not have built every page, so each item fragment that has a view is
        // checked, and any visible QR image sets qrShown through the |=.
        for (Fragment f : gallery.getChildFragmentManager().getFragments()) {
            if (f instanceof QRCodeGalleryItemFragment && f.getView() != null) {
                qrShown |= Screens.visible(root(page), f.requireView().findViewById(R.id.iv_QR));
            }
        }
        assertTrue(first.isAdded());
        assertTrue(qrShown);
    }

    @Test
    public void qrCodesWithFiveKeysShowTheList() throws Exception {
        // With five keys the same page shows QRCodeListFragment instead of the gallery.
        s.server.setResponseJson("/aclink/listDoorAccessQRKeyNew", qrKeys(5));
        Fragment page = Screens.fragment(QRCodeFragment.class, null);
        s.sent("/aclink/listDoorAccessQRKeyNew");

        assertTrue(child(page, QRCodeListFragment.class).isAdded());
        waitFor(root(page), "Gate 2");
        assertTrue(Screens.seen(page.requireActivity(), "Gate 2"));
    }

    @Test
    public void remoteRouteListsTheRemoteKeys() throws Exception {
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"id\":1,\"doorName\":\"Gate 1\",\"keyType\":0},{\"id\":2,\"doorName\":\"Gate 2\",\"keyType\":0}]}");
        // The access-control2/index route opens an activity whose first fragment is
        // RemoteFragment. Its key request must carry rightRemote=1.
        FragmentActivity screen = (FragmentActivity) Screens.routeFrom("zl://access-control2/index");
        RecordedRequest sent = s.sent("/aclink/listAdminAesUserKey");
        RemoteFragment page = (RemoteFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // Rows reach the RecyclerView asynchronously, so the test waits for two items before
        // asserting on them.
        Screens.idleUntil(() -> Screens.items(list) == 2);

        assertEquals("1", sent.params.get("rightRemote"));
        assertEquals(2, Screens.items(list));
        waitFor(root(page), "Gate 1");
        waitFor(root(page), "Gate 2");
    }

    /** Route access-control2/index, two doors: a second tap on a door's "Open door" while it opens sends nothing. */
    @Test
    public void aSecondTapWhileADoorOpensSendsNothing() throws Exception {
        // Each door carries its own authId, so the open request shows which row's button was
        // tapped: 22 means Gate 2.
        s.server.setResponseJson("/aclink/listAdminAesUserKey", "{\"aesUserKeys\":[{\"id\":1,\"doorName\":\"Gate 1\",\"keyType\":0,"
                + "\"authId\":11},{\"id\":2,\"doorName\":\"Gate 2\",\"keyType\":0,\"authId\":22}]}");
        FragmentActivity screen = (FragmentActivity) Screens.routeFrom("zl://access-control2/index");
        s.sent("/aclink/listAdminAesUserKey");
        View root = screen.getWindow().getDecorView();
        waitFor(root, "Gate 2");
        // The button is looked up inside the row that holds the "Gate 2" text, so the taps cannot
        // land on Gate 1's button.
        View button = ((View) Screens.withText(root, "Gate 2").getParent()).findViewById(R.id.btn_open_door);
        assertTrue(Screens.visible(root, button));

        // two taps in a row, the second before the first one's answer has reached the screen
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // DOWN, UP, DOWN, UP make two taps. The main looper is idled only after each UP, so each
        // click runs before the next touch arrives.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            // The touch point is the button's centre in window coordinates. The decor view starts
            // at the window origin, so the root can route the event there.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            if (action == MotionEvent.ACTION_UP) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
        }
        // The first tap must send Gate 2's authId. After 500 ms of idling, exactly one open
        // request may have been recorded.
        assertEquals("22", s.sent("/aclink/aclinkRemoteOpen").params.get("authId"));
        Screens.idleFor(500);
        assertEquals(1, s.server.getRequests("/aclink/aclinkRemoteOpen").size());
    }

    @Test
    public void icCardShowsTheFirstCardsHolderAndLastDigits() throws Exception {
        // Two cards are answered. The page must show the first holder and a card number containing
        // 5678, the last four digits of 12345678.
        s.server.setResponseJson("/aclink/listDoorAccessCards",
                "{\"doorAccessCards\":[{\"id\":1,\"cardNo\":12345678,\"userName\":\"Li Lei\"},{\"id\":2,\"cardNo\":87654321,\"userName\":\"Han Mei\"}]}");
        Fragment page = Screens.fragment(ICCardFragment.class, null);
        s.sent("/aclink/listDoorAccessCards");
        TextView name = page.requireView().findViewById(R.id.tv_user_name);
        Screens.idleUntil(() -> "Li Lei".contentEquals(name.getText()));

        assertTrue(Screens.visible(root(page), name));
        assertTrue(((TextView) page.requireView().findViewById(R.id.tv_card_no)).getText().toString().contains("5678"));
        // Tapping the label starts ICCardAuthActivity. Robolectric records the start instead of
        // launching it, and the shadow hands back its intent.
        Screens.tap(root(page), "Doors this card opens");
        assertEquals(ICCardAuthActivity.class.getName(),
                shadowOf(page.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldQrTabDrawsTheCodeOfAKeyWithoutDoorType() throws Exception {
        // Every key object begins with {"id", so this replace puts "qrDriver":"zuolin" at the
        // front of each key. The old listDoorAccessQRKey endpoint is served instead of the new
        // one.
        s.server.setResponseJson("/aclink/listDoorAccessQRKey", qrKeys(2).replace("{\"id\"", "{\"qrDriver\":\"zuolin\",\"id\""));
        // The route's isSupportQR=1 makes the QR tab the fragment in contentLayout.
        FragmentActivity screen = (FragmentActivity) Screens.routeFrom("zl://access-control/main/old?isSupportQR=1&isSupportLongRange=1");
        s.sent("/aclink/listDoorAccessQRKey");
        Fragment tab = screen.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        assertTrue(tab instanceof QrAccessFragment);
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), tab.requireView()));
        com.taltevo.android.vendor.module.aclink.main.old.view.Gallery gallery = tab.requireView().findViewById(R.id.gallery);
        // the page's image is the drawn code, no longer its placeholder
        assertTrue(Screens.idleUntil(() -> gallery.getCurView(gallery.getCurSelectIndex()) != null
                && ((android.widget.ImageView) gallery.getCurView(gallery.getCurSelectIndex()).findViewById(R.id.qr_iv)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
    }

    /** A key of a driver the app does not know keeps its drawn code when the tab refreshes it a minute on. */
    @Test
    public void oldQrTabRefreshesTheCodeOfAKeyOfAnUnknownDriver() throws Exception {
        // Same answer as the test above but with the driver "other".
        s.server.setResponseJson("/aclink/listDoorAccessQRKey", qrKeys(2).replace("{\"id\"", "{\"qrDriver\":\"other\",\"id\""));
        FragmentActivity screen = (FragmentActivity) Screens.routeFrom("zl://access-control/main/old?isSupportQR=1&isSupportLongRange=1");
        s.sent("/aclink/listDoorAccessQRKey");
        Fragment tab = screen.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        com.taltevo.android.vendor.module.aclink.main.old.view.Gallery gallery = tab.requireView().findViewById(R.id.gallery);
        // Kept as a supplier so the same check can run both before and after the clock jump.
        java.util.function.BooleanSupplier drawn = () -> gallery.getCurView(gallery.getCurSelectIndex()) != null
                && ((android.widget.ImageView) gallery.getCurView(gallery.getCurSelectIndex()).findViewById(R.id.qr_iv)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable;
        assertTrue(Screens.idleUntil(drawn));

        // the user keeps the tab open past the code's refresh interval (a minute)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Screens.idle();
        assertTrue(drawn.getAsBoolean());
        waitFor(root(tab), "Gate 1");
    }

    /** Job: the old remote tab lists the remote keys; sliding a row's slider across sends that door's remote open. */
    @Test
    public void oldRemoteTabListsTheRemoteKeysAndASlideOpensTheDoor() throws Exception {
        // Both keys carry status 1 and their own authId, so the open request can be traced to the
        // row that was slid.
        s.server.setResponseJson("/aclink/listAdminAesUserKey", "{\"aesUserKeys\":[{\"id\":1,\"doorName\":\"Gate 1\",\"keyType\":0,"
                + "\"status\":1,\"authId\":11},{\"id\":2,\"doorName\":\"Gate 2\",\"keyType\":0,\"status\":1,\"authId\":22}]}");
        // Without isSupportQR the old screen's content fragment is the long-range (remote) tab.
        // Its request also carries rightRemote=1.
        FragmentActivity screen = (FragmentActivity) Screens.routeFrom("zl://access-control/main/old?isSupportLongRange=1");
        RecordedRequest sent = s.sent("/aclink/listAdminAesUserKey");
        assertEquals("1", sent.params.get("rightRemote"));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.contentLayout) instanceof LongRangeAccessFragment);
        View root = screen.getWindow().getDecorView();
        waitFor(root, "Gate 1");
        waitFor(root, "Gate 2");

        View row = (View) Screens.withText(root, "Gate 2").getParent();
        // The slider is taken from Gate 2's row, so the open request must carry 22.
        slide(root, row.findViewById(R.id.view_unlock));
        assertEquals("22", s.sent("/aclink/aclinkRemoteOpen").params.get("authId"));
    }

    /** Slides as a user does, sent to the root laid out as on a phone: a touch on the slider's left end, moved to its right end. */
    private static void slide(View root, View slider) throws Exception {
        // The touch goes 1 px inside the slider's left edge, moves to 1 px inside its right edge,
        // and lifts there, all on its vertical middle. Every event shares one timestamp, and the
        // action code is kept as a float in the steps table and cast back to int.
        assertTrue("not visible to slide: " + slider, Screens.visible(root, slider));
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, at[0] + 1}, {MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() - 1},
                {MotionEvent.ACTION_UP, at[0] + slider.getWidth() - 1}};
        for (float[] step : steps) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], step[1], y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();
    }

    @Test
    public void oldFacePageShowsTheApprovedPhotoAndLeadsToTheDoorsItOpens() throws Exception {
        // One photo has status 1 and one has status 2. The page must show its image view, and its
        // label must lead to MykeyActivity.
        s.server.setResponseJson("/aclink/listFacialRecognitionPhotoByUser",
                "{\"listPhoto\":[{\"id\":7,\"status\":1},{\"id\":8,\"status\":2}]}");
        FaceAccessFragment page = Screens.fragment(FaceAccessFragment.class, null);
        s.sent("/aclink/listFacialRecognitionPhotoByUser");
        Screens.idleUntil(() -> Screens.visible(root(page), page.requireView().findViewById(R.id.imageView)));

        assertTrue(Screens.visible(root(page), page.requireView().findViewById(R.id.imageView)));
        Screens.tap(root(page), "Doors that open by face");
        assertEquals(MykeyActivity.class.getName(),
                shadowOf(page.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletShowsTheUsersPassCardAndItsDoors() throws Exception {
        // The page shows only the tail of the card number, 1234 from 6222021234. Its request must
        // carry a userId param.
        s.server.setResponseJson("/aclink/wallet/huawei/getInstanceStatus", "{\"cardNo\":\"6222021234\",\"instanceId\":\"I1\"}");
        WalletFragment page = Screens.fragment(WalletFragment.class, null);
        RecordedRequest sent = s.sent("/aclink/wallet/huawei/getInstanceStatus");
        assertTrue(sent.params.containsKey("userId"));

        waitFor(root(page), "1234");
        Screens.tap(root(page), "Doors this card opens");
        assertEquals(ICCardAuthActivity.class.getName(),
                shadowOf(page.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The QR page reached with the server down shows the time-out state; its Retry, the server back, shows the keys. */
    @Test
    public void qrCodesRetryAfterATimeOutShowsTheKeys() throws Exception {
        // The server is closed before the page opens, so its first request fails and the page
        // shows the time-out text.
        s.server.close();
        Fragment page = Screens.fragment(QRCodeFragment.class, null);
        waitFor(root(page), "The network timed out");

        // A new server is stored in the rule field and answered before Retry is tapped, because
        // the tap sends the request at once.
        s.server = Screens.startServer();
        s.server.setResponseJson("/aclink/listDoorAccessQRKeyNew", qrKeys(2));
        Screens.tap(root(page), "Retry");

        waitFor(root(page), "Gate 1");
        assertTrue(child(page, QRCodeGalleryFragment.class).isAdded());
    }

    /** The QR list whose view is gone (detached) while it still listens ignores a key update instead of crashing. */
    @Test
    public void qrListWithoutItsViewIgnoresAKeyUpdate() throws Exception {
        // Five keys give the list child, the one that takes key updates.
        s.server.setResponseJson("/aclink/listDoorAccessQRKeyNew", qrKeys(5));
        Fragment page = Screens.fragment(QRCodeFragment.class, null);
        s.sent("/aclink/listDoorAccessQRKeyNew");
        QRCodeListFragment list = child(page, QRCodeListFragment.class);
        waitFor(root(page), "Gate 2");

        // Detaching drops the list's view but keeps the fragment, and the assert confirms it is
        // still registered on the default bus.
        page.getChildFragmentManager().beginTransaction().detach(list).commitNow();
        assertTrue(list.getView() == null && EventBus.getDefault().isRegistered(list));
        // the bus reports a subscriber's throw as a SubscriberExceptionEvent (or rethrows it)
        SubscriberFailures failures = new SubscriberFailures();
        // Registered only around the post and removed in finally, because the default bus is
        // shared with every later test.
        EventBus.getDefault().register(failures);
        try {
            EventBus.getDefault().post(new UpdateEvent());
            Screens.idle();
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        assertTrue("subscriber threw: " + failures.thrown, failures.thrown.isEmpty());
    }

    /** Collects what the bus's subscribers threw. */
    public static final class SubscriberFailures {
        final java.util.List<Throwable> thrown = new java.util.ArrayList<>();

        @Subscribe
        public void onSubscriberException(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    /** An empty page after the first page of remote keys keeps the keys shown and ends the loading footer. */
    @Test
    public void anEmptyNextRemotePageKeepsTheShownKeys() throws Exception {
        // The first page holds 30 keyType 0 keys, found later as Gate 1 and Gate 30, plus
        // nextPageAnchor 5 for asking the next page.
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"nextPageAnchor\":5,\"aesUserKeys\":" + AclinkSearchScreensTest.gates(1, 30, "\"keyType\":0") + "}");
        RemoteFragment page = Screens.fragment(RemoteFragment.class, null);
        s.sent("/aclink/listAdminAesUserKey");
        waitFor(root(page), "Gate 1");
        // Set after the first page has loaded, so only the next-page request gets the empty
        // answer.
        s.server.setResponseJson("/aclink/listAdminAesUserKey", "{\"aesUserKeys\":[]}");

        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        // The next-page request is told apart from the first one by pageAnchor=5.
        java.util.function.BooleanSupplier nextAsked = () -> s.server.getRequests("/aclink/listAdminAesUserKey").stream()
                .anyMatch(r -> "5".equals(r.params.get("pageAnchor")));
        assertTrue("next page not asked for", Screens.dragUpUntil(root(page), list, nextAsked));
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.smart_refresh_layout);
        // Loading must end even though the next page is empty. The 30 rows stay, and the empty
        // hint must not appear.
        Screens.idleUntil(() -> refresh.getState() != RefreshState.Loading);

        assertEquals(30, Screens.items(list));
        assertTrue(Screens.seen(page.requireActivity(), "Gate 30"));
        assertFalse(Screens.shows(root(page), page.getString(R.string.aclink_remote_empty_hint)));
        assertFalse(refresh.getState() == RefreshState.Loading);
    }

    /** A wallet status answered without an instance shows no card and crashes no thread. */
    @Test
    public void walletWithoutAnInstanceShowsNoCardAndCrashesNoThread() throws Exception {
        // A copy-on-write list, because the handler may run on any thread that dies.
        java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // No answer is set for getInstanceStatus, so the page gets the stub server's default
            // answer, which has no instance.
            WalletFragment page = Screens.fragment(WalletFragment.class, null);
            s.sent("/aclink/wallet/huawei/getInstanceStatus");
            // The page's no-card text.
            waitFor(root(page), "暂无门禁卡");
            // Waits for any late throw on another thread, up to idleUntil's limit. Its result is
            // ignored because the next line asserts that nothing was thrown.
            Screens.idleUntil(() -> !thrown.isEmpty());
            assertTrue("uncaught: " + thrown, thrown.isEmpty());
        } finally {
            // Restores the previous handler so later tests keep the usual crash reporting.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
