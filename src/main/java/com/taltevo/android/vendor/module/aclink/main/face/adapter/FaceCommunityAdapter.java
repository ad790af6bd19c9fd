/*
 * Binds each user's face-photo record to a row in the community list. Only the first photo in the
 * record's list is read. Its status decides whether a failure badge is shown, and its creation
 * time fills the upload-time label. Each row also gets a colored tag that cycles through four
 * backgrounds by adapter position. A record with no photos hides the upload time and shows no
 * status badge.
 */
package com.taltevo.android.vendor.module.aclink.main.face.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class FaceCommunityAdapter
        extends BaseQuickAdapter<FacialRecognitionPhotoByUserDTO, BaseViewHolder> {

    /**
     * Has no members, and its constructor is private, so this static instance is the only one.
     */
    public static final Companion Companion = new Companion();

    /**
     * One formatter shared by every row; it prints a four-digit year, a two-digit month and a
     * two-digit day, separated by dots.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    /**
     * The order sets the color cycle, because the tag index is the adapter position modulo the
     * size of this list.
     */
    private static final List<Integer> tagDrawables = Arrays.asList(R.drawable.aclink_face_list_tag_blue, R.drawable.aclink_face_list_tag_green, R.drawable.aclink_face_list_tag_orange, R.drawable.aclink_face_list_tag_purple);

    public FaceCommunityAdapter(List<FacialRecognitionPhotoByUserDTO> list) {
        super(R.layout.aclink_recycler_item_face_community, list);
    }

    @Override 
    protected void convert(BaseViewHolder baseViewHolder, FacialRecognitionPhotoByUserDTO facialRecognitionPhotoByUserDTO) {
        Byte code;
        // Without any photo the status is treated as normal
        boolean flag = true;
        List<FaceRecognitionPhotoDTO> listPhoto = facialRecognitionPhotoByUserDTO.getListPhoto();
        if (listPhoto != null && !listPhoto.isEmpty()) {
            FaceRecognitionPhotoDTO faceRecognitionPhotoDTO = facialRecognitionPhotoByUserDTO.getListPhoto().get(0);
            // A null first photo or a null status falls back to the INVALID code, so the
            // comparison below never has to handle a missing status.
            if (faceRecognitionPhotoDTO == null || (code = faceRecognitionPhotoDTO.getStatus()) == null) {
                code = AclinkPhotoStatus.INVALID.getCode();
            }
            // Only the audit-success code keeps the row normal; any other code sets flag to false
            // and shows the failure badge.
            flag = Objects.equals(code, AclinkPhotoStatus.AUDITSUCCEESSED.getCode());
        }
        // Example: position 6 gives 6 % 4 = 2, the orange tag. A null owner name is bound as an
        // empty string, so a recycled row does not keep the previous owner's text.
        baseViewHolder.setBackgroundResource(R.id.iv_tag, tagDrawables.get(baseViewHolder.getAdapterPosition() % 4).intValue())
                .setText(R.id.tv_address, facialRecognitionPhotoByUserDTO.getOwnerName() == null ? "" : facialRecognitionPhotoByUserDTO.getOwnerName());
        List<FaceRecognitionPhotoDTO> photos = facialRecognitionPhotoByUserDTO.getListPhoto();
        if (photos == null || photos.isEmpty()) {
            // Hidden here and made visible again in the other branch, because view holders are
            // reused between rows with and without photos.
            baseViewHolder.setGone(R.id.tv_upload_time, true);
        }
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("上传时间: ");
            SimpleDateFormat simpleDateFormat = dateFormat;
            List<FaceRecognitionPhotoDTO> list = facialRecognitionPhotoByUserDTO.getListPhoto();
            Long createTimeLong = null;
            long currentTimeMillis;
            if (list != null) {
                FaceRecognitionPhotoDTO faceRecognitionPhotoDTO = list.get(0);
                if (faceRecognitionPhotoDTO != null) {
                    Timestamp createTime = faceRecognitionPhotoDTO.getCreateTime();
                    if (createTime != null) {
                        currentTimeMillis = createTime.getTime();
                        createTimeLong = currentTimeMillis;
                    }
                }
            }
            // With no usable first photo or creation time, the label shows the current time.
            if (createTimeLong == null) {
                currentTimeMillis = System.currentTimeMillis();
            } else {
                currentTimeMillis = createTimeLong.longValue();
            }
            baseViewHolder.setText(R.id.tv_upload_time, sb.append(simpleDateFormat.format(Long.valueOf(currentTimeMillis))).toString());
            // Restores visibility that may have been removed when this holder last bound a row
            // with no photos.
            baseViewHolder.setVisible(R.id.tv_upload_time, true);
        }
        // Normal rows hide the badge and return early, so the styling below runs only for rows
        // whose first photo was not approved.
        if (flag) {
            baseViewHolder.setGone(R.id.tv_upload_status, true);
            return;
        }
        // The badge is shown again, because a recycled holder may have been hidden. Then its text,
        // color and background are set.
        baseViewHolder.setGone(R.id.tv_upload_status, false)
                .setText(R.id.tv_upload_status, flag ? "正常" : "上传失败")
                .setTextColor(R.id.tv_upload_status, flag? ContextCompat.getColor(getContext(), R.color.sdk_color_black_light) : ContextCompat.getColor(getContext(), R.color.sdk_color_red))
                .setBackgroundResource(R.id.tv_upload_status, flag ? R.drawable.aclink_icon_circle_gray_success : R.drawable.aclink_icon_circle_red_fail);
        ((TextView) baseViewHolder.getView(R.id.tv_upload_status)).setCompoundDrawablesWithIntrinsicBounds(flag ? R.drawable.aclink_face_upload_success_icon : R.drawable.aclink_face_upload_fail_icon, 0, 0, 0);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
