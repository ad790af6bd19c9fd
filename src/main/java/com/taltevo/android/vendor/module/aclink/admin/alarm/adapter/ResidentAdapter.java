/*
 * Binds recognition alarms to resident list rows. For each AclinkRecognitionAlarmDTO, convert
 * fills the person label, warning time, check status, an optional face avatar and a colored risk
 * badge. The avatar appears only for FACE records whose person has a non-blank image url, and that
 * url gets w and h query parameters equal to the avatar size in pixels before Glide loads it.
 * Level and status codes map to labels and colors the same way as in VisitorQRDetailActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;
import timber.log.Timber;

public final class ResidentAdapter extends BaseQuickAdapter<AclinkRecognitionAlarmDTO, BaseViewHolder> {
    public static final Companion Companion = new Companion();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ResidentAdapter(ArrayList<AclinkRecognitionAlarmDTO> data) {
        super(R.layout.aclink_admin_recycler_item_resident, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AclinkRecognitionAlarmDTO aclinkRecognitionAlarmDTO) {
        AclinkPersonDTO person = aclinkRecognitionAlarmDTO.getPerson();
        // A missing person or field becomes an empty string, so string concatenation never puts
        // the word null into the label.
        String name = (person == null || person.getName() == null) ? "" : person.getName();
        String phone = (person == null || person.getPhone() == null) ? "" : person.getPhone();
        // Shows the face id when the person has one, otherwise the phone number
        BaseViewHolder text = baseViewHolder.setText(R.id.user_id, (person != null && person.getPhotoId() != null) ? name + "  (人脸ID：" + person.getPhotoId() + ')' : name + "  (" + phone + ')');
        int warningTimeId = R.id.warning_time;
        StringBuilder sb = new StringBuilder();
        sb.append("预警时间：");
        SimpleDateFormat simpleDateFormat = dateFormat;
        Date createTime = aclinkRecognitionAlarmDTO.getCreateTime();
        // A null create time is replaced by the time of binding, so the warning time line is never
        // left without a date.
        if (createTime == null) {
            createTime = new Date(System.currentTimeMillis());
        }
        sb.append(simpleDateFormat.format(createTime));
        BaseViewHolder holder = text.setText(warningTimeId, sb.toString());
        int warningStatusId = R.id.warning_status;
        Byte status = aclinkRecognitionAlarmDTO.getStatus();
        // A null status is treated as UNHANDLE, so only the DEALING code shows the in-progress
        // label and every other code shows the unchecked label.
        holder.setText(warningStatusId, Objects.equals(status != null ? status : AnjufangAlarmStatus.UNHANDLE.getCode(), AnjufangAlarmStatus.DEALING.getCode()) ? "处理中" : "未核查");
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.avatar);
        // Non-FACE records hide the avatar explicitly, because a recycled row can still show the
        // avatar from an earlier FACE item.
        if (Objects.equals(aclinkRecognitionAlarmDTO.getAlarmRecordType(), AnjufangRecordType.FACE.getCode())) {
            AclinkPersonDTO aclinkPersonDTO = aclinkRecognitionAlarmDTO.getPerson();
            String imgUrl = aclinkPersonDTO.getImgUrl();
            // StringsKt.isBlank treats a url of only whitespace as empty, so such rows hide the
            // avatar too.
            boolean blankImgUrl = imgUrl == null || StringsKt.isBlank(imgUrl);
            if (!blankImgUrl) {
                imageView.setVisibility(View.VISIBLE);
                int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_88);
                AclinkPersonDTO avatarPerson = aclinkRecognitionAlarmDTO.getPerson();
                String avatarUrl = avatarPerson.getImgUrl();
                // The avatar size in pixels is added as both the w and h parameters. For example,
                // if the dimension resolves to 264 pixels, the url gains w=264 and h=264, and the
                // same value goes to override so the decoded bitmap matches.
                String addParameter = WebUrlUtils.addParameter(WebUrlUtils.addParameter(avatarUrl, "w", String.valueOf(dimensionPixelSize)), "h", String.valueOf(dimensionPixelSize));
                // Logs the final url and the size at info level through Timber.
                Timber.i(addParameter + ", " + dimensionPixelSize, new Object[0]);
                RequestBuilder<Drawable> load = Glide.with(getContext()).load(addParameter);
                // The placeholder and error images are both the face recognition placeholder; the
                // request center-crops, rounds the corners by 2dp and caches the transformed
                // resource on disk.
                RequestOptions override = new RequestOptions().placeholder(R.drawable.aclink_panel_face_recognition_placeholder).error(R.drawable.aclink_panel_face_recognition_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), 2.0f))).override(dimensionPixelSize);
                load.apply(override.format(DecodeFormat.PREFER_RGB_565)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Levels other than MIDDLE and HIGH, null included, get the low-risk label, the
        // sdk_color_106 text color and the low background.
        if (Objects.equals(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.MIDDLE.getCode())) {
            baseViewHolder.setText(R.id.risk_status, "中风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.aclink_orange)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_medium_bg);
        } else if (Objects.equals(aclinkRecognitionAlarmDTO.getLevel(), AlarmLevel.HIGH.getCode())) {
            baseViewHolder.setText(R.id.risk_status, "高风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_red)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_high_bg);
        } else {
            baseViewHolder.setText(R.id.risk_status, "低风险").setTextColor(R.id.risk_status, ContextCompat.getColor(getContext(), R.color.sdk_color_106)).setBackgroundResource(R.id.risk_status, R.drawable.aclink_admin_alarm_status_low_bg);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
