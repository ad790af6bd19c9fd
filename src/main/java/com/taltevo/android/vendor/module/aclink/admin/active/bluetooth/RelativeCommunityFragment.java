/*
 * Shows the community binding step: the user picks a space and a public access level, and the
 * screen shows the managing company. newInstance stores the owner id and type in the arguments,
 * and onCreate reads the owner id back. onViewCreated then uses that id to scope the space search
 * and the cached address lookup. The space result comes back through onActivityResult under
 * request code 22. The level choice is sent as a ChooseAlidTypeEvent on the default EventBus, so
 * other subscribers learn the chosen type.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.aclink.rest.aclink.AclinkAlidType;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseAlidTypeEvent;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.group.GroupMemberStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class RelativeCommunityFragment extends BaseFragment {
    private LinearLayout spaceContainer;
    private TextView spaceText;
    private LinearLayout publicAcLevelContainer;
    private TextView publicAcLevelText;

    private BottomDialog levelDialog;

    private long ownerId;
    private TextView manageCompanyText;

    /**
     * Packs the owner id and type into the fragment arguments so that onCreate can read them back
     * after the fragment is recreated.
     */
    public static RelativeCommunityFragment newInstance(long ownerId, byte ownerType) {
        Bundle args = new Bundle();
        args.putLong("ownerId",ownerId);
        args.putByte("ownerType",ownerType);

        RelativeCommunityFragment fragment = new RelativeCommunityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 22){
                String buildingName = data.getStringExtra("buildingName");
                String floorName = data.getStringExtra("floorName");
                spaceText.setText(buildingName+" "+floorName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        ownerId = bundle.getLong("ownerId");
        bundle.getByte("ownerType");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_relative_community, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout manageCompantyContainer = view.findViewById(R.id.manage_company_container);
        manageCompanyText = view.findViewById(R.id.tv_manage_company);
        spaceContainer = view.findViewById(R.id.space_container);
        spaceContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                // Scopes the space search to this owner by passing ownerId as the community id.
                // The picked building and floor come back to onActivityResult under code 22.
                Intent intent = new Intent(getContext(), SearchSpaceActivity.class);
                intent.putExtra("communityId",ownerId);
                startActivityForResult(intent,22);
                // Runs right after the start call so that the new screen uses the bottom-enter
                // animation instead of the default transition.
                getActivity().overridePendingTransition(R.anim.aclink_activity_bottom_enter,
                        R.anim.aclink_activity_open_exit);
            }
        });
        spaceText = view.findViewById(R.id.tv_space);
        publicAcLevelContainer = view.findViewById(R.id.public_ac_level_container);
        publicAcLevelText = view.findViewById(R.id.tv_public_ac_level);
        publicAcLevelContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Builds the dialog on the first tap and reuses it afterwards. The items are, in
                // order: id 0 for no level, then the community, building and floor type codes.
                if (levelDialog==null){
                    List<BottomDialogItem> list = new ArrayList<>(4);
                    list.add(new BottomDialogItem(0,R.string.aclink_null,0));
                    list.add(new BottomDialogItem(AclinkAlidType.COMMUNITY.getCode(),R.string.aclink_project,0));
                    list.add(new BottomDialogItem(AclinkAlidType.BUILDING.getCode(),R.string.aclink_building,0));
                    list.add(new BottomDialogItem(AclinkAlidType.FLOOR.getCode(),R.string.aclink_floor,0));
                    levelDialog = new BottomDialog(getContext(), list, item -> {
                        // A tapped item whose id is 65536 returns early, so it changes neither the
                        // label nor the event.
                        if (item.id == 65536) {
                            return;
                        }
                        // Any other item shows its title and posts its id cast to a byte, so the
                        // "null" item posts type 0.
                        publicAcLevelText.setText(item.title);
                        EventBus.getDefault().post(new ChooseAlidTypeEvent((byte) item.id));
                    });
                    levelDialog.setMessage(R.string.aclink_public_access_level);
                }
                levelDialog.show();
            }
        });

        // Non-null addresses are checked in turn until one is active and has the manager flag;
        // its display name is shown, otherwise the null text.
        List<AddressModel> list = AddressCache.getAddressesByCommunity(ownerId);
        if (CollectionUtils.isNotEmpty(list)){
            for (AddressModel addressModel : list){
                // Null entries are skipped without touching the label, so a list that holds only
                // nulls keeps the text from the layout. Each non-matching entry sets the null
                // text, and a later match overwrites it before the loop stops.
                if (addressModel!=null) {
                    if (addressModel.getStatus() == GroupMemberStatus.ACTIVE.getCode()
                            && addressModel.getManagerFlag() == TrueOrFalseFlag.TRUE.getCode().byteValue()) {
                        manageCompanyText.setText(addressModel.getDisplayName());
                        break;
                    } else {
                        manageCompanyText.setText(R.string.aclink_null);
                    }
                }
            }
        }else {
            manageCompanyText.setText(R.string.aclink_null);
        }



    }
}
