// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_activity_update_password:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_activity_update_password

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.widget.otptextview.OtpTextView

val Activity.layout_content get() = findViewById<LinearLayout>(R.id.layout_content)
val Activity.otp_view get() = findViewById<OtpTextView>(R.id.otp_view)
val Activity.tv_tips get() = findViewById<TextView>(R.id.tv_tips)
val Activity.btn_submit get() = findViewById<SubmitMaterialButton>(R.id.btn_submit)
val Activity.layout_keyboard get() = findViewById<FrameLayout>(R.id.layout_keyboard)
