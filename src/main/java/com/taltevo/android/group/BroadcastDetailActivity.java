/*
 * Shows one group broadcast, fetched by the token passed in the launching intent. It also lets
 * admins and creators delete that broadcast. onCreate reads the arguments, binds the views and
 * starts the load. Both REST requests report to this activity's callbacks, which branch on the
 * request id. Load outcomes drive the uiProgress page, and the delete runs under a progress
 * dialog. A successful delete ends the screen with RESULT_OK.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.rest.DeleteBroadcastByTokenCommand;
import com.taltevo.android.group.rest.DeleteBroadcastByTokenRequest;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.group.GetBroadcastByTokenRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.BroadcastDTO;
import com.taltevo.rest.group.GetBroadcastByTokenCommand;
import com.taltevo.rest.group.GetBroadcastByTokenResponse;
import com.taltevo.rest.group.GetBroadcastByTokenRestResponse;
import com.taltevo.rest.group.GroupDTO;

import java.util.ArrayList;

@Router(value = {"group/broadcast"}, stringParams = {"broadcastToken"}, longParams = {"memberRole"})
public class BroadcastDetailActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    // Starts the screen for a result; club is a JSON-serialized group stored under "data", from
    // which parseArgument reads the member role.
    public static void actionActivityForResult(Activity activity, String broadcastToken, String club, int reqCode) {
        Intent intent = new Intent(activity, BroadcastDetailActivity.class);
        intent.putExtra("broadcastToken", broadcastToken);
        intent.putExtra("data", club);
        activity.startActivityForResult(intent, reqCode);
    }

    // Identifies the broadcast for both the load request and the delete request.
    private String broadcastToken;
    // Role of the current user in the club; it decides whether the more menu appears, and is -1
    // when the extra is absent and no group JSON parses.
    private Long memberRole;
    private FrameLayout container;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView createTimeView;
    private TextView creatorView;
    private TextView contentView;
    private UiProgress uiProgress;

    // Binds the layout views and hands the container to uiProgress, so its loading, error and
    // network pages take the place of the scroll view; must run before any request, since the
    // callbacks use uiProgress.
    private void clearFixedOrientation() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        scrollView = (ScrollView) findViewById(R.id.sv_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        creatorView = (TextView) findViewById(R.id.tv_creator);
        contentView = (TextView) findViewById(R.id.tv_content);

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, scrollView);
    }

    // The role from the memberRole extra, as supplied by the router, is replaced by the group's
    // role whenever the "data" JSON yields a GroupDTO.
    private void parseArgument() {
        Intent intent = getIntent();
        broadcastToken = intent.getStringExtra("broadcastToken");
        String club = intent.getStringExtra("data");
        GroupDTO groupDTO = GsonHelper.fromJson(club, GroupDTO.class);
        memberRole = intent.getLongExtra("memberRole", -1);
        if (groupDTO != null) {
            memberRole = groupDTO.getMemberRole();
        }
    }

    private void loadData() {
        loadBroadcast(broadcastToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_detail);
        parseArgument();
        // Views and uiProgress must exist before loadData, which calls uiProgress.loading() at
        // once.
        clearFixedOrientation();
        loadData();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        // The more item opens the delete bottom sheet.
        if (id == R.id.menu_more) {
            redirectToMainIfNeeded();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated preparations from stacking duplicate items; only roles
        // that ClubHelper reports as admin or creator get the more item, and any other role sees
        // an empty menu.
        menu.clear();
        if (ClubHelper.isAdmin(memberRole) || ClubHelper.isCreator(memberRole)) {
            getMenuInflater().inflate(R.menu.menu_more, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Request ids: 1 loads the broadcast, 2 deletes it
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                // Views are filled only when the response carries a broadcast, but the loading
                // state ends either way.
                if (response != null && ((GetBroadcastByTokenRestResponse) response).getResponse() != null) {
                    GetBroadcastByTokenResponse broadcastByTokenResponse = ((GetBroadcastByTokenRestResponse) response).getResponse();
                    if (broadcastByTokenResponse != null && broadcastByTokenResponse.getBroadcast() != null) {
                        BroadcastDTO broadcast = broadcastByTokenResponse.getBroadcast();
                        titleView.setText(broadcast.getTitle());
                        // Creation time is formatted from its epoch milliseconds.
                        createTimeView.setText(DateUtils.formatTime(broadcast.getCreateTime().getTime(), this));
                        creatorView.setText(getString(R.string.club_from_user, broadcast.getCreatorName()));
                        contentView.setText(broadcast.getContent());
                    }
                }
                uiProgress.loadingSuccess();
                break;
            // A successful delete returns RESULT_OK so the caller learns the broadcast is gone,
            // then closes the screen.
            case 2:
                hideProgress();
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restApi) {
        switch (request.getId()) {
            case 1:
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, restApi, getString(R.string.retry));
                break;
            case 2:
                // A failed delete only dismisses the progress dialog; the detail stays open for
                // another try.
                hideProgress();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                switch (request.getId()) {
                    case 1:
                        uiProgress.networkblocked();
                        break;
                    case 2:
                        hideProgress();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Retrying after an error or a blocked network reloads the same token.
        loadBroadcast(broadcastToken);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadBroadcast(broadcastToken);
    }

    // Shows the loading page and sends the fetch with id 1, so the callbacks route its result to
    // the detail branch.
    private void loadBroadcast(String broadcastToken) {
        uiProgress.loading();
        GetBroadcastByTokenCommand command = new GetBroadcastByTokenCommand();
        command.setBroadcastToken(broadcastToken);
        GetBroadcastByTokenRequest request = new GetBroadcastByTokenRequest(this, command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Offers a single delete entry (id 1) in a bottom sheet and asks for confirmation before
    // deleting; cancelling either dialog sends nothing.
    private void redirectToMainIfNeeded() {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(1, R.string.menu_delete, 1));

        BottomDialog bottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if (item.id == 1) {
                    new AlertDialog.Builder(BroadcastDetailActivity.this)
                            .setTitle(R.string.dialog_title_hint)
                            .setMessage(R.string.club_be_sure_to_delete_broadcast)
                            .setNegativeButton(R.string.dialog_cancel_button_text, null)
                            .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the activity's token field, the same one the load used.
                                    deleteBroadcast(broadcastToken);
                                }
                            })
                            .create().show();
                }

            }
        });
        bottomDialog.show();
    }

    private void deleteBroadcast(String broadcastToken) {
        // A progress dialog, not the uiProgress page, covers the delete; the completion, error and
        // QUIT branches for id 2 each hide it.
        showProgress(getString(R.string.deleting));

        DeleteBroadcastByTokenCommand cmd = new DeleteBroadcastByTokenCommand();
        cmd.setBroadcastToken(broadcastToken);

        DeleteBroadcastByTokenRequest request = new DeleteBroadcastByTokenRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
