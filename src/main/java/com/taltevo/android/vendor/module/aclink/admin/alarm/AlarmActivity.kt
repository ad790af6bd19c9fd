/*
 * Shows alarm records as two swipeable tabs. onCreate inflates the layout and styles the status
 * bar. It then puts the pages from AlarmFragmentAdapter into a ViewPager2 and links a TabLayout to
 * that pager, so each tab takes its label from tabTitles by page position. Other screens open this
 * activity through actionActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.alarm.adapter.AlarmFragmentAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar

/**
 * 报警记录
 */
class AlarmActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.aclink_admin_warning_activity)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()

        val viewPager = findViewById<ViewPager2>(R.id.pager)
        val adapter = AlarmFragmentAdapter(this)
        viewPager.adapter = adapter

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, and this cast
        // depends on that structure.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        recyclerView.apply {

            // With prefetch off, the layout manager stops building neighbouring pages before they
            // scroll into view.
            layoutManager?.isItemPrefetchEnabled = false

            enforceSingleScrollDirection()
        }

        val tabs = findViewById<TabLayout>(R.id.tabs)
        // Passing true makes the mediator rebuild the tabs whenever the adapter's data changes.
        TabLayoutMediator(tabs, viewPager, true) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()


    }

    /**
     * The order of these titles must match the adapter's page order: resident alarms at position
     * 0, visitor alarms at 1. A third page would index past this array.
     */
    private val tabTitles = arrayOf("住户预警", "访客预警")

    companion object {

        @JvmStatic
        fun actionActivity(context: Context) {
            val intent = Intent(context, AlarmActivity::class.java)
            context.startActivity(intent)
        }

    }
}
