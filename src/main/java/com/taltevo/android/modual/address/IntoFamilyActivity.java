/*
 * Shows a family's community name, member count and avatar and lets the user apply to join it.
 * When a JSON address payload is passed in, the screen renders that data at once and disables the
 * button as already joined. Otherwise it fetches the family by id and wires the button to a join
 * request. Overlay retries refetch only in the fetch mode. A successful join calls
 * AddressOpenHelper.actionActivity and closes this screen.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.rest.JoinFamilyRequest;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.family.GetRequest;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.GetFamilyCommand;
import com.taltevo.rest.family.GetRestResponse;
import com.taltevo.rest.family.JoinFamilyCommand;

public class IntoFamilyActivity extends BaseFragmentActivity {

    /**
     * 0 when the intent carries no id; loadFamily then sends no request.
     */
    private long familyId;
    /**
     * When non-null, the screen is display-only and nothing is fetched.
     */
    private String dataJson;
    private FrameLayout container;
    private LinearLayout rootLayout;
    private UiProgress uiProgress;
    private TextView nameView;
    private CircleImageView avatarView;
    private TextView memberCountView;
    private Button confirmButton;

    /**
     * Passes the id and payload as extras that parseArgument reads back; a null jsonStr selects
     * the fetch mode.
     */
    public static void actionActivity(Context context, long id, String jsonStr) {
        Bundle b = new Bundle();
        b.putLong("family_id", id);
        b.putString("data_json", jsonStr);
        Intent intent = new Intent();
        intent.setClass(context, IntoFamilyActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);

    }

    private void parseArgument() {
        familyId = getIntent().getLongExtra("family_id", 0);
        dataJson = getIntent().getStringExtra("data_json");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_into_falimy);
        setTitle(getString(R.string.join_apartment));

        parseArgument();
        redirectToMainIfNeeded();

        if (dataJson == null) {
            loadFamily(familyId);
        }
    }

    private void loadFamily(long id) {
        // With an id of 0 no request is sent, and the overlay keeps the loading state set by
        // redirectToMainIfNeeded.
        if (0 != id) {
            uiProgress.loading();
            GetFamilyCommand cmd = new GetFamilyCommand();
            cmd.setId(id);

            RestRequestBase request = new GetRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    GetRestResponse restResponse = (GetRestResponse) response;
                    if (response == null) {
                        uiProgress.loadingSuccessButEmpty();
                        return false;
                    }

                    FamilyDTO familyDTO = restResponse.getResponse();
                    uiProgress.loadingSuccess();
                    if (familyDTO != null) {
                        // Missing values fall back to a single space and a count of 0, so the
                        // views do not show null.
                        nameView.setText(familyDTO.getCommunityName() == null ? " " : familyDTO.getCommunityName());
                        memberCountView.setText(getString(R.string.people_count, (familyDTO.getMemberCount() == null ? 0 : familyDTO.getMemberCount())));
                        if (familyDTO.getAvatarUrl() != null){
                            RequestManager.applyPortrait(avatarView, familyDTO.getAvatarUrl());
                        }
                    }

                    return true;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                    uiProgress.apiError();
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                    switch (restState) {
                        case DONE:
                            // DONE only hides the dialog progress; the overlay state is set by the
                            // complete and error callbacks.
                            hideProgress();
                            break;
                        case QUIT:
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                uiProgress.networkNo();
                            } else {
                                uiProgress.networkblocked();
                            }
                            break;
                    }
                }
            });

            executeRequest(request.call());
        }
    }

    /**
     * Binds the views and sets up the overlay, then fills the screen from dataJson when it is
     * present; otherwise it wires the button to send a join request.
     */
    private void redirectToMainIfNeeded() {
        container = (FrameLayout) findViewById(R.id.container);
        rootLayout = (LinearLayout) findViewById(R.id.activity_into_falimy);
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                // Retries apply only in fetch mode; in display mode no request was made that could
                // be retried.
                if (dataJson == null) {
                    loadFamily(familyId);
                }
            }

            @Override
            public void todoAfterError() {
                if (dataJson == null) {
                    loadFamily(familyId);
                }
            }

            @Override
            public void todoAfterNetworkBlocked() {
                if (dataJson == null) {
                    loadFamily(familyId);
                }
            }
        });
        uiProgress.attach(container, rootLayout);
        uiProgress.loading();

        nameView = (TextView) findViewById(R.id.tv_name);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        memberCountView = (TextView) findViewById(R.id.tv_member_count);
        confirmButton = (SubmitButton) findViewById(R.id.btn_confirm);

        if (dataJson != null) {
            // No fetch follows in this mode, so the overlay is cleared here and the member count
            // is shown as 0.
            uiProgress.loadingSuccess();
            confirmButton.setText(R.string.has_join_apartment);
            confirmButton.setEnabled(false);

            AddressModel addressModel = GsonHelper.fromJson(dataJson, AddressModel.class);
            if (addressModel != null) {
                nameView.setText(addressModel.getName() == null ? " " : addressModel.getName());
                memberCountView.setText(getString(R.string.people_count, 0));
                if (addressModel.getAvatarUrl() != null) {
                    RequestManager.applyPortrait(avatarView, addressModel.getAvatarUrl());
                }
            }
        } else {

            confirmButton.setText(R.string.apply_join_apartment);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinFamily(familyId);
                }
            });
        }
    }

    private void joinFamily(long id) {
        // Shows a blocking progress; completion, error and QUIT each hide it.
        showProgress(getString(R.string.operating));
        JoinFamilyCommand cmd = new JoinFamilyCommand();
        cmd.setId(id);

        RestRequestBase request = new JoinFamilyRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                hideProgress();
                // On success the helper screen is launched before this activity finishes, so the
                // user does not return to the join screen.
                AddressOpenHelper.actionActivity(IntoFamilyActivity.this);
                finish();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                if (restState == RestRequestBase.RestState.QUIT) {
                    hideProgress();
                }
            }
        });
        executeRequest(request.call());
    }

}
