/*
 * Reads three intent extras, loads the photo url with Glide, fills in name and phone from the
 * parsed user, and picks the status text from the state byte. actionActivity writes the same keys
 * that onCreate reads, and Done only finishes this activity.
 */
package com.taltevo.android.vendor.module.aclink.admin.face

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taltevo.aclink.rest.aclink.FindUserByPhoneResponse
import com.taltevo.aclink.rest.aclink.SetPhotoStatus
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.volley.vendor.tools.GsonHelper

/**
 * The end of a face entry: the photo just taken (url), whose it is (FindUserByPhoneResponse as
 * JSON) and the SetPhotoStatus code it was saved with (VALID: entered; NOAUTH: waits for audit).
 * "Done" goes back to the entry screen.
 */
class FaceEntryShotResultActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_admin_face_entry_shot_result_activity)
        val url = intent.getStringExtra("url")
        // A missing data extra is parsed as an empty string, and the ?. calls below leave name and
        // phone empty on a null result.
        val user = GsonHelper.fromJson(intent.getStringExtra("data") ?: "", FindUserByPhoneResponse::class.java)
        // A missing state reads as VALID, so a caller passing null to actionActivity gets the
        // success text.
        val state = intent.getByteExtra("state", SetPhotoStatus.VALID.code)

        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_avatar))
        findViewById<TextView>(R.id.tv_name).text = user?.name ?: ""
        findViewById<TextView>(R.id.tv_phone).text = user?.phone ?: ""
        // Only NOAUTH shows the audit-pending text; every other code shows success.
        findViewById<TextView>(R.id.tv_status).setText(
            if (state == SetPhotoStatus.NOAUTH.code) R.string.aclink_admin_face_entry_wait_audit
            else R.string.aclink_admin_face_entry_success
        )
        findViewById<TextView>(R.id.btn_done).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun actionActivity(context: Context, url: String?, data: String?, state: Byte?) {
            val intent = Intent(context, FaceEntryShotResultActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("data", data)
            // A null state is not put at all, so the VALID default in onCreate applies.
            state?.let { intent.putExtra("state", it) }
            context.startActivity(intent)
        }
    }
}
