/*
 * Turns a news read count into display text using app string resources.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.util.Calendar;

public class NewsFeedUtils {
    static {
        Calendar.getInstance();
    }

    public static String getNewsViewNumStr(long requestViewNum) {
        // Counts below 100000 are formatted with the number itself, e.g. 99999; 100000 and above
        // get a fixed "more" string.
        if (requestViewNum < 100000){
            return ModuleApplication.getContext().getString(R.string.news_feed_read_num_format, requestViewNum);
        }else {
            return ModuleApplication.getContext().getString(R.string.news_feed_read_num_more);
        }
    }
}
