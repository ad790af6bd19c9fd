package com.taltevo.android.oa.workreport.utils;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WorkReportDateUtil {

    /**
     * A time as year, month, day, hours and minutes (R.string.date_format_yyyy_md_hhmm).
     */
    public static String formatYYYYMDHHMM(long time) {
        return new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_md_hhmm)).format(new Date(time));
    }
}
