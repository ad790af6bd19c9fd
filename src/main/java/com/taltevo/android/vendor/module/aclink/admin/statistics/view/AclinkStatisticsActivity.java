/*
 * Shows six door counts as text: total users and visitors, and each group's openings yesterday and
 * this month. onCreate sets the layout, status bar and title and looks up the six TextViews.
 * showStats then fills all six from one DoorStatsByNsIdResponse. It needs onCreate to have run
 * first, or the view fields are still null.
 */
package com.taltevo.android.vendor.module.aclink.admin.statistics.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorStatsByNsIdResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Door statistics of the admin settings: users and visitors, and their door openings yesterday
 * and this month.
 */
public class AclinkStatisticsActivity extends BaseFragmentActivity {

    /**
     * Each field is assigned once in onCreate and written only by showStats.
     */
    private TextView tvTotalUsers;
    private TextView tvUserOpenYesterday;
    private TextView tvUserOpenMonthly;
    private TextView tvTotalVisitors;
    private TextView tvVisitorOpenYesterday;
    private TextView tvVisitorOpenMonthly;

    /**
     * Starts the screen without extras; nothing here reads the intent.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, AclinkStatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_statistics);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        setTitle(R.string.aclink_statistics);
        tvTotalUsers = findViewById(R.id.tv_total_users);
        tvUserOpenYesterday = findViewById(R.id.tv_user_open_yesterday);
        tvUserOpenMonthly = findViewById(R.id.tv_user_open_monthly);
        tvTotalVisitors = findViewById(R.id.tv_total_visitors);
        tvVisitorOpenYesterday = findViewById(R.id.tv_visitor_open_yesterday);
        tvVisitorOpenMonthly = findViewById(R.id.tv_visitor_open_monthly);
    }

    /**
     * The counts are Long wrappers: a count the server leaves out shows as 0.
     */
    void showStats(DoorStatsByNsIdResponse stats) {
        // stats must not be null, since each line calls a getter on it directly.
        tvTotalUsers.setText(String.valueOf(count(stats.getTotalUsers())));
        tvUserOpenYesterday.setText(String.valueOf(count(stats.getUserOpenYesterday())));
        tvUserOpenMonthly.setText(String.valueOf(count(stats.getUserOpenMonthly())));
        tvTotalVisitors.setText(String.valueOf(count(stats.getTotalVisitors())));
        tvVisitorOpenYesterday.setText(String.valueOf(count(stats.getVisitorOpenYesterday())));
        tvVisitorOpenMonthly.setText(String.valueOf(count(stats.getVisitorOpenMonthly())));
    }

    private static long count(Long value) {
        // The value is unboxed only after the null check, so a present count of 12 shows as "12"
        // and a null one as "0".
        return value == null ? 0 : value;
    }
}
