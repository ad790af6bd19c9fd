package com.taltevo.android.vendor.modual;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.ScreenRig;
import com.taltevo.android.router.Router;

/** Routes opened from a screen, as the app opens them. */
public final class Routes {
    private Routes() {
    }

    /** A route the router hands to a method that starts the screen from the calling screen. */
    public static Activity fromScreen(ScreenRig rig, String route) {
        Activity host = rig.host();
        Router.open(host, "zl://" + route);
        return rig.next(host);
    }

    /** A fragment route: the router resolves the fragment with its arguments, FragmentLaunch hosts it. */
    public static Activity fragment(ScreenRig rig, String route) {
        Fragment fragment = Router.resolveFragment(Uri.parse("zl://" + route));
        Activity host = rig.host();
        FragmentLaunch.launch(host, fragment.getClass().getName(), fragment.getArguments());
        return rig.next(host);
    }
}
