/*
 * The activity is started by actionActivity with the device's JSON under "json". onCreate styles
 * the status bar, parses that JSON into a DoorAccessDTO and copies its fields into the layout's
 * text views. When the parse yields nothing, the layout stays as inflated. The screen only
 * displays values and sends no requests.
 */
package com.taltevo.android.vendor.module.aclink.admin.active

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.gyf.immersionbar.ImmersionBar

/**
 * Details of one door access device, given as the JSON of its DoorAccessDTO by the device screens
 * (Moredian and Weigen).
 */
class DeviceDetailActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_device_detail)

        // The status bar colour is set and its icons are darkened or lightened automatically to
        // suit that colour.
        ImmersionBar
            .with(this)
            .supportActionBar(true)
            .statusBarColor(R.color.sdk_color_status_bar)
            .autoStatusBarDarkModeEnable(true)
            .init()

        // If the JSON is missing or GsonHelper yields null, onCreate returns early and the
        // layout's default texts stay.
        val dto = GsonHelper.fromJson(intent.getStringExtra("json"), DoorAccessDTO::class.java) ?: return
        // The display name is preferred. For example, a DTO with no displayName but a name of
        // "Gate A" shows "Gate A".
        findViewById<TextView>(R.id.tv_device_name).text = dto.displayName ?: dto.name
        findViewById<TextView>(R.id.tv_hardware_id).text = dto.hardwareId
        findViewById<TextView>(R.id.tv_version).text = dto.version
        // The community name is shown for project devices and falls back to the organization name
        // otherwise.
        findViewById<TextView>(R.id.tv_owner).text = dto.communityName ?: dto.organizationName
        findViewById<TextView>(R.id.tv_address).text = dto.address
        findViewById<TextView>(R.id.tv_creator).text = dto.creatorName
        // A null create time leaves the text empty; otherwise it shows the value's own toString
        // form.
        findViewById<TextView>(R.id.tv_create_time).text = dto.createTime?.toString()
    }

    companion object {
        /**
         * This takes the DTO already serialised to JSON, which onCreate parses back.
         */
        fun actionActivity(context: Context, json: String) {
            val intent = Intent(context, DeviceDetailActivity::class.java)
            intent.putExtra("json", json)
            context.startActivity(intent)
        }
    }
}
