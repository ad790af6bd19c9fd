/*
 * Hosts one fragment, named by its class name in the launching intent, inside a plain activity,
 * and offers static helpers that start it. Each helper builds an intent for this activity with the
 * fragment name under KEY_FRAGMENT_NAME and optionally merges in a caller's bundle. It then starts
 * that intent, starts it for a result, or returns it. onCreate reads the name back, instantiates
 * the fragment, hands it the whole extras bundle as arguments, and places it in a container that
 * takes over android.R.id.content. Back presses and options-menu selections go to the hosted
 * fragment first and reach the activity only when the fragment does not consume them.
 */
package com.taltevo.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

@Router(value = {"internal/activity/fragmentlaunch"}, stringParams = {FragmentLaunch.KEY_FRAGMENT_NAME})
public class FragmentLaunch extends BaseFragmentActivity {

    public static final String KEY_FRAGMENT_NAME = "fragmentName";
    private static final String TAG2 = FragmentLaunch.class.getSimpleName();
    // Set in onCreate; stays null when the intent carries no fragment name, so back and menu
    // handling then go straight to the superclass.
    private Fragment currentFragment;

    public static void launch(Context context, Class<? extends Fragment> clazz) {
        // Passes the fully qualified class name, which is the form Fragment.instantiate needs in
        // onCreate.
        launch(context, clazz.getName());
    }

    public static void launchForResult(Fragment fragment, String fragmentName, Bundle bundle, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            // putExtras merges the bundle's entries into the same extras that hold the fragment
            // name, so a bundle key equal to KEY_FRAGMENT_NAME would replace the name.
            intent.putExtras(bundle);
        }
        // Starting from the fragment rather than its activity routes the result back to this
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Intent newIntent(Context context, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static void launch(Context context, String fragmentName) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        context.startActivity(intent);
    }

    public static void launch(Context context, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void launchForResult(Activity activity, String fragmentName, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Context context, String fragmentName, Bundle bundle, int flags) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fragmentName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        boolean extend = true;
        // A BaseFragment returns true when it handled back, which turns extend to false so the
        // activity stays open; any other fragment type leaves extend true.
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            extend = !((BaseFragment)currentFragment).onBackPressed();
        }
        if (extend) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportHomeButtonFinish = true;

        String fragmentName = getIntent().getStringExtra(KEY_FRAGMENT_NAME);
        ELog.i(TAG2, "onCreate " + fragmentName);
        if (!Utils.isNullString(fragmentName)) {
            // Fragment.instantiate loads the class by name through reflection and needs a public
            // no-argument constructor; a bad name throws here and the activity fails to start.
            currentFragment = Fragment.instantiate(this, fragmentName);
            // The arguments are the entire extras bundle, so the fragment also sees
            // KEY_FRAGMENT_NAME next to whatever bundle the launcher passed.
            currentFragment.setArguments(getIntent().getExtras());
            // The fragment's container is set as content view, so the screen gets the navigation bar above
            // it; it takes over android.R.id.content (as AppCompat's own content frame does).
            FrameLayout container = new FrameLayout(this);
            setContentView(container);
            // The old content view gives up its id before the new container takes it, so the
            // replace below and any later lookup of android.R.id.content resolve only to the new
            // container.
            findViewById(android.R.id.content).setId(View.NO_ID);
            container.setId(android.R.id.content);
            // A fragment that shows a toolbar of its own (NewServiceAllianceFragment's index, AssociationIndexFragment)
            // keeps that one in place of the bar above.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle state) {
                    if (f == currentFragment) {
                        keepFragmentsOwnToolbar(v);
                    }
                }
            }, false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(android.R.id.content, currentFragment);
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // but then the transaction is not part of that saved state.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        if (currentFragment != null) {
            // Fragment.onOptionsItemSelected returns false unless overridden, so items the
            // fragment ignores fall through to the superclass.
            handle = currentFragment.onOptionsItemSelected(item);
        }
        if (handle) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
