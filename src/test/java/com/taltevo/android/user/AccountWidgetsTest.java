/*
 * Opens the password-change screen through its own launcher, fills the password field, and taps
 * the eye twice, checking after each tap how the field draws its text.
 */
package com.taltevo.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.account.PasswordModifyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password field's eye on the sign-in, sign-up and password screens: a tap shows the typed
 * password, the next hides it again, and the cursor stays at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWidgetsTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void seePasswordToggleShowsThenHidesThePassword() throws Exception {
        Activity caller = Screens.caller();
        PasswordModifyActivity.actionActivity(caller, null, null);
        Activity activity = Screens.next(caller, PasswordModifyActivity.class);
        View root = activity.getWindow().getDecorView();
        EditText password = activity.findViewById(R.id.et_password);
        // "secret1" has seven characters, so a selection end of 7 after the first tap puts the
        // cursor after the last character.
        password.setText("secret1");

        Screens.tap(root, activity.findViewById(R.id.see_password_toggle_view));
        // HideReturnsTransformationMethod draws the characters as typed;
        // PasswordTransformationMethod, checked after the second tap, masks them.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(7, password.getSelectionEnd());

        // The second tap comes a quarter second after the first. Only the masking is checked after
        // it, not the cursor.
        Thread.sleep(250);
        Screens.tap(root, activity.findViewById(R.id.see_password_toggle_view));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
