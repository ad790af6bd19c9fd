package com.taltevo.android.vendor.module.aclink.main.key

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.taltevo.android.base.BaseFragmentActivity
import com.taltevo.android.sdk.widget.MildClickListener
import com.taltevo.android.vendor.module.aclink.R

/**
 * The outcome of an authorisation: success or failure for the door, and on success how the
 * authorised person gets the key (in the app, or by SMS for a visitor). Done closes the screen with RESULT_OK, which
 * closes the authorisation form that opened it for a result.
 */
class AuthorizeresultActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_AUTH_ID = "auth_id"
        private const val EXTRA_DOOR_NAME = "door_name"
        private const val EXTRA_RESULT = "result"
        private const val EXTRA_AUTHORIZE_TYPE = "authorize_type"

        /** Result 0: the authorisation was made. */
        const val RESULT_SUCCESS = 0

        /** Authorise type 0: an app user was authorised and finds the key in the app; other types authorise a visitor, who gets it by SMS. */
        const val AUTHORIZE_TYPE_APP = 0

        private fun intent(context: Context, authId: Long, doorName: String?, result: Int, authorizeType: Int) =
            Intent(context, AuthorizeresultActivity::class.java)
                .putExtra(EXTRA_AUTH_ID, authId)
                .putExtra(EXTRA_DOOR_NAME, doorName)
                .putExtra(EXTRA_RESULT, result)
                .putExtra(EXTRA_AUTHORIZE_TYPE, authorizeType)

        @JvmStatic
        fun actionActivity(context: Context, authId: Long, doorName: String?, result: Int, authorizeType: Int) {
            context.startActivity(intent(context, authId, doorName, result, authorizeType))
        }

        @JvmStatic
        fun actionActivityForResult(activity: Activity, requestCode: Int, authId: Long, doorName: String?, result: Int, authorizeType: Int) {
            activity.startActivityForResult(intent(activity, authId, doorName, result, authorizeType), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aclink_activity_authorize_result)
        val success = intent.getIntExtra(EXTRA_RESULT, RESULT_SUCCESS) == RESULT_SUCCESS
        val doorName = intent.getStringExtra(EXTRA_DOOR_NAME) ?: ""
        findViewById<ImageView>(R.id.img_result).setImageResource(
            if (success) R.drawable.aclink_icon_circle_gray_success else R.drawable.aclink_icon_circle_red_fail)
        findViewById<TextView>(R.id.tv_result).setText(
            if (success) R.string.aclink_authorize_result_success else R.string.aclink_authorize_result_fail)
        findViewById<TextView>(R.id.tv_result_desc).text = when {
            !success -> getString(R.string.aclink_authorize_result_fail_desc, doorName)
            intent.getIntExtra(EXTRA_AUTHORIZE_TYPE, AUTHORIZE_TYPE_APP) == AUTHORIZE_TYPE_APP ->
                getString(R.string.aclink_authorize_result_app_desc, doorName)
            else -> getString(R.string.aclink_authorize_result_sms_desc, doorName)
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener(object : MildClickListener() {
            override fun onMildClick(v: android.view.View?) {
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
