/*
 * Checks that a scanned device's ALID matches the expected community ALID before the host activity
 * lets the user go on. onCreate reads the device and the expected ALID, and parses the activation
 * command and model from JSON arguments. onViewCreated fills the enterprise, company, building,
 * floor and level labels. onActivityCreated runs after the views exist: it asks the server for an
 * encrypted message and passes it, with the device, to AclinkController, which reports back
 * through aclinkControl. That callback builds the device's ALID string and compares it with the
 * expected one part by part. It marks the first mismatching label red, or enables the host's
 * button when all four parts match.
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

import com.taltevo.aclink.rest.aclink.AclinkAlidType;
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

public class RelativeQrCommunityFragment extends BaseFragment implements
        AclinkController.AclinkControlCallback {

    private BleDevice bleDevice;
    private DoorAccessActivingV2Command activingCommand;
    private ActiveModel activeModel;
    private String alid;

    private TextView enterpriseText;
    private TextView companyText;
    private TextView buildingText;
    private TextView floorNumText;
    private TextView levelText;


    /**
     * The command and model travel as JSON strings, and the expected ALID travels as an
     * underscore-separated string.
     */
    public static RelativeQrCommunityFragment newInstance(BleDevice bleDevice,String activingCommand,String activeModel, String alid) {
        Bundle args = new Bundle();
        args.putParcelable("ble_device",bleDevice);
        args.putString("data",activingCommand);
        args.putString("model",activeModel);
        args.putString("alid",alid);
        RelativeQrCommunityFragment fragment = new RelativeQrCommunityFragment();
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
                        // Splits the expected ALID on "_" into the parts that are compared below.
                        String[] adminName=alid.split("_");

                        // Device ALID from the fourth byte on, as upper-case hex joined by "_"
                        byte[] codes = msg.getDeviceInfo().getAlid().toByteArray();
                        StringBuilder sb=new StringBuilder();
                        if(ArrayUtils.isNotEmpty(codes)){
                            // Starts at index 3, so the first three bytes are skipped. A device
                            // ALID of three bytes or fewer gives an empty string. Each byte is
                            // masked with 0xFF so that negative bytes are not sign-extended: byte
                            // -1 becomes "FF", not "FFFFFFFF". Hex digits are not zero-padded, so
                            // 0x0A becomes "A". For example, bytes after the first three of 0x01
                            // 0xAB 0x10 0xFF give "1_AB_10_FF".
                            for(int i=3,size=codes.length;i<size;i++){
                                String code = Integer.toHexString(((int) codes[i]) & 0xFF);
                                code = code.toUpperCase();
                                if(i!=size-1){
                                    code+="_";
                                }
                                sb.append(code);
                            }
                        }

                        String alid=sb.toString();

                        // Both strings should have four parts. A part missing from either one
                        // counts as a mismatch.
                        String[] deviceAlidParts=sb.toString().split("_");
                        // Checks the parts in order: enterprise, company, building, floor. It
                        // stops at the first mismatch, so at most one label turns red. The
                        // comparison is case-sensitive and the device parts are upper-case hex, so
                        // the expected ALID must use upper-case letters to match.
                        if(!partEquals(adminName, deviceAlidParts, 0)){
                            enterpriseText.setTextColor(
                                    ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                        }else{
                            if(!partEquals(adminName, deviceAlidParts, 1)){
                                companyText.setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                            }else {
                                if(!partEquals(adminName, deviceAlidParts, 2)){
                                    buildingText.setTextColor(
                                            ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                                }else {
                                    if(!partEquals(adminName, deviceAlidParts, 3)){
                                        floorNumText.setTextColor(
                                                ContextCompat.getColor(requireContext(), R.color.sdk_color_red));
                                    }else {
                                        ((AclinkQrRelativeActivity)getActivity()).setButtonEnable();
                                    }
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
     * Returns false when the index is beyond either array, so a shorter ALID on either side counts
     * as a mismatch and never throws.
     */
    private static boolean partEquals(String[] expected, String[] actual, int index) {
        return index < expected.length && index < actual.length
                && expected[index].equals(actual[index]);
    }

    /**
     * Connection state changes do not update this screen; only aclinkControl results do.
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
        RestRequestBase request = new GetAclinkMsgCmdRequest(getContext());
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase restRequest, RestRequestBase.RestState state) {
            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequest, RestResponseBase restResponseBase) {
                // Casts the response to ActivingRestResponse. It stops without contacting the
                // device if the response, its body or its encrypted text is missing or empty.
                ActivingRestResponse response = (ActivingRestResponse) restResponseBase;
                DoorMessage doorMessage = response.getResponse();
                if (doorMessage!=null) {
                    AclinkMessage aclinkMessage = doorMessage.getBody();
                    if (aclinkMessage!=null) {
                        String msgCmd = aclinkMessage.getEncrypted();
                        if(!TextUtils.isEmpty(msgCmd)) {
                            AclinkController.instance().getMsg(bleDevice,msgCmd,RelativeQrCommunityFragment.this);
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequest, int errorCode, String errorDescription) {
                // Errors are dropped with no retry, so the button stays disabled and no label
                // turns red.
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
        return inflater.inflate(R.layout.aclink_fragment_qr_relative_community,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterpriseText = view.findViewById(R.id.tv_enterprise);
        companyText = view.findViewById(R.id.tv_company);
        buildingText = view.findViewById(R.id.tv_building);
        floorNumText = view.findViewById(R.id.tv_floor_num);
        levelText = view.findViewById(R.id.tv_level);

        enterpriseText.setText(activeModel.enterpriseName);
        if(!TextUtils.isEmpty(activeModel.companyName)) {
            companyText.setText(activeModel.companyName);
        }else{
            companyText.setText(R.string.aclink_null);
        }

        buildingText.setText(activeModel.buildingName);
        floorNumText.setText(activeModel.floorNum);

        // An alid type of 0 shows the null text. Otherwise the communal level in the command picks
        // the project, building or floor label, and any other level leaves the label unchanged.
        if(activeModel.alidType==0){
            levelText.setText(R.string.aclink_null);
        }else{
            switch (AclinkAlidType.fromCode(activingCommand.getCommunalLevel())){
                case COMMUNITY:
                    levelText.setText(R.string.aclink_project);
                    break;
                case BUILDING:
                    levelText.setText(R.string.aclink_building);
                    break;
                case FLOOR:
                    levelText.setText(R.string.aclink_floor);
                    break;
            }
        }

    }

}
