// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_admin_500_activity_config:
// one property per view id, looked up by findViewById on the Activity.

package kotlinx.android.synthetic.main.aclink_admin_500_activity_config

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R

val Activity.et_sn get() = findViewById<EditText>(R.id.et_sn)
val Activity.passage_container get() = findViewById<LinearLayout>(R.id.passage_container)
val Activity.tv_passage get() = findViewById<TextView>(R.id.tv_passage)
val Activity.activated_tips_container get() = findViewById<LinearLayout>(R.id.activated_tips_container)
val Activity.tv_tips get() = findViewById<TextView>(R.id.tv_tips)
val Activity.btn_next get() = findViewById<SubmitMaterialButton>(R.id.btn_next)
