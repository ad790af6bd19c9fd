/*
 * Shows the enterprise details of one door access record. As with the community fragment,
 * newInstance stores the record as JSON, onCreate parses it into a DoorAccessDTO, and
 * onViewCreated fills three text views. Only the organization name comes from the record; the
 * office address always shows the placeholder, and the public-access field always shows the yes
 * string.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class EnterpriseMsgFragment extends BaseFragment {

    private DoorAccessDTO doorAccess;
    private TextView relationshipText;
    private TextView officeAddressText;
    private TextView publicAclinkText;

    /**
     * The "json" key written here must match the key that onCreate reads.
     */
    public static EnterpriseMsgFragment newInstance(String info) {
        EnterpriseMsgFragment fragment = new EnterpriseMsgFragment();
        Bundle args = new Bundle();
        args.putString("json", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_enterprise_msg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relationshipText = view.findViewById(R.id.tv_relationship);
        officeAddressText = view.findViewById(R.id.tv_office_address);
        publicAclinkText = view.findViewById(R.id.tv_public_aclink);
        // A null or empty organization name shows the aclink_null placeholder instead.
        String organizationName = doorAccess.getOrganizationName();
        if (!TextUtils.isEmpty(organizationName)) {
            relationshipText.setText(organizationName);
        } else {
            relationshipText.setText(R.string.aclink_null);
        }
        // These two fields are fixed values and do not depend on the record.
        officeAddressText.setText(R.string.aclink_null);
        publicAclinkText.setText(R.string.aclink_yes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String json = args.getString("json");
        // Parsing is skipped for a null or empty string, and doorAccess keeps its default value.
        if (!Utils.isNullString(json)) {
            doorAccess = GsonHelper.fromJson(json, DoorAccessDTO.class);
        }
    }
}
