/*
 * Binds recognition alarm records to list rows, one row per AclinkRecognitionAlarmDTO in the list
 * given to the constructor. For each row, convert writes an identity label, a warning time and a
 * handling status. It then decides whether to show a face photo and finally styles the risk label
 * from the alarm level. Rows are recycled, so every path through convert sets each of these views
 * again, including the avatar's visibility.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkPersonDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionAlarmDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmStatus;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangRecordType;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.module.aclink.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public final class VisitorAdapter extends BaseQuickAdapter<AclinkRecognitionAlarmDTO, BaseViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared by all rows and formats to minute precision with the pattern shown; the fixed locale
     * keeps the output independent of the device's locale setting.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * The list becomes the adapter's data, and every row is inflated from this one layout.
     */
    public VisitorAdapter(ArrayList<AclinkRecognitionAlarmDTO> data) {
        super(R.layout.aclink_admin_recycler_item_resident, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AclinkRecognitionAlarmDTO aclinkRecognitionAlarmDTO) {
        String phone;
        AclinkPersonDTO person = aclinkRecognitionAlarmDTO.getPerson();
        StringBuilder sb = new StringBuilder();
        // Show the face id when present, otherwise name and phone
        if (person != null && person.getPhotoId() != null) {
            sb.append("人脸ID：");
            sb.append(person.getPhotoId());
        } else {
            // A null name or phone becomes empty text, so a record with no person renders as two
            // spaces and empty parentheses, while name N with phone P renders as N  (P).
            String name = person == null ? null : person.getName();
            sb.append(name == null ? "" : name);
            sb.append("  (");
            AclinkPersonDTO phoneOwner = aclinkRecognitionAlarmDTO.getPerson();
            if (phoneOwner == null || (phone = phoneOwner.getPhone()) == null) {
                phone = "";
            }
            sb.append(phone);
            sb.append(')');
        }
        // A missing creation time falls back to the current clock, so such rows show the moment
        // they were bound. A null status counts as the unhandled code; only the DEALING code gives
        // the in-progress label, and every other code gives the not-verified label.
        baseViewHolder.setText(R.id.user_id, sb.toString())
                .setText(R.id.warning_time, new StringBuilder().append("预警时间：")
                        .append(dateFormat.format(aclinkRecognitionAlarmDTO.getCreateTime() == null ? new Date(
                                System.currentTimeMillis()) : aclinkRecognitionAlarmDTO.getCreateTime())).toString())
                .setText(R.id.warning_status, Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getStatus() == null ? AnjufangAlarmStatus.UNHANDLE.getCode() : aclinkRecognitionAlarmDTO.getStatus(), AnjufangAlarmStatus.DEALING.getCode()) ? "处理中" : "未核查");

        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.avatar);
        // A null record type is mapped to the QR code, so only records typed FACE reach the avatar
        // branch, and only when the person has a non-blank image URL.
        if (Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getAlarmRecordType() == null ? AnjufangRecordType.QR.getCode() : aclinkRecognitionAlarmDTO.getAlarmRecordType(), AnjufangRecordType.FACE.getCode())) {
            AclinkPersonDTO avatarPerson = aclinkRecognitionAlarmDTO.getPerson();
            String imgUrl = avatarPerson == null ? null : avatarPerson.getImgUrl();
            boolean noImage = true;
            if (!(imgUrl == null || StringsKt.isBlank(imgUrl))) {
                noImage = false;
            }
            if (!noImage) {
                imageView.setVisibility(View.VISIBLE);
                // The same pixel size is sent as both the w and h query parameters and passed to
                // Glide's override, so both the requested and the decoded image are square at the
                // avatar dimension.
                int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_88);

                AclinkPersonDTO imagePerson = aclinkRecognitionAlarmDTO.getPerson();
                // getPerson is not null here, because imgUrl was read from it and found non-blank.
                String addParameter = WebUrlUtils.addParameter(imagePerson.getImgUrl(), "w", String.valueOf(dimensionPixelSize));
                String sizedUrl = WebUrlUtils.addParameter(addParameter, "h", String.valueOf(dimensionPixelSize));
                Timber.i(sizedUrl + ", " + dimensionPixelSize);
                // Center crop, then 2 dp rounded corners; RGB_565 stores two bytes per pixel
                // instead of four, and the placeholder doubles as the error image.
                Glide.with(getContext()).load(sizedUrl).apply(new RequestOptions().placeholder(R.drawable.aclink_panel_face_recognition_placeholder).error(R.drawable.aclink_panel_face_recognition_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), (float) 2))).override(dimensionPixelSize).format(DecodeFormat.PREFER_RGB_565)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                // Risk styling is repeated here and ends in return so this branch skips the GONE
                // step below. MIDDLE gives the orange medium label, HIGH gives the red high label,
                // and any other level, including null, gives the low label.
                if (Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.MIDDLE.getCode())) {
                    baseViewHolder.setText(R.id.risk_status, "中风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.aclink_orange)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_medium_bg);
                    return;
                } else if (Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.HIGH.getCode())) {
                    baseViewHolder.setText(R.id.risk_status, "高风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_red)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_high_bg);
                    return;
                } else {
                    baseViewHolder.setText(R.id.risk_status, "低风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_106)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_low_bg);
                    return;
                }
            }
        }
        // Reached for non-face records and for face records without an image URL. Hiding the view
        // keeps a recycled row from showing a previous avatar.
        imageView.setVisibility(View.GONE);
        if (Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.MIDDLE.getCode())) {
            baseViewHolder.setText(R.id.risk_status, "中风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.aclink_orange)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_medium_bg);
        } else if (Intrinsics.areEqual(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.HIGH.getCode())) {
            baseViewHolder.setText(R.id.risk_status, "高风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_red)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_high_bg);
        } else {
            baseViewHolder.setText(R.id.risk_status, "低风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_106)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_low_bg);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
