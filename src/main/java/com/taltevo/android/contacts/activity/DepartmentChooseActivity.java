/*
 * Lets the user pick a department from the organization tree and returns the chosen id to the
 * caller. actionActivityForResult packs the current path, the current id and the tree root id into
 * extras. onCreate stores path and id in preferences, shows a loading state and requests the tree
 * for the root id. On success a first DepartmentChooseFragment is pushed; fragments acts as a
 * stack that addFragment grows and removeFragment shrinks. Both close paths return whatever
 * SP_ORGANIZATION_ID holds in preferences at that moment.
 */
package com.taltevo.android.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.fragment.DepartmentChooseFragment;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.contact.ListAllTreeOrganizationsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListAllTreeOrganizationsCommand;

import java.util.ArrayList;
import java.util.List;

public class DepartmentChooseActivity extends BaseFragmentActivity implements UiProgress.Callback , RestCallback {

    /**
     * Preference keys for the current selection; the result intent reads the id from
     * SP_ORGANIZATION_ID.
     */
    public static final String SP_ORGANIZATION_PATH = "department_organization_path";
    public static final String SP_ORGANIZATION_ID = "department_organization_id";

    private DepartmentChooseActivity hostActivity;

    private UiProgress progress;
    private FrameLayout container;
    private FrameLayout frameContainer;

    private ImageView backButton;
    private TextView closeButton;
    private TextView titleView;

    private String organizationPath;

    private long organizationId = 0L;
    /**
     * Set to the workbench org id at construction, then replaced by the "organizationId" extra
     * when that extra is positive.
     */
    private long defaultOrganizationId = WorkbenchHelper.getOrgId();

    /**
     * Navigation stack whose last element is the fragment on screen.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Binds the views and puts UiProgress into its loading state over container. It must run after
     * setContentView and before initListener, which uses backButton.
     */
    private void clearFixedOrientation() {
        final RelativeLayout toolbarLayout = (RelativeLayout) this.findViewById(R.id.relative_toolbar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        closeButton = (TextView) findViewById(R.id.tv_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        container = (FrameLayout) findViewById(R.id.container);
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);

        progress = new UiProgress(hostActivity, this);
        progress.attach(container, frameContainer);
        progress.loading();
    }

    private void initData() {
        setTitle(getString(R.string.please_select_the_department));
        redirectToMainIfNeeded();
    }

    private void initListener() {
        backButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // At the root level, back closes the screen with the stored id; at deeper levels
                // it pops one fragment instead.
                if (fragments.size() <= 1) {
                    Intent intent = new Intent();
                    intent.putExtra("organization_id", BasePreferences.getLong(hostActivity, SP_ORGANIZATION_ID, 0L));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    removeFragment();
                }
            }
        });

        closeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("organization_id", BasePreferences.getLong(hostActivity, SP_ORGANIZATION_ID, 0L));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private BaseFragment createFragment(long organizationId) {
        return DepartmentChooseFragment.newInstant(organizationId, defaultOrganizationId);
    }

    private void switchFragment(BaseFragment fragment, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(R.id.frame_container, fragment);
        // commitAllowingStateLoss lets a transaction started from a network callback after state
        // was saved go through, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Without an intent or extras it returns before touching preferences, so values from an
     * earlier visit stay. An empty path resets the stored path to "" and the id to 0, so the
     * result then carries 0.
     */
    private void setupActionBar() {
        final Intent intent = getIntent();
        if (null == intent)
            return;
        final Bundle bundle = intent.getExtras();
        if (null == bundle)
            return;

        organizationPath = bundle.getString("organization_path", "");
        organizationId = bundle.getLong("organization_id", 0L);

        final long ghoOrgId = bundle.getLong("organizationId", 0L);
        defaultOrganizationId = ghoOrgId > 0 ? ghoOrgId : defaultOrganizationId;

        if (!Utils.isNullString(organizationPath)) {
            BasePreferences.saveString(hostActivity, SP_ORGANIZATION_PATH, organizationPath);
            BasePreferences.saveLong(hostActivity, SP_ORGANIZATION_ID, organizationId);
        } else {
            BasePreferences.saveString(hostActivity, SP_ORGANIZATION_PATH, "");
            BasePreferences.saveLong(hostActivity, SP_ORGANIZATION_ID, 0L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_choose);
        hostActivity = this;
        setupActionBar();
        clearFixedOrientation();
        initListener();
        initData();
    }

    /**
     * A null path becomes "" and a null id becomes 0; orgId goes under "organizationId" and
     * becomes the tree root.
     */
    public static void actionActivityForResult(Activity activity, String organizationPath, Long organizationId, int requestCoder, long orgId) {
        Intent intent = new Intent(activity, DepartmentChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("organization_path", organizationPath == null ? "" : organizationPath);
        bundle.putLong("organization_id", organizationId == null ? 0L : organizationId);
        bundle.putLong("organizationId", orgId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCoder);
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    public static void actionActivityForResult(Fragment fragment, String organizationPath, Long organizationId, int requestCoder, long orgId) {
        Intent intent = new Intent(fragment.getContext(), DepartmentChooseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("organization_path", organizationPath == null ? "" : organizationPath);
        bundle.putLong("organization_id", organizationId == null ? 0L : organizationId);
        bundle.putLong("organizationId", orgId);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCoder);
        Activity activity = fragment.getActivity();
        if (null != activity) {
            activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
        }
    }

    @Override
    public void finish() {
        // Every finish, from back or close, gets the closing animation.
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_bottom_exit);
    }

    /**
     * Back becomes visible only once two or more fragments are stacked.
     */
    public void addFragment(long organizationId) {
        BaseFragment fragment = createFragment(organizationId);
        fragments.add(fragment);
        switchFragment(fragment, R.anim.anim_right_enter, R.anim.anim_left_exit);
        if (fragments.size() > 1) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs at least two fragments, and the back listener only calls it then. Example: [root, A,
     * B] pops to show A and keeps back visible; one more pop leaves [root] and hides back.
     */
    public void removeFragment() {
        fragments.remove(fragments.size() - 1);
        switchFragment(fragments.get(fragments.size() - 1), R.anim.anim_left_enter, R.anim.anim_right_exit);
        if (fragments.size() <= 1) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    /**
     * Requests the organization tree under defaultOrganizationId; the answer comes back through
     * onRestComplete or onRestError on this activity.
     */
    protected void redirectToMainIfNeeded() {
        ListAllTreeOrganizationsCommand command = new ListAllTreeOrganizationsCommand();
        command.setOrganizationId(defaultOrganizationId);
        RestRequestBase request = new ListAllTreeOrganizationsRequest(hostActivity, command);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), hostActivity);
    }

    /**
     * The UiProgress callbacks are empty, so nothing is re-sent from the empty, blocked or error
     * states.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    protected void onDestroy() {
        // Cancels requests still pending under this activity's toString() tag before teardown.
        RestRequestManager.cancelAll(toString());
        super.onDestroy();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // QUIT switches the progress view to its network-blocked state; other states leave it
            // unchanged.
            case QUIT:
                progress.networkblocked();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response body is not read; the first fragment is pushed with id 0.
        progress.loadingSuccess();
        addFragment(0L);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        progress.error();
        return false;
    }
}
