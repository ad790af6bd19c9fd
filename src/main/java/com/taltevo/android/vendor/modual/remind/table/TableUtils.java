/*
 * Builds sample remind data for the table and merges busy periods. The sample methods produce two
 * colleagues with fixed busy times and a selection range, all on today's date. computeList sorts a
 * busy list, groups periods that overlap or touch, and collapses each group into a single period
 * running from its earliest start to its latest end. isOverlapped and sortByStartTime support
 * computeList, and both read null times as 0.
 */
package com.taltevo.android.vendor.modual.remind.table;

import com.taltevo.android.vendor.modual.remind.Colleague;
import com.taltevo.rest.remind.response.BusyTimeDTO;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TableUtils {

    public static List<ColleagueRemindDTO> dataTest() {

        List<ColleagueRemindDTO> dtos = new ArrayList<>();
        // Only hour, minute and second are set, so every time falls on today and keeps the current
        // millisecond value.
        Calendar aCalendar = Calendar.getInstance();

        ColleagueRemindDTO colleague = new ColleagueRemindDTO();
        colleague.setSourceId(100L);
        colleague.setSourceName("dgfsgfdsfgdsfadsfaf");

        List<BusyTimeDTO> busyTimeDTOS = new ArrayList<>();
        BusyTimeDTO busyTimeDTO = new BusyTimeDTO();

        // The first colleague is busy 17:10–17:20 and 17:25–17:30. These two periods do not touch,
        // so computeList keeps them apart.
        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 10);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setStartTime(aCalendar.getTimeInMillis());
        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 20);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setEndTime(aCalendar.getTimeInMillis());
        busyTimeDTOS.add(busyTimeDTO);

        busyTimeDTO = new BusyTimeDTO();

        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 25);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setStartTime(aCalendar.getTimeInMillis());
        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 30);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setEndTime(aCalendar.getTimeInMillis());
        busyTimeDTOS.add(busyTimeDTO);



        colleague.setBusyTimeList(busyTimeDTOS);
        dtos.add(colleague);

        colleague = new ColleagueRemindDTO();
        colleague.setSourceId(101L);
        colleague.setSourceName("都发");

        busyTimeDTOS = new ArrayList<>();
        busyTimeDTO = new BusyTimeDTO();

        // The second colleague's periods, 16:00–17:00 and 17:00–17:30, come from one calendar, so
        // the shared 17:00 is equal to the millisecond. computeList therefore merges them into
        // 16:00–17:30.
        aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.HOUR_OF_DAY, 16);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setStartTime(aCalendar.getTimeInMillis());
        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setEndTime(aCalendar.getTimeInMillis());
        busyTimeDTOS.add(busyTimeDTO);

        busyTimeDTO = new BusyTimeDTO();

        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setStartTime(aCalendar.getTimeInMillis());
        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 30);
        aCalendar.set(Calendar.SECOND, 0);
        busyTimeDTO.setEndTime(aCalendar.getTimeInMillis());
        busyTimeDTOS.add(busyTimeDTO);

        colleague.setBusyTimeList(busyTimeDTOS);
        dtos.add(colleague);

        return dtos;
    }

    /**
     * The selection start is 17:10 today, with the current millisecond value.
     */
    public static long startSelectedTimeTest() {
        Calendar aCalendar = Calendar.getInstance();

        aCalendar.set(Calendar.HOUR_OF_DAY, 17);
        aCalendar.set(Calendar.MINUTE, 10);
        aCalendar.set(Calendar.SECOND, 0);

        return aCalendar.getTimeInMillis();
    }

    /**
     * The selection end is 20:00 today.
     */
    public static long endSelectedTimeTest() {
        Calendar aCalendar = Calendar.getInstance();

        aCalendar.set(Calendar.HOUR_OF_DAY, 20);
        aCalendar.set(Calendar.MINUTE, 0);
        aCalendar.set(Calendar.SECOND, 0);

        return aCalendar.getTimeInMillis();
    }

    /**
     * Carries the same ids and names as dataTest, without busy times.
     */
    public static List<Colleague> colleagueTest() {

        List<Colleague> dtos = new ArrayList<>();

        Colleague colleague = new Colleague();
        colleague.setSourceId(100L);
        colleague.setSourceName("dgfsgfdsfgdsfadsfaf");
        dtos.add(colleague);

        colleague = new Colleague();
        colleague.setSourceId(101L);
        colleague.setSourceName("都发");
        dtos.add(colleague);

        return dtos;
    }

    /**
     * 时间区域进行求和合并
     */
    public static List<BusyTimeDTO> computeList(List<BusyTimeDTO> allBusyTimeList) {

        // Null or empty input returns null rather than an empty list.
        if (CollectionUtils.isEmpty(allBusyTimeList)) {
            return null;
        }

        // Sorts the caller's list in place, so its order changes.
        sortByStartTime(allBusyTimeList);

        //将重叠区间归为一组
        List<List<BusyTimeDTO>> timeDTOSList = new ArrayList<List<BusyTimeDTO>>();

        // Each non-null item joins the first group that holds any member it overlaps, or else
        // starts a new group; groups are never merged with each other afterwards. Thanks to the
        // sort, 16:00–17:00, 17:00–17:30 and 17:10–17:20 all land in one group.
        for (BusyTimeDTO itemA : allBusyTimeList) {
            if (itemA == null) {
                continue;
            }

            boolean isOverLap = false;

            for (List<BusyTimeDTO> busyTimeGroup : timeDTOSList) {
                for (BusyTimeDTO itemB : busyTimeGroup) {
                    if (isOverlapped(itemB, itemA)) {
                        isOverLap = true;
                        busyTimeGroup.add(itemA);
                        // This breaks only the member loop; the flag then stops the group loop, so
                        // an item joins at most one group.
                        break;
                    }
                }

                if (isOverLap) { // 已经重叠过，就跳出循环，不需要和其他重叠了
                    break;
                }
            }

            if (!isOverLap) {
                List<BusyTimeDTO> busyItems = new ArrayList<>();
                busyItems.add(itemA);
                timeDTOSList.add(busyItems);
            }
        }

        List<BusyTimeDTO> rtnList = new ArrayList<>();

        //将时间区间按组求和
        for (List<BusyTimeDTO> dtos : timeDTOSList) {

            long startTime = 0;
            long endTime = 0;

            for (BusyTimeDTO dto : dtos) {
                // A value of 0 doubles as "not yet set", so a null or zero time is replaced by the
                // next member's time instead of being kept as the minimum.
                if (startTime == 0) {
                    startTime = dto.getStartTime() == null ? 0 : dto.getStartTime();
                } else {
                    startTime = Math.min(startTime, dto.getStartTime() == null ? 0 : dto.getStartTime());
                }

                if (endTime == 0) {
                    endTime = dto.getEndTime() == null ? 0 : dto.getEndTime();
                } else {
                    endTime = Math.max(endTime, dto.getEndTime() == null ? 0 : dto.getEndTime());
                }
            }

            // Each merged period is a new DTO, so the input items themselves are not modified.
            BusyTimeDTO busyTimeDTO = new BusyTimeDTO();
            busyTimeDTO.setStartTime(startTime);
            busyTimeDTO.setEndTime(endTime);
            rtnList.add(busyTimeDTO);
        }

        return rtnList;
    }

    /**
     * 判断是否重叠
     */
    private static boolean isOverlapped(BusyTimeDTO item1, BusyTimeDTO item2) {
        long startTimeA = item1.getStartTime() == null ? 0 : item1.getStartTime();
        long startTimeB = item2.getStartTime() == null ? 0 : item2.getStartTime();
        long endTimeA = item1.getEndTime() == null ? 0 : item1.getEndTime();
        long endTimeB = item2.getEndTime() == null ? 0 : item2.getEndTime();

        // The test is inclusive, so intervals that share only an endpoint, such as [16:00,17:00]
        // and [17:00,17:30], count as overlapping.
        if(startTimeA <= endTimeB && endTimeA >= startTimeB){
            return true;
        }

        return false;
    }

    /**
     * 将时间段按从小到大顺序进行排序
     */
    private static void sortByStartTime(List<BusyTimeDTO> busyTimeDTOS) {
        // Sorts ascending by start, breaking ties by end; any comparison that involves a null
        // element reports 0.
        Collections.sort(busyTimeDTOS, new Comparator<BusyTimeDTO>() {
            @Override
            public int compare(BusyTimeDTO lhs, BusyTimeDTO rhs) {

                if(lhs == null || rhs == null){
                    return 0;
                }

                int ret = 0;
                // Null times are read as 0 and so sort before any real timestamp.
                long lhsStartTime = lhs.getStartTime() == null ? 0 : lhs.getStartTime();
                long rhsStartTime = rhs.getStartTime() == null ? 0 : rhs.getStartTime();

                if (lhsStartTime > rhsStartTime) {
                    ret = 1;
                } else if (lhsStartTime < rhsStartTime) {
                    ret = -1;
                }

                if (ret == 0) {
                    long lhsEndTime = lhs.getEndTime() == null ? 0 : lhs.getEndTime();
                    long rhsEndTime = rhs.getEndTime() == null ? 0 : rhs.getEndTime();
                    if (lhsEndTime > rhsEndTime) {
                        ret = 1;
                    } else if (lhsEndTime < rhsEndTime) {
                        ret = -1;
                    }
                }

                return ret;
            }
        });
    }
}
