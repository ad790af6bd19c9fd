/*
 * Sends a request to join a normal club, with the text typed in a single field, for the group id
 * passed in the launching intent. The submit item is enabled only while that field is non-empty.
 * This is re-checked on each edit, when the menu is created, and after each request finishes. A
 * successful request shows a confirmation dialog that posts a RefreshClubEvent and closes the
 * screen.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class JoinNormaClubRequestActivity extends BaseFragmentActivity implements RestCallback {
    private TextInputLayout textInputLayout;
    private Long groupId;
    private ClubType clubType = ClubType.NORMAL;

    private MenuItem submitItem;

    public static void actionActivity(Context context, Long groupId) {
        Intent intent = new Intent(context, JoinNormaClubRequestActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_normal_club);
        textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        // Every edit re-evaluates whether submit is enabled; edits before the menu exists are
        // ignored because submitItem is still null.
        textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                redirectToMainIfNeeded();
            }
        });
        groupId = (Long) getIntent().getSerializableExtra("groupId");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        submitItem = menu.findItem(R.id.menu_action_submit);
        // Submit is enabled only if the message field already holds text.
        redirectToMainIfNeeded();
        return true;
    }

    /**
     * The message is sent untrimmed; the item can only be tapped while enabled, which means the
     * field is non-empty.
     */
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_submit:
                String comment = textInputLayout.getEditText().getText().toString();
                requestJoinGroup(groupId, comment);
                break;
            default:
                return super.onOptionsItemMildSelected(item);

        }
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Re-evaluates the enabled state that requestJoinGroup turned off before sending.
        redirectToMainIfNeeded();
        hideProgress();
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint).setMessage(R.string.club_apply_success)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        EventBus.getDefault().post(new RefreshClubEvent(clubType));
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }).create().show();
        return false;
    }


    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Re-enables submit whenever text remains, allowing a retry; no error message is shown
        // here.
        redirectToMainIfNeeded();
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void requestJoinGroup(Long groupId, String comment) {
        RequestToJoinGroupCommand command = new RequestToJoinGroupCommand();
        command.setGroupId(groupId);

        // The request text is attached only when Utils.isNullString rejects it as empty; otherwise
        // the command carries just the group id.
        if (!Utils.isNullString(comment)) {
            command.setRequestText(comment);
        }
        showProgress();
        submitItem.setEnabled(false);
        RestRequestBase base = new RequestToJoinRequest(this, command);
        base.setRestCallback(this);
        executeRequest(base.call());
    }

    /**
     * The null check covers text-change and network callbacks that run before onCreateOptionsMenu
     * has assigned submitItem.
     */
    private void redirectToMainIfNeeded() {
        if (submitItem != null) {
            submitItem.setEnabled(!TextUtils.isEmpty(textInputLayout.getEditText().getText()));
        }
    }


}
