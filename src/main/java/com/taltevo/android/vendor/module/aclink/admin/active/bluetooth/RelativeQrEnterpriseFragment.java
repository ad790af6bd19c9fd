/*
 * Checks that a scanned device's ALID matches the expected enterprise ALID before the host
 * activity lets the user go on. onCreate reads the device and the expected ALID, and parses the
 * activation command and model from JSON arguments. onViewCreated shows the company, office
 * address and whether a public access level is set. onActivityCreated asks the server for an
 * encrypted message and passes it, with the device, to AclinkController, which reports back
 * through aclinkControl. That callback rebuilds the device ALID and compares three parts. It
 * reddens the first mismatching label, or enables the host's button when all parts match.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.aclink.rest.aclink.GetAclinkMsgCmdRequest;
import com.taltevo.android.aclink.proto.AclinkProtos;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ActiveModel;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;
import com.google.protobuf.InvalidProtocolBufferException;

import org.apache.commons.lang.ArrayUtils;

public class RelativeQrEnterpriseFragment extends BaseFragment implements AclinkController.AclinkControlCallback {

    private BleDevice bleDevice;
    private DoorAccessActivingV2Command activingCommand;
    private ActiveModel activeModel;
    private String alid;

    private TextView companyText;
    private TextView officeAddressText;
    private TextView publicAcLevelText;

    /**
     * The command and model travel as JSON strings, and the expected ALID is passed in as
     * adminName and stored under "alid".
     */
    public static RelativeQrEnterpriseFragment newInstance(BleDevice bleDevice,String activingCommand,String activeModel, String adminName) {
        Bundle args = new Bundle();
        args.putParcelable("ble_device",bleDevice);
        args.putString("data",activingCommand);
        args.putString("model",activeModel);
        args.putString("alid",adminName);
        RelativeQrEnterpriseFragment fragment = new RelativeQrEnterpriseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void aclinkControl(BleDevice bleDevice, byte cmd, int msgIndex, String encrypted) {
        if(cmd==15){
            if(msgIndex==1){
                if(encrypted!=null){
                    byte[] bytes = Base64.decode(encrypted, Base64.NO_WRAP);
                    try {
                        final AclinkProtos.AclinkMessage msg = AclinkProtos.AclinkMessage.parseFrom(bytes);
                        // Splits the expected ALID on "_" into the parts compared against the
                        // device below.
                        String[] adminName=alid.split("_");

                        // Device ALID from the fourth byte on, as upper-case hex joined by "_"
                        byte[] codes = msg.getDeviceInfo().getAlid().toByteArray();
                        StringBuilder sb=new StringBuilder();
                        if(ArrayUtils.isNotEmpty(codes)){
                            // Skips the first three bytes and masks each remaining byte to 0..255,
                            // writing it as upper-case hex without padding. For example, 0x05 0xC3
                            // 0x7F give "5_C3_7F", and three or fewer bytes give an empty string.
                            for(int i=3,size=codes.length;i<size;i++){
                                String code = Integer.toHexString(((int) codes[i]) & 0xFF);
                                code = code.toUpperCase();
                                if(i!=size-1){
                                    code+="_";
                                }
                                sb.append(code);
                            }
                        }

                        // Both arrays should have three parts. A part missing from either one
                        // counts as a mismatch.
                        String[] alid=sb.toString().split("_");
                        // Compares company, then office address, then public access level, and
                        // stops at the first mismatch, so at most one label turns red. Matching is
                        // case-sensitive against the upper-case device hex. If the device supplies
                        // a fourth part, it is not checked.
                        if(!partEquals(adminName, alid, 0)){
                            companyText.setTextColor(
                                    ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                        }else{
                            if(!partEquals(adminName, alid, 1)){
                                officeAddressText.setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                            }else {
                                if(!partEquals(adminName, alid, 2)){
                                    publicAcLevelText.setTextColor(
                                            ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                                }else {
                                    ((AclinkQrRelativeActivity)getActivity()).setButtonEnable();
                                }
                            }

                        }

                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Returns false when the index is beyond either array, so a missing part on either side counts
     * as a mismatch instead of throwing.
     */
    private static boolean partEquals(String[] expected, String[] actual, int index) {
        return index < expected.length && index < actual.length
                && expected[index].equals(actual[index]);
    }

    /**
     * Connection events do not change this screen; only the aclinkControl result does.
     */
    @Override
    public void onConnectSuccess(BleDevice bleDevice, int status) {

    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, int status) {

    }

    @Override
    public void onConnectFail() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RestRequestBase request = new GetAclinkMsgCmdRequest(requireContext());
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState state) {
            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponseBase) {
                // Casts the response to ActivingRestResponse. A missing message, a missing body or
                // empty encrypted text ends the flow without contacting the device.
                ActivingRestResponse response = (ActivingRestResponse) restResponseBase;
                DoorMessage doorMessage = response.getResponse();
                if (doorMessage!=null) {
                    AclinkMessage aclinkMessage = doorMessage.getBody();
                    if (aclinkMessage!=null) {
                        String msgCmd = aclinkMessage.getEncrypted();
                        if(!TextUtils.isEmpty(msgCmd)) {
                            AclinkController.instance().getMsg(bleDevice,msgCmd,RelativeQrEnterpriseFragment.this);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequest, int errorCode, String errorDescription) {
                // Request errors are ignored with no retry, so the host's button stays disabled.
                return false;
            }
        });
        executeRequest(request.call());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        bleDevice = bundle.getParcelable("ble_device");
        String data = bundle.getString("data");
        String model = bundle.getString("model");
        activingCommand = GsonHelper.fromJson(data, DoorAccessActivingV2Command.class);
        activeModel = GsonHelper.fromJson(model, ActiveModel.class);
        alid = bundle.getString("alid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_qr_relative_enterprise,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        companyText = view.findViewById(R.id.tv_company);
        officeAddressText = view.findViewById(R.id.tv_office_address);
        publicAcLevelText = view.findViewById(R.id.tv_public_ac_level);

        companyText.setText(activeModel.companyName);
        officeAddressText.setText(activeModel.companySite);
        // Shows "yes" whenever the command carries any communal level and "no" when that level is
        // null; the level's value does not matter here.
        if(activingCommand.getCommunalLevel()!=null){
            publicAcLevelText.setText(R.string.aclink_yes);
        }else{
            publicAcLevelText.setText(R.string.aclink_no);
        }

    }
}
