// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_activity_password_detail:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_activity_password_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R

/**
 * Each getter calls Activity.findViewById on every access, searching the view tree anew rather
 * than caching. It returns null before setContentView or when the current layout lacks the id.
 */
val Activity.content_container get() = findViewById<LinearLayout>(R.id.content_container)
val Activity.info_container get() = findViewById<LinearLayout>(R.id.info_container)
val Activity.tv_name get() = findViewById<TextView>(R.id.tv_name)
val Activity.tv_owner_name get() = findViewById<TextView>(R.id.tv_owner_name)
val Activity.tv_temp_auth get() = findViewById<TextView>(R.id.tv_temp_auth)
val Activity.tv_temp_auth_to get() = findViewById<TextView>(R.id.tv_temp_auth_to)
val Activity.tv_show_auth_info get() = findViewById<TextView>(R.id.tv_show_auth_info)
val Activity.password_info_container get() = findViewById<LinearLayout>(R.id.password_info_container)
/**
 * tv_tips is also declared for other layouts in their own packages. Which R.id it resolves depends
 * on the package imported, and an import that does not match finds no view and yields null.
 */
val Activity.tv_tips get() = findViewById<TextView>(R.id.tv_tips)
val Activity.tv_show_original_pwd get() = findViewById<TextView>(R.id.tv_show_original_pwd)
val Activity.refresh_container get() = findViewById<LinearLayout>(R.id.refresh_container)
val Activity.iv_refresh get() = findViewById<ImageView>(R.id.iv_refresh)
val Activity.tv_refresh_tip get() = findViewById<TextView>(R.id.tv_refresh_tip)
val Activity.time_container get() = findViewById<LinearLayout>(R.id.time_container)
val Activity.tv_time get() = findViewById<TextView>(R.id.tv_time)
val Activity.tv_left_num get() = findViewById<TextView>(R.id.tv_left_num)
val Activity.tv_update_code get() = findViewById<TextView>(R.id.tv_update_code)
val Activity.button_container get() = findViewById<LinearLayout>(R.id.button_container)
/**
 * divider is typed as plain View, so callers get only View members unless they cast.
 */
val Activity.divider get() = findViewById<View>(R.id.divider)
val Activity.btn_show_password get() = findViewById<SubmitMaterialButton>(R.id.btn_show_password)
val Activity.btn_refresh get() = findViewById<SubmitMaterialButton>(R.id.btn_refresh)
/**
 * Like every accessor here, password_container resolves against whatever layout the Activity
 * currently shows. Calling it on another Activity returns that Activity's view with this id, or
 * null.
 */
val Activity.password_container get() = findViewById<LinearLayout>(R.id.password_container)
