/*
 * Decides whether a launch ad may be shown and builds the route that opens it, using an MMKV store
 * it shares with the preload service. get reads the config JSON that saveAds stored, checks the
 * unpacked files in getTargetDir, refreshes the per-day counters, applies the frequency rules in
 * isDisplayTooOften, records the display and returns a route carrying the local file path.
 * Bookkeeping lives under three keys: last display time, count today and last content URL.
 * resetDisplayCountIfNeeded must run before the frequency check so that a new day or new content
 * is judged from zero.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.router.Route;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.launchad.LaunchAdDTO;
import com.taltevo.rest.launchad.LaunchAdType;
import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * Ads
 */
public class Ads {

    private static final String logTag = "Ads";

    /**
     * One store named "ads": key "adsPreload" holds the config JSON, and the other keys hold
     * display bookkeeping that is read and written across calls to get.
     */
    private static MMKV adsStore = MMKV.mmkvWithID("ads");// 存广告的

    /**
     * 获取本地路径
     */
    private static String resolveLocalPath(Context context, String defaultUrl) {
        // Returns the first name listed in the download directory, or the remote contentUrl
        // unchanged when the directory is missing or empty. Which entry comes first depends on
        // File.list, which promises no order.
        String localPath = defaultUrl;// return entry if targetPath not exited
        String targetPath = Ads.getTargetDir(context);
        ELog.e(logTag, "targetPath = " + targetPath);

        File file = new File(targetPath);
        if (file.exists()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                localPath = targetPath + "/" + list[0];
                ELog.e(logTag, "localPath = " + localPath);
            }
        }
        return localPath;
    }

    /**
     * 获取广告路由
     */
    public static AdsRepo get(final Activity context) {

        //读取本地数据
        String json = adsStore.decodeString("adsPreload");//如果找到数据后，继续执行
        // get returns null at the first failing check: no stored JSON, unparsable JSON, files not
        // ready, missing timesPerDay or displayInterval, frequency limit reached, status 0, or a
        // content type other than IMAGE or VIDEO.
        if (TextUtils.isEmpty(json)) {//数据为空，不执行广告
            return null;
        }

        LaunchAdDTO dto = GsonHelper.fromJson(json, LaunchAdDTO.class);
        if (dto == null) {//数据为空，不执行广告
            return null;
        }
        // When the files are not ready, isAdsFileReady also clears the stored JSON, so later calls
        // stop at the empty-JSON check until a new download saves a config.
        if (!isAdsFileReady(context)) {//如果需要执行，检查文件
            ELog.d(logTag, "Ads file not exist");
            return null;
        }
        if (dto.getTimesPerDay() == null || dto.getDisplayInterval() == null) {
            return null;
        }

        // Counters are zeroed here first so that isDisplayTooOften sees a fresh count after a day
        // change or a content change.
        resetDisplayCountIfNeeded(context, dto);
        if (isDisplayTooOften(dto.getTimesPerDay(), dto.getDisplayInterval())) {
            ELog.d(logTag, "Ads display too often");
            return null;
        }
        // A status byte of 0 closes the ad; a null status does not block it.
        if (dto.getStatus() != null && dto.getStatus().byteValue() == 0) {
            ELog.d(logTag, "Ads status to close(0)");
            return null;
        }
        //解析
        String url = "";
        Route route;
        // 构造启动开屏广告路由
        if (dto.getContentType() != null) {
            // IMAGE maps to the poster activity path and VIDEO to the video activity path; both
            // activities read the url, timeout and supportSkip params set below.
            switch (LaunchAdType.fromCode(dto.getContentType())) {
                case IMAGE:
                    url = "zl://internal/ads/poster";
                    break;
                case VIDEO:
                    url = "zl://internal/ads/video";
                    break;
                default:
                    return null;
            }
        }
        // Counted once every check has passed, before the route is returned, so a call rejected
        // above never raises the count.
        recordDisplay(dto);
        route = new Route.Builder(context)
                .path(url)
                .withParam("url", resolveLocalPath(context, dto.getContentUrl()))
                .withParam("uri", dto.getContentUri())
                .withParam("timeout", dto.getDurationTime() == null ? 0 : dto.getDurationTime())
                .withParam("supportSkip", dto.getSkipFlag() != null && dto.getSkipFlag().equals(TrueOrFalseFlag.TRUE.getCode()))
                .build();

        return new AdsRepo(route, LaunchAdType.fromCode(dto.getContentType()));
    }

    public static String getJson() {
        // The default "" lets callers call equals on the result even when no config is stored.
        return adsStore.decodeString("adsPreload", "");
    }

    public static String getTargetDir(Context context) {
        // The preload service unzips into this directory, and resolveLocalPath and isAdsFileReady
        // list it.
        return FileManager.getWebFileDir(context).getAbsolutePath() + "/adsPreload";
    }

    public static void reset(final Context context) {
        if (context == null) {
            return;
        }
        // Writes "" instead of removing the key; get treats that as no config. The context is only
        // null-checked.
        adsStore.encode("adsPreload", "");
    }

    public static void saveAds(LaunchAdDTO dto) {
        if (dto == null) {
            return;
        }
        // The preload service calls this only after a successful unzip.
        adsStore.encode("adsPreload", GsonHelper.toJson(dto));
    }

    //执行广告之前，检查文件
    private static boolean isAdsFileReady(Context context) {
        File file = new File(getTargetDir(context));//新建目录
        if (file.exists()) {//如果存在目录继续执行，不存在提示重新加载数据
            String[] list = file.list();
            if (list == null || list.length != 0) {
                return true;
            }
        }
        // Otherwise the stored config is cleared, so get keeps returning null until a new download
        // saves one.
        reset(context);
        return false;
    }

    // 检查显示次数
    private static boolean isDisplayTooOften(int timesPerDay, int displayInterval) {
        // Returns false (show) when the interval in seconds has strictly passed and today's count
        // is under the limit, with 0 disabling either rule. Example: timesPerDay 3,
        // displayInterval 600, last display 700 s ago, 2 shown today: 700 > 600 and 2 < 3, so it
        // returns false; with 3 shown it returns true. A stored time of 0 after a reset makes the
        // elapsed time huge, so the interval counts as passed.
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = adsStore.decodeLong("ads_latest_display_at_time");// 最后一个时间
        int displayedTimesToday = adsStore.decodeInt("ads_display_times_today");
        //如果（当前时间 - 最后一个时间）转换为秒大于显示间隔，说明自上次后超过了间隔
        boolean isAcrossInterval = (currentTimeMillis - lastTime) / 1000 > displayInterval;
        // 今天显示的次数小于每天允许的次数
        boolean isBelowLimitTimesPerDay = displayedTimesToday < timesPerDay;
        if (timesPerDay == 0 && displayInterval == 0) {// 如果每天允许次数为0且间隔为0秒，始终显示
            return false;
        }
        if (timesPerDay == 0 && isAcrossInterval) {// 如果每天允许次数为0且间隔大于0秒，间隔显示
            return false;
        }
        if (isBelowLimitTimesPerDay && displayInterval == 0) {// 如果每天允许次数大于0且间隔为0秒，总是显示
            return false;
        }
        if (isBelowLimitTimesPerDay && isAcrossInterval) {// 如果每天允许次数大于0且间隔大于0秒，每天 间隔显示
            return false;
        }
        return true;
    }

    // 更新显示次数
    private static void resetDisplayCountIfNeeded(Context context, LaunchAdDTO dto) {
        // Zeroes both counters when isSameContentUrl finds the stored URL different from the dto's
        // contentUrl, or when the current date string differs from that of the last display. It
        // then stores the current URL for the next call.
        long currentTimeMillis = System.currentTimeMillis();// 当前时间
        long lastTime = adsStore.decodeLong("ads_latest_display_at_time");// 最后一个时间
        String lastContentUrl = adsStore.decodeString("ads_latest_content_url", "");
        //上次地址解析
        //开始处理更新
        if (lastContentUrl == null || !isSameContentUrl(lastContentUrl, dto.getContentUrl())) {
            adsStore.encode("ads_latest_display_at_time", 0);
            adsStore.encode("ads_display_times_today", 0);
        } else {
            String currentDay = TimeUtils.getDateFromMill(context, currentTimeMillis, true);
            String lastDay = TimeUtils.getDateFromMill(context, lastTime, true);
            if (false == currentDay.equals(lastDay)) {
                adsStore.encode("ads_latest_display_at_time", 0);
                adsStore.encode("ads_display_times_today", 0);
            }
        }
        adsStore.encode("ads_latest_content_url", dto.getContentUrl());

    }

    // 比较两个地址问号前的部分是否相同
    private static boolean isSameContentUrl(String url1, String url2) {
        // Compares only the part before the first "?", so "x/ad.zip?v=1" and "x/ad.zip?v=2" count
        // as the same content and keep their counters. An empty or null URL on either side counts
        // as different.
        if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)) {
            String base1 = url1.contains("?") ? url1.substring(0, url1.indexOf("?")) : url1;
            String base2 = url2.contains("?") ? url2.substring(0, url2.indexOf("?")) : url2;
            return base1.equals(base2);
        }
        return false;
    }

    private static void recordDisplay(LaunchAdDTO dto) {
        long currentTimeMillis = System.currentTimeMillis();
        int displayedTimesToday = adsStore.decodeInt("ads_display_times_today");
        //执行次数和最后执行时间写入
        adsStore.encode("ads_latest_display_at_time", currentTimeMillis);

        // With no daily limit (null or 0) the count stays at 0; otherwise each get that passes
        // every check adds one.
        if (dto.getTimesPerDay() == null || dto.getTimesPerDay() == 0) {
            adsStore.encode("ads_display_times_today", 0);
        } else {
            adsStore.encode("ads_display_times_today", ++displayedTimesToday);
        }
    }
}
