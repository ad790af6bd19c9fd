/*
 * Shows the configuration QR codes for one door of a device, chosen by the serial number and door
 * number in the launching intent, on a swipeable pager with a dot indicator. onCreate builds a
 * pager over the shared qrKeys list, which starts empty, and asks the view model to load the
 * configuration. The response observer then fills qrKeys, groups and doorGroupQrList in place
 * before notifying the adapter. Failures go through UiProgress, whose retry callbacks repeat the
 * same load. While the screen is in front, window brightness is forced high, and on pause it is
 * set back from the system value read in onResume.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.DoorGroupQrDTO
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenRestResponse
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.nirvana.base.UiProgress
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.adapter.Aclink500ConfigQRPagerAdapter
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.util.No2Chinese
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel.Aclink500ConfigViewModel
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar

import me.relex.circleindicator.CircleIndicator3

import timber.log.Timber

class Aclink500ConfigNextActivity:BaseFragmentActivity(), UiProgress.Callback {

    /**
     * Attached in onCreate before any load, so both observers can use it.
     */
    private lateinit var uiProgress :UiProgress

    /**
     * Raw integer read from system settings; it stays 0 if the setting cannot be read, and then
     * onPause passes 0f.
     */
    private var originalBrightness = 0

    /**
     * Set only when a response carries groups; onPrepareOptionsMenu reads it after
     * invalidateOptionsMenu to show the test action.
     */
    private var menuVisible = false;

    /**
     * Devices handed to the test screen: the first entry is built from the door name and door-open
     * QR, and the response's own groups follow it.
     */
    private var groups = arrayListOf<WeigenGroupQrDTO>()

    /**
     * The pager adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced. Page 0 is keyQr, page 1 is groupQr, then there is one page per door group.
     */
    private var qrKeys = arrayListOf<String>()

    /**
     * Door groups behind pages from index 2 on; page p shows doorGroupQrList[p - 2].
     */
    private var doorGroupQrList:List<DoorGroupQrDTO> = emptyList()

    private val viewModel: Aclink500ConfigViewModel by viewModels()

    companion object{

        // Puts the extras that this activity reads back under the same keys "sn", "doorNo" and
        // "displayName".
        @JvmStatic
        fun actionActivity(context: Context, sn: Int, doorNo: Byte, displayName: String) {
            val intent = Intent(context, Aclink500ConfigNextActivity::class.java)
            intent.putExtra("sn",sn)
            intent.putExtra("doorNo", doorNo)
            intent.putExtra("displayName", displayName)
            context.startActivity(intent)
        }

    }

    /**
     * Overrides only this window's brightness through screenBrightness, not the system setting.
     * The factor scales the value down, so onResume's 255f gives about 1.0, the full level.
     */
    private fun setScreenBrightness(brightness: Float) {
        val window = window
        val layoutParams = window.attributes
        layoutParams.screenBrightness = brightness * 0.003921569f
        window.attributes = layoutParams
    }

    // Remembers the system screen brightness so it can be restored on pause
    private fun redirectToMainIfNeeded() {
        try {
            originalBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            // If the setting is missing, originalBrightness keeps its previous value, which is 0
            // on the first resume.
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
        // The title is replaced only when a non-empty display name was passed.
        val title = intent.getStringExtra("displayName") ?: ""
        if(title.isNotEmpty()){
            setTitle(title)
        }
        //  init UiProgress
        uiProgress = UiProgress(this, this).attach(
            findViewById(
                android.R.id.content
            ), findViewById(R.id.root_container)
        )
        // The loading state stays until the response observer calls loadingSuccess or the result
        // observer reports an error.
        uiProgress.loading()
        // The adapter gets the still empty qrKeys and the current time for both times. It must be
        // set here because the response observer casts it back to update it.
        findViewById<ViewPager2>(R.id.pager).adapter = Aclink500ConfigQRPagerAdapter(this,
            qrKeys,System.currentTimeMillis(),System.currentTimeMillis())
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Pages 0 and 1 are the key and group QR codes, which have no group table.
                if(position == 0 || position == 1 ){
                    findViewById<LinearLayout>(R.id.group_container).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.group_container).visibility = View.VISIBLE
                    val params = TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.topMargin = resources.getDimensionPixelSize(R.dimen.sdk_spacing_small)
                    Timber.i("${doorGroupQrList.isEmpty()}")
                    // Before a response arrives this list is empty, and the table is left
                    // unchanged.
                    if(doorGroupQrList.isNotEmpty()){
                        // Rows are rebuilt on each page change, so the table lists only the groups
                        // of the selected door group.
                        findViewById<TableLayout>(R.id.table_layout).removeAllViews()
                        // Example: on page 3 the table shows doorGroupQrList[1].groups, one row
                        // per group, labelled by its 1-based index through No2Chinese.
                        val groups = doorGroupQrList[position-2].groups
                        if(!groups.isNullOrEmpty()){
                            groups.forEachIndexed { index, it ->
                                Timber.i("分组${No2Chinese.getCnStr(index+1)}：${it.groupName ?: ""}")
                                val tableRow = LayoutInflater.from(this@Aclink500ConfigNextActivity).inflate(R.layout.aclink_layout_table, null)
                                tableRow.findViewById<TextView>(R.id.key).text = getString(R.string.aclink_500_group_label,No2Chinese.getCnStr(index+1))
                                tableRow.findViewById<TextView>(R.id.value).text = it.groupName ?: ""
                                findViewById<TableLayout>(R.id.table_layout).addView(tableRow, params)
                            }
                        }
                    }
                }
            }

        })

        // Starts the load, and its results arrive through the two LiveData observers below. The
        // retry callbacks call this same method with the same extras.
        viewModel.configWeigen(intent.getIntExtra("sn",0),intent.getByteExtra("doorNo",0));

        viewModel.response.observe(this, Observer {
                // A null response is ignored and leaves the loading state in place.
                if(it == null){
                    return@Observer
                }
                findViewById<TextView>(R.id.tv_door_name).text = it.name ?: ""
                findViewById<TextView>(R.id.tv_owner_name).text = it.ownerName ?: ""
                findViewById<TextView>(R.id.tv_sn).text = if(it.hardwareId != null) getString(R.string.aclink_500_active_sn_label,it.hardwareId) else ""
                findViewById<TextView>(R.id.tv_domain).text = it.receiverIp ?: ""
                val adapter = findViewById<ViewPager2>(R.id.pager).adapter as Aclink500ConfigQRPagerAdapter
                // Missing start or end times fall back to the current time.
                adapter.startTime = it.startTime ?: System.currentTimeMillis()
                adapter.endTime = it.endTime ?: System.currentTimeMillis()
                // Both lists are cleared before refilling, so a reload after a retry replaces
                // entries rather than appending them.
                groups.clear()
                groups.add(WeigenGroupQrDTO().apply {
                    groupName = it.name
                    qrCode = it.doorOpenQr
                })
                qrKeys.clear()
                qrKeys.add(it.keyQr ?: "")
                qrKeys.add(it.groupQr ?: "")
                // Each door group adds one page after the two fixed ones; for example, two door
                // groups give four pages.
                if(!it.doorGroupQrList.isNullOrEmpty()){
                    for(i in 0 until it.doorGroupQrList.size){
                        qrKeys.add(it.doorGroupQrList[i].qrCode)
                    }
                }
                // The test menu becomes visible only when the response carries its own groups. The
                // door-based first entry alone does not enable it.
                if(!it.groups.isNullOrEmpty()){
                    groups.addAll(it.groups)
                    menuVisible = true
                    invalidateOptionsMenu()
                }
                // An empty door-group list in a later response keeps the door groups from an
                // earlier one.
                if(!it.doorGroupQrList.isNullOrEmpty()){
                    doorGroupQrList = it.doorGroupQrList
                }

                adapter.notifyDataSetChanged()

                // Bound after notifyDataSetChanged, so the indicator reflects the new page count.
                findViewById<CircleIndicator3>(R.id.indicator).setViewPager(findViewById(R.id.pager))
                uiProgress.loadingSuccess()

            }
        )

        viewModel.result.observe(this, Observer<Result<ConfigWeigenRestResponse>> {
                // Only HttpException failures change the UI. Status -3 shows network blocked, -1
                // shows no network, and any other code shows a generic error with a reload action.
                if(it.isFailure){
                    it.exceptionOrNull()?.let { e->
                        Timber.i("%s, %s", e.message, e.cause?.message)
                        if (e is HttpException) {
                            when (e.statusCode) {
                                -3 -> uiProgress.networkblocked()
                                -1 -> uiProgress.networkNo()
                                else -> uiProgress.error(
                                    -1,
                                    getString(R.string.load_data_fail),
                                    getString(R.string.aclink_reload)
                                )
                            }
                        }
                    }
                }
            }
        )

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.aclink_menu_test, menu)
        return true
    }

    override fun onOptionsItemMildSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.menu_action_test) {
            // If no groups have loaded, nothing happens, but the item still counts as handled.
            if(!groups.isNullOrEmpty()){
                val sn = intent.getIntExtra("sn",0)
                val doorNo = intent.getByteExtra("doorNo",0)
                // The groups go to the test screen as a JSON string, together with the same sn and
                // doorNo.
                val deviceList = GsonHelper.toJson(groups)
                Aclink500ConfigTestActivity.actionActivity(this,sn,doorNo,deviceList,"")
            }
            true
        } else super.onOptionsItemMildSelected(item)
    }
    override fun onPause() {
        super.onPause()
        // Applies the stored system value as this window's override, through the same scaling.
        setScreenBrightness(originalBrightness.toFloat())
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs again after invalidateOptionsMenu; the test action stays hidden until menuVisible
        // is set.
        menu?.findItem(R.id.menu_action_test)?.isVisible = menuVisible
        return true
    }

    override fun onResume() {
        super.onResume()
        // Stores the system brightness before overriding it, so onPause has a value to apply.
        redirectToMainIfNeeded()
        setScreenBrightness(255f)
    }

    /**
     * Reloads with the launching extras, the same call used by the retry callbacks.
     */
    fun refresh(code: Int) {
        viewModel.configWeigen(intent.getIntExtra("sn",0),intent.getByteExtra("doorNo",0));
    }

    /**
     * A retry from the error screen repeats the load, and the observers then refill the lists.
     */
    override fun todoAfterError() {
        viewModel.configWeigen(intent.getIntExtra("sn",0),intent.getByteExtra("doorNo",0));
    }

    override fun todoAfterEmpty() {

    }

    /**
     * A retry after a blocked network repeats the same load.
     */
    override fun todoAfterNetworkBlocked() {
        viewModel.configWeigen(intent.getIntExtra("sn",0),intent.getByteExtra("doorNo",0));
    }

}
