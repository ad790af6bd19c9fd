/*
 * Binds one reminder to a list row: time text measured against a reference day, the title, a
 * colour dot, a category or source label, a description line, and alert, repeat and sharing icons.
 * The reference day comes from setCurrentDate, or from the time of the first bind when it was
 * never set. Reminders that RemindUtils classes as the user's own, a trustee's or a related
 * workmate's are shown enabled. Any other reminder is shown as a disabled busy block with its
 * details hidden. Text styles and end-time visibility are reset at the start of each bind because
 * holders are reused.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.remind.RemindUtils;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.constants.RemindDataType;
import com.taltevo.rest.remind.constants.RemindRepeatType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public class RemindViewHolder extends SmartViewHolder {

    /**
     * Formats 24-hour hours and minutes with a fixed locale, for example 09:05 or 18:30.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    private Context context;
    private View rootView;
    private View selectorView;
    private TextView startTimeView;
    private TextView endTimeView;
    private View dotView;
    private TextView titleView;
    private TextView descView;
    private TextView categoryView;
    private LinearLayout iconLayout;
    private ImageView alertIcon;
    private ImageView repeatIcon;
    private ImageView sharingIcon;

    /**
     * The day against which the start and end are compared; bindData fills it with the current
     * time only while it is null, and keeps it after that.
     */
    private Date currentDate;

    public RemindViewHolder(View itemView, OnMildItemClickListener onMildItemClickListener) {
        super(itemView, onMildItemClickListener);

        context = itemView.getContext();
        rootView = findViewById(R.id.root);
        selectorView = findViewById(R.id.layout_selector);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        dotView = findViewById(R.id.dot_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        categoryView = (TextView) findViewById(R.id.tv_category);
        iconLayout = (LinearLayout) findViewById(R.id.layout_remind_icon);
        alertIcon = (ImageView) findViewById(R.id.iv_remind_alert);
        repeatIcon = (ImageView) findViewById(R.id.iv_remind_repeat);
        sharingIcon = (ImageView) findViewById(R.id.iv_remind_sharing);
    }

    public void bindData(RemindDTO data) {
        if (data == null) {
            return;
        }
        if (currentDate == null) {
            currentDate = new Date();
        }

        // planTime is added in milliseconds to planDate, and a null part counts as 0. For example,
        // a planDate of 0 and a planTime of 32400000 give a start 9 hours after the epoch. A null
        // end date becomes the epoch, which matches currentDate's day only if currentDate falls on
        // that day.
        Long planDate = data.getPlanDate() == null ? 0L : data.getPlanDate();
        Long planTime = data.getPlanTime() == null ? 0L : data.getPlanTime();
        Date startDate = new Date(planDate + planTime);
        Date endDate = new Date(data.getPlanEndDate() == null ? 0L : data.getPlanEndDate());

        endTimeView.setVisibility(View.VISIBLE);
        // There are four cases, decided by which ends fall on currentDate's day. If both do, the
        // start and end times show. If only the start does, the start time shows with the start
        // hint. If only the end does, the end time shows in the start slot with the end hint. If
        // neither does, only the all-day label shows and the end view is hidden.
        if (DateUtils.isSameDay(startDate, currentDate) && DateUtils.isSameDay(endDate, currentDate)) {
            startTimeView.setText(timeFormat.format(startDate));
            endTimeView.setText(timeFormat.format(endDate));
        } else if (DateUtils.isSameDay(startDate, currentDate)) {
            startTimeView.setText(timeFormat.format(startDate));
            endTimeView.setText(R.string.form_datetime_range_hint_start);
        } else if (DateUtils.isSameDay(endDate, currentDate)) {
            startTimeView.setText(timeFormat.format(endDate));
            endTimeView.setText(R.string.form_datetime_range_hint_end);
        } else { // 全天事件
            startTimeView.setText(R.string.remind_all_day);
            endTimeView.setVisibility(View.GONE);
        }
        titleView.setText(data.getPlanDescription());

        // 解析失败则用默认颜色
        try {
            // Any exception from parsing, including one for a null colour, uses the default colour
            // from RemindUtils. The dot colour may be overridden further down for workmate and
            // disabled rows.
            dotView.setBackgroundColor(Color.parseColor(data.getDisplayColour()));
        } catch (Exception e) {
            dotView.setBackgroundColor(RemindUtils.getDefaultEventColor());
        }
        // Both styles are reset to normal on every bind, so a reused row that was last shown
        // disabled gets normal text again.
        startTimeView.setTextAppearance(context, R.style.workbench_remind_start_time_normal);
        titleView.setTextAppearance(context, R.style.workbench_remind_title_normal);

        // An empty sourceType selects the branch that uses the category name and the address. A
        // non-empty sourceType uses sourceName and the source description instead.
        boolean noSourceType = TextUtils.isEmpty(data.getSourceType());
        if (RemindUtils.isOwnSelfRemind(data)
                || RemindUtils.isTrusteeRemind(data)
                || RemindUtils.isRelationWorkmateRemind(data)) {

            // Enabled rows get the list item selector background, which replaces the flat colour
            // that a disabled bind sets.
            rootView.setEnabled(true);
            selectorView.setBackgroundResource(R.drawable.list_item_selector);

            if (noSourceType) {
                iconLayout.setVisibility(View.VISIBLE);

                // Related workmate reminders hide the category and alert icon and use the disabled
                // header dot colour, while the row itself stays clickable.
                if (RemindUtils.isRelationWorkmateRemind(data)) {
                    categoryView.setVisibility(View.GONE);
                    alertIcon.setVisibility(View.GONE);
                    dotView.setBackgroundColor(RemindUtils.getDisEnabledEventHeaderColor());
                } else {

                    if (TextUtils.isEmpty(data.getDisplayCategoryName())) {
                        categoryView.setVisibility(View.GONE);
                    } else {
                        categoryView.setVisibility(View.VISIBLE);
                        categoryView.setText("[" + data.getDisplayCategoryName() + "]");
                    }


                    // The alert icon shows only for a non-null, non-zero remind type id; intValue
                    // narrows the Long before the comparison.
                    if (data.getRemindTypeId() != null && data.getRemindTypeId().intValue() != 0L) {
                        alertIcon.setVisibility(View.VISIBLE);
                    } else {
                        alertIcon.setVisibility(View.GONE);
                    }
                }


                // The repeat icon needs all three of these: a repeat type, one that is not NONE,
                // and a remind data type whose code maps to REPEATED_REMIND.
                if (data.getRepeatType() != null &&
                        data.getRepeatType().byteValue() != RemindRepeatType.NONE.getCode() &&
                        RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(data.getRemindDataType())) {
                    repeatIcon.setVisibility(View.VISIBLE);
                } else {
                    repeatIcon.setVisibility(View.GONE);
                }

                if (CollectionUtils.isEmpty(data.getShareToMembers())) {
                    sharingIcon.setVisibility(View.GONE);
                } else {
                    sharingIcon.setVisibility(View.VISIBLE);
                }

                // The icon strip collapses only when all three icons are gone, so an empty strip
                // never takes up space.
                if (alertIcon.getVisibility() == View.GONE && repeatIcon.getVisibility() == View.GONE && sharingIcon.getVisibility() == View.GONE) {
                    iconLayout.setVisibility(View.GONE);
                } else {
                    iconLayout.setVisibility(View.VISIBLE);
                }

                descView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the description line, so the row
                // height stays the same with or without an address.
                if (!Utils.isNullString(data.getAddressName())) {
                    descView.setText(data.getAddressName());
                } else {
                    descView.setVisibility(View.INVISIBLE);
                }

                // 来自其他业务
            } else {

                iconLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(data.getSourceName())) {
                    categoryView.setVisibility(View.GONE);
                } else {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText("[" + data.getSourceName() + "]");
                }

                // In this branch, a related workmate reminder keeps its source label but loses the
                // alert icon.
                if (RemindUtils.isRelationWorkmateRemind(data)) {
                    alertIcon.setVisibility(View.GONE);
                } else {
                    if (data.getRemindTypeId() != null && data.getRemindTypeId().intValue() != 0L) {
                        alertIcon.setVisibility(View.VISIBLE);
                    } else {
                        alertIcon.setVisibility(View.GONE);
                    }
                }

                if (data.getRepeatType() != null &&
                        data.getRepeatType().byteValue() != RemindRepeatType.NONE.getCode() &&
                        RemindDataType.REPEATED_REMIND == RemindDataType.fromCode(data.getRemindDataType())) {
                    repeatIcon.setVisibility(View.VISIBLE);
                } else {
                    repeatIcon.setVisibility(View.GONE);
                }

                if (CollectionUtils.isEmpty(data.getShareToMembers())) {
                    sharingIcon.setVisibility(View.GONE);
                } else {
                    sharingIcon.setVisibility(View.VISIBLE);
                }

                if (alertIcon.getVisibility() == View.GONE && repeatIcon.getVisibility() == View.GONE && sharingIcon.getVisibility() == View.GONE) {
                    iconLayout.setVisibility(View.GONE);
                } else {
                    iconLayout.setVisibility(View.VISIBLE);
                }

                descView.setVisibility(View.VISIBLE);
                // Without a source description, a MEETING source (matched ignoring case) shows its
                // creator through a format string. Other sources, and meetings with no creator
                // name, blank the line but keep its space.
                if (TextUtils.isEmpty(data.getSourcePlanDescription())) {

                    if ("MEETING".equalsIgnoreCase(data.getSourceType())) {
                        if (TextUtils.isEmpty(data.getCreatorName())) {
                            descView.setVisibility(View.INVISIBLE);
                        } else {
                            descView.setText(context.getString(R.string.workbench_remind_meeting_creator, data.getCreatorName()));
                        }
                    } else {
                        descView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    descView.setText(data.getSourcePlanDescription());
                }
            }
        } else {
            // The row is disabled and drawn with the disabled footer and header colours. The title
            // set earlier is replaced by the busy status text when that text is not blank after
            // trimming, or by the generic busy string otherwise.
            rootView.setEnabled(false);
            selectorView.setBackgroundColor(RemindUtils.getDisEnabledEventFooterColor());
            dotView.setBackgroundColor(RemindUtils.getDisEnabledEventHeaderColor());
            titleView.setTextAppearance(context, R.style.workbench_remind_title_disable);

            if (data.getBusyStatusInfo() != null && data.getBusyStatusInfo().getText() != null
                    && !TextUtils.isEmpty(data.getBusyStatusInfo().getText().trim())) {
                titleView.setText(data.getBusyStatusInfo().getText());
            } else {
                titleView.setText(R.string.remind_busy);
            }

            descView.setVisibility(View.INVISIBLE);
            iconLayout.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect from the next bind; passing null makes the next bind use the current time
     * again.
     */
    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }
}
