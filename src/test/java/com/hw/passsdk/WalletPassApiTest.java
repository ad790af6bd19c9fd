package com.hw.passsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.huawei.wallet.hmspass.service.WalletPassApiResponse;
import com.huawei.wallet.hmspass.service.WalletPassCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

/**
 * The wallet-pass call, as the door wallet screen's view model asks it: WalletPassApi binds the wallet's
 * pass service and asks it over the binder through WalletPassAidlInterface's proxy. A Binder that answers
 * like the wallet's service stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPassApiTest {

    @Test
    public void canAddPassAsksTheWalletServiceAndReadsItsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo walletApp = new PackageInfo();
        // A package with the wallet's name is installed here; the second test installs none and
        // takes the no-wallet path.
        walletApp.packageName = "com.huawei.wallet";
        shadowOf(app.getPackageManager()).installPackage(walletApp);
        List<String> asked = new CopyOnWriteArrayList<>();
        Binder walletService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface reads and checks the interface token the proxy writes first.
                // The two readString calls then take the call's arguments in order.
                data.enforceInterface("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                // Records the transaction code and both arguments, so the assertion can check code
                // 1 and the argument order.
                asked.add(code + " " + data.readString() + " " + data.readString());
                WalletPassApiResponse answer = new WalletPassApiResponse();
                answer.setReturnCode("0");
                answer.setReturnRes("can add");
                // The reply follows the AIDL layout: a no-exception header, then 1 to mark a
                // non-null parcelable, then the response's own fields.
                reply.writeNoException();
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.huawei.wallet.hmspass.action.CALL_AIDL_SERVICE").setPackage("com.huawei.wallet"),
                new ComponentName("com.huawei.wallet", "PassService"), walletService);

        // The call waits for the service connection, which comes on the main thread.
        FutureTask<WalletPassApiResponse> call = new FutureTask<>(
                () -> new WalletPassApi(app).canAddPass("101734617", "hwpass.zuolin.wallet.aclink"));
        // Runs off the main thread, so the looper pumping below can deliver the service connection
        // that the call is waiting for.
        new Thread(call).start();
        // At most 300 rounds of 10 ms, roughly 3 s, before the isDone assertion decides.
        for (int i = 0; i < 300 && !call.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(call.isDone());
        assertEquals(Collections.singletonList("1 101734617 hwpass.zuolin.wallet.aclink"), asked);
        assertEquals("0", call.get().getReturnCode());
        assertEquals("can add", call.get().getReturnRes());
    }

    @Test
    public void nfcCardChangeWithoutTheWalletAnswersTheCallbackAndBindsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        List<WalletPassApiResponse> answers = new CopyOnWriteArrayList<>();
        // No wallet package is installed in this test.
        new WalletPassApi(app).modifyNFCCard("caller", app.getPackageName(), "card", "info", "101734617",
                new WalletPassCallback() {
                    @Override
                    public void onResult(WalletPassApiResponse result) {
                        answers.add(result);
                    }

                    @Override
                    public android.os.IBinder asBinder() {
                        return null;
                    }
                });
        assertEquals(1, answers.size());
        // Any return code other than "0" counts as the failure answer.
        assertTrue(!"0".equals(answers.get(0).getReturnCode()));
        // The empty list shows that no bind was attempted.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
