/*
 * Shows the enterprise binding step: the user picks an office address and can turn on a public
 * access switch. The owner id and type come from the arguments that newInstance sets, and onCreate
 * reads them. The address click opens AclinkChooseActivity with those values, and its result
 * returns under request code 21. Each switch change posts a ChooseAlidTypeEvent on the default
 * EventBus.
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
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ChooseAlidTypeEvent;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.greenrobot.eventbus.EventBus;

public class RelativeEnterpriseFragment extends BaseFragment {

    private LinearLayout officeAddressContainer;
    private TextView officeAddressText;
    private SwitchMaterial publicAcSwitch;

    private long ownerId;
    private byte ownerType;

    /**
     * Packs the owner id and type into the arguments, and onCreate reads both back into fields.
     */
    public static RelativeEnterpriseFragment newInstance(long ownerId, byte ownerType) {
        Bundle args = new Bundle();
        args.putLong("ownerId",ownerId);
        args.putByte("ownerType",ownerType);
        RelativeEnterpriseFragment fragment = new RelativeEnterpriseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 21) {
                officeAddressText.setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        ownerId = bundle.getLong("ownerId");
        ownerType = bundle.getByte("ownerType");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_relative_enterprise,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        officeAddressContainer = view.findViewById(R.id.office_address_container);
        officeAddressText = view.findViewById(R.id.tv_office_address);
        LinearLayout linearLayout = view.findViewById(R.id.public_ac_container);
        publicAcSwitch = view.findViewById(R.id.switch_type);

        officeAddressContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Passes the owner type and id from the arguments to the chooser. The chosen name
                // returns to onActivityResult under code 21.
                Intent intent = AclinkChooseActivity.actionActivityForRequest(getContext(),ownerType,ownerId,1);
                startActivityForResult(intent,21);
            }
        });

        // Only a user toggle fires this listener, not the switch's starting state. Turning the
        // switch on posts the enterprise type code, and turning it off posts 0.
        publicAcSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                EventBus.getDefault().post(new ChooseAlidTypeEvent(AclinkAlidType.ENTERPRISE.getCode()));
            }else {
                EventBus.getDefault().post(new ChooseAlidTypeEvent((byte) 0));
            }
        });

    }
}
