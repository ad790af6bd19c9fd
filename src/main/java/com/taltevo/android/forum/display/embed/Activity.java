/*
 * Renders an activity embedded in a forum post as a card showing subject, time range, location and
 * poster image. newView inflates the layout and caches the child views, and bindView later parses
 * the post's embedded JSON and fills them through refreshViews, so newView must run before
 * bindView. The JSON is first read as a bare ActivityDTO and, if that yields no activity id, read
 * again as an ActivityListResponse that wraps one.
 */
package com.taltevo.android.forum.display.embed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.RoundAngleImageView;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;

public class Activity extends PostView {

    private ActivityDTO embeddedActivity;
    /**
     * Style code that the click listener compares against 3; nothing shown here changes it from 6.
     */
    private int embedStyle = 6;

    private TextView subjectView;
    private TextView timeView;
    private TextView locationView;
    private RoundAngleImageView coverImage;

    public Activity(android.app.Activity activity, PostHandler handler, byte position) {
        super(activity, handler, position);
        ModuleApplication.getContext().getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size);
    }

    @Override
    public void bindView() {
        String embeddedJson = post.getPostDTO().getEmbeddedJson();
        embeddedActivity = GsonHelper.fromJson(embeddedJson, ActivityDTO.class);
        // A null result or a missing id means the JSON is not a bare activity, so the wrapper
        // shape is tried. If the wrapper parse also fails, bindView returns and the views keep
        // whatever they showed before.
        if (embeddedActivity == null || embeddedActivity.getActivityId() == null) {
            ActivityListResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityListResponse.class);
            if (response == null) {
                return;
            }
            // The wrapper's activity may itself be null; refreshViews then returns without
            // touching the views.
            embeddedActivity = response.getActivity();
        }
        refreshViews();
    }

    @Override
    public View newView() {
        View view = View.inflate(activity, R.layout.embed_activity, null);
        coverImage = (RoundAngleImageView) view.findViewById(R.id.img_cover);
        subjectView = (TextView) view.findViewById(R.id.tv_subject);
        timeView = (TextView) view.findViewById(R.id.tv_time_delta);
        locationView = (TextView) view.findViewById(R.id.tv_active_locate);

        int width = DensityUtils.displayWidth(activity);
        // The cover box is 21:9, computed with integer division: a 1080 px wide screen gives 1080
        // * 9 / 21 = 9720 / 21 = 462 px, with the fraction dropped.
        int height = width * 9 / 21;
        coverImage.setMaxWidth(width);
        coverImage.setMaxHeight(height);
        // Width fills the parent while height is pinned to the computed value, so the cover keeps
        // the same box whatever image loads into it.
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        coverImage.setLayoutParams(layoutParams);
        return view;
    }

    private void refreshViews() {
        if (null == embeddedActivity) {
            return;
        }

        if (Utils.isNullString(embeddedActivity.getSubject())) {
            // INVISIBLE rather than GONE keeps the subject's space in the card, while the time,
            // location and cover rows below collapse when empty.
            subjectView.setVisibility(View.INVISIBLE);
        } else {
            subjectView.setText(embeddedActivity.getSubject());
            subjectView.setVisibility(View.VISIBLE);
        }

        if (Utils.isNullString(embeddedActivity.getStartTime())) {
            timeView.setVisibility(View.GONE);
        } else {
            // The start time string is parsed and reformatted. The stop time is appended after "
            // ~  " only when it is present, so a card with no stop time shows just the start.
            String time = DateUtils.changeDate2String4(DateUtils.changeString2DateDetail(embeddedActivity.getStartTime()));
            if (!Utils.isNullString(embeddedActivity.getStopTime())) {
                time += "  ~  ";
                time += DateUtils.changeDate2String4(DateUtils.changeString2DateDetail(embeddedActivity.getStopTime()));
            }
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }

        if (Utils.isNullString(embeddedActivity.getLocation())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setText(embeddedActivity.getLocation());
            locationView.setVisibility(View.VISIBLE);
        }

        if (Utils.isNullString(embeddedActivity.getPosterUrl())) {
            coverImage.setVisibility(View.GONE);
        } else {
            // The default cover drawable is passed to the loader along with the poster URL.
            ForumUtils.loadGlideInto(activity, embeddedActivity.getPosterUrl(), coverImage, R.drawable.forum_article_cover_default_img);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int i = v.getId();
            if (i == R.id.layout_options) {
                if (embeddedActivity == null) {
                    return;
                }
                // Opens the detail screen only when embedStyle is 3, handing it the activity
                // serialized back to JSON.
                if (embedStyle == 3) {
                    ActivityDetailActivity.actionActivity(activity, GsonHelper.toJson(embeddedActivity));
                }
            }
        }
    };
}
