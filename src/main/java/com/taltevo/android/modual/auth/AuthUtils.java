/*
 * Routes an authentication form type to its screen and starts that screen with the given extras.
 */
package com.taltevo.android.modual.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.modual.auth.enterpriseauth2.AuthCompanyActivity;
import com.taltevo.rest.community.admin.user_auth.AuthFormType;

/**
 * Opens the authentication form of a type with its arguments.
 */
public class AuthUtils {

    public static void auth(Activity activity, AuthFormType type, Bundle bundle) {
        // Only ORGANIZATION opens a screen; any other type falls through the switch and nothing
        // happens.
        switch (type) {
            case ORGANIZATION:
                Intent intent = new Intent(activity, AuthCompanyActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
        }
    }
}
