/*
 * Shows the community details of one door access record as read-only text. A caller builds the
 * fragment through newInstance, which stores the record as JSON. onCreate parses that JSON into a
 * DoorAccessDTO, and onViewCreated, which runs after the layout is inflated, binds five text views
 * and fills each from the parsed record. Each field falls back to the shared aclink_null string
 * when its value is empty, and the level field also falls back when the value is null or its type
 * is not one of the four handled.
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

import com.taltevo.aclink.rest.aclink.AclinkAlidType;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class CommunityMsgFragment extends BaseFragment {

    /**
     * Stores the JSON under the "json" argument key, which onCreate reads back. Arguments are kept
     * when the fragment is recreated, so the record is parsed again each time the fragment is
     * rebuilt.
     */
    public static CommunityMsgFragment newInstance(String info) {
        CommunityMsgFragment fragment = new CommunityMsgFragment();
        Bundle args = new Bundle();
        args.putString("json", info);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView relationshipText;
    private TextView manageCompanyText;
    private TextView buildingText;
    private TextView floorText;
    private TextView publicAclinkLevelText;
    private DoorAccessDTO doorAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String json = args.getString("json");
        // Parsing is skipped when Utils.isNullString reports the string as null or empty, and
        // doorAccess keeps its default value.
        if (!Utils.isNullString(json)) {
            doorAccess = GsonHelper.fromJson(json, DoorAccessDTO.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_community_msg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relationshipText = view.findViewById(R.id.tv_relationship);
        manageCompanyText = view.findViewById(R.id.tv_manage_company);
        buildingText = view.findViewById(R.id.tv_building);
        floorText = view.findViewById(R.id.tv_floor);
        publicAclinkLevelText = view.findViewById(R.id.tv_public_ac_level);
        // The text fields below all follow one pattern: show the value when TextUtils.isEmpty is
        // false, otherwise show the aclink_null placeholder, so both null and "" give the
        // placeholder.
        String communityName = doorAccess.getCommunityName();
        //设置小区的名字
        if (!TextUtils.isEmpty(communityName)) {
            relationshipText.setText(communityName);
        } else {
            relationshipText.setText(R.string.aclink_null);
        }
        //设置管理公司的名字
        String organizationName = doorAccess.getOrganizationName();
        if (!TextUtils.isEmpty(organizationName)) {
            manageCompanyText.setText(organizationName);
        } else {
            manageCompanyText.setText(R.string.aclink_null);
        }
        // 设置楼座的名字
        String buildingName = doorAccess.getBuildingName();
        if (!TextUtils.isEmpty(buildingName)) {
            buildingText.setText(buildingName);
        } else {
            buildingText.setText(R.string.aclink_null);
        }
        // 设置楼层的名字
        String floorName = doorAccess.getFloorName();
        if (!TextUtils.isEmpty(floorName)) {
            // The floor name is placed into the aclink_floor_no format string rather than shown
            // raw; a floor name of "3" is passed as that string's only format argument.
            floorText.setText(getString(R.string.aclink_floor_no, floorName));
        } else {
            floorText.setText(R.string.aclink_null);
        }
        // 设置公共门禁等级
        Byte communalLevel = doorAccess.getCommunalLevel();
        // The level is a boxed Byte, so a missing value is caught here before fromCode runs.
        // fromCode maps the byte code to an AclinkAlidType, and four of its constants get their
        // own label.
        if (communalLevel != null) {
            switch (AclinkAlidType.fromCode(communalLevel)) {
                case COMMUNITY:
                    publicAclinkLevelText.setText(R.string.aclink_project);
                    break;
                case BUILDING:
                    publicAclinkLevelText.setText(R.string.aclink_building);
                    break;
                case FLOOR:
                    publicAclinkLevelText.setText(R.string.aclink_floor);
                    break;
                case ENTERPRISE:
                    publicAclinkLevelText.setText(R.string.aclink_company);
                    break;
                // Any other constant that fromCode returns shows the placeholder, the same result
                // as a null level.
                default:
                    publicAclinkLevelText.setText(R.string.aclink_null);
                    break;
            }
        } else {
            publicAclinkLevelText.setText(R.string.aclink_null);
        }
    }
}
