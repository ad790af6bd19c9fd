/*
 * Shows the QR codes for configuring the door controller named by the sn and doorNo extras, and
 * raises screen brightness while the screen is visible so the codes scan easily. A ViewPager2
 * adapter is built once over the shared qrKeys list. When the view model's response arrives, the
 * observer fills the labels and the group table, rewrites qrKeys and the adapter's time window,
 * then notifies the adapter. Failures from the view model's result move UiProgress to a
 * no-network, blocked or error state, and its retry callbacks call configWeigen again with the
 * same extras. Once a non-empty group list arrives, the options menu shows a test action that
 * passes the groups as JSON to Aclink500ConfigTestActivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.HttpException
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.adapter.Aclink500ConfigQRPagerAdapter
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.util.No2Chinese
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ConfigViewModel
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar
import me.relex.circleindicator.CircleIndicator3
import timber.log.Timber

class WeigenDeviceQRScanActivity : BaseFragmentActivity(), UiProgress.Callback {

    companion object {

        @JvmStatic
        fun actionActivity(context: Context, data: String, sn: Int, doorNo: Byte) {
            val intent = Intent(context, WeigenDeviceQRScanActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("sn", sn)
            intent.putExtra("doorNo", doorNo)
            context.startActivity(intent)
        }
    }

    /**
     * Set true only after a non-empty group list arrives, and read by onPrepareOptionsMenu to show
     * the test item.
     */
    private var menuVisible = false
    private lateinit var uiProgress: UiProgress
    private val viewModel: Aclink500ConfigViewModel by viewModels()
    /**
     * Stays null until a non-empty group list is received, so until then the test action does
     * nothing.
     */
    private var groups: List<WeigenGroupQrDTO>? = null
    /**
     * Holds the key QR at index 0 and the group QR at index 1; the adapter gets this same list
     * instance, so the list is changed in place, never replaced.
     */
    private var qrKeys = arrayListOf("", "")

    /**
     * Read on resume and restored on pause; stays 0 if the setting could never be read.
     */
    private var originalBrightness = 0

    // value is on the system 0..255 scale, the window expects 0..1
    private fun setScreenBrightness(value: Float) {
        val layoutParams = window.attributes
        // For example, 255f gives 1.0 (full brightness) and 128f gives about 0.502.
        layoutParams.screenBrightness = value * (1f / 255f)
        window.attributes = layoutParams
    }

    /**
     * Saves the current system brightness into originalBrightness; if the setting is missing, the
     * stack trace is printed and the earlier value is kept.
     */
    private fun redirectToMainIfNeeded() {
        try {
            originalBrightness = Settings.System.getInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_500_activity_config_next)
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init()

        // UiProgress covers the content view and the scroll container and stays in the loading
        // state until the response observer calls loadingSuccess.
        uiProgress = UiProgress(this, this)
                .attach(findViewById<ViewGroup>(android.R.id.content), findViewById<ScrollView>(R.id.root_container))
        uiProgress.loading()


        findViewById<ViewPager2>(R.id.pager).apply pager@{
            // Both times start at the current moment and are replaced by the response's startTime
            // and endTime once it arrives.
            adapter = Aclink500ConfigQRPagerAdapter(this@WeigenDeviceQRScanActivity, qrKeys, System.currentTimeMillis(), System.currentTimeMillis())
            this@WeigenDeviceQRScanActivity.findViewById<CircleIndicator3>(R.id.indicator).apply {
                setViewPager(this@pager)
            }
        }

        viewModel.response.observe(this) { response ->
            response ?: return@observe
            findViewById<TextView>(R.id.tv_door_name).text = response.name ?: ""
            findViewById<TextView>(R.id.tv_owner_name).text = response.ownerName ?: ""
            // The SN label is formatted only when hardwareId is non-null; otherwise the field is
            // left empty.
            findViewById<TextView>(R.id.tv_sn).text = response.hardwareId?.let {
                getString(R.string.aclink_500_active_sn_label, it)
            } ?: ""
            findViewById<TextView>(R.id.tv_domain).text = response.receiverIp ?: ""

            // One params object is shared by every row, giving each row a small top margin.
            val layoutParams = TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.sdk_spacing_small)
            response.groups?.apply {
                if (isNotEmpty()) {
                    // Old rows are cleared only when the new list is non-empty; a null or empty
                    // list leaves the previous table and groups in place.
                    findViewById<TableLayout>(R.id.table_layout).removeAllViews()

                    groups = response.groups
                    for(index in indices) {
                        val view = LayoutInflater.from(this@WeigenDeviceQRScanActivity).inflate(R.layout.aclink_layout_table, null)
                        view.findViewById<TextView>(R.id.key).text =
                            getString(R.string.aclink_500_group_label, No2Chinese.getCnStr(index + 1))
                        view.findViewById<TextView>(R.id.value).text = this[index]?.groupName ?: ""

                        findViewById<TableLayout>(R.id.table_layout).addView(view, layoutParams)
                    }

                    menuVisible = true
                    // Causes onPrepareOptionsMenu to run again, which now shows the test item.
                    invalidateOptionsMenu()
                }
            }


            findViewById<ViewPager2>(R.id.pager).apply {
                (adapter as Aclink500ConfigQRPagerAdapter).apply {
                    this.startTime = response.startTime ?: System.currentTimeMillis()
                    this.endTime = response.endTime ?: System.currentTimeMillis()
                }

                // Clearing first keeps exactly two entries in a fixed order; a null QR string
                // becomes an empty entry.
                qrKeys.clear()
                qrKeys.add(response.keyQr ?: "")
                qrKeys.add(response.groupQr ?: "")

                // The list was changed in place, so this call is the adapter's only signal to
                // rebind both pages.
                adapter!!.notifyDataSetChanged()
            }

            uiProgress.loadingSuccess()
        }
        viewModel.result.observe(this) { result ->
            if (result.isFailure) {
                val throwable = result.exceptionOrNull()
                Timber.i("%s, %s", throwable?.message, throwable?.cause?.message)
                if (throwable is HttpException) {
                    val status = throwable.statusCode
                    when (status) {
                        -1 -> uiProgress.networkNo()
                        -3 -> uiProgress.networkblocked()
                        else ->
                            uiProgress.error(-1, getString(R.string.load_data_fail), getString(R.string.aclink_reload))
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The test item is always inflated; whether it is visible is decided in
        // onPrepareOptionsMenu.
        menuInflater.inflate(R.menu.aclink_menu_test, menu)
        return true
    }

    /**
     * The test action sends the groups as JSON, along with the sn and doorNo extras and an empty
     * string. It returns true even when there are no groups.
     */
    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_action_test -> {
                this.groups?.let {
                    if (it.isNotEmpty()) {
                        val sn = intent.getIntExtra("sn", 0)
                        val doorNo = intent.getByteExtra("doorNo", 0)
                        val groupData = GsonHelper.toJson(it)
                        Aclink500ConfigTestActivity.actionActivity(this@WeigenDeviceQRScanActivity, sn, doorNo, groupData, "")
                    }
                }
            }
            else -> return super.onOptionsItemMildSelected(item)
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Sets the window brightness back to the saved system value, so the forced maximum applies
        // only while the screen is in front.
        setScreenBrightness(originalBrightness.toFloat())
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.menu_action_test)?.isVisible = menuVisible
        return true
    }

    override fun onResume() {
        super.onResume()
        // The system value is read again on each resume, so any change made while away is saved
        // before brightness is forced to 255.
        redirectToMainIfNeeded()
        setScreenBrightness(255f)
    }

    fun refresh(position: Int) {
        // Reloads the configuration using the same sn and doorNo extras as the retry callbacks.
        viewModel.configWeigen(intent.getIntExtra("sn", 0), intent.getByteExtra("doorNo", 0))
    }

    override fun todoAfterEmpty() {

    }

    override fun todoAfterError() {
        // Retries the same request after an error.
        viewModel.configWeigen(intent.getIntExtra("sn", 0), intent.getByteExtra("doorNo", 0))
    }

    override fun todoAfterNetworkBlocked() {
        // Retries the same request when the network is blocked.
        viewModel.configWeigen(intent.getIntExtra("sn", 0), intent.getByteExtra("doorNo", 0))
    }
}
