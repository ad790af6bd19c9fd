package com.taltevo.android.vendor.module.aclink.main.qrcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R

/**
 * One QR key from the QR list, shown full screen as the gallery shows its cards: the key (JSON of
 * a DoorAccessQRKeyDTO) goes to a QRCodeGalleryItemFragment, which draws and refreshes the code.
 */
class QRCodeListDetailActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_DATA = "data"

        @JvmStatic
        fun actionActivity(context: Context, json: String?) {
            val intent = Intent(context, QRCodeListDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, json)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_qr_list_detail)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, QRCodeGalleryItemFragment.newInstance(0, intent.getStringExtra(EXTRA_DATA) ?: ""))
                .commit()
        }
    }
}
