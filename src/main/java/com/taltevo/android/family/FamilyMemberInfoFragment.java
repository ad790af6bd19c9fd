/*
 * Shows one family member's profile, fetched from the server by user id. Another screen starts it
 * through actionActivity, which opens FragmentLaunch with this fragment's class name and the id as
 * extras. onActivityCreated finds the views and sets up UiProgress, then reads the id and sends
 * the request. The RestCallback methods route the outcome either into bindUserInfo or into a
 * UiProgress error state, and every error state retries with the same request. The last loaded
 * UserInfo is kept so the avatar and phone rows can act on it when tapped.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.user.GetFamilyMemberInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.PhoneDialog;
import com.taltevo.android.user.profile.Gender;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetFamilyMemberInfoCommand;
import com.taltevo.rest.user.GetFamilyMemberInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.Iterator;

/**
 * 家庭
 * */
public class FamilyMemberInfoFragment extends BaseFragment implements RestCallback {

    /**
     * Read from the host activity's intent in initData; it stays 0 when the "key_user_id" extra is
     * missing.
     */
    private long userId;
    /**
     * Null until a request succeeds, so the avatar click handler checks it before opening the
     * preview.
     */
    private UserInfo userInfo;

    private ScrollView contentLayout;
    private FrameLayout frameRoot;
    private UiProgress uiProgress;
    private NetworkImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView professionView;
    private TextView signatureView;

    /**
     * The extras "fragmentName" and "key_user_id" must match what FragmentLaunch and initData read
     * back, or the fragment or user id will not be found.
     */
    public static void actionActivity(Context context, long userId){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", FamilyMemberInfoFragment.class.getName());
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run before initData, because loadDisplayName calls uiProgress.loading()
        // and would fail on a null uiProgress.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_member_info, container, false);
    }

    private void initData() {
        // The id comes from the activity's intent, not from fragment arguments, which fits the way
        // actionActivity builds the launch.
        userId = getActivity().getIntent().getLongExtra("key_user_id", 0);
        getActivity().setTitle(R.string.left_family_member);

        loadDisplayName();
    }

    private void initViews() {
        frameRoot = (FrameLayout)findViewByRes(R.id.frame_root);
        contentLayout = (ScrollView) findViewByRes(R.id.layout_content);
        avatarView = (NetworkImageView) findViewByRes(R.id.user_info_iv_avatar);
        nameView = (TextView) findViewByRes(R.id.user_info_tv_name);
        phoneView = (TextView) findViewByRes(R.id.user_info_tv_phone);
        birthdayView = (TextView) findViewByRes(R.id.user_info_tv_birthday);
        genderView = (TextView) findViewByRes(R.id.user_info_tv_genger);
        professionView = (TextView) findViewByRes(R.id.user_info_tv_profession);
        signatureView = (TextView) findViewByRes(R.id.user_info_tv_signature);

        // The empty, error and network-blocked states all resend the same request, so a retry is
        // just another loadDisplayName call with the current userId.
        uiProgress = new UiProgress(getActivity(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                loadDisplayName();
            }

            @Override
            public void todoAfterError() {
                loadDisplayName();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadDisplayName();
            }
        });
        // Attaches the progress UI over contentLayout inside frameRoot, so the content is covered
        // until loadingSuccess is called.
        uiProgress.attach(frameRoot, contentLayout);
        uiProgress.loading();

        setClickListener(R.id.user_info_ll_phone);
        setClickListener(R.id.user_info_ll_avatar);

    }

    /**
     * Despite its name, it fetches the whole member record for userId. It shows the loading state,
     * then runs a GetFamilyMemberInfoRequest with this fragment as its callback. The result comes
     * back in onRestComplete, onRestError or onRestStateChanged.
     */
    private void loadDisplayName() {
        uiProgress.loading();

        GetFamilyMemberInfoCommand cmd = new GetFamilyMemberInfoCommand();
        cmd.setUid(userId);
        RestRequestBase request = new GetFamilyMemberInfoRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request or response returns false without touching uiProgress, so the loading
        // state stays on screen.
        if (request == null || response == null) {
            return false;
        }

        // Only the expected response type binds data and clears the loading state; a null UserInfo
        // inside it still counts as success, but bindUserInfo then leaves the views unchanged.
        if (response instanceof GetFamilyMemberInfoRestResponse) {
            userInfo = ((GetFamilyMemberInfoRestResponse)response).getResponse();
            bindUserInfo(userInfo);
            uiProgress.loadingSuccess();
            return true;
        }
        // Any other response type is shown as an API error, which offers a retry through the
        // UiProgress callback.
        uiProgress.apiError();
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Returning true reports the error as handled here, after switching the UI to the
        // retryable error state.
        uiProgress.apiError();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only QUIT is acted on: with no connection it shows the no-network state, and if a
        // connection exists but the request still quit it shows the network-blocked state.
        switch (restState) {
            case QUIT: {
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
            }
            break;
        }
    }

    private void bindUserInfo(UserInfo userInfo) {
        // A null record leaves every view unchanged.
        if (userInfo == null) {
            return;
        }

        RequestManager.applyPortrait(avatarView, R.color.bg_transparent, R.drawable.user_avatar_icon, userInfo.getAvatarUrl());
        // A nickname that is null, or the literal text "null" in any case, is shown as empty.
        nameView.setText((userInfo.getNickName() == null || userInfo.getNickName().equalsIgnoreCase("null"))? "" : userInfo.getNickName());

        // Shows the first phone that Utils.isNullString does not treat as empty. If the list is
        // empty or every entry is empty, phoneView keeps its old text.
        if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
            Iterator<String> iter = userInfo.getPhones().iterator();
            String phone;
            while (iter.hasNext()) {
                phone = iter.next();
                if (!Utils.isNullString(phone)) {
                    phoneView.setText(phone);
                    break;
                }
            }
        }

        birthdayView.setText(Utils.isNullString(userInfo.getBirthday()) ? "" : userInfo.getBirthday());
        professionView.setText(Utils.isNullString(userInfo.getOccupation()) ? "" : userInfo.getOccupation());
        signatureView.setText(Utils.isNullString(userInfo.getStatusLine()) ? "" : userInfo.getStatusLine());

        // Any gender code that Gender.fromCode does not map to MALE or FEMALE is shown with the
        // secret label.
        switch (Gender.fromCode(userInfo.getGender())){
            case MALE:
                genderView.setText(R.string.male);
                break;
            case FEMALE:
                genderView.setText(R.string.female);
                break;
            default:
                genderView.setText(R.string.secret);
                break;
        }
    }

    /**
     * Both rows share one listener, which tells them apart by view id.
     */
    private void setClickListener(int viewId) {
        findViewByRes(viewId).setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.user_info_ll_avatar) {
               // The avatar preview opens only after a successful load, using the stored avatar
               // URL.
               if (userInfo != null) {
                    AlbumPreviewActivity.activeActivity(getActivity(), userInfo.getAvatarUrl());
               }
            }else if (v.getId() == R.id.user_info_ll_phone) {
                // The dialog uses the number actually displayed, so nothing opens when no
                // non-empty phone was bound.
                if (phoneView != null && !Utils.isNullString(phoneView.getText().toString())) {
                    PhoneDialog dialog = new PhoneDialog(getActivity(), phoneView.getText().toString());
                    dialog.show();
                }
            }
        }
    };



}
