/*
 * Hosted by FragmentLaunch, which is opened with a "fragmentName" extra naming this class. The
 * arguments travel as extras on that activity's intent, not as fragment arguments. onCreateView
 * only finds the views. onActivityCreated reads the extras, sets up the buttons and sends a
 * GetContactInfoByUserIdRequest. onRestComplete then fills in the name and phone and shows the
 * call button. The phone field links that callback to the call button's listener.
 */
package com.taltevo.android.contacts.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.rest.GetContactInfoByUserIdRequest;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.GetContactInfoByUserIdCommand;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.ui.user.UserGetContactInfoByUserIdRestResponse;

/**
 * A contact's card: name and phone, read for the user in the organization, under the watermark
 * the caller passes; with a call button, and a message button when the caller allows it and the
 * contact is someone else.
 */
public class ContactInfoFragment extends BaseFragment implements RestCallback {

    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_DETAIL_ID = "key_detail_id";
    private static final String KEY_WATERMARK = "key_watermark";
    private static final String KEY_SHOW_MESSAGE = "key_show_message";
    private static final String KEY_ORGANIZATION_ID = "key_organization_id";

    private long userId;
    private long organizationId;
    private boolean showMessage;
    private String watermark;

    private TextView nameView;
    private TextView phoneView;
    private TextView watermarkView;
    private Button callButton;
    private Button messageButton;
    private String phone;

    /**
     * Intent extras can't hold a null long, so null ids are stored as 0L. Later, 0 means "no id".
     */
    private static Intent buildIntent(Context context, Long userId, Long detailId, String watermark, boolean showMessage, long organizationId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", ContactInfoFragment.class.getName());
        intent.putExtra(KEY_USER_ID, userId == null ? 0L : userId);
        intent.putExtra(KEY_DETAIL_ID, detailId == null ? 0L : detailId);
        intent.putExtra(KEY_WATERMARK, watermark);
        intent.putExtra(KEY_SHOW_MESSAGE, showMessage);
        intent.putExtra(KEY_ORGANIZATION_ID, organizationId);
        return intent;
    }

    public static void newInstance(Context context, Long userId, Long detailId, String watermark, boolean showMessage, long organizationId) {
        context.startActivity(buildIntent(context, userId, detailId, watermark, showMessage, organizationId));
    }

    /**
     * An organization id of 0 means none, so loadContact leaves it off the command.
     */
    public static void newInstance(Context context, Long userId, Long detailId, String watermark, boolean showMessage) {
        newInstance(context, userId, detailId, watermark, showMessage, 0L);
    }

    /**
     * Opened from a list fragment, which gets the result under the request code.
     */
    public static void newInstance(Fragment fragment, Long userId, Long detailId, String watermark, int requestCode) {
        // This path always allows the message button, passes no organization, and returns a result
        // to the fragment under requestCode.
        fragment.startActivityForResult(buildIntent(fragment.getContext(), userId, detailId, watermark, true, 0L), requestCode);
    }

    public static void newInstanceByOrganizationUser(Context context, Long userId, Long organizationId, String watermark) {
        // There is no detail id on this path, so 0L is stored. A null organization id becomes 0L.
        newInstance(context, userId, null, watermark, true, organizationId == null ? 0L : organizationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        nameView = view.findViewById(R.id.tv_contact_name);
        phoneView = view.findViewById(R.id.tv_contact_phone);
        watermarkView = view.findViewById(R.id.tv_contact_watermark);
        callButton = view.findViewById(R.id.btn_contact_call);
        messageButton = view.findViewById(R.id.btn_contact_message);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extras are read from the host activity's intent, because buildIntent put them there.
        // Without extras, the fields keep their Java defaults: userId 0 and showMessage false. The
        // true default applies only when extras exist but that key is missing.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {
            userId = args.getLong(KEY_USER_ID, 0L);
            organizationId = args.getLong(KEY_ORGANIZATION_ID, 0L);
            showMessage = args.getBoolean(KEY_SHOW_MESSAGE, true);
            watermark = args.getString(KEY_WATERMARK);
        }
        watermarkView.setText(watermark == null ? "" : watermark);
        // The call button stays hidden until a response brings a phone number.
        callButton.setVisibility(View.GONE);
        // The message button shows only if messages are allowed and the user is known and is not
        // the signed-in user. For example, userId equal to UserInfoCache.getUid() hides it.
        messageButton.setVisibility(showMessage && userId != 0 && userId != UserInfoCache.getUid() ? View.VISIBLE : View.GONE);
        callButton.setOnClickListener(v -> {
            // phone is null until the response arrives, so a tap before then does nothing.
            if (!Utils.isNullString(phone)) {
                DeviceUtils.call(getActivity(), phone);
            }
        });
        messageButton.setOnClickListener(v -> ConversationActivity.actionConversation(getActivity(), 5, userId));
        loadContact();
    }

    private void loadContact() {
        GetContactInfoByUserIdCommand cmd = new GetContactInfoByUserIdCommand();
        cmd.setUserId(userId);
        // 0 means no organization, so the command's organization id is left unset.
        if (organizationId != 0) {
            cmd.setOrganizationId(organizationId);
        }
        RestRequestBase request = new GetContactInfoByUserIdRequest(getActivity(), cmd);
        // Because this fragment is the callback, the reply arrives in onRestComplete or
        // onRestError.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Other response types are ignored. A null contact leaves the views as they are, with the
        // call button still hidden.
        if (response instanceof UserGetContactInfoByUserIdRestResponse) {
            SceneContactV2DTO contact = ((UserGetContactInfoByUserIdRestResponse) response).getResponse();
            if (contact != null) {
                nameView.setText(contact.getContactName());
                phone = contact.getContactToken();
                phoneView.setText(phone);
                // The call button is shown only when a phone number arrived, which is the same
                // test the click listener applies.
                callButton.setVisibility(Utils.isNullString(phone) ? View.GONE : View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
