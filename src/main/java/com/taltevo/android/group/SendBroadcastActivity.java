/*
 * Lets the user write and send a text broadcast to one club. onCreate reads the group id and asks
 * the server how many broadcasts are left, then shows that count in the tip text. The send menu
 * item checks that title and content are not blank and then sends a create request. Replies are
 * told apart by id: a successful create (117) posts NewBroadcastEvent and closes the screen, while
 * the count reply (118) fills the tip. A create error with code 10000 shows a dialog about
 * improper words.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.group.NewBroadcastEvent;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.group.CreateBroadcastRequest;
import com.taltevo.android.rest.group.GetRemainBroadcastCountRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.group.BroadcastOwnerType;
import com.taltevo.rest.group.CreateBroadcastCommand;
import com.taltevo.rest.group.GetRemainBroadcastCountCommand;
import com.taltevo.rest.group.GetRemainBroadcastCountResponse;
import com.taltevo.rest.group.GetRemainBroadcastCountRestResponse;
import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

public class SendBroadcastActivity extends BaseFragmentActivity implements RestCallback {

    private TextInputLayout titleLayout;
    private TextInputLayout contentLayout;
    private TextView tipsView;
    /**
     * Boxed id read from the intent; it is null if the extra was not sent.
     */
    private Long groupId;

    public static void actionActivity(Context context, Long groupId) {
        Intent intent = new Intent(context, SendBroadcastActivity.class);
        // The boxed Long is stored as a Serializable extra, which is how loadData reads it back.
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_broadcast);
        initViews();
        initListener();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum_create_new_topic, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_forum_send) {
            String title = titleLayout.getEditText().getText().toString().trim();
            String content = contentLayout.getEditText().getText().toString().trim();

            // A blank field shows an error under its own input and returns without sending
            // anything.
            if (TextUtils.isEmpty(title)){
                titleLayout.setError(getString(R.string.club_please_input_broadcast_title));
                return false;
            }

            if (TextUtils.isEmpty(content)){
                contentLayout.setError(getString(R.string.club_please_input_broadcast_content));
                return false;
            }

            // The empty string is passed as contentUrl, which the command stores as its content
            // abstract.
            sendBroadcast(BroadcastOwnerType.GROUP.getCode(), groupId, title,
                    PostContentType.TEXT.getCode(), content, "");

            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        int id = restRequestBase.getId();
        // 117 is the create request; success closes the screen after posting the event, so
        // listeners can refresh.
        if (id == 117){
            hideProgress();

            EventBus.getDefault().post(new NewBroadcastEvent());

            finish();

        } else if (id == 118){
            GetRemainBroadcastCountResponse response = ((GetRemainBroadcastCountRestResponse)restResponseBase).getResponse();
            // The remaining count is formatted into the tip string.
            tipsView.setText(getString(R.string.club_num_of_broadcast_to_send , response.getCount()));
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // The progress dialog is hidden only for the create request, because the count request
        // never shows one.
        if (restRequestBase.getId() == 117){
            hideProgress();

            // Code 10000 is shown as an improper-words dialog and reported as handled; other
            // errors return false.
            if (restRequestBase.getErrCode() == 10000){
                new AlertDialog.Builder(this)
                        .setMessage(R.string.content_contains_improper_words)
                        .setPositiveButton(R.string.forum_know, null)
                        .create()
                        .show();

                return true;
            }
        }

        return false;
    }

    private void sendBroadcast(String ownerType, Long ownerId, String title, String contentType,
                               String content, String contentUrl) {
        CreateBroadcastCommand cmd = new CreateBroadcastCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setTitle(title);
        cmd.setContentType(contentType);
        cmd.setContent(content);
        cmd.setContentAbstract(contentUrl);
        cmd.setCommunityId(CommunityHelper.getCommunityId());

        // Shown before sending and hidden in onRestComplete or onRestError for id 117.
        showProgress();

        CreateBroadcastRequest request = new CreateBroadcastRequest(this, cmd);
        request.setId(117);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestRemainBroadcastCount(Integer namespaceId, Long ownerId){
        GetRemainBroadcastCountCommand cmd = new GetRemainBroadcastCountCommand();
        cmd.setNamespaceId(namespaceId);
        cmd.setGroupId(ownerId);

        GetRemainBroadcastCountRequest request = new GetRemainBroadcastCountRequest(this, cmd);
        request.setId(118);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void initViews() {
        titleLayout = (TextInputLayout) findViewById(R.id.text_input_layout_title);
        contentLayout = (TextInputLayout) findViewById(R.id.text_input_layout_content);
        tipsView = (TextView) findViewById(R.id.tv_tips);

    }

    private void initListener() {

    }

    private void loadData(){
        // Runs after initViews, so tipsView already exists when the count reply arrives.
        groupId = (Long) getIntent().getSerializableExtra("group_id");

        requestRemainBroadcastCount(TaltevoApp.getBaseConfig().getNamespace(), groupId);
    }
}
