/*
 * Lists a family's members with the current user first, opens a member's info on tap, and removes
 * a member on long press after confirmation. familyId comes from the arguments. The list request
 * (id 1) and the revoke request (id 2) share this fragment's RestCallback: the first replaces the
 * shared members list, the second removes the confirmed row. selectedPosition carries the
 * long-pressed row from the dialog to the revoke completion, so the list order must not change
 * between the two. Every request shows the same progress indicator while it runs.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.adapter.FamilyMemberAdapter;
import com.taltevo.android.rest.family.ListOwningFamilyMembersRequest;
import com.taltevo.android.rest.family.RevokeMemberRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;
import com.taltevo.rest.family.RevokeMemberCommand;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, RestCallback {

    /**
     * Key under which the family id is passed to this screen.
     */
    public static final String KEY_FAMILY_ID = "key_family_id";
    private ListView listView;
    private FamilyMemberAdapter adapter;
    private ArrayList<FamilyMemberDTO> members;
    private long familyId;

    /**
     * Row of the member whose revoke is in flight; set when the dialog is confirmed, and used to
     * drop that row once the revoke succeeds.
     */
    private int selectedPosition = 0;

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            FamilyMemberDTO member = (FamilyMemberDTO) listView.getItemAtPosition(position);
            // Members without a uid cannot be opened.
            if (member.getMemberUid() == null) {
                return;
            }
            FamilyMemberInfoFragment.actionActivity(getActivity(), member.getMemberUid());
        }
    };

    public static void actionActivity(Context context, long familyId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", FamilyMemberFragment.class.getName());
        intent.putExtra(KEY_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    /**
     * Called from onViewCreated, after onCreateView has found listView, so the adapter and
     * listeners can attach; a missing id defaults to 0.
     */
    private void initData() {
        familyId = getArguments().getLong(KEY_FAMILY_ID, 0);
        members = new ArrayList<>();
        adapter = new FamilyMemberAdapter(getActivity(), members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(this);
        loadMembers();
    }

    private void loadMembers() {
        ListOwningFamilyMembersCommand cmd = new ListOwningFamilyMembersCommand();
        cmd.setId(familyId);

        ListOwningFamilyMembersRequest req = new ListOwningFamilyMembersRequest(getActivity(), cmd);
        req.setId(1);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.left_family_member);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_family_members, container, false);
        listView = (ListView) contentView.findViewById(R.id.contacts_family_member_list);
        return contentView;
    }

    /**
     * 长按删除成员（不能删除自己）
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final FamilyMemberDTO member = (FamilyMemberDTO) listView.getItemAtPosition(position);
        // Rows without a uid and the current user's own row consume the long press without a
        // dialog, so nobody can remove themselves.
        if (member.getMemberUid() == null || member.getMemberUid() == UserInfoCache.getUid()) {
            return true;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.button_delete).setMessage(R.string.dialog_delete_member_introduce)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is saved only on confirm, so cancelling leaves the earlier
                        // value in place.
                        selectedPosition = position;
                        revokeMember(member.getMemberUid());
                    }
                }).create().show();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 1 replaces the whole list; id 2 removes the row saved in selectedPosition without
        // reloading.
        switch (request.getId()) {
            case 1:
                members.clear();
                List<FamilyMemberDTO> list = ((ListOwningFamilyMembersRestResponse) response).getResponse();
                if (list != null) {
                    // Reordering happens before the copy into members, so the row indexes that
                    // listeners see match the reordered list.
                    moveCurrentUserToTop(list);
                    members.addAll(list);
                }
                adapter.notifyDataSetChanged();
                break;
            case 2:
                members.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors are reported as handled, and nothing here changes the list or the saved position.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // List and revoke requests both show the same progress indicator while running.
        switch (state) {
            case RUNNING:
                showDefaultProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void revokeMember(long memberUid) {
        RevokeMemberCommand cmd = new RevokeMemberCommand();
        cmd.setId(familyId);
        cmd.setMemberUid(memberUid);

        RevokeMemberRequest req = new RevokeMemberRequest(getActivity(), cmd);
        req.setId(2);
        req.setRestCallback(this);
        executeRequest(req.call());
    }

    /**
     * Moves the first entry whose uid equals the current user's to index 0 and keeps the others in
     * order: [A, B, me, C] becomes [me, A, B, C]. Without a match the list is unchanged.
     */
    private void moveCurrentUserToTop(List<FamilyMemberDTO> list) {
        long uid = UserInfoCache.getUid();
        FamilyMemberDTO currentUserInfo;
        for (int i = 0; i < list.size(); i++) {
            // The null check skips entries without a uid, so a missing uid is never unboxed.
            if (list.get(i).getMemberUid() != null && list.get(i).getMemberUid() == uid) {
                currentUserInfo = list.remove(i);
                list.add(0, currentUserInfo);
                break;
            }
        }
    }
}
