/*
 * Lets the user pick one member of a family and returns that choice to the launching screen as an
 * activity result. The family id comes from the arguments. Members are loaded with
 * ListOwningFamilyMembersRequest into a list shared with the adapter, while UiProgress covers the
 * list during loading, on error and when the list is empty. Tapping a member other than the
 * current user finishes with RESULT_OK and a JSON list holding that one member; the retry
 * callbacks from UiProgress reload the list.
 */
package com.taltevo.android.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.family.adapter.FamilyMemberChooseAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.family.ListOwningFamilyMembersRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberChooseFragment extends BaseFragment implements RestCallback, UiProgress.Callback {
    private ListView memberListView;
    private FamilyMemberChooseAdapter adapter;
    private long familyId;
    /**
     * Backing list shared with the adapter; each load clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<FamilyMemberDTO> members;
    private FrameLayout containerLayout;
    private UiProgress progress;

    /**
     * Both overloads launch for a result, so the caller gets the choice back in onActivityResult
     * under the request code given here.
     */
    public static void actionActivity(Activity activity, int requestCode, long familyId) {
        Bundle args = new Bundle();
        args.putLong("familyId", familyId);
        FragmentLaunch.launchForResult(activity, FamilyMemberChooseFragment.class.getName(), args, requestCode);
    }

    public static void actionActivity(Fragment fragment, int requestCode, long familyId) {
        Bundle args = new Bundle();
        args.putLong("familyId", familyId);
        FragmentLaunch.launchForResult(fragment, FamilyMemberChooseFragment.class.getName(), args, requestCode);
    }

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            FamilyMemberDTO member = (FamilyMemberDTO) memberListView.getItemAtPosition(position);
            if(member != null && member.getMemberUid() != null) {
                // Tapping your own row does nothing, so the current user is never returned.
                if(member.getMemberUid() == UserInfoCache.getUid()) {
                    return;
                }

                List<FamilyMemberDTO> chooseList = new ArrayList<>();
                chooseList.add(member);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result is a JSON array under "key_family_member_choose_list" even though it
                // holds one member: a tap on the third row returns a list containing only that
                // row's member.
                bundle.putString("key_family_member_choose_list", GsonHelper.toJson(chooseList));
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    private void initListeners() {
        memberListView.setOnItemClickListener(itemClickListener);
    }

    private void initViews() {
        setTitle(R.string.left_family_member);
        members = new ArrayList<>();
        memberListView = (ListView) findViewByRes(R.id.contacts_family_member_list);
        adapter = new FamilyMemberChooseAdapter(getActivity(), members);
        memberListView.setAdapter(adapter);
        containerLayout = (FrameLayout) findViewByRes(R.id.layout_container);
        progress = new UiProgress(getContext(), this);
        progress.attach(containerLayout, memberListView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_member_choose, container, false);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The list is cleared before the null check, so a null response also removes any earlier
        // entries.
        members.clear();
        List<FamilyMemberDTO> responses = ((ListOwningFamilyMembersRestResponse) response).getResponse();
        if(responses != null) {
            members.addAll(responses);
        }
        adapter.notifyDataSetChanged();

        // Null and empty responses both show the empty state.
        if(responses == null || responses.size() == 0) {
            progress.loadingSuccessButEmpty();
        } else {
            progress.loadingSuccess();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        progress.error();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // Only QUIT is acted on, and it is treated like an error; RUNNING and DONE leave the
            // progress overlay as it is.
            case QUIT :
                progress.error();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first so familyId is set before loadMembers; views come before the
        // listeners and the load, because both use memberListView and the adapter.
        readArguments();
        initViews();
        initListeners();
        loadMembers();
    }

    private void loadMembers() {
        ListOwningFamilyMembersCommand cmd = new ListOwningFamilyMembersCommand();
        // familyId stays 0 when no arguments were passed.
        cmd.setId(familyId);

        ListOwningFamilyMembersRequest req = new ListOwningFamilyMembersRequest(getActivity(), cmd);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            familyId = bundle.getLong("familyId");
        }
    }

    /**
     * Nothing is reloaded after the empty state.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // The error and network-blocked callbacks both repeat the same load with the same
        // familyId.
        loadMembers();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadMembers();
    }
}
