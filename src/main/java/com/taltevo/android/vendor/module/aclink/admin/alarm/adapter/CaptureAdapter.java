/*
 * Binds capture records to list rows. Each row shows the device name, the person's name (hidden
 * when empty), the creation time and a photo thumbnail loaded with Glide. BaseQuickAdapter calls
 * convert once per bound row with the AclinkRecognitionRecordDTO at that position.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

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
import com.taltevo.aclink.rest.aclink.anjufang.AclinkRecognitionRecordDTO;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.module.aclink.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class CaptureAdapter extends BaseQuickAdapter<AclinkRecognitionRecordDTO, BaseViewHolder> {
    public static final Companion Companion = new Companion();
    /**
     * Shared by all rows; gives 24-hour year-month-day hour:minute text in the China locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CaptureAdapter(ArrayList<AclinkRecognitionRecordDTO> data) {
        super(R.layout.aclink_admin_recycler_item_capture_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AclinkRecognitionRecordDTO aclinkRecognitionRecordDTO) {
        AclinkPersonDTO person = aclinkRecognitionRecordDTO.getPerson();
        // A null person and a null name both give an empty string, and the gone flag on the next
        // line relies on that to hide the name view.
        String userName = (person == null || person.getName() == null) ? "" : person.getName();
        // The setText calls chain on one holder; the name view is gone only when userName has
        // length zero, and a missing create time shows the current time.
        baseViewHolder.setText(R.id.device_name, "设备：" + (aclinkRecognitionRecordDTO.getDeviceName() == null ? "" : aclinkRecognitionRecordDTO.getDeviceName())).setText(R.id.user_name, "姓名：" + userName).setGone(R.id.user_name, userName.length() == 0).setText(R.id.time, dateFormat.format(aclinkRecognitionRecordDTO.getCreateTime() == null ? new Date(System.currentTimeMillis()) : aclinkRecognitionRecordDTO.getCreateTime()));
        // The photo is decoded at the aclink_photo_size_56 dimension in pixels, so the bitmap
        // matches the size of the thumbnail slot.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.aclink_photo_size_56);
        // A null url becomes an empty string, so Glide always receives a non-null model.
        String imgUrl = aclinkRecognitionRecordDTO.getImgUrl() != null ? aclinkRecognitionRecordDTO.getImgUrl() : "";
        RequestBuilder<Drawable> load = Glide.with(getContext()).load(imgUrl);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.photo);
        // The image is center-cropped and its corners rounded by 2dp converted to pixels. The
        // default icon shows while loading and on error, and the transformed result is cached on
        // disk. RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and the image
        // cross-fades in when it arrives.
        load.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), 2.0f))).placeholder(R.drawable.uikit_default_icon).error(R.drawable.uikit_default_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(dimensionPixelSize).format(DecodeFormat.PREFER_RGB_565)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
