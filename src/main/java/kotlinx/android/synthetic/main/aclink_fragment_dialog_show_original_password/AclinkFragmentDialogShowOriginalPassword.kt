// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_fragment_dialog_show_original_password:
// one property per view id, looked up by findViewById on the Fragment.

package kotlinx.android.synthetic.main.aclink_fragment_dialog_show_original_password

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.taltevo.android.vendor.module.aclink.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.iv_cancel get() = SyntheticViews.find<ImageView>(this, R.id.iv_cancel)
val Fragment.original_password_container get() = SyntheticViews.find<LinearLayout>(this, R.id.original_password_container)
