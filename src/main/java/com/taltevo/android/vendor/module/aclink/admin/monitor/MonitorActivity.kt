/*
 * Hosts two swipeable pages in a ViewPager2 with one tab each, the tab titles taken from
 * tabTitles. onCreate sets the layout and status bar. It then installs a FragmentStateAdapter that
 * builds RealTimeMonitorFragment at position 0 and ExceptionWarningFragment at any other position,
 * both given the same intent extras. Finally a TabLayoutMediator links the tab strip to the pager.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar

/**
 * 监控: the real-time monitors and the exception warnings of the chosen project, one tab each.
 * The extras (with "appId") are handed to both pages.
 */
class MonitorActivity : BaseFragmentActivity() {

    /**
     * The array length sets the page count. A third title would give a second
     * ExceptionWarningFragment, since every position but 0 takes the else branch.
     */
    private val tabTitles = arrayOf("实时监控", "异常告警")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_monitor_activity)

        ImmersionBar.with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()

        // This is null when the intent carried no extras; RealTimeMonitorFragment then gets null
        // arguments.
        val extras = intent.extras
        val viewPager = findViewById<ViewPager2>(R.id.pager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabTitles.size

            override fun createFragment(position: Int): Fragment = if (position == 0) {
                RealTimeMonitorFragment().apply { arguments = extras }
            } else {
                ExceptionWarningFragment.newInstance(extras)
            }
        }
        // attach needs the adapter set above. The true argument makes the tabs rebuild when the
        // adapter's data changes.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabs), viewPager, true) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, MonitorActivity::class.java)
            // putExtras copies the bundle's entries, so later changes to the bundle do not reach
            // the started activity.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
