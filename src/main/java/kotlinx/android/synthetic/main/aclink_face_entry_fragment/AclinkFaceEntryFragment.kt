// Stands in for the accessors that the Kotlin Android Extensions plugin generated for layout aclink_face_entry_fragment:
// one property per view id, looked up by findViewById on the Fragment.

package kotlinx.android.synthetic.main.aclink_face_entry_fragment

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.taltevo.android.sdk.widget.SubmitMaterialButton
import com.taltevo.android.vendor.module.aclink.R
import kotlinx.android.synthetic.SyntheticViews

val Fragment.toolbar get() = SyntheticViews.find<Toolbar>(this, R.id.toolbar)
val Fragment.tv_current_project get() = SyntheticViews.find<TextView>(this, R.id.tv_current_project)
val Fragment.et_phone get() = SyntheticViews.find<EditText>(this, R.id.et_phone)
val Fragment.tv_error get() = SyntheticViews.find<TextView>(this, R.id.tv_error)
val Fragment.tv_face_notice get() = SyntheticViews.find<TextView>(this, R.id.tv_face_notice)
val Fragment.btn_upload get() = SyntheticViews.find<SubmitMaterialButton>(this, R.id.btn_upload)
