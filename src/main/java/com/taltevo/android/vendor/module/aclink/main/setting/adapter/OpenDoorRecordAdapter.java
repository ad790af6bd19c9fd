/*
 * Binds each door-opening log entry to one row of a RecyclerView list. convert picks a localized
 * label for how the door was opened, builds the door name with the owner in parentheses, formats
 * the log time and maps the authorization type to one of three labels. Every field falls back to
 * an empty string, or to the unauthorized label, when the log lacks the data, so a partial entry
 * still renders.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkLogDTO;
import com.taltevo.aclink.rest.aclink.AclinkLogEventType;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class OpenDoorRecordAdapter extends BaseQuickAdapter<AclinkLogDTO, BaseViewHolder> {

    /**
     * One formatter per adapter is reused across rows. Locale.US keeps the digits ASCII whatever
     * the device locale, and a Number passed to format is read as epoch milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public OpenDoorRecordAdapter(@NonNull List<AclinkLogDTO> data) {
        super(R.layout.aclink_recycler_item_open_door_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AclinkLogDTO item) {

        String name = "";
        String openMethod = "";
        // A null code, or one that fromCode cannot map, leaves openMethod empty. Enum values not
        // listed in the switch leave it empty too.
        if(item.getEventType()!= null&&AclinkLogEventType.fromCode(item.getEventType())!= null){
            AclinkLogEventType aclinkLogEventType = AclinkLogEventType.fromCode(item.getEventType());
            if(aclinkLogEventType !=null){
                switch (aclinkLogEventType){
                    case NFC_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_nfc);
                        break;
                    case FACE_OPEN: openMethod = getContext().getString(R.string.aclink_open_via_face);
                        break;
                    case CARD_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_iccard);
                        break;
                    case CODE_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_password);
                        break;
                    case BUTTON_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_button);
                        break;
                    case PHONE_REMOTE_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_remote);
                        break;
                    case PHONE_QR_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_qrcode);
                        break;
                    case PHONE_BLE_OPEN: openMethod = getContext().getString(R.string.aclink_open_by_bluetooth);
                        break;
                }
            }
        }
        // The owner is shown only alongside a door name. Door "Gate 3" with owner "Owner" gives
        // "Gate 3(Owner)", while an empty door name leaves the row title empty even when an owner
        // is known.
        if (!Utils.isNullString(item.getDoorName())) {
            name = item.getDoorName();
            if (!Utils.isNullString(item.getOwnerName())) {
                name = name + "(" + item.getOwnerName() + ")";
            }
        }

        // A null auth type reads as unauthorized, a value equal to FOREVER's code reads as
        // regular, and any other value reads as temporary.
        helper.setText(R.id.tv_info, name)
                .setText(R.id.tv_open_method, openMethod)
                .setText(R.id.tv_open_door_time, item.getLogTime()!=null ? dateFormat.format(item.getLogTime()): "")
                .setText(R.id.tv_auth_type, item.getAuthType() == null ? R.string.aclink_unauth :
                        (item.getAuthType() == DoorAuthType.FOREVER.getCode() ? R.string.aclink_regular_auth : R.string.aclink_temp_auth));

    }

}
