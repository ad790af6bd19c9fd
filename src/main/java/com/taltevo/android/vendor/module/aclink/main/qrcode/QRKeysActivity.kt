/*
 * Opens a screen listing the doors from a JSON array of DoorAuthLiteDTO passed in the intent.
 * actionActivity puts the string under one extra, and onCreate parses it with Gson. It then hands
 * the rows to a QRCodeKeyAdapter in a vertical list.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.qrcode.adapter.QRCodeKeyAdapter
import com.taltevo.android.volley.vendor.tools.GsonHelper

/**
 * The doors one all-in-one QR code opens, from the key's supported authorisations handed over as
 * JSON.
 */
class QRKeysActivity : BaseFragmentActivity() {

    companion object {
        /**
         * The one key shared by actionActivity and onCreate. A null json is stored as is and read
         * back as null.
         */
        private const val EXTRA_AUTHS = "auths"

        @JvmStatic
        fun actionActivity(context: Context, json: String?) {
            val intent = Intent(context, QRKeysActivity::class.java)
            intent.putExtra(EXTRA_AUTHS, json)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_qr_keys)
        val json = intent.getStringExtra(EXTRA_AUTHS)
        // A missing or empty extra, or JSON that Gson turns into null, gives an empty list, so the
        // adapter always gets a list.
        val auths: List<DoorAuthLiteDTO> = if (json.isNullOrEmpty()) emptyList()
        else GsonHelper.fromJson(json, object : TypeToken<List<DoorAuthLiteDTO>>() {}.type) ?: emptyList()
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@QRKeysActivity)
            // toMutableList builds a new list, so the adapter holds its own mutable copy of the
            // parsed rows.
            adapter = QRCodeKeyAdapter(auths.toMutableList())
        }
    }
}
