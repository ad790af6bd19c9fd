/*
 * Starts each pay screen the way the app does, through ZlPayManager or an activity's own launcher,
 * and checks the requests it sends to the test server and what it shows or reports. setUp points
 * ZlPayManager at the server before every test. preOrder builds an order whose commit goes to
 * COMMIT with token T1, and next builds whichever activity the caller was asked to start. pay with
 * false opens the v2 screen, pay with true opens v3, and the order-info overload opens v1. WeChat
 * results arrive as local broadcasts, and results for an order are read as EventBus
 * PaymentNotifyEvents.
 */
package com.taltevo.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.pay.R;
import com.taltevo.android.pay.v1.ZLPayActivity;
import com.taltevo.android.pay.v2.ZlPayV2Activity;
import com.taltevo.android.pay.v3.ZlPayV3Activity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.promotion.order.PreOrderDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay screens as ZlPayManager and the pay callers open them, against the backend stand-in:
 * each sends the order the way its server expects, and no payment comes out paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * The order's commit URL, where the pay screens post the chosen method.
     */
    private static final String COMMIT = "/pay/commitOrder";
    /**
     * Two methods of 1250 each, with only Alipay flagged ifBussinessPay.
     */
    private static final String METHODS = "[{\"paymentType\":7,\"paymentName\":\"WeChat\",\"paidAmount\":1250},"
            + "{\"paymentType\":8,\"paymentName\":\"Alipay\",\"paidAmount\":1250,\"ifBussinessPay\":true}]";

    @Rule
    public final Screens screens = new Screens();
    /**
     * Every screen is started from this activity, so its next started intent is the screen under
     * test.
     */
    private final Activity caller = Screens.caller();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the closed-port init of the failure test does not carry over.
        ZlPayManager.getInstance().init("realm", screens.server.getBaseUrl(), "zlpay/styles", "zlpay/record", "app");
    }

    private PreOrderDTO preOrder() {
        return preOrder(METHODS);
    }

    private PreOrderDTO preOrder(String methods) {
        // Parsed through Gson like a server answer, with methods spliced in raw, so it must be a
        // JSON array.
        return GsonHelper.fromJson("{\"businessOrderNumber\":\"B1\",\"orderCommitUrl\":\"" + COMMIT + "\","
                + "\"orderCommitToken\":\"T1\",\"orderCommitNonce\":\"N1\",\"orderCommitTimestamp\":1,"
                + "\"payMethod\":" + methods + "}", PreOrderDTO.class);
    }

    private <T extends Activity> T next(Class<T> clazz) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Fails early, naming the class, when the manager started a different screen.
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void v2ListsTheMethodsAndAnAlipayOrderGoesToTheAlipayApp() throws Exception {
        // The commit answer picks Alipay and carries the pay info that the screen passes on as the
        // QR code.
        screens.server.setResponseJson(COMMIT, "{\"paymentType\":8,\"payInfo\":\"https://qr.example/1\"}");
        ZlPayManager.getInstance().pay(caller, preOrder(), false);
        ZlPayV2Activity activity = next(ZlPayV2Activity.class);

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The list has one row beyond the order's methods, so two methods give three items.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.tap(sheet, "Alipay");
        Screens.tap(sheet, sheet.findViewById(R.id.btn_confirm));

        RecordedRequest sent = screens.sent(COMMIT);
        assertEquals("T1", sent.params.get("orderCommitToken"));
        assertEquals("8", sent.params.get("paymentType"));
        Screens.idleFor(300);
        Intent alipay = shadowOf(activity).getNextStartedActivity();
        // The assertion message shows the actual URI when it does not match.
        assertTrue(alipay.getDataString(), alipay.getDataString().startsWith("alipays://platformapi/startapp?saId=10000007&qrcode=https"));
        // Handing off to Alipay leaves the pay page open for the outcome.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachWalletIsOneMethodAndOnlyWalletsThatCoverTheAmountCanBePicked() {
        // One company method whose extend info, a JSON string inside the JSON, lists two wallets
        // holding 5000 and 100.
        PreOrderDTO order = preOrder("[{\"paymentType\":2,\"paymentName\":\"Company\",\"paidAmount\":1250,"
                + "\"paymentParams\":{\"paymentExtendInfoParamsJson\":\"{\\\"walletInfos\\\":[{\\\"balanceAmount\\\":5000},"
                + "{\\\"balanceAmount\\\":100}]}\"}}]");
        ZlPayManager.getInstance().pay(caller, order, false);
        next(ZlPayV2Activity.class);

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Measuring and laying out the list makes it create its rows, so getChildAt can reach
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Two wallets become two method rows, plus the extra row at index 0.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(1).isEnabled());
        // The 5000 wallet covers the 1250 owed and can be picked, but the 100 wallet cannot.
        assertFalse(list.getChildAt(2).isEnabled());
    }

    @Test
    public void v3SplitsPersonalAndEnterpriseAndPaysByType() throws Exception {
        ZlPayManager.getInstance().pay(caller, preOrder(), true);
        ZlPayV3Activity activity = next(ZlPayV3Activity.class);

        TextView amount = activity.findViewById(R.id.tv_amount);
        // paidAmount 1250 is shown as 12.5, so the amount is held in hundredths.
        assertEquals(activity.getString(R.string.pay_account, 12.5f), amount.getText().toString());
        // Two groups: the personal WeChat method and the business Alipay method.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.layout_content)).getChildCount());
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), amount));
        // the screen has its title bar with Up, and the amount shows under it
        View bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar != null && Screens.visible(activity.getWindow().getDecorView(), bar));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & 4) != 0);
        int[] barAt = new int[2];
        int[] amountAt = new int[2];
        bar.getLocationInWindow(barAt);
        amount.getLocationInWindow(amountAt);
        // The amount's top must not sit above the bar's bottom edge, so the bar never covers it.
        assertTrue(amountAt[1] >= barAt[1] + bar.getHeight());
        // Confirming without picking anything pays by the first method, WeChat, type 7.
        Screens.tap(activity, R.id.btn_confirm);

        RecordedRequest sent = screens.sent(COMMIT);
        assertEquals("B1", sent.params.get("businessOrderNumber"));
        assertEquals("7", sent.params.get("paymentType"));
    }

    /** The v3 Pay button's word can be read on the button, in the app's colours. */
    @Test
    public void v3PayButtonsWordContrastsWithIt() {
        ZlPayManager.getInstance().pay(caller, preOrder(), true);
        ZlPayV3Activity activity = next(ZlPayV3Activity.class);

        com.google.android.material.button.MaterialButton pay = activity.findViewById(R.id.btn_confirm);
        // The tint for the button's current state is its drawn colour, with 0 as the fallback when
        // no state matches.
        int button = pay.getBackgroundTintList().getColorForState(pay.getDrawableState(), 0);
        assertEquals(androidx.core.content.ContextCompat.getColor(activity, R.color.app_theme_primary), button);
        // calculateContrast needs an opaque background, so the alpha bits are forced on, and 3 is
        // the lowest ratio accepted.
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(pay.getCurrentTextColor(), button | 0xFF000000) >= 3);
    }

    /** ZlPayBaseActivity: a company-pays method goes on to the enterprise payment, whose default answer (not paid) leaves the order unpaid. */
    @Test
    public void v3CompanyPaymentIsNotPaidOnTheDefaultAnswer() throws Exception {
        // The commit answers with commit tokens only and no pay info.
        screens.server.setResponseJson(COMMIT, "{\"orderCommitToken\":\"T2\",\"userCommitToken\":\"U2\"}");
        // With validationType 0 no code is asked for, and the enterprise request goes out right
        // after the commit.
        ZlPayV3Activity activity = payByCompany(0);

        assertEquals("2", screens.sent(COMMIT).params.get("paymentType"));
        RecordedRequest enterprise = screens.sent("/promotion/order/payOrderByEnterprise");
        assertEquals("B1", enterprise.params.get("businessOrderNumber"));
        // No answer is set for the enterprise path, so its default reply is what the toast
        // reports.
        Screens.idle();
        assertEquals("The order is not paid", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** ZlPayBaseActivity: a company payment checked by code; the code's confirmation answers with no order, which says the payment failed. */
    @Test
    public void v3CodeConfirmationWithoutAnOrderSaysThePaymentFailed() throws Exception {
        screens.server.setResponseJson(COMMIT, "{\"orderCommitToken\":\"T2\",\"userCommitToken\":\"U2\"}");
        // The enterprise request also answers with tokens, which lead on to the code dialog.
        screens.server.setResponseJson("/promotion/order/payOrderByEnterprise", "{\"orderCommitToken\":\"T2\",\"userCommitToken\":\"U2\"}");
        ZlPayV3Activity activity = payByCompany(1);
        screens.sent("/promotion/order/payOrderByEnterprise");

        EditText code = ShadowDialog.getLatestDialog().findViewById(R.id.edit_password);
        // A full six-digit code sends the confirmation by itself, with no button tap.
        code.setText("123456");
        assertEquals("123456", screens.sent("/pay/clientConfirmOrder").params.get("verificationCode"));
        // No answer is set for the confirmation path, so its reply has no order and the screen
        // reports a failure.
        assertEquals(activity.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Opens the v3 pay page for an order that a company may pay (checked by validationType), picks the company and confirms. */
    private ZlPayV3Activity payByCompany(int validationType) throws Exception {
        ZlPayManager.getInstance().pay(caller, preOrder("[{\"paymentType\":7,\"paymentName\":\"WeChat\",\"paidAmount\":1250},"
                + "{\"paymentType\":2,\"paymentName\":\"Company\",\"paidAmount\":1250,\"ifBussinessPay\":true,\"validationType\":"
                + validationType + "}]"), true);
        ZlPayV3Activity activity = next(ZlPayV3Activity.class);
        android.view.View root = activity.getWindow().getDecorView();
        // Taps the method by its name, then the confirm button.
        Screens.tap(root, "Company");
        Screens.tap(root, activity.findViewById(R.id.btn_confirm));
        return activity;
    }

    /** ZlPayBaseActivity: WeChat's answer, relayed as the local broadcast, ends the pay page as paid. */
    @Test
    public void aWeChatSuccessBroadcastClosesThePayPageAsPaid() {
        ZlPayManager.getInstance().pay(caller, preOrder(), true);
        ZlPayV3Activity activity = next(ZlPayV3Activity.class);
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        // errCode 0 is WeChat's success code.
        resp.errCode = 0;
        android.os.Bundle extras = new android.os.Bundle();
        // toBundle writes the response in the layout the WeChat SDK uses, so the screen can read
        // it back as a PayResp.
        resp.toBundle(extras);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent(com.taltevo.android.pay.PayConstant.EH_LOCAL_ACTION_WX_PAY).putExtras(extras));
        // Runs the broadcast and the screen's reaction before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.pay_result_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Filled by onPaymentNotify only while the failure test is registered on EventBus.
     */
    private final java.util.List<PaymentNotifyEvent> notified = new java.util.ArrayList<>();

    @Subscribe
    public void onPaymentNotify(PaymentNotifyEvent event) {
        notified.add(event);
    }

    /** ZlPayBaseActivity: WeChat's failure answer ends the pay page with one result for the order, failed, and no cancel after it. */
    @Test
    public void aWeChatFailureBroadcastNotifiesOneFailedResult() {
        // its own commit token: pay pages of the tests before still hear the broadcast
        ZlPayManager.getInstance().pay(caller, GsonHelper.fromJson(GsonHelper.toJson(preOrder()).replace("\"T1\"", "\"T9\""), PreOrderDTO.class), true);
        ZlPayV3Activity activity = next(ZlPayV3Activity.class);
        // Registered after the screen is built and removed in finally, so a failure in between
        // does not leave this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
            resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_COMM;
            android.os.Bundle extras = new android.os.Bundle();
            resp.toBundle(extras);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(new Intent(com.taltevo.android.pay.PayConstant.EH_LOCAL_ACTION_WX_PAY).putExtras(extras));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(activity.isFinishing());
        // Expects exactly one event for order T9, with status -1, so any second event, such as a
        // cancel, fails the comparison.
        assertEquals(java.util.Arrays.asList(-1), notified.stream().filter(event -> "T9".equals(event.getOrderNo()))
                .map(PaymentNotifyEvent::getStatus).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void v1ShowsThePayStylesOfThePayServer() throws Exception {
        // The style name field here is "name", while the other v1 test uses "styleName".
        screens.server.setResponseJson("/zlpay/styles", "[{\"onlinePayStyleNo\":\"2\",\"name\":\"WeChat\",\"status\":1},"
                + "{\"onlinePayStyleNo\":\"1\",\"name\":\"Alipay\",\"status\":1}]");
        ZlPayOrderInfoDTO order = new ZlPayOrderInfoDTO();
        order.orderNo = "O1";
        order.orderType = "3";
        ZlPayManager.getInstance().pay(caller, order);
        next(ZLPayActivity.class);

        RecordedRequest sent = screens.sent("/zlpay/styles");
        // v1 sends the order as a JSON body rather than as parameters, and the body doubles as the
        // assertion message.
        assertTrue(sent.body, sent.body.contains("\"orderType\":\"3\""));
        Screens.idleFor(300);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** v1: a pay style entry that is not a style (null) does not keep the other styles from showing. */
    @Test
    public void v1ShowsThePayStylesBesideAnEntryThatIsNoStyle() throws Exception {
        // The second array entry is a JSON null.
        screens.server.setResponseJson("/zlpay/styles", "[{\"onlinePayStyleNo\":\"2\",\"styleName\":\"WeChat\",\"status\":1},null]");
        ZlPayOrderInfoDTO order = new ZlPayOrderInfoDTO();
        order.orderNo = "O1";
        order.orderType = "3";
        ZlPayManager.getInstance().pay(caller, order);
        next(ZLPayActivity.class);

        screens.sent("/zlpay/styles");
        Screens.waitFor(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WeChat");
    }

    /** v1 with the pay server out of reach: once its wait for the pay styles ends, the pay dialog says they could not be loaded. */
    @Test
    public void v1SaysWhenThePayStylesFailToLoad() throws Exception {
        int port;
        // Opening port 0 binds a free port, and closing it leaves a port where nothing listens.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Points the manager at that dead port for this test only.
        ZlPayManager.getInstance().init("realm", "http://127.0.0.1:" + port + "/", "zlpay/styles", "zlpay/record", "app");
        ZlPayOrderInfoDTO order = new ZlPayOrderInfoDTO();
        order.orderNo = "O1";
        order.orderType = "3";
        ZlPayManager.getInstance().pay(caller, order);
        ZLPayActivity activity = next(ZLPayActivity.class);

        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String failed = activity.getString(R.string.pay_load_failed);
        java.util.function.BooleanSupplier failedShown = () -> Screens.withText(root, failed) != null && Screens.visible(root, Screens.withText(root, failed));
        // the pay styles' request reports no error to the screen: it gives up after its 30 s wait, and then says it failed
        for (int i = 0; i < 8 && !Screens.idleUntil(failedShown); i++) {
        }
        assertTrue("not shown: " + failed, failedShown.getAsBoolean());
        // The empty-list text must not show in place of the failure text.
        assertFalse(Screens.visible(root, Screens.withText(root, activity.getString(R.string.load_data_empty_default))));
    }

    @Test
    public void passwordPaymentAsksThePayServerWithTheTokens() throws Exception {
        // Tokens T1 and U1 reach the screen as JSON and must come back in its request.
        PayByPwdParams params = new PayByPwdParams();
        params.setOrderCommitToken("T1");
        params.setUserCommitToken("U1");
        ZlPayInputPasswordActivity.actionActivity(caller, GsonHelper.toJson(params));
        next(ZlPayInputPasswordActivity.class);

        // The screen asks the pay server as soon as it opens, with no tap.
        RecordedRequest sent = screens.sent("/pay/requestPwdPayment");
        assertEquals("T1", sent.params.get("orderCommitToken"));
        assertEquals("U1", sent.params.get("userCommitToken"));
    }

    @Test
    public void verifyCodeScreenSendsTheTypedCode() throws Exception {
        // The first JSON holds the tokens, and the second holds the phone the code went to.
        ZlPayInputVerifyCodeActivity.actionActivity(caller, "{\"orderCommitToken\":\"T1\",\"userCommitToken\":\"U1\"}",
                "{\"phone\":\"13800001234\"}");
        next(ZlPayInputVerifyCodeActivity.class);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        // The tip ends with the last four digits of that phone number.
        assertTrue(tip.getText().toString(), tip.getText().toString().endsWith("1234"));
        // the countdown reads as words; "No code received?" shows only for a caller that handles it
        String retry = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry_code)).getText().toString();
        assertTrue(retry, retry.matches("Resend \\d+s"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_unreceive_code).getVisibility() != android.view.View.VISIBLE);

        EditText password = ShadowDialog.getLatestDialog().findViewById(R.id.edit_password);
        assertTrue(Screens.visible(ShadowDialog.getLatestDialog().getWindow().getDecorView(), password));
        // Six digits send the confirmation without a tap.
        password.setText("123456");

        RecordedRequest sent = screens.sent("/pay/clientConfirmOrder");
        assertEquals("123456", sent.params.get("verificationCode"));
        assertEquals("T1", sent.params.get("orderCommitToken"));
    }
}
