/*
 * Shows a swipeable pager of Weigen group QR codes at full screen brightness, built from the JSON
 * list passed in the "data" extra. The system brightness is saved in onResume and written back in
 * onPause. Calling refresh asks the view model to configure the device using the intent's serial
 * number and door number. New groups from the view model replace every entry after the first and
 * redraw the current page. HTTP failures appear as a warning tip.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.common.navigationbar.BaseToolbar
import com.taltevo.android.common.navigationbar.model.Parameter
import com.taltevo.android.sdk.widget.TopTip
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.adapter.Aclink500ConfigTestQRAdapter
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ConfigViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import me.relex.circleindicator.CircleIndicator3
import timber.log.Timber

class Aclink500ConfigTestActivity : BaseFragmentActivity() {

    /**
     * System brightness on the 0–255 scale, read in onResume and written back to the window in
     * onPause.
     */
    private var originalBrightness = 0

    /**
     * Pager position from the last refresh call, used to choose which page to redraw when new
     * groups arrive.
     */
    private var currentItem = 0

    private var groups =
        ArrayList<WeigenGroupQrDTO>()

    private val viewModel by viewModels<Aclink500ConfigViewModel>()

    /**
     * Takes brightness on the 0–255 scale and stores it as the window's 0–1 fraction.
     */
    private fun setWindowBrightness(brightness: Float) {
        val lp = window.attributes
        // For example, 255 gives 1.0 and 128 gives about 0.502.
        lp.screenBrightness = brightness * (1f / 255f)
        window.attributes = lp
    }

    // Remembers the system brightness so it can be restored when the screen is left
    private fun saveSystemBrightness() {
        try {
            originalBrightness =
                Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            // If the setting is missing, originalBrightness keeps its last value, which is 0
            // before any successful read.
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that this closing animation replaces the default one.
        overridePendingTransition(R.anim.aclink_activity_close_enter, R.anim.dialog_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_500_activity_config_test)

        mBaseToolbar = BaseToolbar(this)
        mBaseToolbar.getView(findViewById<View>(R.id.content_container) as LinearLayout)
        // A missing or empty name falls back to the generic test title.
        val displayName = intent.getStringExtra("displayName") ?: ""
        val parameter = Parameter()
        if (displayName.isNotEmpty()) {
            parameter.title = displayName
        } else {
            parameter.title = getString(R.string.aclink_title_test)
        }
        parameter.type = 1
        parameter.backArrowType = 1
        parameter.backgroundColor = ContextCompat.getColor(this, R.color.aclink_green)
        mBaseToolbar.parameter = parameter

        ImmersionBar.with(this)
            .titleBar(mBaseToolbar.toolbar, false)
            .transparentBar()
            .init()

        val pager = findViewById<ViewPager2>(R.id.pager)
        pager.offscreenPageLimit = 1
        val pageMarginSmall = resources.getDimensionPixelOffset(R.dimen.aclink_pageMargin_small)
        val offset = resources.getDimensionPixelOffset(R.dimen.aclink_offset_small)
        // Moves each page back toward the centre so that the pages beside it show at the edges.
        pager.setPageTransformer { page, position ->
            val pager2 = page.parent.parent as ViewPager2
            // With offset 20px and margin 10px, the page at position 1 moves by -50px and the page
            // at -1 moves by +50px. The sign flips for right-to-left layouts.
            val translation = position * -(2 * offset + pageMarginSmall)
            if (pager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                if (ViewCompat.getLayoutDirection(pager2) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    page.translationX = -translation
                } else {
                    page.translationX = translation
                }
            } else {
                page.translationY = translation
            }
        }

        // The "data" extra must be a JSON array of WeigenGroupQrDTO. The observer below depends on
        // it having at least one entry.
        groups = GsonHelper.fromJson(
            intent?.getStringExtra("data") ?: "",
            object : TypeToken<ArrayList<WeigenGroupQrDTO>>() {}.type
        )

        findViewById<ViewPager2>(R.id.pager).adapter = Aclink500ConfigTestQRAdapter(this, groups)
        findViewById<CircleIndicator3>(R.id.indicator).setViewPager(findViewById(R.id.pager))

        viewModel.groups.observe(this, {
            // The first group is kept and every group after it is replaced with the emitted list.
            // An empty list at this point throws.
            val self: WeigenGroupQrDTO = groups[0]
            groups.clear()
            groups.add(self)
            groups.addAll(it)
            findViewById<ViewPager2>(R.id.pager).adapter?.apply {
                // Only the page at currentItem is asked to redraw.
                notifyItemChanged(currentItem)
            }
        })

        viewModel.result.observe(this, {
            if (it.isFailure) {
                val throwable = it.exceptionOrNull()
                val cause = throwable?.cause
                Timber.i("%s, %s", throwable?.message, cause?.message)
                // Only HTTP errors with a non-empty message are shown to the user. Other failures
                // are only logged, and successes are ignored.
                if (throwable is HttpException) {
                    val errorMessage = throwable.message
                    if (!errorMessage.isNullOrEmpty()) {
                        showWarningTopTip(errorMessage)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        TopTip.dismiss()
    }

    override fun onPause() {
        super.onPause()
        setWindowBrightness(originalBrightness.toFloat())
    }

    override fun onResume() {
        super.onResume()
        // The system value is read again on each resume before the window is set to full
        // brightness.
        saveSystemBrightness()
        setWindowBrightness(255f)
    }

    /**
     * Records the page being refreshed so that the groups observer redraws that page once the view
     * model posts new groups.
     */
    fun refresh(currentItem: Int) {
        this.currentItem = currentItem

        // 获取 SN
        val bSn = intent.getIntExtra("sn", 0)

        // 获取门编号
        val doorNo = intent.getByteExtra("doorNo", 0x0)

        // Both values default to 0 when the extras are missing.
        viewModel.configWeigen(bSn, doorNo)
    }

    companion object {
        @JvmStatic
        fun actionActivity(
            context: Context,
            sn: Int,
            doorNo: Byte,
            data: String,
            displayName: String
        ) {
            // The extra keys here must match the ones read in onCreate and refresh. The context
            // must be an Activity, because it is cast to one to set the opening animation.
            val intent = Intent(context, Aclink500ConfigTestActivity::class.java)
            intent.putExtra("sn", sn)
            intent.putExtra("doorNo", doorNo)
            intent.putExtra("data", data)
            intent.putExtra("displayName", displayName)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(
                R.anim.aclink_activity_bottom_enter,
                R.anim.aclink_activity_open_exit
            )
        }
    }

}
