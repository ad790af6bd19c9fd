/*
 * Checks ParkHandler end to end against the server held by the Screens rule: each test stubs one
 * path's answer, calls one handler method, reads the request the server received and then the
 * callback the handler got. The anonymous subclass built in setUp passes every request through
 * RestRequestManager with itself as the handler, so answers land in its own onComplete or onError.
 * Both callbacks append to the shared outcome list, and each adds exactly two entries, so a test
 * waits with awaitOutcome(2) before it reads indexes 0 and 1.
 */
package com.taltevo.android.vendor.modual.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.vendor.modual.park.rest.DeleteCarVerificationRequest;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCardsRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The park screens tell ParkHandler's answers apart by request id (9999 cards of a plate, 999
 * parking lots, 2013 vehicle deleted): each request goes to its path with the screen's values and
 * comes back under its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkHandlerTest {
    /**
     * A new rule instance per test; each test sets its answers on screens.server, and screens.sent
     * returns what reached a path.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * Filled only by the callbacks below: success appends the request and then the response,
     * failure appends the request id and then the error code, so indexes 0 and 1 hold different
     * types depending on the path taken.
     */
    private final List<Object> outcome = new ArrayList<>();
    private ParkHandler handler;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // RestRequestManager.addRequest gets this object as the handler, so the answer to each
        // request comes back to the overrides here; the state, progress and result callbacks do
        // nothing, since the tests read only the outcome list.
        handler = new ParkHandler(activity) {
            @Override
            public void call(Request request) {
                RestRequestManager.addRequest(request, this);
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                outcome.add(request);
                outcome.add(response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                // Only the id and the code are kept, so the failure test compares plain ints; true
                // is returned to the manager.
                outcome.add(request.getId());
                outcome.add(errorCode);
                return true;
            }

            @Override
            public void progressShow() {
            }

            @Override
            public void progressHide() {
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
    }

    @Test
    public void cardsOfAPlateComeBackUnderTheirId() throws Exception {
        screens.server.setResponseJson("/parking/getParkingCards", "[{\"cardNumber\":\"C1\",\"plateNumber\":\"粤B12345\"},"
                + "{\"cardNumber\":\"C2\",\"plateNumber\":\"粤B12345\"}]");

        handler.getParkingCards(7L, "粤B12345", 9L);

        RecordedRequest sent = screens.sent("/parking/getParkingCards");
        // Numeric arguments reach the server as decimal strings: 7L arrives as "7" and 9L as "9".
        assertEquals("7", sent.params.get("parkingLotId"));
        assertEquals("粤B12345", sent.params.get("plateNumber"));
        assertEquals("9", sent.params.get("ownerId"));
        awaitOutcome(2);
        assertEquals(9999, ((RestRequestBase) outcome.get(0)).getId());
        ParkingGetParkingCardsRestResponse cards = (ParkingGetParkingCardsRestResponse) outcome.get(1);
        assertEquals(2, cards.getResponse().size());
        // Index 1 is the second element of the stubbed array, so the parsed list keeps the
        // server's order.
        assertEquals("C2", cards.getResponse().get(1).getCardNumber());
    }

    @Test
    public void failedParkingLotListReachesOnError() throws Exception {
        screens.server.setError("/parking/listParkingLots", 10001, "no lots");

        handler.listParkingLots(3L);

        awaitOutcome(2);
        assertEquals(999, outcome.get(0));
        // The code given to setError reaches onError unchanged.
        assertEquals(10001, outcome.get(1));
    }

    @Test
    public void deletedVehicleRidesOnItsRequest() throws Exception {
        ParkingCarVerificationDTO vehicle = new ParkingCarVerificationDTO();

        handler.deleteCarVerification(vehicle);

        screens.sent("/parking/deleteCarVerification");
        awaitOutcome(2);
        DeleteCarVerificationRequest request = (DeleteCarVerificationRequest) outcome.get(0);
        assertEquals(2013, request.getId());
        // The very DTO passed to deleteCarVerification is expected back on the request that the
        // success callback recorded.
        assertEquals(vehicle, request.getParkingCarVerificationDTO());
    }

    /**
     * Polls for up to 5000 ms: each round runs queued main-looper work, which is where the
     * callbacks are delivered, then sleeps 10 ms so the request can progress off the main thread.
     * A timeout does not fail here; the caller's asserts fail instead. The last idle runs anything
     * posted after the final size check.
     */
    private void awaitOutcome(int size) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome.size() < size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
