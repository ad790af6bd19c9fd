/*
 * Renders a forum post whose embedded JSON describes an activity into a list item. The constructor
 * looks up the cover, subject, time and location views once. bindView reads the post held by
 * PostHolder, decodes its embedded JSON into activityDto and then calls bindActivityInfo, which
 * fills or hides each view from that field. activityDto is the only state the two methods share.
 */
package com.taltevo.android.forum.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.Date;

public class ActivityHolder extends PostHolder {

    /**
     * Replaced on every bindView call from the post's embedded JSON, then read by
     * bindActivityInfo.
     */
    private ActivityDTO activityDto;

    private RoundedNetworkImageView coverImage;// 活动图片
    private TextView subjectView;
    private TextView timeView;
    private TextView locateView;

    public ActivityHolder(@NonNull View itemView, Activity activity, PostHandler handler, Boolean isDisplayImages) {
        super(itemView, activity, handler, isDisplayImages);

        coverImage = (RoundedNetworkImageView) itemView.findViewById(R.id.img_activity_cover);
        subjectView = (TextView) itemView.findViewById(R.id.tv_activity_subject);
        timeView = (TextView) itemView.findViewById(R.id.tv_activity_time_delta);
        locateView = (TextView) itemView.findViewById(R.id.tv_activity_locate);

        // Applies PostHolder's image ratio to the cover once, before any item is bound.
        setImageRatio(coverImage);
    }

    /**
     * Each field is handled on its own, so a missing one hides only its own view. Because holders
     * are reused across items, every branch sets visibility explicitly instead of relying on the
     * layout default.
     */
    private void bindActivityInfo() {
        if (null == activityDto) {
            return;
        }
        if (Utils.isNullString(activityDto.getSubject())) {
            // INVISIBLE keeps the subject's space in the layout, unlike the GONE used for the
            // time, location and cover views.
            subjectView.setVisibility(View.INVISIBLE);
        } else {
            subjectView.setText(activityDto.getSubject());
            subjectView.setVisibility(View.VISIBLE);
        }
        if (Utils.isNullString(activityDto.getStartTime())) {
            timeView.setVisibility(View.GONE);
        } else {
            // A stop time is appended only when a start exists. For start A and stop B the text
            // reads A, two spaces, a tilde, two spaces, then B. A stop time with no start shows
            // nothing.
            Date startDate = DateUtils.changeString2DateDetail(activityDto.getStartTime());
            String timeStr = DateUtils.changeDate2String4(startDate);
            if (!Utils.isNullString(activityDto.getStopTime())) {
                Date stopDate = DateUtils.changeString2DateDetail(activityDto.getStopTime());
                timeStr += "  ~  " + DateUtils.changeDate2String4(stopDate);
            }
            timeView.setText(timeStr);
            timeView.setVisibility(View.VISIBLE);
        }
        if (Utils.isNullString(activityDto.getLocation())) {
            locateView.setVisibility(View.GONE);
        } else {
            locateView.setText(activityDto.getLocation());
            locateView.setVisibility(View.VISIBLE);
        }
        if (Utils.isNullString(activityDto.getPosterUrl())) {
            coverImage.setVisibility(View.GONE);
        }else {
            // Passes the default article cover drawable along with the poster URL.
            RequestManager.applyPortrait(coverImage, R.drawable.forum_article_cover_default_img, activityDto.getPosterUrl());
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(Post post, int position) {
        super.bindData(post, position);
    }

    @Override
    public void bindView() {
        PostDTO postDTO = post.getPostDTO();
        // First tries the payload as a bare ActivityDTO. A result without an activity id is
        // treated as the wrong shape, and the wrapper format is tried next.
        activityDto = GsonHelper.fromJson(postDTO.getEmbeddedJson(), ActivityDTO.class);
        if (null == activityDto || null == activityDto.getActivityId()) {
            // 兼容 ActivityListResponse 格式
            ActivityListResponse response = GsonHelper.fromJson(
                    postDTO.getEmbeddedJson(), ActivityListResponse.class);
            // If the wrapper also fails to parse, no view is touched. A wrapper without an
            // activity reaches bindActivityInfo, which returns on the null.
            if (null == response) {
                return;
            }
            activityDto = response.getActivity();
        }
        bindActivityInfo();
    }
}
