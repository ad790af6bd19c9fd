package com.taltevo.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.user.account.widget.SeePasswordToggleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password field's eye on the sign-in, sign-up and password screens: a tap shows the typed
 * password, the next hides it again, and the cursor stays at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWidgetsTest {

    @Test
    public void seePasswordToggleShowsThenHidesThePassword() throws Exception {
        AppStart.ensureStarted();
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText password = new EditText(activity);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setText("secret1");
        SeePasswordToggleView toggle = new SeePasswordToggleView(activity);
        toggle.setEditText(password);

        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(7, password.getSelectionEnd());

        Thread.sleep(250);
        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
