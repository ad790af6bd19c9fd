/*
 * Binds each door authorization granted by the user to a list row, showing the door, the grantee's
 * nickname, a status text with its color and the start of the validity window. Two static helpers
 * map a status code and work out a usage count from an authorization's rights.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthRightDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthStatus;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class TempAuthRecordAdapter extends BaseQuickAdapter<DoorAuthDTO, BaseViewHolder> {


    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public TempAuthRecordAdapter(@NonNull List<DoorAuthDTO> data) {
        super(R.layout.aclink_recycler_item_temp_auth_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorAuthDTO item) {
        // Null or empty door names and nicknames go into their templates as empty strings. A null
        // status shows no text, the VALID code shows valid and any other code shows invalid, and
        // only that last case is colored orange. The time column is fed from validFromMs, so it
        // shows when the authorization starts.
        helper.setText(R.id.tv_door_name, getContext().getString(R.string.aclink_authorize_door_to
                , Utils.isNullString(item.getDoorName()) ? "" : item.getDoorName()))
                .setText(R.id.tv_status, item.getStatus() == null ? "" :
                        (item.getStatus() == DoorAuthStatus.VALID.getCode() ? getContext().getString(
                                R.string.aclink_valid
                        ) : getContext().getString(
                                R.string.aclink_invalid
                        )))
                .setTextColor(R.id.tv_status, item.getStatus() == null ? ContextCompat.getColor(helper.itemView.getContext(), R.color.sdk_color_gray_light)
                        : (item.getStatus() == DoorAuthStatus.VALID.getCode() ? ContextCompat.getColor(helper.itemView.getContext(), R.color.sdk_color_gray_light)
                        : ContextCompat.getColor(helper.itemView.getContext(), R.color.sdk_color_orange)))
                .setText(R.id.tv_nick_name, getContext().getString(R.string.aclink_authorize_to, Utils.isNullString(item.getNickname()) ? "" : item.getNickname()))
                .setText(R.id.tv_create_time, item.getValidFromMs() != null ? dateFormat.format(
                        item.getValidFromMs()) : "");
    }

    /**
     * The status table of user authorizations: valid while the status is VALID.
     */
    public static DoorAuthStatus getStatus(int status) {
        // Any code other than VALID's maps to INVALID, unknown codes included.
        return status == DoorAuthStatus.VALID.getCode() ? DoorAuthStatus.VALID : DoorAuthStatus.INVALID;
    }

    /**
     * The count of the authorization's remote right, else of its visitor right; 0 without one.
     */
    public static int caculateAuthCount(DoorAuthDTO dto) {
        if (dto == null) {
            return 0;
        }
        // The visitor right is read only when the remote right object is absent. A remote right
        // with a null count and a visitor right with count 3 gives 0, not 3.
        DoorAuthRightDTO right = dto.getRightRemote() != null ? dto.getRightRemote() : dto.getRightVisitor();
        return right == null || right.getCount() == null ? 0 : right.getCount();
    }
}
