/*
 * Static helpers for activity screens. They cover state checks on activity data (charge, payment,
 * full, signup closed, confirm and check-in flags), date and time strings for display, opening the
 * detail editor and attachment viewer, turning categories into tab items, and picking the
 * achievement URL. None of them keeps state between calls.
 */
package com.taltevo.android.modual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.modual.activity.activity.AddActivityDetailActivity;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.activity.ActivityAttachmentDTO;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ActivityChargeFlag;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityRosterPayFlag;
import com.taltevo.rest.activity.GetRosterSignUpDetailActivityInfoDTO;
import com.taltevo.rest.richtext.RichTextContentType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityUtils {
    public static boolean isCharge(ActivityDTO dto){
        // True only when the flag is CHARGE and the price is above zero; a flagged activity priced
        // at 0.00 counts as free.
        return dto != null && ActivityChargeFlag.CHARGE.getCode().equals(dto.getChargeFlag()) && dto.getChargePrice() != null && dto.getChargePrice().compareTo(BigDecimal.ZERO) > 0;
    }
    public static boolean isPay(ActivityDTO activityDTO) {
        // The pay code is boxed as a Byte for the equals check, and a null user pay flag gives
        // false.
        return activityDTO != null && Byte.valueOf(ActivityRosterPayFlag.PAY.getCode()).equals(activityDTO.getUserPayFlag());
    }

    public static boolean isFull(ActivityDTO dto) {
        // Full once the signup count reaches the maximum, for example 50 of 50. A missing maximum
        // or count means not full.
        return dto != null && dto.getMaxQuantity() != null && dto.getEnrollUserCount() != null && dto.getEnrollUserCount().compareTo(dto.getMaxQuantity()) >= 0;
    }

    public static boolean isClosed(ActivityDTO dto) {
        // Uses the server time in the DTO, not the device clock, against the signup end time
        // parsed from its string. Closing is strict, so a server time equal to the end time is
        // still open.
        return dto != null && dto.getSignupEndTime() != null && dto.getSystemTime() != null && DateUtils.changLong2Date(dto.getSystemTime()).after(DateUtils.changeString2DateDetail(dto.getSignupEndTime()));
    }

    public static boolean isClosed(GetRosterSignUpDetailActivityInfoDTO dto) {
        // This version uses the device clock, and an end time equal to now already counts as
        // closed.
        return dto != null && dto.getEndTime() != null && dto.getEndTime().getTime() <= System.currentTimeMillis();
    }

    public static String getDateAndTimeString(Context context, Calendar cal) {
        if (cal == null) {
            return "";
        }
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to show January as 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String dateString = String.format(context.getString(R.string.forum_activity_date_format), year, month, day);
        String timeString;
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        //时间24小时，判断是否为下午
        if (hour >= 12) {
            // Hours 12 to 23 show as PM 12 and PM 1 to 11, for example 15 as PM 03; hour 0 shows
            // as AM 12.
            timeString = String.format(context.getString(R.string.forum_activity_time_format), context.getString(R.string.PM)
                    , DateUtils.formatNum(hour == 12 ? 12 : hour - 12), DateUtils.formatNum(cal.get(Calendar.MINUTE)));
        } else {
            timeString = String.format(context.getString(R.string.forum_activity_time_format), context.getString(R.string.AM)
                    , DateUtils.formatNum(hour == 0 ? 12 : hour), DateUtils.formatNum(cal.get(Calendar.MINUTE)));
        }

        // Builds the date, a space, the weekday, then the time, with no separator added between
        // weekday and time; for example 15:05 gives the date, weekday and the PM form with hour 03
        // and minute 05.
        return dateString + " " + getWeekOfDay(context, cal) + timeString;
    }

    /**
     * Returns an empty string for a null context; otherwise it maps Calendar's day-of-week
     * constant to the matching short name resource.
     */
    public static String getWeekOfDay(Context context, Calendar cal) {

        if (context == null) {
            return "";
        }

        int weekOfDay = cal.get(Calendar.DAY_OF_WEEK);
        String weekOfDayString;
        switch (weekOfDay) {
            case Calendar.SUNDAY:
                weekOfDayString = context.getString(R.string.SUN);
                break;
            case Calendar.MONDAY:
                weekOfDayString = context.getString(R.string.MON);
                break;
            case Calendar.TUESDAY:
                weekOfDayString = context.getString(R.string.TUES);
                break;
            case Calendar.WEDNESDAY:
                weekOfDayString = context.getString(R.string.WED);
                break;
            case Calendar.THURSDAY:
                weekOfDayString = context.getString(R.string.THU);
                break;
            case Calendar.FRIDAY:
                weekOfDayString = context.getString(R.string.FRI);
                break;
            case Calendar.SATURDAY:
                weekOfDayString = context.getString(R.string.SAT);
                break;
            default:
                weekOfDayString = "";
                break;
        }

        return weekOfDayString;
    }

    public static String changeTimeStringDetail(Long dateTime) {
        // The locale is fixed rather than the device's, so digits and separators stay the same on
        // every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        // A null, zero or negative value formats today's date instead, so callers always get a
        // date string.
        if (dateTime != null && dateTime > 0) {
            return format.format(new Date(dateTime));
        } else {
            return format.format(new Date(System.currentTimeMillis()));
        }
    }

    public static String changeTime2StringDetail(Long time) {
        // The same fallback to now applies, with a 24-hour clock time after the date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        if (time != null && time > 0) {
            return format.format(new Date(time));
        } else {
            return format.format(new Date(System.currentTimeMillis()));
        }
    }

    /**
     * The editor gets the current text under "content" and the file path under "attaches"; its
     * result comes back to act's onActivityResult with requestCode.
     */
    public static void addDetail(Activity act, String content, String filePath, int requestCode) {
        Intent intent = new Intent(act, AddActivityDetailActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("attaches", filePath);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns false only for a null attachment, otherwise it opens the file and returns true. The
     * attachment name is passed as both name arguments, and a missing size is sent as 0.
     */
    public static boolean showAttachmentInfo(Context context, ActivityAttachmentDTO attachment) {
        if (null == attachment)
            return false;

        FileManagerViewerFragment.openFileByRoute(
                context,
                attachment.getName(),
                attachment.getName(),
                attachment.getContentUrl(),
                attachment.getContentUri(),
                null,
                Long.valueOf(attachment.getFileSize() == null ? 0L : attachment.getFileSize().intValue()),
                Byte.valueOf((byte) 1));
        return true;
    }

    /**
     * Positions run 0, 1, 2 in list order. Each category id is unboxed, so none may be null. A
     * null or empty list gives an empty list.
     */
    public static List<TabItem> wrap(List<ActivityCategoryDTO> activityCategories) {
        List<TabItem> tabItems = new ArrayList<>();
        if (activityCategories != null && activityCategories.size() > 0) {
            int position = 0;
            for (ActivityCategoryDTO activityCategoryDTO : activityCategories) {
                TabItem tabItem = new TabItem();
                tabItem.setId(activityCategoryDTO.getId().intValue());
                tabItem.setPosition(position++);
                tabItem.setName(activityCategoryDTO.getName());
                tabItem.setNormalIconUrl(activityCategoryDTO.getIconUrl());
                // Without a separate selected icon, the normal icon is reused so the tab still
                // shows an image when selected.
                if (Utils.isNullString(activityCategoryDTO.getSelectedIconUrl())) {
                    tabItem.setSelectedIconUrl(activityCategoryDTO.getIconUrl());
                } else {
                    tabItem.setSelectedIconUrl(activityCategoryDTO.getSelectedIconUrl());
                }

                tabItems.add(tabItem);
            }
        }
        return tabItems;
    }

    public static String getAchievementUrl(ActivityDTO activityDTO) {
        String url = "";
        // The URL stays empty for a null DTO, a blank type, an unknown type code, or any type
        // other than RICHTEXT or LINK.
        if(activityDTO != null && !Utils.isNullString(activityDTO.getAchievementType())) {
            RichTextContentType type = RichTextContentType.fromCode(activityDTO.getAchievementType());
            if(type != null) {
                switch (type) {
                    case RICHTEXT:
                        // Rich text uses its own URL field, while a LINK stores the URL in the
                        // achievement field itself.
                        url = activityDTO.getAchievementRichtextUrl();
                        break;
                    case LINK:
                        url = activityDTO.getAchievement();
                        break;
                }
            }
        }
        return url;
    }

    public static boolean isAchievementEmpty(ActivityDTO activityDTO) {
        String url = getAchievementUrl(activityDTO);
        return Utils.isNullString(url);
    }

    /**
     * The DTO must not be null; only a flag equal to 1 means confirmation is needed, and null
     * means no.
     */
    public static boolean needConfirm(ActivityDTO activityDTO) {
        return activityDTO.getConfirmFlag() != null && activityDTO.getConfirmFlag() == 1;
    }

    /**
     * Same rule as needConfirm, applied to the check-in flag.
     */
    public static boolean needCheckin(ActivityDTO activityDTO) {
        return activityDTO.getCheckinFlag() != null && activityDTO.getCheckinFlag() == 1;
    }
}
